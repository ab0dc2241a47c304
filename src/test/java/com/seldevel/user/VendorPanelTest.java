/*
 * Tests the vendor panel against the in-memory data of the inherited server. openPanel writes the
 * vendor status into that data before the activity's first query, then opens the panel from
 * MainActivity. The panel counts as loaded when either its main content or its not-active view
 * shows. Tests then change server data or stored preferences, tap the panel's controls and check
 * its public views, the stored account values, toasts, and the requests the server recorded.
 */
package com.seldevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import net.digital.flexiload.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The vendor panel's states, the balance, the vendor application. */
public class VendorPanelTest extends AppTest {

    /**
     * The status decides the vendor_query answer. 1 returns the full figures; 5 and 6 return the
     * review and update messages, and 6 also returns the application fields. Any other value
     * returns "You are not a vendor".
     */
    public VendorActivity openPanel(int status) throws Exception {
        server.data.getJSONObject("vendor").put("status", status);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_vendor).performClick();
        VendorActivity panel = next(main, VendorActivity.class);
        // Either view showing means the status query has been answered, whichever state it
        // produced.
        waitFor(() -> shown(panel.swipeRefresh) || shown(panel.notActive));
        return panel;
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void activeVendorFiguresAndSwipeRefresh() throws Exception {
        VendorActivity panel = openPanel(1);
        assertEquals("150.0 Tk", panel.balance.getText().toString());
        assertEquals("4", panel.tpkg.getText().toString());
        assertEquals("7", panel.tproduct.getText().toString());
        assertEquals("8", panel.history.getText().toString());
        assertEquals("4", panel.invoice.getText().toString());
        assertTrue(shown(panel.shop) && shown(panel.recharge));

        // Reads SwipeRefreshLayout's private mListener field and calls the refresh callback the
        // activity registered, the same one a pull gesture triggers. If the field were renamed,
        // this line would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(panel.swipeRefresh)).onRefresh();
        // Two queries: one when the panel opened and one from the refresh.
        waitFor(() -> calls("vendor_query") == 2);
    }

    @Test
    public void notActiveWaitingAndUpdateStates() throws Exception {
        VendorActivity panel = openPanel(0);
        assertEquals("You are not a vendor", text(panel, R.id.text));
        panel.findViewById(R.id.apply).performClick();
        assertTrue(shown(panel.applyForm));
        assertFalse(shown(panel.swipeRefresh) || shown(panel.notActive));

        // Each call builds a new MainActivity and panel after changing the status, so every state
        // is checked on a fresh screen.
        panel = openPanel(5);
        assertEquals("Please Wait", text(panel, R.id.text));
        assertFalse(shown(panel.findViewById(R.id.apply)));
        assertTrue(shown(panel.findViewById(R.id.pending_app)));

        panel = openPanel(6);
        assertEquals("Please Wait. For Update", text(panel, R.id.text));
        assertFalse(shown(panel.findViewById(R.id.apply)));
        assertEquals("Demo Telecom", panel.company.getText().toString());
        assertEquals("12 Lake Road, Dhaka", panel.address.getText().toString());
    }

    @Test
    public void sectionsHiddenBySettings() throws Exception {
        // Both settings are written before the panel is built, because the screen reads them then.
        // With these two values each section and its totals stay hidden.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("shop_sta", "0").putString("recharge_sta", "2").commit();
        VendorActivity panel = openPanel(1);
        assertFalse(shown(panel.shop) || shown(panel.total_p) || shown(panel.total_p1));
        assertFalse(shown(panel.recharge) || shown(panel.total_r) || shown(panel.total_r1));
    }

    @Test
    public void tapForBalanceShowsStoresAndRestoresPrompt() throws Exception {
        VendorActivity panel = openPanel(1);
        // The balance changes after the panel has loaded, so the new figure can only come from the
        // tap's own request. balance_query formats whole numbers without a fraction: 75.0 becomes
        // "75", shown as "75 Tk".
        server.data.getJSONObject("vendor").put("balance", 75);
        panel.findViewById(R.id.tap).performClick();
        waitFor(() -> "75 Tk".equals(panel.balance.getText().toString()));
        assertEquals("75", panel.getSharedPreferences("account", 0).getString("balance", null));
        // The combined text has one line per balance type. With only the base type stored, the
        // second line reports no MSIM balance.
        assertEquals("MBB: 75\nNo Balance for MSIM", panel.getSharedPreferences("account", 0).getString("balancem", null));
        // Runs the main looper's delayed tasks for two seconds; within that time the screen puts
        // the tap prompt back in place of the figure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(panel.getString(R.string.tap_balance), panel.balance.getText().toString());

        // A balance of another type is stored beside the base balance stored before.
        server.data.getJSONObject("vendor").put("balance", 20).put("balance_type", "msim");
        panel.findViewById(R.id.tap).performClick();
        waitFor(() -> "20 Tk".equals(panel.balance.getText().toString()));
        assertEquals("MBB: 75\nMSIM: 20", panel.getSharedPreferences("account", 0).getString("balancem", null));
    }

    @Test
    public void failedStatusQueryIsShown() {
        // The server answers 401 to every data path when the password does not match. The panel is
        // launched directly, and the failure shows only as a toast.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("password", "wrong").commit();
        Robolectric.buildActivity(VendorActivity.class).setup();
        waitFor(() -> "Failed to load Data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void balanceForAnotherMobileIsNotShown() throws Exception {
        // The stored mobile is changed while the server keeps its own account mobile. The tap's
        // answer therefore does not belong to this user: the earlier figure must stay and no
        // balance is stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mobile", "01800000000").commit();
        VendorActivity panel = openPanel(1);
        panel.findViewById(R.id.tap).performClick();
        waitFor(() -> calls("balance_query") == 1);
        // The wait only proves the request arrived. The extra 200 ms give any reply time to be
        // handled before the checks confirm nothing changed.
        settle(200);
        assertEquals("150.0 Tk", panel.balance.getText().toString());
        assertNull(panel.getSharedPreferences("account", 0).getString("balance", null));
    }

    @Test
    public void applyChecksEveryFieldThenSendsAndReloads() throws Exception {
        VendorActivity panel = openPanel(0);
        panel.findViewById(R.id.apply).performClick();
        // With every field blank, each one gets an error, focus goes to the first, and the settle
        // below gives a request time to appear before the count of 0 is checked.
        panel.findViewById(R.id.confirm).performClick();
        for (EditText field : new EditText[]{panel.company, panel.owner_name, panel.email, panel.address, panel.mobile}) {
            assertTrue(field.getError() != null);
        }
        assertTrue(panel.company.isFocused());
        settle(200);
        assertEquals(0, calls("vendor_apply"));

        panel.company.setText("Rahim Store");
        panel.owner_name.setText("Rahim");
        panel.email.setText("rahim@example.com");
        panel.address.setText("3 Mill Road");
        panel.mobile.setText("01712345678");
        panel.findViewById(R.id.confirm).performClick();
        // On vendor_apply the server stores the fields, sets the status to 5 and replies with this
        // message. The panel then queries the status again, which is the second vendor_query
        // awaited at the end.
        waitFor(() -> "Application received".equals(ShadowToast.getTextOfLatestToast()));
        // The server appends to paths and params once per request, in the same order, so the index
        // of the first vendor_apply path also picks that request's form fields.
        assertEquals("Rahim Store", server.params.get(server.paths.indexOf("vendor_apply")).get("company_name"));
        assertEquals(5, server.data.getJSONObject("vendor").getInt("status"));
        waitFor(() -> calls("vendor_query") == 2);
    }

    @Test
    public void focusGoesToTheFirstEmptyField() throws Exception {
        // Only company and address are filled. Focus must go to owner_name, the first empty field
        // in form order, not to a later one such as email.
        VendorActivity panel = openPanel(0);
        panel.findViewById(R.id.apply).performClick();
        panel.company.setText("Rahim Store");
        panel.address.setText("3 Mill Road");
        panel.findViewById(R.id.confirm).performClick();
        assertNull(panel.company.getError());
        assertTrue(panel.owner_name.getError() != null && panel.email.getError() != null && panel.mobile.getError() != null);
        assertTrue(panel.owner_name.isFocused());
    }
}
