/*
 * Shows the vendor's services as a four-column grid, fetched once from "service/vendor" when the
 * screen opens. onCreate reads the "activity" extra and the saved credentials, then posts the
 * request. The response handler turns each JSON object into a row map tagged with that activity.
 * When the activity is "history", it appends an "All history" row. It then hands the list to
 * VendorServiceAdapter.
 */
package com.seldevel.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class VendorService extends AppCompatActivity {
    /**
     * Rebuilt from scratch on every response. The adapter reads this same list.
     */
    public ArrayList<HashMap<String, String>> items;
    /**
     * Copied into every row, so each tile carries which screen opened this grid.
     */
    public String activityName;

    public CustomVolleyJsonRequest request;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyoperator);
        setTitle(R.string.operator);
        // getExtras() needs the launching intent to carry extras. Otherwise this line throws
        // before the layout is filled.
        activityName = getIntent().getExtras().getString("activity");
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A null default is sent when no password has been saved.
        params.put("password", preferences.getString("password", null));
        params.put("mobile", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("phone", null));
        request = new CustomVolleyJsonRequest(this, "service/vendor", params, new Response.Listener<String>() {
            public void onResponse(String jsonString) {
                Log.d("TAG", jsonString);
                try {
                    Log.d("osman", jsonString);
                    if (jsonString != null) {
                        items = new ArrayList<HashMap<String, String>>();
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(jsonString);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> item = new HashMap<String, String>();
                                JSONObject jo = jsonArray.getJSONObject(i);
                                // This call and the unused getInt("status") and
                                // getString("message") below still throw JSONException when a key
                                // is missing. That aborts the whole grid, not only the row.
                                Log.d("osmanx", jo + "-" + jo.getInt("status"));

                                jo.getInt("status");
                                item.put("submenu", jo.getString("submenu"));
                                item.put("fields", jo.getString("fields"));
                                item.put("name", jo.getString("name"));
                                item.put("icon", jo.getString("icon"));
                                item.put("activity", activityName);
                                // The server id is stored under "service". The adapter uses it to
                                // pick a built-in icon.
                                item.put("service", jo.getString("id"));
                                jo.getString("message");
                                items.add(item);

                            }
                            // The extra row is added after the server rows, so it is always the
                            // last tile.
                            if (activityName.equals("history")) {
                                HashMap<String, String> itemx = new HashMap<String, String>();
                                itemx.put("submenu", "");
                                itemx.put("fields", "");
                                itemx.put("name", "All history");
                                itemx.put("icon", "localn");
                                // Activity "all" makes the adapter show the history icon whatever
                                // the icon value is.
                                itemx.put("activity", "all");
                                itemx.put("id", "0");
                                itemx.put("service", "all");
                                items.add(itemx);
                            }
                            RecyclerView recyclerView = findViewById(R.id.atachviewx);
                            recyclerView.setLayoutManager(new GridLayoutManager(VendorService.this, 4, GridLayoutManager.VERTICAL, false));
                            recyclerView.setVerticalScrollBarEnabled(false);
                            recyclerView.setHorizontalScrollBarEnabled(false);
                            VendorServiceAdapter adapter = new VendorServiceAdapter(VendorService.this, items);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Request errors are ignored, so the grid just stays empty.
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(1, 20000, 1));
        request.addToRequestQueue(request);

    }
}
