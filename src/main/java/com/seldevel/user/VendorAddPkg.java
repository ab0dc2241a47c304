/*
 * Builds a form that creates or edits a vendor package and posts it to the "vendor_package_edit/"
 * endpoint. onCreate binds the inputs and fills a type spinner from a fixed list of five types.
 * When the launching intent has an "id" extra, onCreate prefills the fields from its extras;
 * otherwise it seeds an expiry 15 days ahead. The date picker, the time picker and the spinner
 * listener keep the expiry text, the expiry fields and typeId in step with what the user picks.
 * action runs on submit and sends the inputs together with the stored credentials and intent
 * extras; a "success" status broadcasts a change and closes the screen.
 */
package com.seldevel.user;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.digital.flexiload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorAddPkg extends AppCompatActivity {

    /**
     * The launching intent, stored in onCreate. action reads its "id", "code" and "service" extras
     * again at submit time.
     */
    public Intent intent;

    public Spinner typeSpinner;
    public EditText nameInput, priceInput, commissionInput, imageInput, expiryDateInput, expiryTimeInput;

    /**
     * Expiry date parts, with expiryMonth kept 1-based (1 to 12), unlike Calendar.MONTH. onCreate
     * overwrites the initial year before any picker can open, and the date picker starts from
     * these values.
     */
    public int expiryYear = 2000, expiryMonth, expiryDay;
    /**
     * Expiry time parts, filled in 24-hour form by onCreate; the time picker opens on them.
     */
    public int expiryHour, expiryMinute;

    public TextView errorView;
    public EditText pinInput;

    /**
     * Holds the latest submit request; each submit replaces it.
     */
    public CustomVolleyJsonRequest request;

    /**
     * Id of the chosen type, sent as "type". Only the spinner listener sets it, so it stays null
     * until the spinner reports a selection.
     */
    public String typeId;
    /**
     * Parallel arrays filled in onCreate: typeIds[i] is the id of the type shown as typeNames[i].
     */
    public String[] typeNames, typeIds;

    /**
     * Sent as the "sms" parameter of every submit.
     */
    public final String smsFlag = "0";

    /**
     * Reacts only to the submit button; clicks from any other view passed in do nothing.
     */
    public void action(View v) {

        if (v.getId() == R.id.submit) {

            // A pin shorter than 3 characters stops the submit with a toast, and nothing is sent.
            if (pinInput.length() < 3) {
                Toast.makeText(getApplicationContext(), "Please Enter pin", Toast.LENGTH_LONG).show();
            } else {

                // The stored password and phone from VendorActivity's preferences identify the
                // vendor on every submit.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
                params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));

                // An "id" extra marks an edit of an existing package; a new package is sent with
                // no id.
                if (intent.hasExtra("id")) {
                    params.put("id", intent.getExtras().getString("id"));
                }

                if (pinInput.getText().toString() != null) {
                    params.put("pin", pinInput.getText().toString());
                }
                if (nameInput.getText().toString() != null) {
                    params.put("name", nameInput.getText().toString());
                }
                if (priceInput.getText().toString() != null) {
                    params.put("price", priceInput.getText().toString());
                }
                if (commissionInput.getText().toString() != null) {
                    params.put("comm", commissionInput.getText().toString());
                }
                if (imageInput.getText().toString() != null) {
                    params.put("img", imageInput.getText().toString());
                }
                if (expiryDateInput.getText().toString() != null) {
                    params.put("exp", expiryDateInput.getText().toString());
                }
                if (expiryTimeInput.getText().toString() != null) {
                    params.put("time", expiryTimeInput.getText().toString());
                }

                // getExtras() is read without a presence check, so the screen expects to be
                // launched with extras. A missing "code" or "service" key puts a null value into
                // params.
                params.put("code", intent.getExtras().getString("code"));
                // typeId comes from the spinner listener and is null if no selection has been
                // reported.
                params.put("type", typeId);
                params.put("sms", "" + smsFlag);
                params.put("service", intent.getExtras().getString("service"));

                request = new CustomVolleyJsonRequest(VendorAddPkg.this, "vendor_package_edit/", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                // A response that is not JSON, or that lacks "msg" or "status",
                                // throws. The exception is only logged and the screen stays as it
                                // is.
                                JSONObject obj = new JSONObject(response);
                                String msg = obj.getString("msg");
                                String msgStatus = obj.getString("status");

                                // matches() with this literal pattern requires the whole status to
                                // be exactly "success". Success closes the screen. Any other
                                // status shows the server message, with "{break}" tokens turned
                                // into line breaks. The package list reloads on the broadcast.
                                if (msgStatus.matches("success")) {
                                    LocalBroadcastManager.getInstance(VendorAddPkg.this).sendBroadcast(new Intent("MAP_SETTINGS_CHANGEDsx"));
                                    finish();
                                } else {
                                    errorView.setText(msg.replace("{break}", "\n"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server failures show Volley's error text in the error view,
                        // and the screen stays open.
                        errorView.setText(error.toString());
                    }
                });
                // Adding request to request queue
                request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Volley's DefaultRetryPolicy above gives a 20-second initial timeout with the
                // default retry count and backoff multiplier.
                request.addToRequestQueue(request);

            }

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_package);
        errorView = (TextView) findViewById(R.id.error);
        pinInput = (EditText) findViewById(R.id.pin);
        intent = getIntent();
        // The title joins the packages label and the "code" extra, so onCreate also needs extras
        // to be present.
        setTitle(getString(R.string.packages) + " / " + intent.getExtras().getString("code"));

        typeSpinner = (Spinner) findViewById(R.id.type);
        nameInput = (EditText) findViewById(R.id.pkgname);
        priceInput = (EditText) findViewById(R.id.price);
        commissionInput = (EditText) findViewById(R.id.comm);
        imageInput = (EditText) findViewById(R.id.img);
        expiryDateInput = (EditText) findViewById(R.id.expdate);
        expiryTimeInput = (EditText) findViewById(R.id.exptime);

        // The default expiry is 15 days from now at the current hour and minute. The edit branch
        // below may overwrite these fields.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 15);
        expiryYear = c.get(Calendar.YEAR);
        expiryMonth = c.get(Calendar.MONTH) + 1;
        expiryDay = c.get(Calendar.DAY_OF_MONTH);
        expiryHour = c.get(Calendar.HOUR_OF_DAY);
        expiryMinute = c.get(Calendar.MINUTE);

        // Display formats for the two expiry inputs. The English locale keeps the AM/PM markers
        // the same whatever the device language. Both pickers build text by hand that matches
        // these patterns.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        // Fixed type list of five entries with ids 1 to 5; only "id" and "name" are read from
        // each.
        String jsonStr = "[\n" +
                "{\"id\":\"1\",\"name\":\"Minutes\",\"status\":\"1\"},\n" +
                "{\"id\":\"2\",\"name\":\"Internet\",\"status\":\"1\"},\n" +
                "{\"id\":\"3\",\"name\":\"Bundles\",\"status\":\"1\"},\n" +
                "{\"id\":\"4\",\"name\":\"Call Rate\",\"status\":\"1\"},\n" +
                "{\"id\":\"5\",\"name\":\"Others\",\"status\":\"1\"}\n" +
                "]";

        // The literal is valid JSON, so this catch only satisfies the checked exception of the
        // JSON API.
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            typeIds = new String[jsonArray.length()];
            typeNames = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");

                typeIds[i] = id;
                typeNames[i] = name;
            }

            // Spinner positions follow array order, so position i shows typeNames[i].
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, typeNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (intent.hasExtra("id")) {

            String id = intent.getExtras().getString("id");
            String extra = intent.getExtras().getString("extra");

            // setTextIfValid keeps the layout's own text when an extra is absent, empty or the
            // literal "null".
            setTextIfValid(nameInput, intent.getExtras().getString("name"));
            setTextIfValid(priceInput, intent.getExtras().getString("price"));
            setTextIfValid(commissionInput, intent.getExtras().getString("comm"));
            setTextIfValid(imageInput, intent.getExtras().getString("iconf"));

            // The "exp" extra holds the date and the time together and is split into the two
            // display formats. For example, a time part "02:30 PM" fills the time input as "02:30
            // PM" and later gives expiryHour 14 and expiryMinute 30.
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
            try {
                Date d = inputFormat.parse(intent.getExtras().getString("exp"));
                String inputDate = dateFormat.format(d);
                String inputTime = timeFormat.format(d);

                setTextIfValid(expiryDateInput, inputDate);
                setTextIfValid(expiryTimeInput, inputTime);

                Date date = null;
                Date time = null;
                // The formatted strings are parsed back to get Date values for the picker fields.
                // A time-only parse has no real date, so only its hour and minute are read below.
                try {
                    date = dateFormat.parse(inputDate);
                    time = timeFormat.parse(inputTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If the date parse failed, cal keeps the current moment and the date picker would
                // open on today.
                Calendar cal = Calendar.getInstance();
                if (date != null) {
                    cal.setTime(date);
                }
                expiryYear = cal.get(Calendar.YEAR);
                expiryMonth = cal.get(Calendar.MONTH) + 1;
                expiryDay = cal.get(Calendar.DAY_OF_MONTH);

                // Likewise, a failed time parse leaves calt at the current time of day.
                Calendar calt = Calendar.getInstance();
                if (time != null) {
                    calt.setTime(time);
                }
                expiryHour = calt.get(Calendar.HOUR_OF_DAY);
                expiryMinute = calt.get(Calendar.MINUTE);

            } catch (ParseException e1) {
                // If "exp" does not match the pattern, both inputs keep their layout text and the
                // picker fields keep the 15-day default set above.
                e1.printStackTrace();
            }

            // Looks for the position whose id equals the "type" extra; with no match the spinner
            // keeps its default position.
            int typeIndex = -1;
            for (int i = 0; i < typeIds.length; i++) {
                if (typeIds[i].equals(intent.getExtras().getString("type"))) {
                    typeIndex = i;
                    break;
                }
            }
            if (typeIndex != -1) {
                typeSpinner.setSelection(typeIndex);
            }

        } else {

            // A new package starts with the current time of day and a date 15 days ahead, matching
            // the picker fields seeded above.
            String date = timeFormat.format(new Date());
            setTextIfValid(expiryTimeInput, date);

            Date date1 = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            calendar.add(Calendar.DAY_OF_MONTH, 15);
            Date incrementedDate = calendar.getTime();
            String date2 = dateFormat.format(incrementedDate);
            expiryDateInput.setText(date2);

        }

        expiryDateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens on the stored expiry date, turning expiryMonth back into the picker's
                // 0-based month.
                DatePickerDialog dpd = new DatePickerDialog(VendorAddPkg.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker gives a 0-based month, which is stored 1-based. Day
                                // and month are zero-padded, so day 5 with month index 2 gives
                                // "05-03-" followed by the year, matching dd-MM-yyyy.
                                expiryYear = year;
                                expiryMonth = monthOfYear + 1;
                                expiryDay = dayOfMonth;
                                String dateString = "" + (expiryDay < 10 ? "0" + expiryDay : expiryDay) + "-" + (expiryMonth < 10 ? "0" + expiryMonth : expiryMonth) + "-" + expiryYear;
                                expiryDateInput.setText(dateString);
                            }
                        }, expiryYear, expiryMonth - 1, expiryDay);
                dpd.show();
            }
        });

        expiryTimeInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The false argument asks for the 12-hour AM/PM picker, to match the hh:mm a text.
                TimePickerDialog dpd = new TimePickerDialog(VendorAddPkg.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {
                                String AM_PM;
                                expiryHour = hourOfDay;
                                expiryMinute = minute;
                                // Turns the 24-hour value into 12-hour text. Hour 0 shows as 12
                                // AM, 12 as 12 PM and 14 as 02 PM. Minutes are zero-padded, so
                                // 14:05 becomes "02:05 PM".
                                if (expiryHour < 12) {
                                    AM_PM = "AM";
                                    expiryHour = hourOfDay == 0 ? 12 : hourOfDay;
                                } else {
                                    AM_PM = "PM";
                                    expiryHour = hourOfDay == 12 ? 12 : hourOfDay - 12;
                                }
                                expiryTimeInput.setText("" + (expiryHour < 10 ? "0" + expiryHour : expiryHour) + ":" + (expiryMinute < 10 ? "0" + expiryMinute : expiryMinute) + " " + AM_PM);
                            }
                        }, expiryHour, expiryMinute, false);
                dpd.show();
            }
        });

        // Maps the chosen label back to its id by searching typeNames. The names are distinct, so
        // the first match is the chosen entry.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selectedName = (String) parent.getItemAtPosition(position);
                int selectedId = -1;
                for (int i = 0; i < typeNames.length; i++) {
                    if (typeNames[i].equals(selectedName)) {
                        selectedId = i;
                        break;
                    }
                }

                if (selectedId != -1) {
                    typeId = typeIds[selectedId];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Writes text only when it is non-null, non-empty and not the literal "null". Otherwise the
     * field keeps its current text, whereas the adapter's method of the same name clears it.
     */
    public static void setTextIfValid(EditText editText, String text) {
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            editText.setText(text);
        }
    }

}
