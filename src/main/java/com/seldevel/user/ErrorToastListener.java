package com.seldevel.user;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error handler of the package and history screens: shows the error.
 */
public class ErrorToastListener implements Response.ErrorListener {
    public final Context context;

    public ErrorToastListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
    }
}
