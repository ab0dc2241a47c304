/*
 * Drives the vendor invoice screens against the test server that the base class holds. open builds
 * the vendor panel, clicks an entry and returns the invoice list once it has rows. reload clicks a
 * control and collects the item ids of the new adapter. invoice filters the full list by a search
 * text and opens the first row's edit form, keeping that list in the list field. Each test acts
 * through the list or form widgets, then checks both the views and the server's recorded paths,
 * parameters and stored data.
 */
package com.seldevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import net.digital.flexiload.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The invoice list (all, pending, tabs, search, copy) and one invoice. */
public class InvoiceTest extends AppTest {

    /**
     * Waits for the panel's vendor view to show before clicking the entry. The list it returns
     * already has an adapter and at least one child row, so callers can read row 0 at once.
     */
    private VendorInvoiceMain open(int entry) {
        VendorActivity panel = Robolectric.buildActivity(VendorActivity.class).setup().get();
        waitFor(() -> shown(panel.findViewById(R.id.vendor)));
        panel.findViewById(entry).performClick();
        VendorInvoiceMain list = next(panel, VendorInvoiceMain.class);
        RecyclerView rv = list.findViewById(R.id.recycler_view_1);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return list;
    }

    private String reload(VendorInvoiceMain list, int view) {
        RecyclerView rv = list.findViewById(R.id.recycler_view_1);
        // Keeps the current adapter so the wait below can tell a rebuilt list from the old one.
        // Each tab or search click is expected to install a fresh adapter; a click that kept the
        // old adapter would never satisfy the wait.
        RecyclerView.Adapter before = rv.getAdapter();
        list.findViewById(view).performClick();
        waitFor(() -> rv.getAdapter() != before && rv.getChildCount() > 0);
        // Joins the item ids in adapter order, each prefixed by "#". Four invoices shown newest
        // first give "#1004#1003#1002#1001", so a single string comparison checks both membership
        // and order.
        String ids = "";
        for (Object item : ((VendorInvoiceMainAdafter) rv.getAdapter()).items) ids += "#" + ((Map) item).get("id");
        return ids;
    }

    /**
     * Returns the holder bound at adapter position i, or null when no attached view holds that
     * position. This is why the status-change test checks for null before reading the row.
     */
    private VendorInvoiceMainAdafter.ViewHolder row(VendorInvoiceMain list, int i) {
        return (VendorInvoiceMainAdafter.ViewHolder) ((RecyclerView) list.findViewById(R.id.recycler_view_1)).findViewHolderForAdapterPosition(i);
    }

    /**
     * Set by invoice() so that tests going through the edit form can still reach the list the form
     * was opened from.
     */
    private VendorInvoiceMain list;

    /**
     * The search must put the intended invoice first, because only row 0 is opened.
     */
    private VendorInvoiceEdit invoice(String search) {
        list = open(R.id.invoice);
        ((EditText) list.findViewById(R.id.searchEditText)).setText(search);
        reload(list, R.id.searchIconImageView);
        row(list, 0).itemView.performClick();
        return next(list, VendorInvoiceEdit.class);
    }

    /**
     * Scans the server's invoices array for a matching id. The loop has no end condition, so an id
     * that is absent ends with the JSONException thrown by getJSONObject once the index passes the
     * array's end.
     */
    private JSONObject stored(String id) throws Exception {
        JSONArray all = server.data.getJSONArray("invoices");
        for (int i = 0; ; i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
    }

    @Test
    public void unpaidTabListsOnlyUnpaidInvoices() {
        VendorInvoiceMain list = open(R.id.invoice);
        // The all tab lists four invoices. The unpaid tab narrows them to the two unpaid ones, and
        // a search with the empty query still returns those two, so the search keeps the selected
        // tab's filter.
        assertEquals("#1004#1003#1002#1001", reload(list, R.id.all));
        assertEquals("#1003#1002", reload(list, R.id.unpaid));
        assertEquals("Unpaid", row(list, 0).paidStatusText.getText().toString());
        assertEquals("Unpaid", row(list, 1).paidStatusText.getText().toString());
        assertEquals("#1003#1002", reload(list, R.id.searchIconImageView));

        // The pending entry opens a separate list whose all tab already holds only the one pending
        // invoice.
        VendorInvoiceMain pending = open(R.id.invoice_pending);
        assertEquals("#1002", reload(pending, R.id.all));
        assertEquals("pending", row(pending, 0).statusText.getText().toString());
    }

    @Test
    public void statusChangeThroughTheFormShowsInTheList() throws Exception {
        VendorInvoiceMain list = open(R.id.invoice);
        // The newest invoice, 1004, is first with status "processing", and its form lists its
        // single item.
        assertEquals("processing", row(list, 0).statusText.getText().toString());
        row(list, 0).itemView.performClick();
        VendorInvoiceEdit edit = next(list, VendorInvoiceEdit.class);
        assertEquals("Order no: 1004", edit.orderView.getText().toString());
        RecyclerView items = edit.findViewById(R.id.recycler_view_1);
        waitFor(() -> items.getChildCount() == 1);
        assertEquals("Mustard Oil 1L", ((TextView) items.getChildAt(0).findViewById(R.id.name)).getText().toString());

        ((Spinner) edit.findViewById(R.id.provider)).setSelection(3);
        // The spinner sets status through its callback, so the test waits for status 3 before
        // submitting.
        waitFor(() -> edit.status == 3);
        edit.smsToggle.performClick();
        edit.findViewById(R.id.submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals(1, calls("invoice_edit"));
        // server.paths and server.params line up by index, so the position of the first
        // invoice_edit path picks that request's parameters; the SMS toggle sends sms "1".
        assertEquals("1", server.params.get(server.paths.indexOf("invoice_edit")).get("sms"));

        // The list that the form returns to shows the change.
        waitFor(() -> row(list, 0) != null && "shipped".equals(row(list, 0).statusText.getText().toString()));
    }

    @Test
    public void shippedOnlineNeedsCourierAndTracking() throws Exception {
        // The note field arrives filled. The three-character tracking value is refused first.
        // Emptying the note then reports the courier error instead, so the courier check runs
        // before the tracking check.
        VendorInvoiceEdit edit = invoice("Rahim");
        ((Spinner) edit.findViewById(R.id.provider)).setSelection(3);
        waitFor(() -> edit.status == 3);
        edit.trackingInput.setText("TR1");
        edit.findViewById(R.id.submit).performClick();
        assertEquals("Tracking number/link required", edit.errorView.getText().toString());
        edit.noteInput.setText("");
        edit.findViewById(R.id.submit).performClick();
        assertEquals("Courier info required", edit.errorView.getText().toString());
        // After a pause there is still no invoice_edit request, which shows that both refusals are
        // made on the device.
        settle(300);
        assertEquals(0, calls("invoice_edit"));

        edit.noteInput.setText("Sundarban");
        edit.trackingInput.setText("SB-778899");
        edit.findViewById(R.id.submit).performClick();
        waitFor(edit::isFinishing);
        // Invoice 1001 is the one the search opened; the server stored status 3 under cat_statusn
        // and the tracking value under track.
        assertEquals("3", stored("1001").getString("cat_statusn"));
        assertEquals("SB-778899", stored("1001").getString("track"));
    }

    @Test
    public void feeFromShortBalanceRefusedThenTakenOnce() throws Exception {
        // A balance of 10 is too low for the fee, so the first balance payment is refused and the
        // stored balance stays 10.
        server.data.getJSONObject("vendor").put("balance", 10);
        VendorInvoiceEdit edit = invoice("Salma");
        // An invoice the vendor has not paid for shows only the fee layout, with the main form
        // hidden until payment.
        assertTrue(shown(edit.feeLayout));
        assertFalse(shown(edit.mainLayout));
        edit.paymentGroup.check(R.id.balance);
        edit.findViewById(R.id.unlock).performClick();
        waitFor(() -> shown(edit.errorView));
        assertEquals("Insufficient balance", edit.errorView.getText().toString());
        assertEquals(10, server.data.getJSONObject("vendor").getDouble("balance"), 0);

        server.data.getJSONObject("vendor").put("balance", 150);
        edit.findViewById(R.id.unlock).performClick();
        waitFor(edit::isFinishing);
        // There are two vendor_invoice_pay calls: the refused one and the accepted one. The
        // balance goes from 150 to 130, so a fee of 20 was taken once.
        assertEquals(2, calls("vendor_invoice_pay"));
        assertEquals(130, server.data.getJSONObject("vendor").getDouble("balance"), 0);
        assertEquals("1", stored("1003").getString("vendor_pay"));
        RecyclerView rv = list.findViewById(R.id.recycler_view_1);
        // The list the form returns to is reloaded, and its first item now carries vendor_pay "1".
        waitFor(() -> "1".equals(((Map) ((VendorInvoiceMainAdafter) rv.getAdapter()).items.get(0)).get("vendor_pay")));
    }

    @Test
    public void reportPopupAndOnlinePayment() {
        VendorInvoiceEdit edit = invoice("Salma");
        edit.findViewById(R.id.report).performClick();
        // The report button opens a dialog whose web view is loaded with HTML data for invoice
        // 1003. The close button dismisses it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        WebView web = popup.findViewById(R.id.webViewPopup);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Invoice #1003"));
        popup.findViewById(R.id.btn_close).performClick();
        assertFalse(popup.isShowing());

        // Choosing pay instead of balance opens PaymentActivity. Its URL is built from the server
        // base plus source, activity and the invoice id.
        edit.paymentGroup.check(R.id.pay);
        edit.findViewById(R.id.unlock).performClick();
        PaymentActivity pay = next(edit, PaymentActivity.class);
        assertEquals(server.url() + "/payment?source=saller_bal&activity=vendor_invoice&id=1003", shadowOf(pay.webView).getLastLoadedUrl());
    }

    @Test
    public void copyPutsTheRowSummaryOnTheClipboard() {
        VendorInvoiceMain list = open(R.id.invoice);
        ((EditText) list.findViewById(R.id.searchEditText)).setText("Rahim");
        reload(list, R.id.searchIconImageView);
        row(list, 0).copyButton.performClick();
        // The copy button puts a multi-line summary on the clipboard. Each field line ends in a
        // newline, and the customer line comes last.
        String text = ((ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text.contains("Total: 580 Tk\n"));
        assertTrue(text.contains("Status: 5 TRK10001\n"));
        assertTrue(text.contains("Address: House 5, Mirpur, Dhaka,rahim@example.com\n"));
        assertTrue(text.endsWith("Customer: Rahim Uddin || 01722000001(51)\n"));

        // A row bound again to an invoice with no name shows none, not the name shown before.
        VendorInvoiceMainAdafter adapter = (VendorInvoiceMainAdafter) ((RecyclerView) list.findViewById(R.id.recycler_view_1)).getAdapter();
        ((Map) adapter.items.get(0)).put("customer_name", "null");
        // Binding position 0 again after customer_name is set to the string "null" checks that the
        // adapter clears the customer text on a reused holder.
        adapter.onBindViewHolder(row(list, 0), 0);
        assertEquals("", row(list, 0).customerText.getText().toString());
    }
}
