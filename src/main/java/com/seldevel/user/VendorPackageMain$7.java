package com.seldevel.user;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error handler of the package screen: shows the error.
 */
class VendorPackageMain$7 implements Response.ErrorListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$7(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
    }
}
