/*
 * Shows a paged, searchable invoice list with all, paid and unpaid tabs, loaded from the server
 * into a RecyclerView. action handles the "more" button, the search icon and the three tabs; each
 * tab stores a filter suffix and restarts at page 1. loadInvoices posts the credentials, page and
 * search text to endpoint plus the filter. Its response starts a new list on page 1 and appends on
 * later pages, and it rebuilds the adapter each time. page, filter, invoices and request are
 * shared by action, the refresh listener, the broadcast receiver and the response callbacks.
 */
package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import net.digital.flexiload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorInvoiceMain extends AppCompatActivity {

    /**
     * Rows are HashMap<String, String> values. Callers set the list to null before a page-1 load,
     * and the response then creates a fresh list; later pages append to it.
     */
    public ArrayList invoices;
    public TextView moreButton, allTab, paidTab, unpaidTab;
    public EditText searchInput;
    public CustomVolleyJsonRequest request;
    /**
     * Set in onCreate to the screen that was created most recently.
     */
    public static VendorInvoiceMain instance = null;
    public SwipeRefreshLayout swipeRefresh;
    public BroadcastReceiver receiver;

    public void action(View v) {

        // Asks for the next page. The button stays hidden until the response decides whether more
        // pages remain, and a failed load steps page back.
        if (v.getId() == R.id.more) {
            page++;
            moreButton.setVisibility(View.GONE);
            loadInvoices(filter);
        }
        // A search restarts at page 1 in the selected tab. The query text itself is read from the
        // input in loadInvoices.
        if (v.getId() == R.id.searchIconImageView) {
            page = 1;
            invoices = null;
            loadInvoices(filter);
        }

        // Each tab shows only its own indicator, restarts at page 1 and stores the suffix appended
        // to endpoint. "all" uses an empty suffix, while paid requests "invoice_list/0/paid" when
        // no type extra is given.
        if (v.getId() == R.id.all) {
            page = 1;
            invoices = null;
            allTab.setVisibility(View.VISIBLE);
            paidTab.setVisibility(View.GONE);
            unpaidTab.setVisibility(View.GONE);
            filter = "";
            loadInvoices(filter);
        }

        if (v.getId() == R.id.paid) {
            page = 1;
            invoices = null;

            allTab.setVisibility(View.GONE);
            paidTab.setVisibility(View.VISIBLE);
            unpaidTab.setVisibility(View.GONE);
            filter = "0/paid";
            loadInvoices(filter);
        }

        if (v.getId() == R.id.unpaid) {
            page = 1;
            invoices = null;

            allTab.setVisibility(View.GONE);
            paidTab.setVisibility(View.GONE);
            unpaidTab.setVisibility(View.VISIBLE);
            filter = "0/unpaid";
            loadInvoices(filter);
        }

    }

    /**
     * Base path chosen in onCreate from the optional "type" extra.
     */
    public String endpoint;
    /**
     * The selected tab's suffix, kept for "more", search, refresh and reloads.
     */
    public String filter = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_invoice_main);
        setTitle(R.string.history);

        instance = this;

        moreButton = (TextView) findViewById(R.id.more);
        searchInput = (EditText) findViewById(R.id.searchEditText);

        allTab = (TextView) findViewById(R.id.allt);
        paidTab = (TextView) findViewById(R.id.paidt);
        unpaidTab = (TextView) findViewById(R.id.unpaidt);

        // With a "type" extra of "abc", requests go to "invoice_list/abc/" plus the filter;
        // without the extra, to "invoice_list/" plus the filter.
        String type = "";
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        if (page != 1) {
            invoices = new ArrayList();
        }

        endpoint = type.isEmpty() ? "invoice_list" : "invoice_list/" + type;
        // The first load uses the all tab's empty filter.
        loadInvoices("");

        // Pull to refresh reloads page 1 of the current tab. The refresh spinner is cleared at
        // once, not when the response arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                page = 1;
                invoices = null;
                loadInvoices(filter);

                swipeRefresh.setRefreshing(false);
            }
        });

        // A local "MAP_SETTINGS_CHANGED" broadcast reloads page 1 of the current tab.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("MAP_SETTINGS_CHANGED".equals(intent.getAction())) {
                    page = 1;
                    invoices = null;
                    loadInvoices(filter);
                }
            }
        };

        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("MAP_SETTINGS_CHANGED"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver and cancels the last request, so Volley does not deliver its
        // response to the destroyed screen.
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        // Any failure while cancelling is only logged.
        try {
            request.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page to request, counting from 1. A value of 0 omits the page parameter; the response
     * handler then treats it like page 1 and hides "more".
     */
    public int page = 1;

    /**
     * url is the filter suffix, appended to endpoint after a slash.
     */
    public final void loadInvoices(String url) {
        // A newer load replaces the list, so a load still on its way is dropped.
        if (request != null) {
            request.cancel();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));

        if (page != 0) {
            params.put("page", "" + page);
        }

        // The current search text goes with every load, so paging, refresh and tab changes keep
        // the search applied.
        if (searchInput.getText().toString() != null) {
            params.put("search", searchInput.getText().toString());
        }

        request = new CustomVolleyJsonRequest(VendorInvoiceMain.this, endpoint + "/" + url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("VendorInvoiceMain", response);
                    if (response != null) {
                        // The button is shown first and hidden below when no further page exists.
                        moreButton.setVisibility(View.VISIBLE);

                        if (page == 1 || page == 0) {
                            invoices = new ArrayList();
                        }

                        try {
                            // The response is a JSON array of invoice objects, and every key read
                            // below must be present. A missing key throws, so the remaining rows
                            // are skipped and the list is not redrawn.
                            JSONArray contacts = new JSONArray(response);
                            int totalPage = 0;

                            for (int i = 0; i < contacts.length(); i++) {
                                HashMap<String, String> itemCard = new HashMap<>();
                                JSONObject res = contacts.getJSONObject(i);

                                itemCard.put("id", res.getString("id"));
                                itemCard.put("customer_name", res.getString("customer_name"));
                                itemCard.put("customer_mobile", res.getString("customer_mobile"));
                                itemCard.put("customer_id", res.getString("customer_id"));
                                itemCard.put("mobile", res.getString("mobile"));
                                itemCard.put("amount", res.getString("amount"));
                                itemCard.put("due", res.getString("due"));
                                itemCard.put("paid", res.getString("paid"));
                                itemCard.put("pay_type", res.getString("pay_type"));
                                itemCard.put("time", res.getString("time"));
                                itemCard.put("cat_status", res.getString("cat_status"));
                                itemCard.put("cat_statusn", res.getString("cat_statusn"));
                                itemCard.put("address", res.getString("address"));
                                itemCard.put("email", res.getString("email"));
                                itemCard.put("item", res.getString("item"));
                                itemCard.put("delivery_charge", res.getString("delivery_charge"));
                                itemCard.put("discount", res.getString("discount"));
                                itemCard.put("coupon_discount", res.getString("coupon_discount"));
                                itemCard.put("receive", res.getString("receive"));
                                itemCard.put("qty", res.getString("qty"));
                                itemCard.put("courier", res.getString("courier"));
                                itemCard.put("vendor_pay", res.getString("vendor_pay"));
                                itemCard.put("fee", res.getString("fee"));
                                itemCard.put("track", res.getString("track"));
                                itemCard.put("approve", res.getString("approve"));

                                // Every row repeats the total page count; the value from the last
                                // row is the one kept.
                                totalPage = res.getInt("total_page");

                                invoices.add(itemCard);
                            }

                            // Hides "more" on the last page (for example totalPage 3 with page 3),
                            // when page is 0, or when the list is empty. An empty array leaves
                            // totalPage at 0.
                            if (totalPage == page || page == 0 || invoices.isEmpty()) {
                                moreButton.setVisibility(View.GONE);
                            }

                            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_1);
                            // A later page keeps the scroll position of the list it is appended to.
                            Parcelable scrollState = page > 1 && recyclerView.getLayoutManager() != null ? recyclerView.getLayoutManager().onSaveInstanceState() : null;

                            // A new adapter and layout manager are set on each load, carrying the
                            // whole list. On page 1 no scroll state is saved, so the list starts
                            // at the top.
                            VendorInvoiceMainAdafter recyclerViewAdapter = new VendorInvoiceMainAdafter();
                            recyclerViewAdapter.context = VendorInvoiceMain.this;
                            recyclerViewAdapter.items = invoices;

                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(VendorInvoiceMain.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setVerticalScrollBarEnabled(false);
                            recyclerView.setHorizontalScrollBarEnabled(false);

                            recyclerView.setAdapter(recyclerViewAdapter);
                            layoutManager.onRestoreInstanceState(scrollState);

                            recyclerViewAdapter.notifyDataSetChanged();

                            // Check if the list is empty and show the empty message
                            TextView emptyMessageTextView = (TextView) findViewById(R.id.empty_view);
                            if (invoices.isEmpty()) {
                                emptyMessageTextView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyMessageTextView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // After a failed "more" load the page steps back and the button shows again.
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page-1 load leaves the list and the button as they were.
                if (page > 1) {
                    page--;
                    moreButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // 20-second initial timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.addToRequestQueue(request);

    }

}
