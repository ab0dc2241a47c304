package com.seldevel.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;

import net.digital.flexiload.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Paged history for one service, fetched from endpoint plus "/" plus service, e.g.
 * "vendor_history/pending". Pages are appended on "more" and replaced on search, filter or first
 * load.
 */
public class VendorPkgHistory extends AppCompatActivity {
    public CustomVolleyJsonRequest request;
    public EditText dateEdit, timeEdit, noteEdit, searchEdit;
    public int month;
    public String service, code2;
    public int listCount=0;
    public CheckBox markCheck;
    public BroadcastReceiver receiver;
    public ArrayList historyList;
    /**
     * page 1 is the first real page. 0 leaves "page" out of the request and makes the response
     * handler treat the result as complete.
     */
    public static final int initialPage = 0;
    public int page = 1;
    public TextView moreView, nameView;
    public String code, endpoint, statusFilter = null;
    /**
     * The status chosen in the mark popup, sent for the selected pending rows.
     */
    public String markStatus = AppSettings.KEY_COMPLETE;
    public Intent intent;
    public VendorPkgHistoryAdaptar adapter;
    public Dialog dialog;
    public Spinner statusSpinner;
    public SwipeRefreshLayout swipeRefresh;
    public RelativeLayout markLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_history_main);
        setTitle(R.string.history);
        moreView = (TextView) findViewById(R.id.more);
        searchEdit =(EditText) findViewById(R.id.searchEditText);
        markLayout =(RelativeLayout) findViewById(R.id.marklay);
        markCheck =(CheckBox)findViewById(R.id.mark) ;
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.vendor_popup_pkg_mark);
        statusSpinner =dialog.findViewById(R.id.type);
        noteEdit =(EditText) dialog.findViewById(R.id.note);
        swipeRefresh =(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        if (page != 1) {
            historyList = new ArrayList();
        }
        intent = getIntent();
        // code2, not code, is what loadHistory sends as "code".
        code2 = intent.getExtras().getString("code");
        service = intent.getExtras().getString("service");
        endpoint = "vendor_history";

        // These are empty strings, not nulls, so "from", "to" and "status" are always sent, with
        // empty values.
        loadHistory("", "", "");
        swipeRefresh.setOnRefreshListener(new VendorPkgHistory$1(this));

        if(service.equals("pending")) {
            markLayout.setVisibility(View.VISIBLE);
            // 30000 ms is 30 s. onDestroy removes pending callbacks, so the task cannot run after
            // the screen is gone.
            handler.postDelayed(new VendorPkgHistory$2(this), 30000);
        }


        receiver = new VendorPkgHistory$3(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("MAP_SETTINGS_HISTORY"));



        if(service.equals("payment")) {

            // Not focusable, so a tap runs the click listener instead of opening the keyboard.
            searchEdit.setFocusable(false);
            searchEdit.setOnClickListener(new VendorPkgHistory$4(this));
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(this.handler != null)
            this.handler.removeCallbacksAndMessages(null);

        if(receiver!=null)
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }catch (IllegalArgumentException e) { e.printStackTrace(); }
    }





    /**
     * Initialized with the instance, before onCreate runs, so the postDelayed call there already
     * has a handler even though the field is declared below it.
     */
    public final Handler handler = new Handler();

    public void action(View v) {
        if (v.getId() == R.id.more) {
            // The button stays hidden until the next response decides whether another page exists.
            page++;
            moreView.setVisibility(View.GONE);
            loadHistory( "", "", "");
        }
        if (v.getId() == R.id.filterImageView) {
            showFilterDialog();
        }
        if (v.getId() == R.id.searchIconImageView) {
            // Back to the first page. The response handler creates a new list on page 1, so the
            // null here is never appended to.
            page=1;
            historyList = null;
            loadHistory( "", "", "");
        }
        // adapter exists only after a history response has arrived; before that the tap does
        // nothing.
        if (v.getId() == R.id.mark && adapter != null) {
           AppSettings.tempSelectedPending.clear();
           if(markCheck.isChecked()){
               // Every row takes the checkbox state.
               for(int r=0;r<adapter.checkedStates.size();r++){
                   adapter.checkedStates.set(r, true);
               }
               adapter.notifyDataSetChanged();
               AppSettings.tempSelectedPending.addAll(adapter.items);
           }else{
               for(int r=0;r<adapter.checkedStates.size();r++){
                   adapter.checkedStates.set(r, false);
               }
               adapter.notifyDataSetChanged();
           }



        }
        if (v.getId() == R.id.act) {
            // This reuses the package-mark popup layout, hiding the expiry date, time and name
            // fields and showing the note field.
            noteEdit.setVisibility(View.VISIBLE);
            timeEdit = dialog.findViewById(R.id.exptime);
            dateEdit = dialog.findViewById(R.id.expdate);
            nameView = dialog.findViewById(R.id.name);
            TextView date = dialog.findViewById(R.id.date);
            TextView time = dialog.findViewById(R.id.time);
            date.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            timeEdit.setVisibility(View.GONE);
            dateEdit.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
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


                // Replaces any adapter the layout set, so the popup offers exactly these three
                // statuses.
                String[] mainMenuItems = {"Complete", "Cancel", "Resend"};
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item, mainMenuItems);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusSpinner.setAdapter(spinnerArrayAdapter);
                statusSpinner.setOnItemSelectedListener(new VendorPkgHistory$5(this));
                submit.setOnClickListener(new VendorPkgHistory$6(this));



        }
    }

    public final void showFilterDialog() {
        // A new dialog per call. The local dialog, statusSpinner and searchEdit shadow the fields,
        // so the mark popup and the main search box are left untouched.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.vendor_history_filter);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final Spinner statusSpinner = (Spinner) dialog.findViewById(R.id.type);
        EditText  searchEdit= (EditText) dialog.findViewById(R.id.searchEditText);
        EditText startDateEdit = (EditText) dialog.findViewById(R.id.start);
        EditText endDateEdit = (EditText) dialog.findViewById(R.id.end);
        Button submit = (Button) dialog.findViewById(R.id.ok);

        // The filter starts from whatever is typed in the main search box.
        searchEdit.setText(this.searchEdit.getText().toString());

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Zero-based previous month. In January MONTH is 0, so 0 - 1 = -1, which wraps to 11
        // (December).
        this.month = c.get(Calendar.MONTH) - 1;

        if(this.month<0)
            this.month=11;

            // Payment history offers a single status and no search box.
            if(service.equals("payment")){
                searchEdit.setVisibility(View.GONE);
                String[] mainMenuItems = {"Payment"};
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item, mainMenuItems);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusSpinner.setAdapter(spinnerArrayAdapter);

            }
                statusSpinner.setOnItemSelectedListener(new VendorPkgHistory$9(this));


        submit.setOnClickListener(new VendorPkgHistory$10(this, searchEdit, startDateEdit, endDateEdit, dialog));
        startDateEdit.setOnClickListener(new VendorPkgHistory$11(this, startDateEdit, year));
        endDateEdit.setOnClickListener(new VendorPkgHistory$12(this, endDateEdit, year, month, day));
    }


    public final void loadHistory(String val, String start, String end) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));

        params.put("code", this.code2);

        // With page 1 or more the key is sent, e.g. "page" = "2" after one "more" tap.
        if (this.page != initialPage)
            params.put("page", "" + this.page);
        if (searchEdit.getText().toString() != null) {
            params.put("search", searchEdit.getText().toString());

        }
        if (start != null)
            params.put("from", start);
        if (end != null)
            params.put("to", end);

        if (val != null)
            params.put("status", val);

        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(this, this.endpoint+"/"+this.service, params,
                new VendorPkgHistory$7(this), new VendorPkgHistory$8(this));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1, 20000,
                1));

        this.request = jsonObjectRequest;
        this.request.addToRequestQueue(this.request);

    }
}
