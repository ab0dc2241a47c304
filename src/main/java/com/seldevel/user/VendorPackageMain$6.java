package com.seldevel.user;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley success handler for the package list. It turns the JSON array into one map per package
 * and rebuilds the list view.
 */
class VendorPackageMain$6 implements Response.Listener<String> {
    public final VendorPackageMain activity;


    public VendorPackageMain$6(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        try {
            Log.d("devlog", response);
            if (response != null) {

                // A new list per response, so results replace the old rows instead of being
                // appended.
                this.activity.packages = new ArrayList();

                try {
                    JSONArray jsonarray = new JSONArray(response);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // getString throws when a key is absent, so one incomplete item aborts the
                        // whole parse. The adapter below is then not rebuilt and the previous one
                        // stays on screen, while packages holds only the items read so far; a
                        // toast says the load failed.
                        map.put("name", jsonobject.getString("name"));
                        map.put("price", jsonobject.getString("price"));
                        map.put("code", jsonobject.getString("code"));
                        map.put("comm", jsonobject.getString("comm"));
                        map.put("icon", jsonobject.getString("icon"));
                        map.put("iconf", jsonobject.getString("iconf"));
                        map.put("coin", jsonobject.getString("coin"));
                        map.put("type_name", jsonobject.getString("type_name"));
                        map.put("cat_status", jsonobject.getString("cat_status"));
                        map.put("type", jsonobject.getString("type"));
                        map.put("id", jsonobject.getString("id"));
                        map.put("exp", jsonobject.getString("exp"));
                        map.put("top", jsonobject.getString("top"));
                        map.put("extra", jsonobject.getString("extra"));
                        map.put("today_sale", jsonobject.getString("today_sale"));
                        map.put("total_sale", jsonobject.getString("total_sale"));
                        map.put("auto", jsonobject.getString("auto"));
                        map.put("saller_profit", jsonobject.getString("saller_profit"));
                        // Launch extras are copied into every row so that each package item
                        // carries the screen's service and names.
                        map.put("service", activity.intent.getExtras().getString("service"));
                        map.put("sname", activity.intent.getExtras().getString("sname"));
                        map.put("submenu", activity.intent.getExtras().getString("submenu"));
                        map.put("ssname", activity.intent.getExtras().getString("ssname"));
                        activity.packages.add(map);

                    }
                    RecyclerView rv = (RecyclerView) activity.findViewById(net.digital.flexiload.R.id.recycler_view_1);
                    rv.setLayoutManager(new LinearLayoutManager(activity));
                    rv.setVerticalScrollBarEnabled(false);
                    rv.setHorizontalScrollBarEnabled(false);

                    // adapter is first assigned here. The select-all branch in the activity
                    // depends on it.
                    activity.adapter = new VendorPackageMainAdafter(this.activity, this.activity.packages);
                    AppSettings.tempSelectedPackages.clear();

                    rv.setAdapter(this.activity.adapter);
                    this.activity.adapter.notifyDataSetChanged();

                    TextView emptyView = (TextView) activity.findViewById(net.digital.flexiload.R.id.empty_view);

                    // Exactly one of the empty message and the list is visible.
                    if (this.activity.packages.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Failed to load Data", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            // Any other failure, such as a missing view, is logged instead of reaching Volley.
            e.printStackTrace();

        }


    }
}
