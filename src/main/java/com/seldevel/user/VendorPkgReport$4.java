package com.seldevel.user;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;

import com.android.volley.Response;

import net.digital.flexiload.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VendorPkgReport$4 implements Response.Listener<String> {

    public VendorPkgReport$4(VendorPkgReport activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        Log.d("TAG", response);
        try {
            Log.d("devtag", response);
            if (response != null) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getInt("status") == 1) {

                            activity.progressDialog = new Dialog(activity);
                            activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            activity.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            activity.progressDialog.setCancelable(false);
                            activity.progressDialog.setContentView(R.layout.custom_progress);
                            activity.progressDialog.show();

                            activity.htmlBody = jsonObject.getString("body");
                            activity.webView.getSettings().setJavaScriptEnabled(true);

                            activity.webView.setWebViewClient(new VendorPkgReport$6(activity));

                            activity.webView.loadDataWithBaseURL(CustomVolleyJsonRequest.getBaseUrl() + "/", activity.htmlBody, "text/html", "UTF-8", null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public final VendorPkgReport activity;
}
