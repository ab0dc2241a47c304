/*
 * Robolectric tests of the vendor history screens that drive real views against the server AppTest
 * starts. open goes through the vendor panel to a history list, row scrolls a row into view and
 * returns its holder, and lastParams reads what the latest call on a path sent. The tests cover
 * marking through the popup, a selection made before a reload, marking with no list, paging, the
 * filter dialogs, the actions shown for each status with resend, and copying.
 */
package com.seldevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import net.digital.flexiload.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Request history, all and pending. */
public class HistoryTest extends AppTest {

    /**
     * Waits for vendorInfo first so that the panel entries work. It then clicks the entry, builds
     * the history activity that was started, and waits until the first page has bound at least one
     * row.
     */
    private VendorPkgHistory open(int entry) {
        VendorActivity panel = Robolectric.buildActivity(VendorActivity.class).setup().get();
        waitFor(() -> panel.vendorInfo != null);
        panel.findViewById(entry).performClick();
        VendorPkgHistory h = next(panel, VendorPkgHistory.class);
        RecyclerView rv = h.findViewById(R.id.recycler_view_1);
        waitFor(() -> rv.getChildCount() > 0);
        return h;
    }

    private VendorPkgHistoryAdaptar.ViewHolder row(VendorPkgHistory h, int i) {
        RecyclerView rv = h.findViewById(R.id.recycler_view_1);
        // Scrolling first gets rows beyond the visible ones bound;
        // findViewHolderForAdapterPosition stays null until the row is laid out, hence the wait.
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return (VendorPkgHistoryAdaptar.ViewHolder) rv.findViewHolderForAdapterPosition(i);
    }

    private static String id(VendorPkgHistory h, int i) {
        // Reads the id from the screen's loaded list rather than its views, so it checks the order
        // the server returned.
        return ((Map<?, ?>) h.historyList.get(i)).get("id").toString();
    }

    private Map<String, String> lastParams(String path) {
        // The server keeps paths and params as parallel lists, so the last index of a path picks
        // its latest call's params; a path never called gives -1, and get then throws.
        return server.params.get(server.paths.lastIndexOf(path));
    }

    @Test
    public void pendingCompletedThroughPopupShowsCompleteInAll() {
        VendorPkgHistory pending = open(R.id.pending);
        assertEquals(3, pending.historyList.size());
        // Ticks the first of the three pending rows. The act button opens the popup, and its ok
        // sends vendor_history_mark with status Complete; the reload leaves two rows, with id 7
        // first.
        row(pending, 0).markCheckBox.performClick();
        pending.findViewById(R.id.act).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.note)).setText("done by hand");
        popup.findViewById(R.id.ok).performClick();
        waitFor(() -> pending.historyList.size() == 2);
        assertEquals("Complete", lastParams("vendor_history_mark").get("status"));
        assertEquals("7", id(pending, 0));

        // The all list, opened again through the panel, then leads with row 8 showing Complete.
        VendorPkgHistory all = open(R.id.his);
        assertEquals("8", id(all, 0));
        assertEquals("Complete", row(all, 0).statusText.getText().toString());
    }

    @Test
    public void rowTickedBeforeTheListIsRebuiltIsNotMarked() {
        VendorPkgHistory pending = open(R.id.pending);
        row(pending, 0).markCheckBox.performClick();
        // The search icon reloads the pending list. The tick made on the old list must not carry
        // over: the mark call is still sent, yet all three rows stay pending.
        pending.findViewById(R.id.searchIconImageView).performClick();
        waitFor(() -> pending.historyList != null);
        pending.findViewById(R.id.act).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> calls("vendor_history_mark") == 1);
        // settle gives any reload after the mark call time to arrive, so the count below is not
        // read from a list that has not yet updated.
        settle(500);
        waitFor(() -> pending.historyList != null);
        assertEquals(3, pending.historyList.size());
    }

    @Test
    public void markAllBeforeAnyListDoesNothing() {
        // With the server stopped, the first load fails with a toast and leaves no list, so
        // mark-all must add nothing to the pending selection.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VendorPkgHistory.class).putExtra("code", "").putExtra("service", "pending");
        VendorPkgHistory pending = Robolectric.buildActivity(VendorPkgHistory.class, intent).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        pending.markCheck.performClick();
        assertTrue(AppSettings.tempSelectedPending.isEmpty());
    }

    @Test
    public void moreIsHiddenOnTheLastPage() {
        VendorPkgHistory all = open(R.id.his);
        // The first page holds five rows and shows more. Page 2, sent as page "2", brings the
        // total to eight, after which more is hidden.
        assertEquals(5, all.historyList.size());
        assertTrue(shown(all.moreView));
        all.moreView.performClick();
        waitFor(() -> all.historyList.size() == 8);
        assertEquals("2", lastParams("vendor_history/all").get("page"));
        assertFalse(shown(all.moreView));
    }

    /**
     * Opens the field's picker, sets a date with a zero-based month, confirms it and waits for the
     * text. A month of 10 is written as 11 in the dd-MM-yyyy field text.
     */
    private static void pickDate(Dialog filter, int field, int y, int m, int d) {
        filter.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, m, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView text = filter.findViewById(field);
        waitFor(() -> text.length() > 0);
    }

    @Test
    public void filterSendsStatusAndDatesAndPaymentSearchOpensIt() {
        VendorPkgHistory all = open(R.id.his);
        all.findViewById(R.id.filterImageView).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.type)).setSelection(3);
        waitFor(() -> "Complete".equals(all.statusFilter));
        pickDate(filter, R.id.start, 2026, 10, 2);
        pickDate(filter, R.id.end, 2026, 10, 30);
        filter.findViewById(R.id.ok).performClick();
        waitFor(() -> all.historyList.size() == 3);
        Map<String, String> p = lastParams("vendor_history/all");
        // One joined string checks the status and both dates, sent as the field text shows them.
        assertEquals("Complete 02-11-2026 30-11-2026", p.get("status") + " " + p.get("from") + " " + p.get("to"));
        // The filtered list holds three rows with ids 5, 4 and 2, in that order.
        assertEquals("542", id(all, 0) + id(all, 1) + id(all, 2));
        assertFalse(filter.isShowing());

        // A payment history screen built directly. Its search opens a filter whose search field is
        // hidden and whose status is preset to Payment, and ok sends that status.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VendorPkgHistory.class).putExtra("code", "").putExtra("service", "payment");
        VendorPkgHistory pay = Robolectric.buildActivity(VendorPkgHistory.class, intent).setup().get();
        waitFor(() -> pay.historyList != null);
        pay.searchEdit.performClick();
        Dialog payFilter = ShadowDialog.getLatestDialog();
        assertFalse(shown(payFilter.findViewById(R.id.searchEditText)));
        waitFor(() -> "Payment".equals(pay.statusFilter));
        payFilter.findViewById(R.id.ok).performClick();
        waitFor(() -> "Payment".equals(lastParams("vendor_history/payment").get("status")));
        assertEquals("5", id(pay, 0));
    }

    @Test
    public void finishedRowHasNoActionsAndResendSendsTheRoute() {
        VendorPkgHistory all = open(R.id.his);
        all.moreView.performClick();
        waitFor(() -> all.historyList.size() == 8);
        // Visits rows out of order and back again, so recycled holders are checked too. Rows 0 to
        // 2 show complete, resend and cancel, the later rows none of them, and only row 3 hides
        // its detail layout.
        for (int i : new int[]{0, 3, 7, 3, 1, 0}) {
            VendorPkgHistoryAdaptar.ViewHolder v = row(all, i);
            assertEquals(i < 3 ? "truetruetrue" : "falsefalsefalse", "" + shown(v.completeButton) + shown(v.resendButton) + shown(v.cancelButton));
            assertEquals(i != 3, shown(v.detailLayout));
        }
        // The detail popup of finished row 3 has no resend button.
        row(all, 3).itemView.performClick();
        assertFalse(shown(ShadowDialog.getLatestDialog().findViewById(R.id.resend)));

        row(all, 0).itemView.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // Resend closes the detail popup and opens the request dialog. Provider position 1 sets
        // the adapter's selectedId to "2". Submit closes the dialog and sends vendor_history_mark
        // with status Resend, after which the row's now_route is "2".
        detail.findViewById(R.id.resend).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        assertFalse(detail.isShowing());
        ((Spinner) request.findViewById(R.id.provider)).setSelection(1);
        waitFor(() -> "2".equals(all.adapter.selectedId));
        request.findViewById(R.id.submit).performClick();
        assertFalse(request.isShowing());
        waitFor(() -> "2".equals(((Map<?, ?>) all.historyList.get(0)).get("now_route")));
        assertEquals("Resend", lastParams("vendor_history_mark").get("status"));
    }

    @Test
    public void copyPutsFullStringAndPackage() {
        VendorPkgHistory all = open(R.id.his);
        ClipboardManager clipboard = (ClipboardManager) all.getSystemService(Context.CLIPBOARD_SERVICE);
        row(all, 0).copyButton.performClick();
        // Copy puts the row's fields joined by spaces on the clipboard and shows the toast, while
        // the package copy puts only the package name.
        assertEquals("01911000008 100 Offer Pack 100 Pending TX1008", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied Successfully", ShadowToast.getTextOfLatestToast());
        row(all, 0).copyPkgButton.performClick();
        assertEquals("Offer Pack 100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
