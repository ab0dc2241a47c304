/*
 * Reads the "cart_item" preference as a JSON array and shows each object as one text row in a
 * ListView, with the empty view taking its place when no rows were built. For example, the entries
 * T-shirt with qty 2 and Cap with qty 1 give the rows "T-shirt x 2" and "Cap x 1".
 */
package com.seldevel.user;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import net.digital.flexiload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart: lists the stored "cart_item" entries as name x qty.
 */
public class ShopCart extends AppCompatActivity {
    public ArrayList<String> rows = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_cart);
        // A missing preference leaves rows empty, so only the empty view shows.
        String cart = VendorActivity.getPref(this, "cart_item");
        if (cart != null) {
            try {
                JSONArray array = new JSONArray(cart);
                // Bad JSON for the whole array adds no rows. An element that is not an object
                // stops the loop, and the rows added before it stay listed.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // optString gives an empty string for a missing name, and optInt gives 0 for a
                    // missing or non-numeric qty.
                    rows.add(item.optString("name") + " x " + item.optInt("qty", 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ListView list = findViewById(R.id.cart_list);
        list.setEmptyView(findViewById(R.id.empty_view));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
