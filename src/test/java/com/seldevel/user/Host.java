/*
 * Prepares a test run as the app's sign-in would leave it. signIn sets the flexiload.server
 * property that CustomVolleyJsonRequest.getBaseUrl reads, so requests go to the given URL. It
 * commits the account, status flags, categories, banners and cart to the default preferences, and
 * my_operator to the "account" preferences. It also sets up Picasso's content provider.
 */
package com.seldevel.user;

import android.content.Context;
import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The host's part, for the start and the tests: points the app at the stand-in server and stores
 * what the app's sign-in leaves for its account.
 */
public class Host {
    public static final String MOBILE = "01700000000";
    public static final String PASSWORD = "secret";
    public static final String PIN = "1234";

    public static void signIn(Context context, String serverUrl) {
        // Must run before requests or screens are built, because each one reads the base URL when
        // it is created.
        System.setProperty("flexiload.server", serverUrl);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("phone", MOBILE)
                .putString("mobile", MOBILE)
                .putString("password", PASSWORD)
                .putString("shop_sta", "1")
                .putString("recharge_sta", "1")
                .putString("categorylist", "[{\"id\":\"1\",\"name\":\"Fashion\"},{\"id\":\"2\",\"name\":\"Electronics\"},{\"id\":\"3\",\"name\":\"Grocery\"}]")
                .putString("baner", "[{\"page\":\"2\",\"url\":\"" + serverUrl + "/banner1.png\"},{\"page\":\"1\",\"url\":\"" + serverUrl + "/home.png\"},{\"page\":\"2\",\"url\":\"" + serverUrl + "/banner2.png\"}]")
                .putString("cart_item", "[{\"name\":\"T-shirt\",\"qty\":2},{\"name\":\"Cap\",\"qty\":1}]")
                .commit();
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("my_operator", "1").commit();
        // Picasso.get takes its context from this provider, so without it the adapters' image
        // loads would fail under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
