package com.seldevel.user;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import net.digital.flexiload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley success handler for history pages. It either starts a new list or appends to the current
 * one, then rebuilds the adapter over everything loaded.
 */
class VendorPkgHistory$7 implements Response.Listener<String> {
    public final VendorPkgHistory activity;

   public VendorPkgHistory$7(VendorPkgHistory activity) {
       this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onResponse(String response) {
        try {
            Log.d("devlog", response);
            if (response != null) {
                // Shown first, then hidden below once the last page is known.
                this.activity.moreView.setVisibility(View.VISIBLE);
                // On first load historyList is unset and page is 1, and search also sets page to
                // 1. The list is therefore created before anything is appended. Later pages append
                // to it.
                if (this.activity.page == 1 || this.activity.page == VendorPkgHistory.initialPage)
                    this.activity.historyList = new ArrayList();
                try {
                    int pageCount = 0;
                    JSONArray jsonarray = new JSONArray(response);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        map.put("id", "" + jsonobject.getString("id"));
                        map.put("number", jsonobject.getString("number"));
                        map.put("amount", jsonobject.getString("amount"));
                        map.put("service", jsonobject.getString("service"));
                        map.put("operator", jsonobject.getString("operator"));
                        map.put("pkg", jsonobject.getString("pkg"));
                        map.put("update_time", jsonobject.getString("update_time"));
                        map.put("response", jsonobject.getString("response"));
                        map.put("charge", jsonobject.getString("charge"));
                        map.put("history_status", jsonobject.getString("history_status"));
                        map.put("trnx", jsonobject.getString("trnx"));
                        map.put("route", jsonobject.getString("route"));
                        map.put("customer", jsonobject.getString("customer"));
                        map.put("modem", jsonobject.getString("modem"));
                        map.put("customer_number", jsonobject.getString("customer_number"));
                        map.put("source", jsonobject.getString("source"));
                        map.put("data", jsonobject.getString("data"));
                        map.put("op", jsonobject.getString("op"));
                        map.put("sop", jsonobject.getString("sop"));
                        map.put("route_list", jsonobject.getString("route_list"));
                        map.put("comm", jsonobject.getString("comm"));
                        map.put("now_route", jsonobject.getString("now_route"));
                        map.put("full_string", jsonobject.getString("full_string"));
                        // "serv" is the screen's service, separate from the item's own "service"
                        // field.
                        map.put("serv", this.activity.service);

                        // Every item repeats total_page. The last item's value is kept, and it
                        // stays 0 when the array is empty.
                        pageCount = jsonobject.getInt("total_page");
                        this.activity.historyList.add(map);

                    }
                    // With total_page 3, "more" is hidden after page 3 loads. An empty array on
                    // page 2 leaves pageCount at 0 and the list non-empty, so "more" stays
                    // visible.
                    if (pageCount == this.activity.page || this.activity.page == VendorPkgHistory.initialPage || this.activity.historyList.isEmpty())
                        this.activity.moreView.setVisibility(View.GONE);

                    RecyclerView rv = (RecyclerView) this.activity.findViewById(R.id.recycler_view_1);
                    rv.setLayoutManager(new LinearLayoutManager(activity));

                    rv.setVerticalScrollBarEnabled(false);
                    rv.setHorizontalScrollBarEnabled(false);

                    // A new adapter over the full list on every page, so earlier pages are bound
                    // again along with the new one.
                    this.activity.adapter = new VendorPkgHistoryAdaptar(this.activity, this.activity.historyList);
                    AppSettings.tempSelectedPending.clear();

                    rv.setAdapter(this.activity.adapter);
                    this.activity.adapter.notifyDataSetChanged();


                    TextView emptyView = (TextView) this.activity.findViewById(R.id.empty_view);

                    // Exactly one of the empty message and the list is visible.
                    if (this.activity.historyList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }
}
