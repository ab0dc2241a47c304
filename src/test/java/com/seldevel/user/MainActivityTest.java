package com.seldevel.user;

import static org.junit.Assert.assertTrue;

import net.digital.flexiload.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start opens the home tab, whose entries open the shop's categories and the vendor panel. */
public class MainActivityTest extends AppTest {

    @Test
    public void homeTabOpensShopAndVendorPanel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SNFregTabFragment);

        main.findViewById(R.id.open_vendor).performClick();
        next(main, VendorActivity.class);

        main.findViewById(R.id.open_shop).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FregCategory);
    }
}
