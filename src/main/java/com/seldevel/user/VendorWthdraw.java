/*
 * Handles a vendor withdrawal form. loadBalance asks "vendor_withdraw_query/" for the balance,
 * shows it and stores it in maxAmount. action checks the entered amount against maxAmount and also
 * checks the pin length. It then posts the credentials, pin, note, amount, number and spinner type
 * to "vendor_withdraw/". On success it shows the server's message and clicks withdrawView, which
 * runs loadBalance again so the balance and limit are refreshed. transferType is set by the
 * spinner listener and read when submitting.
 */
package com.seldevel.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.digital.flexiload.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorWthdraw extends AppCompatActivity {
    public CustomVolleyJsonRequest request;

    public int selectedIndex = 0;
    public EditText amountEditText;
    public EditText noteEditText;

    public EditText numberEditText;
    public TextView balanceView;
    public TextView withdrawView;
    public EditText pinEditText;
    /**
     * Text of the spinner's selected item. It stays null until the spinner reports a selection.
     */
    public String transferType;
    public Spinner typeSpinner;

    public TextView errorView;
    /**
     * Stays 0 until a balance response arrives. Before that, any positive amount fails the limit
     * check with "You can withdraw up to ৳0.0".
     */
    public double maxAmount;

    /**
     * Handles two clicks: submit validates and sends the withdrawal, and the withraw view reloads
     * the balance.
     */
    public void action(View v) {
        if (v.getId() == R.id.submit) {
            // Validation uses the trimmed text. The amount parameter below is read from the field
            // again.
            String amount = amountEditText.getText().toString().trim();
            if (amount.isEmpty()) {
                errorView.setText("Enter amount");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            // Text that is not a number, such as "." or "12a", is refused as an invalid amount.
            float parsedAmount;
            try {
                parsedAmount = Float.parseFloat(amount);
            } catch (NumberFormatException e) {
                errorView.setText("Invalid amount");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            // The limit check runs before the positive check. For example, "500" with maxAmount
            // 300 shows "You can withdraw up to ৳300.0", using the double's default text form.
            if (parsedAmount > maxAmount) {
                errorView.setText("You can withdraw up to ৳" + maxAmount);
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            // Zero or negative entries such as "0" or "-5" stop here.
            if (parsedAmount <= 0) {
                errorView.setText("Invalid amount");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            // Only the pin length is checked, at least 3 characters, not its content.
            if (pinEditText.length() < 3) {
                errorView.setText("Please Enter pin");
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
            params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));
            if (pinEditText.getText().toString() != null) {
                params.put("pin", pinEditText.getText().toString());
            }
            if (noteEditText.getText().toString() != null) {
                params.put("note", noteEditText.getText().toString());
            }

            if (amountEditText.getText().toString() != null) {
                params.put("amount", amountEditText.getText().toString());
            }

            if (numberEditText.getText().toString() != null) {
                params.put("number", numberEditText.getText().toString());
            }

            // Sends the spinner's current text, which is null if nothing has been selected yet.
            params.put("type", transferType);

            request = new CustomVolleyJsonRequest(this, "vendor_withdraw/", params, new Response.Listener<String>() {
                public void onResponse(String response) {
                    Log.d("TAG", response);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // Status 1 means success. Any other status shows the server's message with
                        // the error icon.
                        if (jsonObject.getInt("status") == 1) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(jsonObject.getString("message"));
                            errorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_24, 0, 0, 0);
                            errorView.invalidate();
                            // This click goes through action to loadBalance, so maxAmount reflects
                            // the new balance before the next submit.
                            withdrawView.performClick();

                        } else {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
                            errorView.setText(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                // The error body is decoded as UTF-8 and shown only when it is JSON with a
                // message. Other bodies are just logged.
                public void onErrorResponse(VolleyError error) {
                    String body;
                    if (error.networkResponse != null) {
//get response body and parse with appropriate encoding
                        try {
                            byte[] htmlBodyBytes = error.networkResponse.data;
                            try {
                                body = new String(htmlBodyBytes, "UTF-8");
                                Log.d("osman", body);
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    errorView.setVisibility(View.VISIBLE);
                                    errorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
                                    errorView.setText(jsonObject.getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
            request.addToRequestQueue(request);
        } else if (v.getId() == R.id.withraw) {
            loadBalance();
        }

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_withdraw);

        // Views are found before loadBalance is called, because its handlers write to errorView
        // and balanceView.
        errorView = findViewById(R.id.error);
        pinEditText = findViewById(R.id.pin);
        setTitle(getString(R.string.withdrawal));

        typeSpinner = findViewById(R.id.type);
        noteEditText = findViewById(R.id.note);
        amountEditText = findViewById(R.id.amount);
        numberEditText = findViewById(R.id.number);
        withdrawView = findViewById(R.id.withraw);
        balanceView = findViewById(R.id.balance);

        loadBalance();

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a type also hides any earlier error or success message.
                selectedIndex = position;
                transferType = parent.getItemAtPosition(position).toString();
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Fetches the withdrawable balance. For example, a balance of 1234.5 shows as "৳ 1234.50" and
     * becomes the limit for action.
     */
    public final void loadBalance() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));


        request = new CustomVolleyJsonRequest(this, "vendor_withdraw_query/", params, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.d("TAG", response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        // maxAmount changes only on status 1. A failed query keeps the earlier
                        // limit.
                        maxAmount = jsonObject.getDouble("balance");
                        balanceView.setText("৳ " + String.format("%.2f", maxAmount));
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
                        errorView.setText(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Same handling as the withdrawal error: a JSON message from the error body is shown
            // with the error icon, and anything else is logged.
            public void onErrorResponse(VolleyError error) {
                String body;
                if (error.networkResponse != null) {
//get response body and parse with appropriate encoding
                    try {
                        byte[] htmlBodyBytes = error.networkResponse.data;
                        try {
                            body = new String(htmlBodyBytes, "UTF-8");
                            Log.d("osman", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                errorView.setVisibility(View.VISIBLE);
                                errorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
                                errorView.setText(jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(1, 20000, 1));
        request.addToRequestQueue(request);
    }


}
