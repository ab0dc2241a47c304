package com.seldevel.user;

import android.view.View;

import java.util.HashMap;

/**
 * The mark popup's OK: marks the selected pending rows with the chosen status and the note, then
 * reloads.
 */
class VendorPkgHistory$6 implements View.OnClickListener {
    public final VendorPkgHistory activity;

    public VendorPkgHistory$6(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", VendorActivity.getPref(activity.getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(activity.getApplicationContext(), "phone"));
        params.put("id", AppSettings.joinIds(AppSettings.tempSelectedPending));
        params.put("status", activity.markStatus);
        params.put("note", activity.noteEdit.getText().toString());
        activity.request = new CustomVolleyJsonRequest(activity, "vendor_history_mark", params, response -> {
            AppSettings.tempSelectedPending.clear();
            activity.page = 1;
            activity.loadHistory("", "", "");
        }, new VendorPkgHistory$8(activity));
        activity.request.addToRequestQueue(activity.request);
        activity.dialog.dismiss();
    }
}
