/*
 * Lists a vendor's packages for one service and code, and lets the user select them and then mark
 * their status and expiry or delete them. onCreate reads the header names and request keys from
 * the launching intent, builds the mark popup once and calls loadPackages. PackageListListener
 * then parses the JSON array into one map per package and rebuilds the RecyclerView adapter.
 * Selections live in the shared static AppSettings.tempSelectedPackages: the header checkbox fills
 * or empties it, and the mark and delete requests send its ids joined together. Each rebuilt list
 * and each successful mark or delete clears it. A local broadcast triggers a reload, and onDestroy
 * unregisters that receiver.
 */
package com.seldevel.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import net.digital.flexiload.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorPackageMain extends AppCompatActivity implements VendorMainActivity {
    public CustomVolleyJsonRequest request;
    /**
     * One HashMap<String, String> per package row. It is replaced with a new list on every parsed
     * response and handed to the adapter as its data.
     */
    public ArrayList packages;
    public TextView nameView, opView;
    public Intent intent;
    public VendorPackageMainAdafter adapter;
    public Dialog dialog;
    public Spinner typeSpinner;
    public EditText  searchEdit;
    public CheckBox markCheck;
    public EditText    dateEdit, timeEdit;
    /**
     * Defaults for the mark popup's pickers, set each time the popup opens. month is stored
     * 1-based and converted back to 0-based when the date picker opens; hour and minute also take
     * the last time picked.
     */
    public int year, month, day, hour, minute;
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
        // The launching intent must carry extras. "sname" and "ssname" fill the header here and
        // are also copied into every row map by PackageListListener.
        nameView.setText(intent.getExtras().getString("sname"));
        opView.setText(intent.getExtras().getString("ssname"));
        // The mark popup is built once and reused for every open, so its spinner and date and time
        // fields are looked up here and shared with action and the listeners.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.vendor_popup_pkg_mark);
        typeSpinner =dialog.findViewById(R.id.type);
        timeEdit = (EditText) dialog.findViewById(R.id.exptime);
        dateEdit = (EditText) dialog.findViewById(R.id.expdate);
        searchEdit =(EditText) findViewById(R.id.searchEditText);
        markCheck =(CheckBox)findViewById(R.id.mark) ;
        // The first load is queued before the receiver is registered, so a broadcast can only
        // trigger later reloads.
        loadPackages();
        receiver = new ReloadReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("MAP_SETTINGS_CHANGEDsx"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points at this screen. A newer screen
        // that was created before this one is destroyed keeps its reference.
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



    /**
     * Dispatches on the tapped view's id. The checks are separate ifs, but the ids differ, so each
     * tap runs at most one branch.
     */
    public void action(View view) {
        if (view.getId() == R.id.searchIconImageView) {
            // A search drops the current list before reloading. The rows are rebuilt only when the
            // response arrives, with the search box text sent as the filter.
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
                // When checked, the shared selection gets every package in the adapter. When
                // unchecked, it stays empty because of the clear above.
                AppSettings.tempSelectedPackages.addAll(adapter.packages);
            }else{
                for(int r=0;r<adapter.checkedStates.size();r++){
                    adapter.checkedStates.set(r, false);
                }
                adapter.notifyDataSetChanged();
            }



        }
        if (view.getId() == R.id.act) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // The popup defaults to the current time in 12-hour form, such as "02:05 PM". The
            // expiry date defaults to 15 days from now in dd-MM-yyyy form.
            String time =new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date());
            Date currentDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            calendar.add(Calendar.DAY_OF_MONTH, 15);
            String date = format.format(calendar.getTime());
            // A transparent window background lets the layout's own shape show, and the popup is
            // stretched to full width while its height wraps its content.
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
            // Same 15-day-ahead moment as the default date text. Adding days leaves the hour and
            // minute at the current time. Calendar.MONTH is 0-based, so for example 2 is stored
            // here as 3, and DateClickListener passes 3 - 1 = 2 back to the picker.
            final Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 15);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);

            // The listeners are reattached on every open and replace the previous ones, so each
            // listener always points at this screen.
            typeSpinner.setOnItemSelectedListener(new MarkTypeListener(this));

            submit.setOnClickListener(new MarkSubmitListener(this));
            dateEdit.setOnClickListener(new DateClickListener(this));
            timeEdit.setOnClickListener(new TimeClickListener(this));


        }

    }

    public final void loadPackages() {
        // The header checkbox is reset because the list about to be loaded starts with nothing
        // selected; the response handler clears tempSelectedPackages when it rebuilds the adapter.
        markCheck.setChecked(false);
        HashMap<String, String> params = new HashMap<>();
        // Credentials come from stored preferences, while service and code come from the launching
        // intent's extras.
        params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));
        params.put("service", intent.getExtras().getString("service"));
        params.put("code", intent.getExtras().getString("code"));

        if (searchEdit.getText().toString() != null) {
            params.put("search", searchEdit.getText().toString());

        }
        request = new CustomVolleyJsonRequest(this, "vendor_package_list", params,
                new PackageListListener(this), new ErrorToastListener(this));

        request.setRetryPolicy(new DefaultRetryPolicy(1, 20000,
                1));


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
        // The ids are joined from whatever is in the shared selection when the request is built.
        params.put("id", AppSettings.joinIds(AppSettings.tempSelectedPackages));
        // On success the selection is cleared and the list reloaded, which also rebuilds the
        // adapter with nothing checked.
        request = new CustomVolleyJsonRequest(this, "vendor_package_delete", params, response -> {
            AppSettings.tempSelectedPackages.clear();
            loadPackages();
        }, new ErrorToastListener(this));
        request.addToRequestQueue(request);
    }

    /**
     * Reloads the package list when its broadcast arrives.
     */
    static class ReloadReceiver extends BroadcastReceiver {
        public final VendorPackageMain activity;

        public ReloadReceiver(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            activity.loadPackages();
        }
    }

    /**
     * Keeps the status chosen in the mark popup: position 0 is Active ("1"), 1 is Deactive ("2").
     */
    static class MarkTypeListener implements AdapterView.OnItemSelectedListener {
        public final VendorPackageMain activity;

        public MarkTypeListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Turns the 0-based spinner position into the 1-based status code, for example
            // position 1 into "2".
            activity.markType = "" + (position + 1);
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * The mark popup's OK: marks the selected packages with the chosen status and expiry, then reloads.
     */
    static class MarkSubmitListener implements View.OnClickListener {
        public final VendorPackageMain activity;

        public MarkSubmitListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            HashMap<String, String> params = new HashMap<>();
            params.put("password", VendorActivity.getPref(activity.getApplicationContext(), "password"));
            params.put("mobile", VendorActivity.getPref(activity.getApplicationContext(), "phone"));
            // The ids come from the shared selection. The expiry fields are sent as the text in
            // the popup: dd-MM-yyyy for the date and hh:mm a for the time, either the defaults or
            // what the pickers wrote.
            params.put("id", AppSettings.joinIds(AppSettings.tempSelectedPackages));
            params.put("type", activity.markType);
            params.put("exp", activity.dateEdit.getText().toString());
            params.put("time", activity.timeEdit.getText().toString());
            activity.request = new CustomVolleyJsonRequest(activity, "vendor_package_mark", params, response -> {
                AppSettings.tempSelectedPackages.clear();
                activity.loadPackages();
            }, new ErrorToastListener(activity));
            activity.request.addToRequestQueue(activity.request);
            // The popup closes as soon as the request is queued, without waiting for the server's
            // answer.
            activity.dialog.dismiss();
        }
    }

    /**
     * Opens the date picker for the mark popup's expiry date, at the default expiry.
     */
    static class DateClickListener implements View.OnClickListener {
        public final VendorPackageMain activity;

        public DateClickListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // The picker takes a 0-based month, so the 1-based stored month is reduced by one. The
            // picker writes into dateEdit.
            new CustomDatePicker(activity, activity.dateEdit, null, activity.year, activity.month - 1, activity.day).showDialog();
        }
    }

    /**
     * Opens the time picker for the mark popup's expiry time, written as hh:mm a.
     */
    static class TimeClickListener implements View.OnClickListener {
        public final VendorPackageMain activity;

        public TimeClickListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // The chosen time is kept in hour and minute, so the next open starts there. It is
            // written as 12-hour text, for example 14:05 as "02:05 PM".
            new TimePickerDialog(activity, (view, hourOfDay, minute) -> {
                activity.hour = hourOfDay;
                activity.minute = minute;
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                activity.timeEdit.setText(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(c.getTime()));
            }, activity.hour, activity.minute, false).show();
        }
    }

    /**
     * Parses the package list response, a JSON array of objects, into row maps and replaces the
     * screen's adapter with one built over the new list.
     */
    static class PackageListListener implements Response.Listener<String> {
        public final VendorPackageMain activity;


        public PackageListListener(VendorPackageMain activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(String response) {
            try {
                Log.d("devlog", response);
                if (response != null) {

                    // Each response starts a new list. There is no paging, so the response holds
                    // the whole list.
                    this.activity.packages = new ArrayList();

                    try {
                        JSONArray jsonarray = new JSONArray(response);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // getString throws when a key is absent, so one incomplete item aborts the
                            // whole parse. The adapter below is then not rebuilt and the previous one
                            // stays on screen, while packages holds only the items read so far; a
                            // toast says the load failed.
                            map.put("name", jsonobject.getString("name"));
                            map.put("price", jsonobject.getString("price"));
                            map.put("code", jsonobject.getString("code"));
                            map.put("comm", jsonobject.getString("comm"));
                            map.put("icon", jsonobject.getString("icon"));
                            map.put("iconf", jsonobject.getString("iconf"));
                            map.put("coin", jsonobject.getString("coin"));
                            map.put("type_name", jsonobject.getString("type_name"));
                            map.put("cat_status", jsonobject.getString("cat_status"));
                            map.put("type", jsonobject.getString("type"));
                            map.put("id", jsonobject.getString("id"));
                            map.put("exp", jsonobject.getString("exp"));
                            map.put("top", jsonobject.getString("top"));
                            map.put("extra", jsonobject.getString("extra"));
                            map.put("today_sale", jsonobject.getString("today_sale"));
                            map.put("total_sale", jsonobject.getString("total_sale"));
                            map.put("auto", jsonobject.getString("auto"));
                            map.put("saller_profit", jsonobject.getString("saller_profit"));
                            // Screen context from the launching intent is copied into every row,
                            // so each row map carries its service and names.
                            map.put("service", activity.intent.getExtras().getString("service"));
                            map.put("sname", activity.intent.getExtras().getString("sname"));
                            map.put("submenu", activity.intent.getExtras().getString("submenu"));
                            map.put("ssname", activity.intent.getExtras().getString("ssname"));
                            activity.packages.add(map);

                        }
                        // The layout manager and adapter are set again on every response rather
                        // than once in onCreate.
                        RecyclerView rv = activity.findViewById(R.id.recycler_view_1);
                        rv.setLayoutManager(new LinearLayoutManager(activity));
                        rv.setVerticalScrollBarEnabled(false);
                        rv.setHorizontalScrollBarEnabled(false);

                        activity.adapter = new VendorPackageMainAdafter(this.activity, this.activity.packages);
                        // The new adapter starts with no rows checked, so the shared selection is
                        // cleared to match.
                        AppSettings.tempSelectedPackages.clear();

                        rv.setAdapter(this.activity.adapter);
                        this.activity.adapter.notifyDataSetChanged();

                        TextView emptyView = activity.findViewById(R.id.empty_view);

                        // An empty array shows the empty-view text in place of the list.
                        if (this.activity.packages.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            rv.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Failed to load Data", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                // Any other failure here is only logged, with no toast.
                e.printStackTrace();

            }


        }
    }
}
