/*
 * Shows a full-screen WebView on the base URL's /payment page. The intent's source, activity and
 * id extras are appended as query parameters, which Uri.Builder percent-encodes. Because the base
 * URL is read when the screen is created, the page comes from whichever server the
 * flexiload.server property names at that moment.
 */
package com.seldevel.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the server's payment page for the extras source, activity and id.
 */
public class PaymentActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        Intent intent = getIntent();
        webView.loadUrl(Uri.parse(CustomVolleyJsonRequest.getBaseUrl() + "/payment").buildUpon()
                .appendQueryParameter("source", intent.getStringExtra("source"))
                .appendQueryParameter("activity", intent.getStringExtra("activity"))
                .appendQueryParameter("id", intent.getStringExtra("id"))
                .build().toString());
    }
}
