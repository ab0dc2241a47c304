/*
 * Drives the shop screen under Robolectric and checks what it shows. Each test opens MainActivity,
 * taps the shop button and takes the FregCategory fragment that openShop waits for in the
 * container. The assertions read the fragment's public views: the category grid, the banner slider
 * with its row of dots, and the cart badge. A dot's state is read by active, which checks which
 * drawable resource the dot was loaded from. The inherited waitFor and settle helpers let
 * background loads, the slider's timer and broadcasts run before each check. The cart test walks
 * on to ShopCart and back, and the last test rewrites the stored cart_item list and sends the
 * broadcast that redraws the badge.
 */
package com.seldevel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

import net.digital.flexiload.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The shop's category screen and the cart, opened from the home tab. */
public class ShopTest extends AppTest {

    /**
     * Set by openShop and kept so a test can press back or send a broadcast through the same
     * activity afterwards.
     */
    public MainActivity main;

    /**
     * setup() takes the activity through create, start and resume. The click's fragment
     * transaction may commit later, so the method waits until the container holds a FregCategory
     * before casting. The cast therefore cannot fail once the wait returns.
     */
    public FregCategory openShop() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_shop).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FregCategory);
        return (FregCategory) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was created from. A dot
     * counts as active only when that id is R.drawable.active_dot; any other drawable gives false.
     */
    public static boolean active(ImageView dot) {
        return shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.active_dot;
    }

    @Test
    public void categoriesBannerAndCartBadge() {
        FregCategory shop = openShop();
        ExpandableHeightGridView grid = shop.v.findViewById(R.id.atachviewx);
        // The grid fills only after the categories arrive, so the wait needs both an adapter and
        // exactly three laid-out children before rows 0 and 2 are read.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        assertEquals("Fashion", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Grocery", ((TextView) grid.getChildAt(2).findViewById(R.id.name)).getText().toString());
        assertTrue(shown(shop.cartLayout));
        assertEquals("3", shop.cartCount.getText().toString());

        // Two of the three stored banners are for page 2: two slides, two dots, the first active.
        RecyclerView slider = shop.v.findViewById(R.id.viewpagerx);
        assertEquals(2, slider.getAdapter().getItemCount());
        assertEquals(2, shop.dotsl.getChildCount());
        assertTrue(active(shop.dots[0]));
        assertFalse(active(shop.dots[1]));
        slider.scrollToPosition(1);
        waitFor(() -> active(shop.dots[1]));
        assertFalse(active(shop.dots[0]));

        // With no slide laid out, the first dot is active again.
        slider.getLayoutParams().width = 0;
        slider.requestLayout();
        waitFor(() -> active(shop.dots[0]));
        assertFalse(active(shop.dots[1]));
    }

    @Test
    public void sliderReachesTheLastBannerByItself() {
        // The slider's timer ticks after 1 s, then every 13 s: the second tick shows the second banner.
        FregCategory shop = openShop();
        settle(9000);
        waitFor(() -> active(shop.dots[1]));
        assertFalse(active(shop.dots[0]));
    }

    @Test
    public void cartListsStoredItemsAndBackReturnsHome() {
        // Snapshot of the live threads taken before the shop opens. The filter below can then pick
        // out only the timer the shop starts; java.util.Timer names its threads "Timer-" plus a
        // number. get() throws if no new timer thread appeared.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        FregCategory shop = openShop();
        Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        shop.cartLayout.performClick();
        ShopCart cart = next(main, ShopCart.class);
        ListView list = cart.findViewById(R.id.cart_list);
        assertEquals(2, list.getAdapter().getCount());
        // The cart list's items are plain strings of the form name, " x ", quantity.
        assertEquals("T-shirt x 2", list.getAdapter().getItem(0));
        assertEquals("Cap x 1", list.getAdapter().getItem(1));

        main.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SNFregTabFragment);
        // The left screen's slider timer ends, and its cart badge no longer takes the broadcast.
        waitFor(() -> !timer.isAlive());
        // No assertion follows. The test relies on the broadcast, delivered during settle, raising
        // no exception now that the shop screen has been left.
        main.sendBroadcast(new Intent("MAP_SETTINGS_CHANGED").setPackage(main.getPackageName()));
        settle(100);
    }

    @Test
    public void badgeHiddenAtZeroAndRedrawnByBroadcast() {
        // Written through the application context before the activity exists, so openShop reads
        // it. One entry has qty 0 and the other is a bare string; the hidden badge shows the count
        // is zero and that the string entry does not break the screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("cart_item", "[{\"qty\":0},\"x\"]").commit();
        FregCategory shop = openShop();
        assertFalse(shown(shop.cartLayout));

        // The new list sums 4 + 1 = 5. Only the broadcast makes the open screen read it again,
        // which is why the wait comes after sending it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("cart_item", "[{\"qty\":4},{\"qty\":1}]").commit();
        main.sendBroadcast(new Intent("MAP_SETTINGS_CHANGED").setPackage(main.getPackageName()));
        waitFor(() -> shown(shop.cartLayout));
        assertEquals("5", shop.cartCount.getText().toString());
    }
}
