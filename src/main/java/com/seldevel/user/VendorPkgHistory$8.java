package com.seldevel.user;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error handler of the history screen: shows the error.
 */
class VendorPkgHistory$8 implements Response.ErrorListener {
    public final VendorPkgHistory activity;

    public VendorPkgHistory$8(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
    }
}
