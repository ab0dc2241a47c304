package com.seldevel.user;

import android.view.View;

import java.util.HashMap;

/**
 * The mark popup's OK: marks the selected packages with the chosen status and expiry, then reloads.
 */
class VendorPackageMain$3 implements View.OnClickListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$3(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", VendorActivity.getPref(activity.getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(activity.getApplicationContext(), "phone"));
        params.put("id", AppSettings.joinIds(AppSettings.tempSelectedPackages));
        params.put("type", activity.markType);
        params.put("exp", activity.dateEdit.getText().toString());
        params.put("time", activity.timeEdit.getText().toString());
        activity.request = new CustomVolleyJsonRequest(activity, "vendor_package_mark", params, response -> {
            AppSettings.tempSelectedPackages.clear();
            activity.loadPackages();
        }, new VendorPackageMain$7(activity));
        activity.request.addToRequestQueue(activity.request);
        activity.dialog.dismiss();
    }
}
