/*
 * Tests the vendor product form and the product list against the base class's test server. open
 * builds one VendorActivity per test and reuses it, clicking an entry and returning the started
 * activity. rows waits until the list adapter holds exactly n items with at least one bound.
 * search waits for the first page of five, submits a query and waits for a single match. Checks
 * cover the request parameters, the server's stored products, list rows, toasts and dialogs.
 */
package com.seldevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.digital.flexiload.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add / edit a product from the vendor panel, and the product list. */
public class ProductTest extends AppTest {
    /**
     * Created by the first open() call and reused, so every entry in a test is clicked on the same
     * panel.
     */
    VendorActivity panel;

    <T extends Activity> T open(int entry, Class<T> type) {
        if (panel == null) {
            panel = Robolectric.buildActivity(VendorActivity.class).setup().get();
            waitFor(() -> shown(panel.findViewById(R.id.vendor)));
        }
        panel.findViewById(entry).performClick();
        return next(panel, type);
    }

    RecyclerView rows(VendorProductList list, int n) {
        RecyclerView rv = list.findViewById(R.id.recycler_view_1);
        // The item count must match exactly, so n selects which state of the list the caller
        // expects, such as 5 for the first page or 7 after more.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        return rv;
    }

    RecyclerView search(VendorProductList list, String q) {
        rows(list, 5);
        list.searchEditText.setText(q);
        list.findViewById(R.id.searchIconImageView).performClick();
        // A query must match exactly one product, or this wait never ends.
        return rows(list, 1);
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static String cell(RecyclerView rv, int i, int id) {
        // findViewHolderForAdapterPosition returns null for an unbound position, so callers first
        // wait through rows().
        return text(rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id));
    }

    @Test
    public void addedProductAppearsInList() throws Exception {
        VendorProductEdit form = open(R.id.add_product, VendorProductEdit.class);
        form.nameField.setText("Leather Wallet");
        ((Spinner) form.findViewById(R.id.category)).setSelection(1);
        ((Spinner) form.findViewById(R.id.weight_unit)).setSelection(0);
        form.findViewById(R.id.all).performClick();
        form.expDateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With zero-based months, (2028, 2, 9) is 9 March 2028, shown as 09-03-2028. The wait also
        // covers category index 1 becoming id "2".
        picker.updateDate(2028, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "09-03-2028".equals(text(form.expDateField)) && "2".equals(form.categoryId));
        form.sellRateField.setText("500");
        form.pinField.setText(Host.PIN);
        form.findViewById(R.id.reg).performClick();
        waitFor(form::isFinishing);
        assertEquals("Product added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calls("vendor_new_product"));
        // Seven seeded products plus the new one give 8, and the new product is stored at index 7.
        assertEquals(8, server.data.getJSONArray("products").length());
        assertEquals("KG", server.params.get(server.paths.indexOf("vendor_new_product")).get("weight_unit"));
        assertEquals("1", server.data.getJSONArray("products").getJSONObject(7).getString("cash_on_delivery_charge"));

        // The new product comes first in the reopened list, shown with its category name.
        RecyclerView rv = rows(open(R.id.product, VendorProductList.class), 5);
        assertEquals("Leather Wallet", cell(rv, 0, R.id.name));
        assertEquals("Electronics", cell(rv, 0, R.id.cat));
    }

    @Test
    public void editedProductChanges() throws Exception {
        VendorProductList list = open(R.id.product, VendorProductList.class);
        // Searching "usb" leaves one row, and its edit button opens the form filled from that
        // product.
        search(list, "usb").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        VendorProductEdit form = next(list, VendorProductEdit.class);
        assertEquals("USB Charger", text(form.nameField));
        assertEquals("White", text(form.colorsField));
        assertFalse(form.cashOnDeliveryBox.isChecked());
        waitFor(() -> "2".equals(form.categoryId));
        form.nameField.setText("USB-C Charger");
        form.pinField.setText(Host.PIN);
        form.findViewById(R.id.reg).performClick();
        waitFor(form::isFinishing);
        // An edit posts to a path that carries the product id, here vendor_new_product/edit/3, not
        // to the add path.
        assertEquals(1, calls("vendor_new_product/edit/3"));

        // The list that the form returns to shows the change.
        RecyclerView rv = list.findViewById(R.id.recycler_view_1);
        waitFor(() -> "USB-C Charger".equals(text(rv.getChildAt(0).findViewById(R.id.name))));
    }

    @Test
    public void deletedProductIsGone() throws Exception {
        VendorProductList list = open(R.id.product, VendorProductList.class);
        RecyclerView rv = rows(list, 5);
        assertEquals("Mustard Oil 1L", cell(rv, 0, R.id.name));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        // Deleting closes the list and shows a toast. Reopening shows the next product first, and
        // the server holds six.
        waitFor(() -> list.isFinishing() && "Product deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, calls("vendor_new_product/delete"));

        assertEquals("Basmati Rice 5kg", cell(rows(open(R.id.product, VendorProductList.class), 5), 0, R.id.name));
        assertEquals(6, server.data.getJSONArray("products").length());
    }

    @Test
    public void shortNameOrPinOrWrongPinSendsNothingAndBackTwiceLeaves() throws Exception {
        VendorProductEdit form = open(R.id.add_product, VendorProductEdit.class);
        // A one-character name is refused before the pin is checked. A three-digit pin is refused
        // with "Self pin require", and neither attempt sends a request.
        form.nameField.setText("A");
        form.pinField.setText(Host.PIN);
        form.findViewById(R.id.reg).performClick();
        assertEquals("Please Enter Name", text(form.errorView));
        form.nameField.setText("AB");
        form.pinField.setText("123");
        form.findViewById(R.id.reg).performClick();
        assertEquals("Self pin require", text(form.errorView));
        settle(300);
        assertEquals(0, calls("vendor_new_product"));

        // A four-digit wrong pin does reach the server. Its refusal comes back as a toast, the
        // form stays open and no product is added.
        form.pinField.setText("9999");
        form.findViewById(R.id.reg).performClick();
        waitFor(() -> "Wrong pin".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(7, server.data.getJSONArray("products").length());

        // The first back press only warns; the second one finishes the form.
        form.onBackPressed();
        assertEquals("Press back again to back", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        form.onBackPressed();
        waitFor(form::isFinishing);
    }

    @Test
    public void inactiveRowShowsAlertAndSendsNothing() {
        VendorProductList list = open(R.id.product, VendorProductList.class);
        // The first product is Active. The headphones product shows "Unpaid", and its edit and
        // delete buttons each open an alert instead of acting: no activity starts and no delete
        // request is sent.
        assertEquals("Active", cell(rows(list, 5), 0, R.id.status));
        RecyclerView rv = search(list, "headphones");
        assertEquals("Unpaid", cell(rv, 0, R.id.status));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Item edit", text(alert.findViewById(R.id.detail)));
        assertEquals("Product is not active now.", text(alert.findViewById(R.id.msg)));
        assertNull(shadowOf(list).getNextStartedActivity());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        assertEquals("Item delete", text(ShadowDialog.getLatestDialog().findViewById(R.id.detail)));
        settle(300);
        assertEquals(0, calls("vendor_new_product/delete"));
        assertFalse(list.isFinishing());
    }

    @Test
    public void moreLoadsTheLastPageAndHides() {
        VendorProductList list = open(R.id.product, VendorProductList.class);
        rows(list, 5);
        // The more control appears after the first page of five. Clicking it loads the list to
        // seven items, and the control hides.
        waitFor(() -> shown(list.moreView));
        list.moreView.performClick();
        RecyclerView rv = rows(list, 7);
        assertFalse(shown(list.moreView));
        // lastIndexOf picks the latest item_list request, which asked for page "2".
        assertEquals("2", server.params.get(server.paths.lastIndexOf("item_list")).get("page"));
        assertEquals("Cotton T-Shirt", ((VendorProductAdafter) rv.getAdapter()).items.get(6).get("name"));
    }
}
