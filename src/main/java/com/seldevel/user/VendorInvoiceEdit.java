/*
 * Shows one vendor invoice whose details arrive as Intent extras, lets the vendor change its
 * status, courier and tracking fields, and sends the changes to the server. onCreate fills the
 * views from the extras, turns the "item" JSON array into maps for a RecyclerView, and wires the
 * SMS toggle and status spinner, which write the smsFlag and status fields. action routes clicks
 * by view id: submit posts an invoice edit, report fetches HTML shown in a WebView dialog, and
 * unlock either opens PaymentActivity or pays from balance, depending on the checked radio button.
 * A successful edit or balance payment sets result extra "1" or "2", sends a local
 * MAP_SETTINGS_CHANGED broadcast and finishes the activity.
 */
package com.seldevel.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;
import java.util.HashMap;

import net.digital.flexiload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorInvoiceEdit extends AppCompatActivity {

    /**
     * Spinner position that hides the courier and tracking note layout; status starts at this
     * value until the spinner reports a selection.
     */
    public static final int DEFAULT_STATUS = 0;

    public CustomVolleyJsonRequest volleyRequest;
    public JSONObject responseJson;
    public LinearLayout reviewNoteLayout;
    public Spinner providerSpinner;

    /**
     * Holds "1" or "0" from the SMS toggle and is sent as the "sms" parameter on submit.
     */
    public String smsFlag = "0";
    public int selectedPosition = 0;
    /**
     * Holds the status spinner's position, sent as the "status" parameter; the value 3 turns on
     * the courier and tracking checks in action.
     */
    public int status = DEFAULT_STATUS;
    /**
     * Untyped list of HashMap<String, String>, one map per invoice item, built in onCreate and
     * passed to the RecyclerView adapter.
     */
    public ArrayList cartItems;
    public TextView discountView;
    public EditText commentInput;
    public ToggleButton smsToggle;
    public TextView paidView;
    public TextView errorView;
    public RadioGroup paymentGroup;
    public TextView statusView;
    public TextView addressView;
    public TextView pcsView;
    public TextView costView;
    public TextView typeView;
    public TextView deliveryChargeView;
    public TextView feeAmountView;
    public EditText noteInput;
    public TextView orderView;
    public TextView mobileView;
    public TextView receiveView;
    public EditText trackingInput;
    public TextView timeView;
    public LinearLayout feeLayout;
    public LinearLayout mainLayout;

    /**
     * Launching intent kept as a field so action can read "pay_type" when the submit button is
     * pressed.
     */
    public Intent intent;
    public String orderId;

    /**
     * Reads a string from the default SharedPreferences, returning null when the key is absent;
     * action uses it for the stored password and phone sent with each request.
     */
    public static String getPreferenceValue(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, null);
    }

    /**
     * The three id checks are separate ifs, so a click runs at most the one block whose id
     * matches. Every request carries the stored password, phone and orderId and ends in either a
     * toast or a finished activity.
     */
    public void action(View view) {
        if (view.getId() == R.id.submit) {


            // When status is 3 and the pay type isn't cash on delivery, both fields must be at
            // least 5 characters after trimming; "DHL" is 3 characters, so it is rejected. A
            // missing pay_type extra makes equalsIgnoreCase return false, so the check still
            // applies.
            if (status == 3 && !"cash on delivery".equalsIgnoreCase(intent.getStringExtra("pay_type"))) {

                String courierInfo = noteInput.getText() == null ? "" : noteInput.getText().toString().trim();
                String trackingInfo = trackingInput.getText() == null ? "" : trackingInput.getText().toString().trim();

                // The courier check runs first and returns early, so only one error message shows
                // at a time.
                if (courierInfo.length() < 5) {
                    errorView.setText("Courier info required");
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }

                if (trackingInfo.length() < 5) {
                    errorView.setText("Tracking number/link required");
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
            }

            // sms and status are always sent; pay, courier and track are added only when their
            // fields are non-empty, and they are sent untrimmed.
            HashMap<String, String> params = new HashMap<>();
            params.put("password", getPreferenceValue(getApplicationContext(), "password"));
            params.put("mobile", getPreferenceValue(getApplicationContext(), "phone"));
            params.put("id", orderId);
            params.put("sms", "" + smsFlag);
            params.put("status", "" + status);

            if (commentInput.getText() != null && !commentInput.getText().toString().isEmpty()) {
                params.put("pay", commentInput.getText().toString());
            }

            if (noteInput.getText() != null && !noteInput.getText().toString().isEmpty()) {
                params.put("courier", noteInput.getText().toString());
            }

            if (trackingInput.getText() != null && !trackingInput.getText().toString().isEmpty()) {
                params.put("track", trackingInput.getText().toString());
            }

            volleyRequest = new CustomVolleyJsonRequest(this, "invoice_edit", params,
                    body -> {
                        try {
                            JSONObject response = new JSONObject(body);
                            // "1" in the status field means success; a missing key throws
                            // JSONException, which is only printed, so the user sees nothing.
                            if (response.getString("status").equals("1")) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("result", "1");
                                setResult(RESULT_OK, returnIntent);
                                // Lets any receiver registered with LocalBroadcastManager refresh
                                // after the invoice change.
                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MAP_SETTINGS_CHANGED"));
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        Toast.makeText(
                                getApplicationContext(),
                                error.toString(),
                                Toast.LENGTH_LONG
                        ).show();
                    });

            // Volley policy of 20000 ms initial timeout, one retry and a backoff multiplier of 1.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
            volleyRequest.addToRequestQueue(volleyRequest);
        }

        if (view.getId() == R.id.report) {

            HashMap<String, String> params = new HashMap<>();
            params.put("password", getPreferenceValue(getApplicationContext(), "password"));
            params.put("mobile", getPreferenceValue(getApplicationContext(), "phone"));
            params.put("id", orderId);

            volleyRequest = new CustomVolleyJsonRequest(this, "/vendor_invoice_check", params,
                    body -> {
                        try {
                            String html = new JSONObject(body).getString("html");

                            // A report is shown only when the "html" value isn't the text "null";
                            // otherwise the click does nothing visible.
                            if (!html.equals("null")) {
                                showWebPopup(html);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error -> Toast.makeText(
                            getApplicationContext(),
                            error.toString(),
                            Toast.LENGTH_LONG
                    ).show()
            );

            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(1, 20000, 1));
            volleyRequest.addToRequestQueue(volleyRequest);
        }

        if (view.getId() == R.id.unlock) {
            // Holds the checked radio button's id; when neither pay nor balance is checked, no
            // branch runs and the click does nothing.
            int selectedId = paymentGroup.getCheckedRadioButtonId();

            if (selectedId == R.id.pay) {
                // The local intent shadows the field and carries the order id and source tags that
                // PaymentActivity reads.
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("source", "saller_bal");
                intent.putExtra("activity", "vendor_invoice");
                intent.putExtra("id", orderId);
                startActivity(intent);
                // Finishing here means this screen won't be on the back stack when the payment
                // screen closes.
                finish();
            } else if (selectedId == R.id.balance) {
                // Clears any earlier error before the new balance payment attempt.
                errorView.setVisibility(View.GONE);

                HashMap<String, String> params = new HashMap<>();
                params.put("password", getPreferenceValue(getApplicationContext(), "password"));
                params.put("mobile", getPreferenceValue(getApplicationContext(), "phone"));
                params.put("id", orderId);

                volleyRequest = new CustomVolleyJsonRequest(this, "vendor_invoice_pay", params,
                        body -> {
                            try {
                                JSONObject response = new JSONObject(body);
                                if (response.getString("status").equals("1")) {
                                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                    Intent returnIntent = new Intent();
                                    // Result "2" tells the caller that the invoice was paid from
                                    // balance, as opposed to "1" for a status edit.
                                    returnIntent.putExtra("result", "2");
                                    setResult(RESULT_OK, returnIntent);
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MAP_SETTINGS_CHANGED"));
                                    finish();
                                } else {
                                    // On failure the server message is shown both inline in
                                    // errorView and as a toast.
                                    errorView.setVisibility(View.VISIBLE);
                                    errorView.setText(response.getString("message"));
                                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error -> Toast.makeText(
                                getApplicationContext(),
                                error.toString(),
                                Toast.LENGTH_LONG
                        ).show());

                volleyRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
                volleyRequest.addToRequestQueue(volleyRequest);
            }
        }
    }

    /**
     * Fills every view from the launching intent's extras and attaches the toggle and spinner
     * listeners that set smsFlag and status for action.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_invoice_edit);
        setTitle(R.string.shop_h);

        intent = getIntent();
        // Used as the "id" parameter in all three requests and as the id passed to
        // PaymentActivity.
        orderId = intent.getStringExtra("id");

        smsToggle = (ToggleButton) findViewById(R.id.sms);
        pcsView = (TextView) findViewById(R.id.pcs);
        mobileView = findViewById(R.id.mobile);
        costView = findViewById(R.id.cost);
        providerSpinner = findViewById(R.id.provider);
        commentInput = findViewById(R.id.comm_1);
        mainLayout = findViewById(R.id.main);
        feeLayout = findViewById(R.id.fee);
        feeAmountView = findViewById(R.id.fee_amount);
        deliveryChargeView = findViewById(R.id.delivery_charge);
        paymentGroup = (RadioGroup) findViewById(R.id.payment);
        statusView = findViewById(R.id.status);
        paidView = findViewById(R.id.paid);

        reviewNoteLayout = findViewById(R.id.review_note);
        trackingInput = findViewById(R.id.note1);
        timeView = findViewById(R.id.time);
        receiveView = findViewById(R.id.receive);
        addressView = findViewById(R.id.address);
        orderView = findViewById(R.id.order);
        discountView = findViewById(R.id.discount);
        typeView = findViewById(R.id.type);
        noteInput = findViewById(R.id.note);
        String itemData = intent.getStringExtra("item");
        try {
Log.d("devlog",itemData);
            // Every array element must contain all the keys read below; one missing key throws
            // JSONException, which stops the loop before the RecyclerView is given an adapter, so
            // no items show.
            if (itemData != null) {
                cartItems = new ArrayList();

                try {
                    JSONArray itemsArray = new JSONArray(itemData);

                    for (int i = 0; i < itemsArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject object = itemsArray.getJSONObject(i);

                        map.put("name", object.getString("name"));
                        map.put("icon", object.getString("icon"));
                        map.put("icon2", object.getString("icon2"));
                        map.put("icon3", object.getString("icon3"));
                        map.put("description", object.getString("description"));
                        map.put("old_rate", object.getString("old_rate"));
                        map.put("rate", object.getString("rate"));
                        map.put("category", object.getString("category"));
                        map.put("rating", object.getString("rating"));
                        map.put("id", object.getString("id"));
                        map.put("qty", object.getString("qty"));
                        map.put("delivery_charge", object.getString("delivery_charge"));
                        map.put("delivery_charge_qty", object.getString("delivery_charge_qty"));
                        map.put("cash_on_delivery_charge", object.getString("cash_on_delivery_charge"));
                        map.put("coin", object.getString("coin"));

                        // "size" and "colors" are copied only when "size" exists, and "colors" is
                        // then required as well.
                        if (object.has("size")) {
                            map.put("size", object.getString("size"));
                            map.put("colors", object.getString("colors"));
                        }

                        cartItems.add(map);
                    }

                    RecyclerView recyclerView = findViewById(R.id.recycler_view_1);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new ShopView_adafter(this, cartItems));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mobileView.setText(intent.getStringExtra("mobile"));
        typeView.setText(intent.getStringExtra("pay_type"));
        pcsView.setText(intent.getStringExtra("qty"));
        // errorView is assigned here, in onCreate, so it exists before any click reaches action.
        errorView = (TextView) findViewById(R.id.error);
        // Shows total and due in taka; for example, amount "500" and due "200" give "৳500 Due:
        // ৳200".
        costView.setText("৳" + intent.getStringExtra("amount") + " Due: ৳" + intent.getStringExtra("due"));
        deliveryChargeView.setText("৳" + intent.getStringExtra("delivery_charge"));


        statusView.setText(intent.getStringExtra("cat_status"));
        timeView.setText(intent.getStringExtra("time"));
        receiveView.setText("Delivery: " + intent.getStringExtra("receive"));
        addressView.setText(intent.getStringExtra("address"));
        orderView.setText("Order no: " + intent.getStringExtra("id"));
        discountView.setText("Discount: ৳" + intent.getStringExtra("discount"));

        trackingInput.setText(intent.getStringExtra("track"));

        String courierInfo = intent.getStringExtra("courier");
        // Courier text is filled in only when it is non-empty and isn't the literal "null"; the
        // tracking field above is set without this check.
        if (courierInfo != null && !courierInfo.isEmpty() && !courierInfo.equals("null")) {
            noteInput.setText(courierInfo);
        }
        // Starting spinner position; it stays 0 when "cat_statusn" isn't an integer.
        int providerIndex = 0;
        try {
            // Integer.parseInt throws NumberFormatException on null too, so a missing extra also
            // falls back to position 0.
            providerIndex = Integer.parseInt(intent.getExtras().getString("cat_statusn"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        providerSpinner.setSelection(providerIndex);
        // Only the exact string "0" counts as paid; a due of "0.00" would show Unpaid.
        if (intent.getStringExtra("due").equals("0")) {
            paidView.setText("Paid");
            paidView.setBackgroundResource(R.drawable.success_h);
        } else {
            paidView.setText("Unpaid");
            paidView.setBackgroundResource(R.drawable.cancel_h);
        }

        // Any vendor_pay value other than "1" hides the main layout and shows the fee panel with
        // the "fee" extra instead.
        if (!intent.getStringExtra("vendor_pay").equals("1")) {
            mainLayout.setVisibility(View.GONE);
            feeAmountView.setText(intent.getStringExtra("fee"));
            feeLayout.setVisibility(View.VISIBLE);
        }

        // This local String shadows the int field status, which is why the spinner listener below
        // writes VendorInvoiceEdit.this.status. Matching is done on the lower-cased text, and any
        // unlisted value gets the unknown-status color.
        String status = intent.getStringExtra("cat_status").toLowerCase();
        switch (status) {
            case "processing":
                this.statusView.setBackgroundColor(getResources().getColor(R.color.processingColor, null));
                break;
            case "shipped":
                this.statusView.setBackgroundColor(getResources().getColor(R.color.shippedColor, null));
                break;
            case "out_for_delivery":
                this.statusView.setBackgroundColor(getResources().getColor(R.color.outForDeliveryColor, null));
                break;
            case "delivered":
                this.statusView.setBackgroundColor(getResources().getColor(R.color.deliveredColor, null));
                break;
            case "exception":
                this.statusView.setBackgroundColor(getResources().getColor(R.color.exceptionColor, null));
                break;
            case "cancelled":
                this.statusView.setBackgroundColor(getResources().getColor(R.color.cancelledColor, null));
                break;
            default:
                this.statusView.setBackgroundColor(getResources().getColor(R.color.unknownStatusColor, null));
                break;
        }
        // Keeps smsFlag in step with the toggle so the next submit sends the current choice.
        smsToggle.setOnCheckedChangeListener((buttonView, isChecked) -> smsFlag = "" + (isChecked ? "1" : "0"));
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The spinner position itself becomes the status code sent to the server, so the
                // order of spinner entries defines the codes; position 3 is the one that triggers
                // the courier and tracking checks.
                VendorInvoiceEdit.this.status = position;

                // The courier and tracking note layout is shown for every status except
                // DEFAULT_STATUS.
                reviewNoteLayout.setVisibility(VendorInvoiceEdit.this.status == DEFAULT_STATUS ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Shows the server's report HTML in a full-width dialog with a transparent background that
     * touches outside it don't dismiss, closed through the close button.
     */
    public final void showWebPopup(String html) {
        Dialog dialog = new Dialog(VendorInvoiceEdit.this);
        dialog.setContentView(R.layout.vendor_popup_webview);
        Window window=dialog.getWindow();
        if (window != null) {
            // Full width with transparent background
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // Copies the window's current attributes first so that only width and height change.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        dialog.setCanceledOnTouchOutside(false);
        WebView webView = dialog.findViewById(R.id.webViewPopup);
        ImageButton close = dialog.findViewById(R.id.btn_close);

        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are turned on for the report page, while file and content URL
        // access are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // The HTML loads with the request base URL plus "/" as its origin, so relative links and
        // resources in the page resolve against that server.
        webView.loadDataWithBaseURL(CustomVolleyJsonRequest.getBaseUrl() + "/", html, "text/html", "UTF-8", null);
        // The close button is given a DialogCloseListener that holds this dialog.
        close.setOnClickListener(new DialogCloseListener(dialog, 1));
        dialog.show();
    }

}
