package com.seldevel.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dismisses the report's progress dialog when the page has finished loading.
 */
class VendorPkgReport$6 extends WebViewClient {
    public final VendorPkgReport activity;

    public VendorPkgReport$6(VendorPkgReport activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.progressDialog.dismiss();
    }
}
