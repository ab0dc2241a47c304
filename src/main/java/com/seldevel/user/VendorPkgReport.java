/*
 * Shows a vendor package report in a web view. It posts the stored login, an optional type and an
 * optional date range to the /vendor_package_report endpoint, then renders the HTML body that
 * comes back. onCreate wires the two date fields to pickers and the search icon to loadReport, and
 * also calls loadReport once so a report appears without a search. ReportListener parses the JSON
 * array reply, opens a blocking progress dialog, stores the HTML in htmlBody and loads it.
 * ReportPageClient then dismisses that dialog through the shared progressDialog field when the
 * page has loaded.
 */
package com.seldevel.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.digital.flexiload.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorPkgReport extends AppCompatActivity {

    ////////Date range selection///////
    public EditText startDateField, endDateField;
    /**
     * Shows the server-built report; the start and end date fields are read by loadReport, which
     * sends only dates that parse as dd-MM-yyyy.
     */
    public WebView webView;

    /**
     * Latest report request; every loadReport call replaces it.
     */
    public CustomVolleyJsonRequest reportRequest;
    /**
     * Launch intent, kept so each loadReport call can read its optional "type" extra.
     */
    public Intent intent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_pkg_report);
        setTitle(R.string.report);

        intent = getIntent();
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript and DOM storage are on for the report page, and mixed content is always
        // allowed so http resources still load under the server base URL, while file and content
        // access stay off.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        startDateField = (EditText) findViewById(R.id.start);
        endDateField = (EditText) findViewById(R.id.end);
        ImageView searchImageView = (ImageView) findViewById(R.id.searchIconImageView);

        // Captured once when the activity is created, so both pickers treat that moment as today
        // even if the screen stays open past midnight.
        Calendar currentDate = Calendar.getInstance();

        startDateField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int y = currentDate.get(Calendar.YEAR);

                // The previous month, across a year's turn; a day past its end becomes its last day.
                Calendar lastMonth = (Calendar) currentDate.clone();
                lastMonth.add(Calendar.MONTH, -1);
                new CustomDatePicker(v.getContext(), startDateField, y, currentDate, lastMonth).showDialog();
            }
        });
        endDateField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int y = currentDate.get(Calendar.YEAR);
                int m = (currentDate.get(Calendar.MONTH));
                int d = (currentDate.get(Calendar.DAY_OF_MONTH));

                // Copying only year, month (0-based) and day into a new GregorianCalendar gives
                // today's date at midnight, with the time of day dropped.
                new CustomDatePicker(v.getContext(), endDateField, y, currentDate, new GregorianCalendar(y, m, d)).showDialog();
            }
        });
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReport();
            }
        });
        // The first load uses the date fields as they are at start, so it may send no range at
        // all.
        loadReport();
    }


    public final void loadReport() {

        // Request parameters: the stored password and phone (null when never saved), the optional
        // type and, when valid, the start and end dates.
        HashMap<String, String> map = new HashMap<>();
        String password = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password", null);
        map.put("password", password);

        String mobile = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("phone", null);
        map.put("mobile", mobile);
        String startDate = "";
        if (startDateField.getText() != null) {
            startDate = startDateField.getText().toString().trim();
        }
        String endDate = "";
        if (endDateField.getText() != null) {
            endDate = endDateField.getText().toString().trim();
        }
        // The extra "type" is sent under the key "types".
        if (intent.hasExtra("type")) {
            map.put("types", intent.getExtras().getString("type"));
        }
        boolean isValid = true;

        // An empty field is skipped. Strict parsing rejects impossible dates such as 31-02-2024,
        // and a rejected date is left out of the request with no message to the user.
        if (!startDate.isEmpty()) {
            try {
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                df.setLenient(false);
                df.parse(startDate);
            } catch (ParseException e) {
                isValid = false;
            }

            if (isValid) {
                map.put("start", startDateField.getText().toString());
            }
        }

        // Reset so that a bad start date does not also drop a valid end date.
        isValid = true;

        if (!endDate.isEmpty()) {
            try {
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                df.setLenient(false);
                df.parse(endDate);
            } catch (ParseException e) {
                isValid = false;
            }

            if (isValid) {
                map.put("end", endDateField.getText().toString());
            }
        }
        // Failed requests are ignored: no message is shown and the web view keeps its last page.
        reportRequest = new CustomVolleyJsonRequest(this, "/vendor_package_report", map, new ReportListener(this), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        reportRequest.setRetryPolicy(new DefaultRetryPolicy(1, 20000, 1));
        reportRequest.addToRequestQueue(reportRequest);
    }

    /**
     * HTML of the latest report and its loading dialog. ReportListener writes both, and
     * ReportPageClient dismisses the dialog.
     */
    public String htmlBody;
    public Dialog progressDialog;

    /**
     * Volley success handler of the report: shows the returned HTML in the web view, behind a
     * progress dialog until the page has loaded.
     */
    static class ReportListener implements Response.Listener<String> {

        public ReportListener(VendorPkgReport activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(String response) {
            Log.d("TAG", response);
            try {
                Log.d("devtag", response);
                if (response != null) {
                    try {
                        // The reply is a JSON array, and each element with status 1 carries an
                        // HTML body. Other statuses are ignored, and parse errors are only logged.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getInt("status") == 1) {

                                // An untitled, non-cancelable dialog with a transparent window
                                // stays up until ReportPageClient dismisses it in onPageFinished.
                                activity.progressDialog = new Dialog(activity);
                                activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                activity.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                activity.progressDialog.setCancelable(false);
                                activity.progressDialog.setContentView(R.layout.custom_progress);
                                activity.progressDialog.show();

                                activity.htmlBody = jsonObject.getString("body");
                                activity.webView.getSettings().setJavaScriptEnabled(true);

                                // The client is set before loading so that its onPageFinished
                                // fires for this page and closes the dialog just created.
                                activity.webView.setWebViewClient(new ReportPageClient(activity));

                                // The server base URL plus a trailing slash is the base, so
                                // relative links and resources in the HTML resolve against the
                                // server.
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
        /**
         * Activity whose web view, htmlBody and progressDialog fields this listener writes.
         */
        public final VendorPkgReport activity;
    }

    /**
     * Dismisses the report's progress dialog when the page has finished loading.
     */
    static class ReportPageClient extends WebViewClient {
        public final VendorPkgReport activity;

        public ReportPageClient(VendorPkgReport activity) {
            this.activity = activity;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Dismisses the dialog that ReportListener stored before it called
            // loadDataWithBaseURL.
            activity.progressDialog.dismiss();
        }
    }
}
