/*
 * Form screen that both creates and edits a vendor product and submits it to the
 * vendor_new_product endpoint. onCreate fills the category spinner from a category list stored as
 * JSON in shared preferences. When the launch intent has an "id", onCreate also fills the form
 * from the string extras passed by the product list and picks the matching category, weight unit
 * and cash on delivery state. action receives clicked views: R.id.all toggles cash on delivery,
 * and R.id.reg validates name and pin, sends the non-empty fields and, on success, broadcasts a
 * change and closes the screen. Back must be pressed twice within two seconds to leave.
 */
package com.seldevel.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.digital.flexiload.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorProductEdit extends AppCompatActivity {

   

    public EditText nameField;
    public EditText buyRateField;
    public EditText sellRateField;
    public EditText costField;
    public EditText discountField;
    public EditText qtyField;
    public EditText expDateField;
    public EditText icon1Field;
    public EditText icon2Field;
    public EditText icon3Field;
    public EditText sizeField;
    public EditText colorsField;
    public EditText pinField;
    public EditText descriptionField;
    public EditText weightField;
    /**
     * Id of the selected category, set only by the spinner listener and sent as category_id; it is
     * null until a selection is reported.
     */
    public String categoryId;

    public TextView errorView;
    public Intent intent;

    /**
     * Date the expiry picker opens on. In new-product mode these stay at year 2000, month 0 and
     * day 0; in edit mode onCreate sets them from the expiry date or from today.
     */
    public int year = 2000;
    public int month;
    public int dayOfMonth;
    

    public Spinner categorySpinner;
    public CheckBox cashOnDeliveryBox;
    public Spinner weightUnitSpinner;
    /**
     * Most recent submit request.
     */
    public CustomVolleyJsonRequest request;

    /**
     * Parallel arrays: categoryNames[i] is shown in the spinner and categoryIds[i] is the id sent
     * for it.
     */
    public String[] categoryIds;
    public String[] categoryNames;
    /**
     * The selected spinner position indexes this array on submit, so the spinner must list the
     * units in this same order.
     */
    public final String[] weightUnits = new String[]{"KG", "G", "MG"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_product_new);
        setTitle(R.string.add_pro);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
       

        intent = getIntent();
        errorView = (TextView) findViewById(R.id.error);
        weightUnitSpinner = (Spinner) findViewById(R.id.weight_unit);
        weightField = (EditText) findViewById(R.id.weight);
        cashOnDeliveryBox = (CheckBox) findViewById(R.id.cashon);
        nameField = (EditText) findViewById(R.id.name);
        buyRateField = (EditText) findViewById(R.id.buy_rate);
        sellRateField = (EditText) findViewById(R.id.sale_rate);
        discountField = (EditText) findViewById(R.id.discount);
        costField = (EditText) findViewById(R.id.cost);
        qtyField = (EditText) findViewById(R.id.pcs);
        expDateField = (EditText) findViewById(R.id.exp);
        icon1Field = (EditText) findViewById(R.id.icon1);
        icon2Field = (EditText) findViewById(R.id.icon2);
        icon3Field = (EditText) findViewById(R.id.icon3);
        sizeField = (EditText) findViewById(R.id.size);
        colorsField = (EditText) findViewById(R.id.color);
        pinField = (EditText) findViewById(R.id.spin);
        descriptionField = (EditText) findViewById(R.id.description);
        categorySpinner = (Spinner) findViewById(R.id.category);

        try {
            // Each stored record has "id" and "name" strings. A JSON error is only logged, which
            // leaves the spinner without entries and the arrays unset or only partly filled.
            JSONArray categoryListArray = new JSONArray(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("categorylist", null));
            categoryIds = new String[categoryListArray.length()];
            categoryNames = new String[categoryListArray.length()];
            for (int i = 0; i < categoryListArray.length(); ++i) {
                JSONObject rec = categoryListArray.getJSONObject(i);

                String id = rec.getString("id");
                String name = rec.getString("name");

                categoryIds[i] = id;
                categoryNames[i] = name;
            }


            ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // An "id" extra means edit mode; without it the form starts empty for a new product.
        if (intent.hasExtra("id")) {
            // Absent or "null" extras leave the field as the layout set it.
            setTextIfPresent(nameField, intent.getExtras().getString("name"));
            setTextIfPresent(buyRateField, intent.getExtras().getString("buy_rate"));
            setTextIfPresent(sellRateField, intent.getExtras().getString("sell_rate"));
            setTextIfPresent(discountField, intent.getExtras().getString("discount"));
            setTextIfPresent(costField, intent.getExtras().getString("cost"));
            setTextIfPresent(qtyField, intent.getExtras().getString("qty"));
            setTextIfPresent(expDateField, intent.getExtras().getString("exp_date"));
            setTextIfPresent(icon1Field, intent.getExtras().getString("icon"));
            setTextIfPresent(icon2Field, intent.getExtras().getString("icon2"));
            setTextIfPresent(icon3Field, intent.getExtras().getString("icon3"));
            setTextIfPresent(sizeField, intent.getExtras().getString("size"));
            setTextIfPresent(colorsField, intent.getExtras().getString("colors"));

            setTextIfPresent(descriptionField, intent.getExtras().getString("description"));


            // Linear search for the category_id extra; with no match, the spinner keeps its
            // default selection. For example, ids {"3","7"} with category_id "7" select index 1.
            int catIndex = -1;
            for (int i = 0; i < categoryIds.length; ++i) {
                if (categoryIds[i].equals(intent.getExtras().getString("category_id"))) {
                    catIndex = i;
                    break;
                }
            }
            if (catIndex != -1) {
                categorySpinner.setSelection(catIndex);
            }


            // The unit defaults to "G" when the extra is missing or blank. Matching ignores case,
            // so "kg" selects KG at index 0, and an unknown unit leaves the spinner unchanged.
            String unit = "G";
            if (intent.hasExtra("weight_unit")) {
                String weight_unit = intent.getStringExtra("weight_unit");
                if (weight_unit != null && !weight_unit.trim().isEmpty()) {
                    unit = weight_unit;
                }
            }
            for (int i = 0; i < weightUnits.length; ++i) {
                if (weightUnits[i].equalsIgnoreCase(unit)) {
                    weightUnitSpinner.setSelection(i);
                    break;
                }
            }


            // The expiry text is read as dd-MM-yyyy with SimpleDateFormat's default lenient
            // parsing. If the text is blank or unreadable, the failure is logged and the picker
            // starts on today.
            Date dt = null;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            try {
                dt = sdf.parse(expDateField.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            if (dt != null) {
                calendar.setTime(dt);
            }

            // Seeds the picker's starting date; month is 0-based, as Calendar stores it.
            this.year = calendar.get(Calendar.YEAR);
            this.month = calendar.get(Calendar.MONTH);
            this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            String cashon = getIntent().getStringExtra("cash_on_delivery_charge");
            CheckBox check;



            check = cashOnDeliveryBox;
            // Only the value "1" ticks the box; any other value leaves it unticked.
            if (cashon.equals("1")) {

                check.setChecked(true);
                if (check.getId() == R.id.otp) {
                    check.setClickable(true);

                }


            }

        }

        

        // Keeps categoryId in step with the spinner, which relies on categoryIds having an entry
        // for every spinner position.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryId = categoryIds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

       

        expDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker for expDateField on the stored year, month and day; only
                // onCreate sets those fields.
                CustomDatePicker customDatePicker = new CustomDatePicker(view.getContext(), expDateField, null, year, month, dayOfMonth);
                customDatePicker.showDialog();
            }
        });

       
    }

    /**
     * Unlike the adapter's version, absent, empty or "null" text leaves the field's current
     * content instead of clearing it.
     */
    public static void setTextIfPresent(EditText editText, String text) {
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            editText.setText(text);
        }
    }

    /**
     * Click handler for the pressed view: R.id.all toggles cash on delivery and R.id.reg submits
     * the form.
     */
    public void action(View view) {
       
        if (view.getId() == R.id.all) {
            cashOnDeliveryBox.setChecked(!cashOnDeliveryBox.isChecked());
        }

        if (view.getId() == R.id.reg) {

            // Validation stops at the first failure and shows its message: the name needs at least
            // 2 characters and the pin at least 4.
            if (nameField.length() < 2) {
                errorView.setText("Please Enter Name");

                errorView.setVisibility(View.VISIBLE);
                return;
            }

           
            if (pinField.length() < 4) {

                errorView.setText("Self pin require");

                errorView.setVisibility(View.VISIBLE);
                return;

            }

            // Hides any earlier error once both checks pass.
            errorView.setVisibility(View.GONE);

            HashMap<String, String> map = new HashMap<>();
            String password = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password", null);
            map.put("password", password);

            String mobile = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("phone", null);
            map.put("mobile", mobile);
            // Login, pin, cash on delivery, category and delivery_charge_qty are always sent; the
            // remaining fields are sent only when non-empty.
            map.put("pin", pinField.getText().toString());

            // Edit mode posts to vendor_new_product/edit/<id>; a new product posts to
            // vendor_new_product/ with nothing after the slash.
            String id = intent.hasExtra("id") ? "edit/" + intent.getExtras().getString("id") : "";

            // The checkbox state is sent as "1" or "0".
            map.put("cash_on_delivery_charge", cashOnDeliveryBox.isChecked() ? "1" : "0");


            map.put("category_id", categoryId);
            map.put("delivery_charge_qty", "0");

            if ((nameField.getText() != null) && (!nameField.getText().toString().isEmpty()))
                map.put("name", nameField.getText().toString());
            if ((descriptionField.getText() != null) && (!descriptionField.getText().toString().isEmpty()))
                map.put("description", descriptionField.getText().toString());

            if ((buyRateField.getText() != null) && (!buyRateField.getText().toString().isEmpty()))
                map.put("buy_rate", buyRateField.getText().toString());
            if ((sellRateField.getText() != null) && (!sellRateField.getText().toString().isEmpty()))
                map.put("sell_rate", sellRateField.getText().toString());
            // The cost field is sent under the key extra_cost.
            if ((costField.getText() != null) && (!costField.getText().toString().isEmpty()))
                map.put("extra_cost", costField.getText().toString());

            if ((qtyField.getText() != null) && (!qtyField.getText().toString().isEmpty()))
                map.put("qty", qtyField.getText().toString());
            if ((expDateField.getText() != null) && (!expDateField.getText().toString().isEmpty()))
                map.put("exp_date", expDateField.getText().toString());
            if ((discountField.getText() != null) && (!discountField.getText().toString().isEmpty()))
                map.put("discount", discountField.getText().toString());
            if ((icon1Field.getText() != null) && (!icon1Field.getText().toString().isEmpty()))
                map.put("icon", icon1Field.getText().toString());

            if ((icon2Field.getText() != null) && (!icon2Field.getText().toString().isEmpty()))
                map.put("icon2", icon2Field.getText().toString());

            if ((icon3Field.getText() != null) && (!icon3Field.getText().toString().isEmpty()))
                map.put("icon3", icon3Field.getText().toString());

            if ((sizeField.getText() != null) && (!sizeField.getText().toString().isEmpty()))
                map.put("size", sizeField.getText().toString());
            if ((colorsField.getText() != null) && (!colorsField.getText().toString().isEmpty()))
                map.put("colors", colorsField.getText().toString());

            if ((descriptionField.getText() != null) && (!descriptionField.getText().toString().isEmpty()))
                map.put("description", descriptionField.getText().toString());

            if ((weightField.getText() != null) && (!weightField.getText().toString().isEmpty()))
                map.put("weight", weightField.getText().toString());

            // The unit comes from the spinner position; for example, position 2 sends "MG".
            String weightUnit = weightUnits[weightUnitSpinner.getSelectedItemPosition()];
            if ((weightUnit != null) && (!weightUnit.toString().isEmpty()))
                map.put("weight_unit", weightUnit);


            request = new CustomVolleyJsonRequest(this, "vendor_new_product/" + id, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        if (response != null) {
                            try {

                                // Status 1 shows the message, sends the local broadcast
                                // "MAP_SETTINGS_CHANGEDs" to receivers registered in this app and
                                // closes the form. Status 2 shows the message and leaves the form
                                // open. JSON errors are only logged.
                                JSONArray jsonArray = new JSONArray(response);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject.getInt("status") == 1) {

                                        Toast.makeText(VendorProductEdit.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        LocalBroadcastManager.getInstance(VendorProductEdit.this).sendBroadcast(new Intent("MAP_SETTINGS_CHANGEDs"));
                                        VendorProductEdit.this.finish();

                                    } else if (jsonObject.getInt("status") == 2) {

                                        Toast.makeText(VendorProductEdit.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();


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

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or server failure, a short toast is shown and the form stays
                    // open with its input.
                    Toast.makeText(VendorProductEdit.this, "Failed to load Data", Toast.LENGTH_SHORT).show();
                }
            });
            // 20-second timeout, one retry, backoff multiplier 1.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
            request.addToRequestQueue(request);
        }

    }

    /////////////////back two time///////////////////////////////
    @Override
    public final void onBackPressed() {
        // A second press while the flag is still set leaves the screen normally.
        if (exitPressed) {
            super.onBackPressed(); // normal back
            return;
        }

        // The first press only sets the flag and shows a warning. The posted task clears the flag
        // after 2000 ms, so the second press must come within two seconds.
        exitPressed = true;
        Toast.makeText(VendorProductEdit.this, "Press back again to back", Toast.LENGTH_SHORT).show();
        Handler handler = new Handler();

        handler.postDelayed(() -> exitPressed = false, 2000);
    }

    /**
     * Set by the first back press and cleared two seconds later by the task posted on the handler.
     */
    public boolean exitPressed = false;

}
