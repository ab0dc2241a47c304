/*
 * Drives a vendor dashboard. onCreate binds the views, hides the recharge and shop sections unless
 * their stored flags are "1", and calls loadVendorInfo. Its "vendor_query" response either fills
 * the statistics or shows the not-active panel and, on request, the application form. action is
 * the shared click handler: tap fetches and caches the balance and shows it for two seconds, most
 * other views open vendor screens, and confirm validates the form and sends "vendor_apply". A pull
 * to refresh, or a successful application, recreates the activity so everything is loaded again.
 */
package com.seldevel.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import net.digital.flexiload.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorActivity extends AppCompatActivity {


    /**
     * Feature flags read from default preferences in onCreate; each must already be stored,
     * because equals is called on them directly, and any value but "1" hides the matching section.
     */
    public String shopStatus;
    public String rechargeStatus;


    public CustomVolleyJsonRequest request;
    /**
     * Whole vendor_query response, kept only when its status reads "1".
     */
    public JSONObject vendorInfo;
    public LinearLayout notActive;
    public LinearLayout applyForm;
    public TextView balance, tpkg, tproduct, packageSale, productSale, history, invoice, error;

    public LinearLayout shop,recharge;
    public RelativeLayout total_p, total_r,total_p1, total_r1;
    public SwipeRefreshLayout swipeRefresh;


    public int tab = 0;


    /**
     * Zero, the same value as Context.MODE_PRIVATE, used as the mode for the "account"
     * preferences.
     */
    public static final int DEFAULT_FLAG = 0;

    public static String getPref(Context context, String name) {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(name, null);
    }

    /**
     * Returns the trimmed field text, or an empty string when the field or its text is null, so
     * callers can test isEmpty without null checks.
     */
    public static String getText(EditText editText) {
        if(editText  != null && editText.getText() != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    /**
     * Click handler for the dashboard views; the view id picks the branch, and since the ids
     * differ, at most one branch runs per click.
     */
    public void action(View view) {
        if (view.getId() == R.id.tap) {
            Map<String, String> params = new HashMap();
            params.put("password", getPref(this.getApplicationContext(), "password"));
            params.put("mobile", getPref(this.getApplicationContext(), "phone"));
            this.request = new CustomVolleyJsonRequest(
                    this,
                    "balance_query",
                    params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("blnas", response + "");
                            JSONObject object;
                            try {
                                object = new JSONObject(response);
                                if (object != null) {
                                    // The result is applied only when its mobile equals the stored
                                    // mobile preference and its operator_id equals my_operator in
                                    // the account preferences; otherwise it is dropped without any
                                    // message.
                                    if (object.getString("mobile").equals(getPref(VendorActivity.this, "mobile"))) {
                                        if (object.getString("operator_id").equals(VendorActivity.this.getSharedPreferences("account", DEFAULT_FLAG).getString("my_operator", null))) {
                                            String newBalance = object.getString("balance");
                                            // A "base" result replaces the main balance and resets
                                            // the combined text; any other type keeps the stored
                                            // main balance and records this one as the second
                                            // line. For example, base "150" then another type "40"
                                            // leave balancem as "MBB: 150\nMSIM: 40", balancem2 as
                                            // "MSIM: 40" and balancem3 as "40".
                                            if (object.getString("type").equals("base")) {
                                                getSharedPreferences("account", DEFAULT_FLAG).edit().putString("balance", newBalance).commit();
                                                getSharedPreferences("account", DEFAULT_FLAG).edit().putString("balancem", "MBB: "+newBalance+"\nNo Balance for MSIM").commit();
                                            } else {
                                                getSharedPreferences("account", DEFAULT_FLAG).edit().putString("balancem", "MBB: "+getSharedPreferences("account", DEFAULT_FLAG).getString("balance", null)+"\nMSIM: "+newBalance).commit();
                                                getSharedPreferences("account", DEFAULT_FLAG).edit().putString("balancem2", "MSIM: "+newBalance).commit();
                                                getSharedPreferences("account", DEFAULT_FLAG).edit().putString("balancem3", newBalance).commit();

                                            }
                                            // The raw balance string is shown whatever its type,
                                            // then replaced by the prompt text 2000 ms later
                                            // through TapBalanceUpdate.
                                            balance.setText(newBalance+ " Tk");
                                            new Handler().postDelayed(new TapBalanceUpdate(VendorActivity.this), 2000);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // 20 s timeout, one retry, backoff multiplier 1; request errors are ignored.
            this.request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            this.request.addToRequestQueue(request);
        }
        // The remaining branches open other vendor screens; their extras select the content, such
        // as all history versus pending entries, or the withdraw report type.
        if (view.getId() == R.id.his) {
            Intent intent = new Intent(this, VendorPkgHistory.class);
            intent.putExtra("code","");
            intent.putExtra("service","all");
            startActivity(intent);
        }
        if (view.getId() == R.id.pending) {
            Intent intent = new Intent(this, VendorPkgHistory.class);
            intent.putExtra("code","");
            intent.putExtra("service","pending");
            startActivity(intent);
        }
        if (view.getId() == R.id.add_pkg) {
            Intent intent = new Intent(this, VendorService.class);
            intent.putExtra("activity","add_pkg");
            startActivity(intent);
        }
        if (view.getId() == R.id.all_pkg) {
            Intent intent = new Intent(this, VendorService.class);
            intent.putExtra("activity","all_pkg");
            startActivity(intent);
        }
        if (view.getId() == R.id.sale_rep) {
            Intent intent = new Intent(this, VendorPkgReport.class);
            intent.putExtra("activity","all_pkg");
            startActivity(intent);
        }
        if (view.getId() == R.id.withdraw) {
            Intent intent = new Intent(this, VendorWthdraw.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.mywith) {
            Intent intent = new Intent(this, VendorPkgReport.class);
            intent.putExtra("type","withdraw");
            startActivity(intent);
        }

        if (view.getId() == R.id.add_product) {

            Intent intent = new Intent(this, VendorProductEdit.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.product) {
            Intent intent = new Intent(this, VendorProductList.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.invoice) {

            Intent intent = new Intent(this, VendorInvoiceMain.class);
            startActivity(intent);
        }
        // Opens the same invoice screen as the branch above, adding a type extra of "status/6".
        if (view.getId() == R.id.invoice_pending) {
            Intent intent = new Intent(this, VendorInvoiceMain.class);
            intent.putExtra("type","status/6");
            startActivity(intent);
        }
        // Validates the application form before sending: every field must be non-empty after
        // trimming.
        if (view.getId() == R.id.confirm) {
            error.setVisibility(View.GONE);
            Map<String, String> params = new HashMap();
            params.put("password", getPref(this, "password"));
            params.put("mobile", getPref(this, "phone"));
            boolean toSend = true;
            String scompany = getText(company);
            String sowner_name = getText(owner_name);
            String semail = getText(email);
            String saddress = getText(address);
            String smobile = getText(mobile);


            // Every empty field gets its error, but focus goes only to the first empty one,
            // because requestFocus runs only while toSend is still true; with company filled and
            // owner and email empty, both get errors and owner takes focus.
            if (scompany.isEmpty()) {
                company.setError("Company name is required");
                company.requestFocus();
                toSend = false;
            }
            if (sowner_name.isEmpty()) {
                owner_name.setError("Owner name is required");
                if(toSend)
                owner_name.requestFocus();
                toSend = false;
            }
            if (semail.isEmpty()) {
                email.setError("Email is required");
                if(toSend)
                email.requestFocus();
                toSend = false;
            }
            if (saddress.isEmpty()) {
                address.setError("Address is required");
                if(toSend)
                address.requestFocus();
                toSend = false;
            }
            if (smobile.isEmpty()) {
                mobile.setError("Mobile number is required");
                if(toSend)
                mobile.requestFocus();
                toSend = false;
            }



            // The request carries the stored credentials plus the five form values, with the
            // mobile field sent as own_mobile.
            if (toSend) {
                params.put("company_name", scompany);
                params.put("owner_name", sowner_name);
                params.put("email", semail);
                params.put("address", saddress);
                params.put("own_mobile", smobile);
                request = new CustomVolleyJsonRequest(this, "vendor_apply", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("balance",response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // On the success status the activity is recreated so loadVendorInfo
                            // runs again; the server message is toasted whenever the response
                            // parses.
                            if (object.getInt("status") == Receiver.SUCCESS) {
                                recreate();
                            }
                            Toast.makeText(VendorActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(VendorActivity.this, "Failed to load Data", Toast.LENGTH_SHORT).show();
                    }
                });
                // 30 s timeout, no retries; a failure shows a toast.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
                request.addToRequestQueue(request);
            }
        }

    }

    public ImageView pendingIcon;
    public EditText company,owner_name,email,address,mobile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vendor);
        this.setTitle(R.string.vendor);
        // The keyboard starts hidden even though the screen holds the application form fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.balance = this.findViewById(R.id.balance);
        tpkg = this.findViewById(R.id.total_pkg);
        tproduct = this.findViewById(R.id.total_product);
        packageSale = this.findViewById(R.id.package_sale);
        productSale = this.findViewById(R.id.product_sale);
        notActive = this.findViewById(R.id.notactive);
        history = this.findViewById(R.id.history_count);
        invoice = this.findViewById(R.id.invoice_count);
        applyForm = this.findViewById(R.id.no_permission);
        swipeRefresh = this.findViewById(R.id.swipeRefreshLayout);

        ((ImageView)findViewById(R.id.paboicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView)findViewById(R.id.dueicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView)findViewById(R.id.duic)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ((ImageView)findViewById(R.id.advanceicon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        shopStatus = getPref(getApplicationContext(), "shop_sta");
        rechargeStatus = getPref(getApplicationContext(), "recharge_sta");

        recharge = findViewById(R.id.recharge);
        total_r = findViewById(R.id.total_r);
        total_r1 = findViewById(R.id.total_r1);
        pendingIcon = findViewById(R.id.pending_h);
        shop = findViewById(R.id.shop);
        total_p = findViewById(R.id.total_p);
        total_p1 = findViewById(R.id.total_p1);


        company = findViewById(R.id.company);
        owner_name = findViewById(R.id.owner_name);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        mobile = findViewById(R.id.mobile);
        error = findViewById(R.id.error);



        if(!rechargeStatus.equals("1")) {
            recharge.setVisibility(View.GONE);
            total_r.setVisibility(View.GONE);
            total_r1.setVisibility(View.GONE);
        }


        if(!shopStatus.equals("1")) {
            shop.setVisibility(View.GONE);
            total_p.setVisibility(View.GONE);
            total_p1.setVisibility(View.GONE);
        }


        // The statistics start empty and are filled once the vendor_query response arrives.
        loadVendorInfo();
        // The spinner is cleared at once and the activity recreated, so a refresh reruns onCreate
        // and the query instead of updating views in place.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefresh.setRefreshing(false);
                recreate();
            }
        });

    }

    /**
     * Posts vendor_query with the stored credentials. Status "1" shows the dashboard and fills its
     * counters; any other status shows the not-active panel with the server message, and statuses
     * 5 and 6 switch it to a waiting state.
     */
    public final void loadVendorInfo() {
        Map<String, String> params = new HashMap();
        params.put("password", getPref(this, "password"));
        params.put("mobile", getPref(this, "phone"));

        request = new CustomVolleyJsonRequest(this, "vendor_query", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("balance",response);
                try {
                    JSONObject object = new JSONObject(response);
                    // status is read here as a string and below as an int; org.json converts
                    // between the two, so either a number or a numeric string works.
                    if (object.getString("status").equals("1")) {
                        swipeRefresh.setVisibility(View.VISIBLE);
                        LinearLayout vendor = findViewById(R.id.vendor);
                        vendor.setVisibility(View.VISIBLE);
                        vendorInfo = object;
                        // The balance is parsed as a double, so 150 shows as "150.0 Tk", while the
                        // sales totals are shown as sent.
                        balance.setText(""+object.getDouble("balance")+" Tk");
                        tpkg.setText(""+object.getInt("pkg_count"));
                        tproduct.setText(""+object.getInt("pro_count"));
                        packageSale.setText(""+object.getString("pkg_sale")+" Tk");
                        productSale.setText(""+object.getString("pro_sale")+" Tk");
                        pendingIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        history.setText(""+object.getInt("transaction_count"));
                        invoice.setText(""+object.getInt("invoice_count"));
                    } else {
                        // The apply button swaps the not-active panel for the application form.
                        notActive.setVisibility(View.VISIBLE);
                        notActive.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                applyForm.setVisibility(View.VISIBLE);
                                swipeRefresh.setVisibility(View.GONE);
                                notActive.setVisibility(View.GONE);
                            }
                        });
                        ((TextView)findViewById(R.id.text)).setText(object.getString("message"));
                        // Statuses 5 and 6 both hide the form, the dashboard and both apply
                        // buttons, and show pending_app with a waiting text in place of the server
                        // message.
                        if(object.getInt("status")==5) {
                            applyForm.setVisibility(View.GONE);
                            swipeRefresh.setVisibility(View.GONE);
                            notActive.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.text)).setText("Please Wait");
                            findViewById(R.id.apply).setVisibility(View.GONE);
                            findViewById(R.id.apply2).setVisibility(View.GONE);
                            findViewById(R.id.pending_app).setVisibility(View.VISIBLE);

                        }
                        if(object.getInt("status")==6) {
                            applyForm.setVisibility(View.GONE);
                            swipeRefresh.setVisibility(View.GONE);
                            notActive.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.text)).setText("Please Wait. For Update");
                            findViewById(R.id.apply).setVisibility(View.GONE);
                            findViewById(R.id.apply2).setVisibility(View.GONE);
                            findViewById(R.id.pending_app).setVisibility(View.VISIBLE);
                            // Status 6 also loads the earlier application's values into the form;
                            // the mobile field is not among them.
                            company.setText(object.getString("company_name"));
                            owner_name.setText(object.getString("owner_name"));
                            email.setText(object.getString("email"));
                            address.setText(object.getString("address"));

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(VendorActivity.this, "Failed to load Data", Toast.LENGTH_SHORT).show();
            }
        });
        // 30 s timeout, no retries; a failure is shown as a toast.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        request.addToRequestQueue(request);
    }


}
