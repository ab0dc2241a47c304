/*
 * Tests the vendor services grid and the package screens. The tall-screen qualifier lays out two
 * package rows, so getChildAt can reach both. grid opens a panel entry and waits for the three
 * service tiles. pick clicks a tile and, when op is zero or more, chooses that item in the
 * operator dialog before returning the next activity. text reads a TextView from a laid-out row.
 * Tests fill forms through their fields and pickers, then check list rows and how often the server
 * saw each path.
 */
package com.seldevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import net.digital.flexiload.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The services grid, the package form, the package list (tall screen: two package rows in view). */
@Config(qualifiers = "h1600dp")
public class PackageTest extends AppTest {

    @Test
    public void servicesGridShowsTilesAndOpensPackageList() {
        VendorService grid = grid(R.id.all_pkg);
        RecyclerView tiles = grid.findViewById(R.id.atachviewx);
        // The first two tiles show bundled drawables. The third tile's image arrives later and
        // reports resource id -1, meaning it was not created from a resource.
        assertEquals(R.drawable.ic_recharge, shadowOf(((ImageView) tiles.getChildAt(0).findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_offer, shadowOf(((ImageView) tiles.getChildAt(1).findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
        ImageView billPay = tiles.getChildAt(2).findViewById(R.id.flag);
        waitFor(() -> billPay.getDrawable() != null);
        assertEquals(-1, shadowOf(billPay.getDrawable()).getCreatedFromResId());
        // Tile 0 with operator 0 opens that operator's package list. The wait targets the second
        // row's status because rows bind only after the list loads.
        VendorPackageMain list = pick(grid, 0, 0, VendorPackageMain.class);
        assertEquals("Grameenphone", list.opView.getText().toString());
        waitFor(() -> text(list, 1, R.id.status).equals("Dective"));
        assertEquals("GP 1GB 7 Days", text(list, 0, R.id.name));
        assertEquals("you got :4", text(list, 0, R.id.saller_profit));
        assertEquals("Total sale: 2 Pcs", text(list, 0, R.id.total_sale));
    }

    @Test
    public void addedPackageAppearsInList() {
        VendorAddPkg form = pick(grid(R.id.add_pkg), 0, 1, VendorAddPkg.class);
        // The type spinner's callback sets typeId, so selecting index 1 is awaited until typeId is
        // "2".
        form.typeSpinner.setSelection(1);
        waitFor(() -> "2".equals(form.typeId));
        form.nameInput.setText("BL 5GB");
        form.priceInput.setText("99");
        form.pinInput.setText(Host.PIN);
        form.expiryDateInput.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate uses zero-based months, so (2027, 2, 5) is 5 March 2027, shown later as
        // 05-03-2027.
        date.updateDate(2027, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the positive button run before the form
        // is used further.
        shadowOf(Looper.getMainLooper()).idle();
        // The time field shows 12-hour text: hour 0 gives "12:05 AM" and hour 12 gives "12:45 PM".
        // Only the last pick is submitted.
        assertEquals("12:05 AM", time(form, 0, 5));
        assertEquals("12:45 PM", time(form, 12, 45));
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);

        // Reopening the list for operator 1 shows the new package second, with its type and the
        // chosen date and time in the Exp text.
        VendorPackageMain list = pick(grid(R.id.all_pkg), 0, 1, VendorPackageMain.class);
        waitFor(() -> list.packages != null && list.packages.size() == 2);
        assertEquals("BL 5GB", text(list, 1, R.id.name));
        assertEquals("Internet", text(list, 1, R.id.type));
        assertEquals("Exp: 05-03-2027 12:45 PM", text(list, 1, R.id.date));
        // After a pause exactly one vendor_package_edit request has been recorded, so the submit
        // did not send twice.
        settle(500);
        assertEquals(1, calls("vendor_package_edit"));
    }

    @Test
    public void listEditsMarksAndDeletesSelected() {
        VendorPackageMain list = pick(grid(R.id.all_pkg), 0, 0, VendorPackageMain.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_1);
        waitFor(() -> text(list, 1, R.id.name).equals("GP 100 Min"));
        // Searching "100" narrows the list to one package. An empty search restores both, in their
        // original order.
        list.searchEdit.setText("100");
        list.findViewById(R.id.searchIconImageView).performClick();
        waitFor(() -> list.packages != null && list.packages.size() == 1 && text(list, 0, R.id.name).equals("GP 100 Min"));
        list.searchEdit.setText("");
        list.findViewById(R.id.searchIconImageView).performClick();
        waitFor(() -> list.packages != null && list.packages.size() == 2 && text(list, 1, R.id.name).equals("GP 100 Min"));

        // Editing row 0 fills in expiry 31-12-2026, and the date picker opens on that date; month
        // index 11 is December.
        rows.getChildAt(0).findViewById(R.id.edit).performClick();
        VendorAddPkg form = next(list, VendorAddPkg.class);
        assertEquals("31-12-2026", form.expiryDateInput.getText().toString());
        form.expiryDateInput.performClick();
        DatePicker opened = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(11, opened.getMonth());
        assertEquals(31, opened.getDayOfMonth());
        form.priceInput.setText("55");
        form.pinInput.setText(Host.PIN);
        form.findViewById(R.id.submit).performClick();
        // Submitting refreshes the list that opened the form with the new price, while the name is
        // unchanged.
        waitFor(() -> text(list, 0, R.id.price).equals("Price: 55"));
        assertEquals("GP 1GB 7 Days", text(list, 0, R.id.name));

        // Marking row 1 puts package id "2" first in AppSettings.tempSelectedPackages. The
        // mark-all box then raises the selection to both packages.
        rows.getChildAt(1).findViewById(R.id.mark).performClick();
        assertEquals("2", AppSettings.tempSelectedPackages.get(0).get("id"));
        list.markCheck.performClick();
        assertEquals(2, AppSettings.tempSelectedPackages.size());
        // The act button opens the mark dialog. Type index 1 sets markType to "2", and the chosen
        // date is 20 January 2027 (month 0).
        list.findViewById(R.id.act).performClick();
        list.typeSpinner.setSelection(1);
        waitFor(() -> "2".equals(list.markType));
        list.dateEdit.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, 0, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.dialog.findViewById(R.id.ok).performClick();
        waitFor(() -> text(list, 0, R.id.status).equals("Dective"));
        // The new expiry joins the picked date with whatever the dialog's time field already
        // holds.
        assertEquals("Exp: 20-01-2027 " + list.timeEdit.getText(), text(list, 0, R.id.date));

        // After the delete only the second package remains. Each of the edit, mark and delete
        // paths was called exactly once.
        rows.getChildAt(0).findViewById(R.id.mark).performClick();
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> list.packages.size() == 1 && text(list, 0, R.id.name).equals("GP 100 Min"));
        settle(500);
        assertEquals(1, calls("vendor_package_edit"));
        assertEquals(1, calls("vendor_package_mark"));
        assertEquals(1, calls("vendor_package_delete"));
    }

    @Test
    public void rowTickedBeforeTheListIsRebuiltIsNotDeleted() throws Exception {
        VendorPackageMain list = pick(grid(R.id.all_pkg), 0, 0, VendorPackageMain.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_1);
        waitFor(() -> text(list, 1, R.id.name).equals("GP 100 Min"));
        // Row 1 is ticked. Then a search for "1GB" rebuilds the list, and select-all is pressed
        // right after the search click.
        rows.getChildAt(1).findViewById(R.id.mark).performClick();
        list.searchEdit.setText("1GB");
        list.findViewById(R.id.searchIconImageView).performClick();
        list.markCheck.performClick();
        waitFor(() -> list.packages != null && list.packages.size() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        // One delete request is made, yet the server still holds four packages. Neither the
        // earlier tick nor the early select-all removed anything.
        waitFor(() -> calls("vendor_package_delete") == 1);
        settle(500);
        assertEquals(4, server.data.getJSONArray("packages").length());
    }

    @Test
    public void shortPinWarnsAndRefusalShowsLines() {
        // An op of -1 skips the operator dialog. A two-digit pin is refused with a toast and sends
        // nothing.
        VendorAddPkg form = pick(grid(R.id.add_pkg), 1, -1, VendorAddPkg.class);
        form.pinInput.setText("12");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter pin", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals(0, calls("vendor_package_edit"));

        form.pinInput.setText("999");
        form.priceInput.setText("10");
        form.findViewById(R.id.submit).performClick();
        // A three-digit wrong pin reaches the server. Its refusal lines are joined with newlines
        // in errorView, and the form stays open.
        waitFor(() -> form.errorView.length() > 0);
        assertEquals("Wrong pin\nName is required", form.errorView.getText().toString());
        assertFalse(form.isFinishing());
    }

    /**
     * Opens the time picker from the expiry time field, sets the time and confirms. The main
     * looper is idled so the field is updated before it is read.
     */
    private static String time(VendorAddPkg form, int hour, int minute) {
        form.expiryTimeInput.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return form.expiryTimeInput.getText().toString();
    }

    @Test
    public void selectAllBeforeAnyListDoesNothing() {
        // With the server stopped the list load fails and shows a toast. Select-all must then
        // leave the shared selection empty.
        server.stop();
        // Starts the list directly with service, code and name extras, without going through the
        // grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VendorPackageMain.class)
                .putExtra("service", "1").putExtra("code", "GP").putExtra("sname", "Recharge").putExtra("ssname", "Grameenphone");
        VendorPackageMain list = Robolectric.buildActivity(VendorPackageMain.class, intent).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        list.markCheck.performClick();
        assertTrue(AppSettings.tempSelectedPackages.isEmpty());
    }

    private VendorService grid(int entry) {
        VendorActivity panel = Robolectric.buildActivity(VendorActivity.class).setup().get();
        waitFor(() -> shown(panel.findViewById(R.id.vendor)));
        panel.findViewById(entry).performClick();
        VendorService grid = next(panel, VendorService.class);
        RecyclerView rv = grid.findViewById(R.id.atachviewx);
        // The grid is ready once its three tiles are laid out.
        waitFor(() -> rv.getChildCount() == 3);
        return grid;
    }

    private <T extends Activity> T pick(VendorService grid, int tile, int op, Class<T> type) {
        ((RecyclerView) grid.findViewById(R.id.atachviewx)).getChildAt(tile).performClick();
        if (op >= 0) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // performItemClick with a null view selects the dialog's list item at position op.
            dialog.getListView().performItemClick(null, op, op);
        }
        return next(grid, type);
    }

    private static String text(VendorPackageMain list, int i, int id) {
        View row = ((RecyclerView) list.findViewById(R.id.recycler_view_1)).getChildAt(i);
        // Returns an empty string when row i is not laid out, so a wait on a row's text keeps
        // waiting instead of failing on null.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }
}
