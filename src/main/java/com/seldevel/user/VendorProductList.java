/*
 * Shows a vendor's item list, loaded page by page from the "item_list" endpoint, with search,
 * pull-to-refresh, a "more" button and a local broadcast that triggers a reload. page and items
 * are shared state. action, the refresh listener and the receiver set page (and sometimes clear
 * items), then call loadItems. Its response handler either starts a new list on page 1 or appends
 * to the current one, then builds a fresh adapter over the whole list. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.seldevel.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.digital.flexiload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorProductList extends AppCompatActivity {

    /**
     * When page equals this value, loadItems sends no page parameter, the response starts a new
     * list and the more button is hidden. The shown code only sets page to 1 or higher.
     */
    public static final int DEFAULT_PAGE_INDEX = 0;
    /**
     * Rows gathered across all loaded pages, each a map of string fields copied from one JSON
     * object. It is null after a reset until the next page-1 response creates a new list.
     */
    public ArrayList<HashMap<String, String>> items;
    public CustomVolleyJsonRequest request;
    /**
     * Page to request on the next load, counted from 1. "more" raises it by one, and search,
     * refresh and the broadcast set it back to 1.
     */
    public int page = 1;
    public EditText searchEditText;
    /**
     * Hidden while a next-page load is pending, shown again when any non-null response arrives,
     * and hidden once the last page is reached.
     */
    public TextView moreView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Click handler for the more button and the search icon. Both change page and then start a new
     * load.
     */
    public void action(View v) {
        if (v.getId() == R.id.more) {
            page = page + 1;
            // The button stays hidden until the response shows it again, so one load cannot
            // advance page twice.
            moreView.setVisibility(View.GONE);
            loadItems();
        }
        if (v.getId() == R.id.searchIconImageView) {
            // A search restarts at page 1. The page-1 response replaces items with a new list that
            // holds only the matching rows.
            page = 1;
            items = null;
            loadItems();
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_product);
        setTitle(R.string.my_user);
        moreView = findViewById(R.id.more);
        searchEditText = findViewById(R.id.searchEditText);

        // page is still 1 here, so no list is made now; the first response creates it.
        if (page != 1)
            items = new ArrayList<HashMap<String, String>>();


        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The first load runs before the listeners are set up. Its response is handled
        // asynchronously, after onCreate returns.
        loadItems();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                items = null;

                page = 1;

                loadItems();
                // This runs right after the request is queued, so the spinner stops before the new
                // data arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Only local broadcasts with the exact action string given in the IntentFilter below reach
        // this receiver.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // Reloads from page 1 with the current search text, so the list is rebuilt.
                page = 1;
                // items is not cleared here. The page-1 response replaces it with a new list
                // anyway.
                loadItems();
// Update the adapter content
            }
        };

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, new IntentFilter("MAP_SETTINGS_CHANGEDs"));

    }

    public BroadcastReceiver receiver;


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // receiver is null only if onCreate did not reach its assignment. The exception is logged
        // so that destruction goes on.
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends credentials, page and search text, then turns the JSON array reply into item maps. For
     * example, with page 3 and a reply of 20 rows whose total_page is 3, the rows are appended to
     * the 40 already held, the adapter shows all 60, and "more" is hidden because totalPage equals
     * page.
     */
    public final void loadItems() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));
        // The page parameter is left out only when page is 0.
        if (page != DEFAULT_PAGE_INDEX) {
            params.put("page", "" + page);
        }

        if (searchEditText.getText().toString() != null) {
            params.put("search", searchEditText.getText().toString());
        }
        request = new CustomVolleyJsonRequest(this, "item_list", params, new Response.Listener<String>() {
            public void onResponse(String jsonString) {
                try {
                    Log.d("osman", jsonString);
                    if (jsonString != null) {
                        moreView.setVisibility(View.VISIBLE);
                        // Later pages append to the list from earlier responses, so that list must
                        // already exist when page is above 1.
                        if (page == 1 || page == DEFAULT_PAGE_INDEX) items = new ArrayList<HashMap<String, String>>();
                        JSONArray jsonArray = null;
                        // Each row overwrites this value, so the last row's total_page decides.
                        // With an empty array it stays 0.
                        int totalPage = 0;
                        try {
                            jsonArray = new JSONArray(jsonString);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> item = new HashMap<String, String>();
                                JSONObject jo = jsonArray.getJSONObject(i);
                                item.put("name", jo.getString("title"));
                                item.put("icon", jo.getString("icon"));
                                item.put("icon2", jo.getString("icon2"));
                                item.put("icon3", jo.getString("icon3"));
                                item.put("description", jo.getString("description"));
                                item.put("old_rate", jo.getString("old_rate"));
                                item.put("rate", jo.getString("rate"));
                                item.put("category", jo.getString("category"));
                                item.put("category_id", jo.getString("category_id"));
                                item.put("id", jo.getString("id"));
                                item.put("delivery_charge", jo.getString("delivery_charge"));
                                item.put("delivery_charge_qty", jo.getString("delivery_charge_qty"));
                                item.put("coin", jo.getString("coin"));
                                item.put("size", jo.getString("size"));
                                item.put("colors", jo.getString("colors"));
                                item.put("delivery_charge_dhaka", jo.getString("delivery_charge_dhaka"));
                                item.put("cash_on_delivery_charge", jo.getString("cash_on_delivery_charge"));
                                item.put("qty", jo.getString("qty"));
                                item.put("item_status", jo.getString("item_status"));
                                item.put("buy_rate", jo.getString("buy_rate"));
                                item.put("sell_rate", jo.getString("sell_rate"));
                                item.put("discount", jo.getString("discount"));
                                item.put("cost", jo.getString("cost"));
                                item.put("flash", jo.getString("flash"));
                                item.put("exp_date", jo.getString("exp_date"));
                                item.put("supplier", jo.getString("supplier"));
                                item.put("saller_profit", jo.getString("saller_profit"));
                                totalPage = jo.getInt("total_page");
                                // Any missing key makes getString throw JSONException. The catch
                                // below then skips the adapter update and says the load failed, so
                                // rows added before the failing one stay in items but are not shown
                                // until the next load.
                                items.add(item);
                            }
                            // For example, page 2 with total_page 2 hides "more". So does an empty
                            // first page, because items is then empty.
                            if (totalPage == page || page == 0 || items.isEmpty()) {
                                moreView.setVisibility(View.GONE);
                            }
                            RecyclerView recyclerView = findViewById(R.id.recycler_view_1);
                            recyclerView.setLayoutManager(new LinearLayoutManager(VendorProductList.this));
                            recyclerView.setVerticalScrollBarEnabled(false);
                            recyclerView.setHorizontalScrollBarEnabled(false);

                            // A new adapter is built on each response over the full accumulated
                            // list, not only the new page.
                            VendorProductAdafter adafter = new VendorProductAdafter(VendorProductList.this, items);
                            recyclerView.setAdapter(adafter);
                            adafter.notifyDataSetChanged();
                            final TextView emptyView = findViewById(R.id.empty_view);

                            // Check if the list is empty
                            if (!items.isEmpty()) {
                                // If the list is not empty, hide the empty view
                                // and show the RecyclerView
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // If the list is empty, show the empty view
                                // and hide the RecyclerView
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(VendorProductList.this, "Failed to load Data", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are only logged. moreView keeps whatever visibility action gave it.
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", error.toString());
                if (error.networkResponse != null) {
                    String str = new String(error.networkResponse.data);
                    Log.d("Error Response", str);
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(1, 20000, 1));
        request.addToRequestQueue(request);


    }


}
