/*
 * Tests the vendor sale report, the withdrawal form and the my-withdrawals report. panel waits for
 * the panel's tpkg text. report clicks an entry and waits until the web view has received HTML,
 * which page then reads. withdraw opens the form once its balance is shown, and submit fills in
 * amount and pin before pressing submit. pick opens a date picker from a field, and choose
 * confirms a date and waits for the picker to close.
 */
package com.seldevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import net.digital.flexiload.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The sale report and my withdrawals, and the withdrawal. */
public class ReportWithdrawTest extends AppTest {

    private VendorActivity panel() {
        VendorActivity panel = Robolectric.buildActivity(VendorActivity.class).setup().get();
        // The panel's entries are clicked only after tpkg has text, so they act on a loaded panel.
        waitFor(() -> panel.tpkg.getText().length() > 0);
        return panel;
    }

    private VendorPkgReport report(VendorActivity panel, int entry) {
        panel.findViewById(entry).performClick();
        VendorPkgReport report = next(panel, VendorPkgReport.class);
        waitFor(() -> shadowOf(report.webView).getLastLoadDataWithBaseURL() != null);
        return report;
    }

    private static String page(VendorPkgReport report) {
        return shadowOf(report.webView).getLastLoadDataWithBaseURL().data;
    }

    private VendorWthdraw withdraw(VendorActivity panel) {
        panel.findViewById(R.id.withdraw).performClick();
        VendorWthdraw w = next(panel, VendorWthdraw.class);
        waitFor(() -> w.balanceView.getText().length() > 0);
        return w;
    }

    private static void submit(VendorWthdraw w, String amount, String pin) {
        w.amountEditText.setText(amount);
        w.pinEditText.setText(pin);
        w.findViewById(R.id.submit).performClick();
    }

    private static DatePickerDialog pick(View field) {
        field.performClick();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(DatePickerDialog dialog, int y, int m, int d) {
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close ensures the field text set on confirm can be read.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void reportForRangeHoldsThatRangesSales() {
        VendorPkgReport report = report(panel(), R.id.sale_rep);
        // Finishing the page load by hand hides the progress dialog that the report shows while
        // loading.
        assertTrue(page(report).contains("01711000004"));
        shadowOf(report.webView).getWebViewClient().onPageFinished(report.webView, null);
        assertFalse(report.progressDialog.isShowing());

        Calendar now = Calendar.getInstance();
        DatePickerDialog start = pick(report.startDateField);
        // The start picker's maximum date is within a minute of now, so later dates cannot be
        // chosen. The end picker opens on today.
        assertTrue(Math.abs(start.getDatePicker().getMaxDate() - now.getTimeInMillis()) < 60000);
        // Month 10 is November, so the range runs from 1 to 10 November 2026, shown as dd-MM-yyyy.
        choose(start, 2026, 10, 1);
        DatePickerDialog end = pick(report.endDateField);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), end.getDatePicker().getDayOfMonth());
        choose(end, 2026, 10, 10);
        assertEquals("01-11-2026", report.startDateField.getText().toString());

        // Searching reloads the page with only the range's sales and sends end "10-11-2026" in the
        // latest request. The progress dialog shows until the page finishes.
        report.findViewById(R.id.searchIconImageView).performClick();
        waitFor(() -> !page(report).contains("01711000004"));
        assertTrue(page(report).contains("01711000001") && page(report).contains("01811000002"));
        assertEquals("10-11-2026", server.params.get(server.params.size() - 1).get("end"));
        assertTrue(report.progressDialog.isShowing());
        shadowOf(report.webView).getWebViewClient().onPageFinished(report.webView, null);
        assertFalse(report.progressDialog.isShowing());
    }

    @Test
    public void withdrawalLowersBalanceOnceAndShowsInMyWithdrawals() throws Exception {
        VendorActivity panel = panel();
        VendorWthdraw w = withdraw(panel);
        assertEquals("৳ 150.00", w.balanceView.getText().toString());
        // Type index 1 sets transferType through the spinner's callback.
        w.typeSpinner.setSelection(1);
        waitFor(() -> "Nagad".equals(w.transferType));
        w.numberEditText.setText("01800000009");
        // A request of 40 succeeds once, lowers the stored balance from 150 to 110 and shows the
        // check icon.
        submit(w, "40", Host.PIN);
        waitFor(() -> w.errorView.getText().toString().equals("Withdraw request received"));
        settle(1000);
        assertEquals(1, calls("vendor_withdraw"));
        assertEquals(110, server.data.getJSONObject("vendor").getDouble("balance"), 0);
        assertEquals(R.drawable.ic_baseline_check_24, shadowOf(w.errorView.getCompoundDrawables()[0]).getCreatedFromResId());
        // The screen reloads the balance: its new limit holds.
        waitFor(() -> w.balanceView.getText().toString().equals("৳ 110.00"));
        // Once the balance is reloaded, 120 exceeds the new 110 limit and is refused, with the
        // limit shown to one decimal.
        submit(w, "120", Host.PIN);
        assertEquals("You can withdraw up to ৳110.0", w.errorView.getText().toString());

        // My withdrawals lists the request as a table row of amount, type and number.
        String mine = page(report(panel, R.id.mywith));
        assertTrue(mine.contains("<td>40</td><td>Nagad</td><td>01800000009</td>"));
    }

    @Test
    public void badAmountsAndShortPinAreRefusedLocally() {
        VendorWthdraw w = withdraw(panel());
        // Each case holds amount, pin and expected error: empty, above the 150 balance, zero,
        // negative, a lone ".", and a two-digit pin.
        String[][] cases = {{"", Host.PIN, "Enter amount"}, {"150.5", Host.PIN, "You can withdraw up to ৳150.0"},
                {"0", Host.PIN, "Invalid amount"}, {"-5", Host.PIN, "Invalid amount"}, {".", Host.PIN, "Invalid amount"}, {"150", "12", "Please Enter pin"}};
        for (String[] c : cases) {
            // Clearing errorView before each case stops a message left over from the previous case
            // from passing.
            w.errorView.setText("");
            submit(w, c[0], c[1]);
            assertTrue(shown(w.errorView));
            assertEquals(c[2], w.errorView.getText().toString());
        }
        // After a pause no vendor_withdraw request was recorded, so every case was refused on the
        // device.
        settle(500);
        assertEquals(0, calls("vendor_withdraw"));
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        VendorWthdraw w = withdraw(panel());
        // A wrong pin passes the local checks, is refused by the server and shows the error icon,
        // and the balance stays 150.
        submit(w, "20", "9999");
        waitFor(() -> w.errorView.getText().toString().equals("Wrong pin"));
        assertEquals(R.drawable.error, shadowOf(w.errorView.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(150, server.data.getJSONObject("vendor").getDouble("balance"), 0);
    }
}
