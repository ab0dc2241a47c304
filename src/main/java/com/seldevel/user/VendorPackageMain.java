package com.seldevel.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;

import net.digital.flexiload.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists the packages for the service and code passed in the launching intent, and lets selected
 * packages be marked through one reusable popup.
 */
public class VendorPackageMain extends AppCompatActivity implements VendorMainActivity {
    public CustomVolleyJsonRequest request;
    public ArrayList packages;
    public TextView nameView, opView;
    public Intent intent;
    public VendorPackageMainAdafter adapter;
    public int listCount = 0;
    public Dialog dialog;
    public Spinner typeSpinner;
    public EditText  searchEdit;
    public CheckBox markCheck;
    public EditText    dateEdit, timeEdit;
    public int year, month, day, hour, minute, dateDay;
    public BroadcastReceiver receiver;
    /**
     * Points at the most recently created screen while it lives; each onCreate overwrites it.
     */
    public static VendorPackageMain instance;
    /**
     * The package status chosen in the mark popup: "1" Active, "2" Deactive.
     */
    public String markType = "1";



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_package_main);
        setTitle(R.string.packages);
        instance= this;
        nameView = (TextView) findViewById(R.id.name);
        opView = (TextView) findViewById(R.id.op);
       intent= getIntent();
        nameView.setText(intent.getExtras().getString("sname"));
        opView.setText(intent.getExtras().getString("ssname"));
        // The popup is built once here and reused on every "act" tap. Its date, time and type
        // fields live in the popup layout, so they are looked up through the dialog, not the
        // activity.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.vendor_popup_pkg_mark);
        typeSpinner =dialog.findViewById(R.id.type);
        timeEdit = (EditText) dialog.findViewById(R.id.exptime);
        dateEdit = (EditText) dialog.findViewById(R.id.expdate);
        // searchEdit and markCheck must be bound before loadPackages, which reads the search text
        // and clears the checkbox.
        searchEdit =(EditText) findViewById(R.id.searchEditText);
        markCheck =(CheckBox)findViewById(R.id.mark) ;
        loadPackages();
        receiver = new VendorPackageMain$1(this);
        // Registered only here and released in onDestroy, so the receiver lives exactly as long as
        // the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("MAP_SETTINGS_CHANGEDsx"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (receiver != null)
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
    }



    public void action(View view) {
        if (view.getId() == R.id.searchIconImageView) {
            // The response handler builds a new list, so packages stays null until the search
            // result arrives.
            packages=null;
            loadPackages();

        }
        if (view.getId() == R.id.mark && adapter != null) {
            // adapter is assigned only by the list response handler; before a response has
            // arrived the tap does nothing. Every row takes the checkbox state.
            AppSettings.tempSelectedPackages.clear();
            if(markCheck.isChecked()){
                for(int r=0;r<adapter.checkedStates.size();r++){
                    adapter.checkedStates.set(r, true);
                }
                adapter.notifyDataSetChanged();
                AppSettings.tempSelectedPackages.addAll(adapter.packages);
            }else{
                for(int r=0;r<adapter.checkedStates.size();r++){
                    adapter.checkedStates.set(r, false);
                }
                adapter.notifyDataSetChanged();
            }



        }
        if (view.getId() == R.id.act) {
            // The default expiry is today plus 15 days, rolling past the month end: 15 days after
            // the 20th of a 30-day month is the 5th of the next.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // The time field shows the current clock in 12-hour form and is not moved by the 15
            // days.
            String time =new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date());
            Date currentDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            calendar.add(Calendar.DAY_OF_MONTH, 15);
            String date = format.format(calendar.getTime());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            Button submit = (Button) dialog.findViewById(R.id.ok);
            dateEdit.setText(date);
            timeEdit.setText(time);
            final Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 15);
            year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added and January is stored as 1. hour stays
            // 0–23 even though the field text is 12-hour.
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);

            // Listeners are set again on each open. Each set call replaces the previous one, so
            // handlers do not pile up.
            typeSpinner.setOnItemSelectedListener(new VendorPackageMain$2(this));

            submit.setOnClickListener(new VendorPackageMain$3(this));
            dateEdit.setOnClickListener(new VendorPackageMain$4(this));
            timeEdit.setOnClickListener(new VendorPackageMain$5(this));


        }

    }

    public final void loadPackages() {
        // Cleared because the response handler builds a fresh adapter for the new list.
        markCheck.setChecked(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));
        params.put("service", intent.getExtras().getString("service"));
        params.put("code", intent.getExtras().getString("code"));

        // An empty search box sends an empty "search" value rather than leaving the key out.
        if (searchEdit.getText().toString() != null) {
            params.put("search", searchEdit.getText().toString());

        }
        CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(this, "vendor_package_list", params,
                new VendorPackageMain$6(this), new VendorPackageMain$7(this));

        request.setRetryPolicy(new DefaultRetryPolicy(1, 20000,
                1));


        this.request = request;
        this.request.addToRequestQueue(this.request);

    }

    /**
     * Deletes the packages selected in AppSettings.tempSelectedPackages, then reloads the list.
     */
    @Override
    public void startPrepareData(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));
        params.put("id", AppSettings.joinIds(AppSettings.tempSelectedPackages));
        request = new CustomVolleyJsonRequest(this, "vendor_package_delete", params, response -> {
            AppSettings.tempSelectedPackages.clear();
            loadPackages();
        }, new VendorPackageMain$7(this));
        request.addToRequestQueue(request);
    }
}
