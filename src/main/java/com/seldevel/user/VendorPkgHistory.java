/*
 * Shows a paged transaction history for one code and service, fetched from the endpoint
 * "vendor_history/" plus the service, with filtering, refresh and bulk status marking. loadHistory
 * builds each request from the screen's page and search text plus the status and date range it is
 * given. HistoryListener starts a new list on page 1, appends on later pages, rebuilds the adapter
 * over the whole list and shows the "more" control until the last page. For the pending service,
 * the mark controls are shown and a 30-second reload loop runs until onDestroy clears the handler.
 * Search, swipe refresh, the broadcast and a successful mark each reload from page 1.
 */
package com.seldevel.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import net.digital.flexiload.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorPkgHistory extends AppCompatActivity {
    public CustomVolleyJsonRequest request;
    /**
     * The mark popup's fields. noteEdit is found in onCreate, while dateEdit and timeEdit are
     * looked up only when the popup opens, and only so they can be hidden.
     */
    public EditText dateEdit, timeEdit, noteEdit, searchEdit;
    /**
     * The 0-based month before the current one, set by showFilterDialog and read by the start date
     * picker.
     */
    public int month;
    public String service;
    public CheckBox markCheck;
    public BroadcastReceiver receiver;
    public ArrayList historyList;
    /**
     * A page value for which no page parameter is sent. page itself starts at 1 and is only ever
     * reset to 1 or incremented.
     */
    public static final int initialPage = 0;
    public int page = 1;
    public TextView moreView, nameView;
    /**
     * statusFilter stays null until the filter dialog's spinner reports a selection; while null,
     * loadHistory sends no status.
     */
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
        // The popup reuses the package screen's mark layout. action hides its expiry fields and
        // shows the note field.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.vendor_popup_pkg_mark);
        statusSpinner =dialog.findViewById(R.id.type);
        noteEdit =(EditText) dialog.findViewById(R.id.note);
        swipeRefresh =(SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        if (page != 1) {
            historyList = new ArrayList();
        }
        intent = getIntent();
        // The launching intent must carry extras. service picks the endpoint suffix and the
        // screen's mode, "pending" or "payment".
        code = intent.getExtras().getString("code");
        service = intent.getExtras().getString("service");
        endpoint = "vendor_history";

        // The first load passes empty strings, which are non-null, so status, from and to are sent
        // empty.
        loadHistory("", "", "");
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        if(service.equals("pending")) {
            markLayout.setVisibility(View.VISIBLE);
            // The first reload runs 30 s after creation. PendingReload then reposts itself, so
            // reloads repeat until the handler is cleared.
            handler.postDelayed(new PendingReload(this), 30000);
        }


        receiver = new ReloadReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("MAP_SETTINGS_HISTORY"));



        if(service.equals("payment")) {

            // In payment mode the search box cannot be typed into. A tap opens the filter dialog
            // instead, and that dialog hides its own search field.
            searchEdit.setFocusable(false);
            searchEdit.setOnClickListener(new SearchClickListener(this));
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Removing every callback also stops the self-reposting PendingReload loop.
        if(this.handler != null)
            this.handler.removeCallbacksAndMessages(null);

        if(receiver!=null)
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }catch (IllegalArgumentException e) { e.printStackTrace(); }
    }





    /**
     * Runs PendingReload on the thread that created the activity. onDestroy clears everything
     * queued on it.
     */
    public final Handler handler = new Handler();

    public void action(View v) {
        // Asks for the next page. The response appends to historyList and decides whether "more"
        // shows again.
        if (v.getId() == R.id.more) {
            page++;
            moreView.setVisibility(View.GONE);
            loadHistory( "", "", "");
        }
        if (v.getId() == R.id.filterImageView) {
            showFilterDialog();
        }
        if (v.getId() == R.id.searchIconImageView) {
            // A search restarts from page 1 with no list. The response then creates a new list,
            // because page is 1.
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
               // When checked, the shared pending selection gets every row currently in the
               // adapter.
               AppSettings.tempSelectedPending.addAll(adapter.items);
           }else{
               for(int r=0;r<adapter.checkedStates.size();r++){
                   adapter.checkedStates.set(r, false);
               }
               adapter.notifyDataSetChanged();
           }



        }
        if (v.getId() == R.id.act) {
            // Same layout as the package mark popup: the note is shown and the expiry date, time
            // and name views are hidden.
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


                // The spinner's entries are the status strings themselves. MarkStatusListener
                // stores the chosen string directly, not a position.
                String[] mainMenuItems = {AppSettings.KEY_COMPLETE, AppSettings.KEY_CANCEL, AppSettings.KEY_RESEND};
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item, mainMenuItems);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusSpinner.setAdapter(spinnerArrayAdapter);
                statusSpinner.setOnItemSelectedListener(new MarkStatusListener(this));
                submit.setOnClickListener(new MarkSubmitListener(this));



        }
    }

    public final void showFilterDialog() {
        // The filter dialog is created fresh on each call and is separate from the reused mark
        // popup. Its spinner and search field are locals that shadow the fields of the same names.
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

        // The dialog's search field starts with the screen's current search text.
        searchEdit.setText(this.searchEdit.getText().toString());

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The month before the current one, 0-based. A current month of 5 gives 4, and January (0)
        // gives -1, which the check below wraps to 11.
        this.month = c.get(Calendar.MONTH) - 1;

        if(this.month<0)
            this.month=11;

            // In payment mode the status spinner offers only "Payment". Other services keep the
            // entries from the layout.
            if(service.equals("payment")){
                searchEdit.setVisibility(View.GONE);
                String[] mainMenuItems = {"Payment"};
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item, mainMenuItems);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusSpinner.setAdapter(spinnerArrayAdapter);

            }
                // Every selection, including the one the spinner reports when it is first laid
                // out, lands in statusFilter for the submit.
                statusSpinner.setOnItemSelectedListener(new FilterStatusListener(this));


        // The listeners hold this dialog's own fields, so a later dialog does not share their
        // text.
        submit.setOnClickListener(new FilterSubmitListener(this, searchEdit, startDateEdit, endDateEdit, dialog));
        startDateEdit.setOnClickListener(new StartDateListener(this, startDateEdit, year));
        endDateEdit.setOnClickListener(new EndDateListener(this, endDateEdit, year, month, day));
    }


    public final void loadHistory(String val, String start, String end) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", VendorActivity.getPref(getApplicationContext(), "password"));
        params.put("mobile", VendorActivity.getPref(getApplicationContext(), "phone"));

        params.put("code", this.code);

        // page is always at least 1 here, so the page number is sent, for example "2" after one
        // tap on "more".
        if (this.page != initialPage)
            params.put("page", "" + this.page);
        // The search text always comes from the screen's box. FilterSubmitListener copies the
        // dialog's search text into it before calling this method.
        if (searchEdit.getText().toString() != null) {
            params.put("search", searchEdit.getText().toString());

        }
        // Null arguments leave a key out, while empty strings are still sent as empty values.
        if (start != null)
            params.put("from", start);
        if (end != null)
            params.put("to", end);

        if (val != null)
            params.put("status", val);

        // The endpoint is the base name plus the service, for example "vendor_history/pending".
        this.request = new CustomVolleyJsonRequest(this, this.endpoint+"/"+this.service, params,
                new HistoryListener(this), new ErrorToastListener(this));

        this.request.setRetryPolicy(new DefaultRetryPolicy(1, 20000,
                1));

        this.request.addToRequestQueue(this.request);

    }

    /**
     * Swipe refresh: reloads from page 1 and stops the spinner.
     */
    static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        public final VendorPkgHistory activity;

        public RefreshListener(VendorPkgHistory activity) {
            this.activity = activity;
        }

        @Override
        public final void onRefresh() {
            activity.page = 1;
            activity.loadHistory("", "", "");
            // The refresh spinner stops as soon as the request is queued, not when the response
            // arrives.
            activity.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Reloads the pending list from page 1 every 30 s.
     */
    static class PendingReload implements Runnable {
        public final VendorPkgHistory activity;

        public PendingReload(VendorPkgHistory activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            activity.page = 1;
            activity.loadHistory("", "", "");
            // Reposts itself for another 30 s. Only removeCallbacksAndMessages in onDestroy ends
            // the loop.
            activity.handler.postDelayed(this, 30000);
        }
    }

    /**
     * Reloads the history from page 1 when its broadcast arrives.
     */
    static class ReloadReceiver extends BroadcastReceiver {
        public final VendorPkgHistory activity;

        public ReloadReceiver(VendorPkgHistory activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The page is reset first, so the response replaces the list instead of appending to
            // it.
            activity.page = 1;
            activity.loadHistory("", "", "");
        }
    }

    /**
     * A tap on the payment search box opens the filter dialog.
     */
    static class SearchClickListener implements View.OnClickListener {
        public final VendorPkgHistory activity;

        public SearchClickListener(VendorPkgHistory activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.showFilterDialog();
        }
    }

    /**
     * Keeps the status chosen in the mark popup.
     */
    static class MarkStatusListener implements AdapterView.OnItemSelectedListener {
        public final VendorPkgHistory activity;

        public MarkStatusListener(VendorPkgHistory activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the item's text, which for the mark popup is one of the status strings set in
            // action.
            activity.markStatus = parent.getItemAtPosition(position).toString();
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * The mark popup's OK: marks the selected pending rows with the chosen status and the note, then
     * reloads.
     */
    static class MarkSubmitListener implements View.OnClickListener {
        public final VendorPkgHistory activity;

        public MarkSubmitListener(VendorPkgHistory activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            HashMap<String, String> params = new HashMap<>();
            params.put("password", VendorActivity.getPref(activity.getApplicationContext(), "password"));
            params.put("mobile", VendorActivity.getPref(activity.getApplicationContext(), "phone"));
            // The ids come from the shared pending selection, and the note is sent as typed,
            // possibly empty.
            params.put("id", AppSettings.joinIds(AppSettings.tempSelectedPending));
            params.put("status", activity.markStatus);
            params.put("note", activity.noteEdit.getText().toString());
            activity.request = new CustomVolleyJsonRequest(activity, "vendor_history_mark", params, response -> {
                AppSettings.tempSelectedPending.clear();
                activity.page = 1;
                activity.loadHistory("", "", "");
            }, new ErrorToastListener(activity));
            activity.request.addToRequestQueue(activity.request);
            // The popup closes right after the request is queued. Success clears the selection and
            // reloads from page 1.
            activity.dialog.dismiss();
        }
    }

    /**
     * Parses one page of history, a JSON array of objects, into row maps, adds them to historyList
     * and rebuilds the adapter over the whole accumulated list.
     */
    static class HistoryListener implements Response.Listener<String> {
        public final VendorPkgHistory activity;

        public HistoryListener(VendorPkgHistory activity) {
            this.activity = activity;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public final void onResponse(String response) {
            try {
                Log.d("devlog", response);
                if (response != null) {
                    // "more" is shown first and hidden again below once the last page, or an empty
                    // list, is seen.
                    this.activity.moreView.setVisibility(View.VISIBLE);
                    // Page 1 starts a new list; later pages append to the existing one. After a
                    // search, historyList is null, but page is 1, so a new list is created before
                    // any add.
                    if (this.activity.page == 1 || this.activity.page == VendorPkgHistory.initialPage)
                        this.activity.historyList = new ArrayList();
                    try {
                        int pageCount = 0;
                        JSONArray jsonarray = new JSONArray(response);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            map.put("id", jsonobject.getString("id"));
                            map.put("number", jsonobject.getString("number"));
                            map.put("amount", jsonobject.getString("amount"));
                            map.put("service", jsonobject.getString("service"));
                            map.put("operator", jsonobject.getString("operator"));
                            map.put("pkg", jsonobject.getString("pkg"));
                            map.put("update_time", jsonobject.getString("update_time"));
                            map.put("response", jsonobject.getString("response"));
                            map.put("charge", jsonobject.getString("charge"));
                            map.put("history_status", jsonobject.getString("history_status"));
                            map.put("trnx", jsonobject.getString("trnx"));
                            map.put("route", jsonobject.getString("route"));
                            map.put("customer", jsonobject.getString("customer"));
                            map.put("modem", jsonobject.getString("modem"));
                            map.put("customer_number", jsonobject.getString("customer_number"));
                            map.put("source", jsonobject.getString("source"));
                            map.put("data", jsonobject.getString("data"));
                            map.put("op", jsonobject.getString("op"));
                            map.put("sop", jsonobject.getString("sop"));
                            map.put("route_list", jsonobject.getString("route_list"));
                            map.put("comm", jsonobject.getString("comm"));
                            map.put("now_route", jsonobject.getString("now_route"));
                            map.put("full_string", jsonobject.getString("full_string"));
                            map.put("serv", this.activity.service);

                            // Each item repeats the total page count, so the last item's value
                            // wins. On an empty array pageCount stays 0.
                            pageCount = jsonobject.getInt("total_page");
                            this.activity.historyList.add(map);

                        }
                        // For example, total_page 3 on page 3 hides "more", while page 2 of 3
                        // keeps it. An empty accumulated list hides it too.
                        if (pageCount == this.activity.page || this.activity.page == VendorPkgHistory.initialPage || this.activity.historyList.isEmpty())
                            this.activity.moreView.setVisibility(View.GONE);

                        RecyclerView rv = this.activity.findViewById(R.id.recycler_view_1);
                        rv.setLayoutManager(new LinearLayoutManager(activity));

                        rv.setVerticalScrollBarEnabled(false);
                        rv.setHorizontalScrollBarEnabled(false);

                        // The adapter is rebuilt over every page loaded so far, with no rows
                        // checked, so the shared selection is cleared to match.
                        this.activity.adapter = new VendorPkgHistoryAdaptar(this.activity, this.activity.historyList);
                        AppSettings.tempSelectedPending.clear();

                        rv.setAdapter(this.activity.adapter);
                        this.activity.adapter.notifyDataSetChanged();


                        TextView emptyView = this.activity.findViewById(R.id.empty_view);

                        if (this.activity.historyList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            rv.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged here; no toast is shown.
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();

            }


        }
    }

    /**
     * Keeps the status chosen in the filter dialog.
     */
    static class FilterStatusListener implements AdapterView.OnItemSelectedListener {
        public final VendorPkgHistory activity;

        public FilterStatusListener(VendorPkgHistory activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the chosen status text, which FilterSubmitListener passes to loadHistory as
            // the status parameter.
            activity.statusFilter = parent.getItemAtPosition(position).toString();
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * The filter dialog's OK: takes its search text and reloads page 1 with the status and dates.
     */
    static class FilterSubmitListener implements View.OnClickListener {
        public final VendorPkgHistory activity;
        public final EditText searchEdit, startDateEdit, endDateEdit;
        public final Dialog dialog;

        public FilterSubmitListener(VendorPkgHistory activity, EditText searchEdit, EditText startDateEdit, EditText endDateEdit, Dialog dialog) {
            this.activity = activity;
            this.searchEdit = searchEdit;
            this.startDateEdit = startDateEdit;
            this.endDateEdit = endDateEdit;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            // Copied back to the screen's box because loadHistory reads its search text only from
            // there.
            activity.searchEdit.setText(searchEdit.getText().toString());
            activity.page = 1;
            // The dates are sent as the fields' text, so an untouched field sends an empty from or
            // to.
            activity.loadHistory(activity.statusFilter, startDateEdit.getText().toString(), endDateEdit.getText().toString());
            dialog.dismiss();
        }
    }

    /**
     * Opens the filter's start date picker at the previous month, never past today.
     */
    static class StartDateListener implements View.OnClickListener {
        public final VendorPkgHistory activity;
        public final EditText startDateEdit;
        public final int year;

        public StartDateListener(VendorPkgHistory activity, EditText startDateEdit, int year) {
            this.activity = activity;
            this.startDateEdit = startDateEdit;
            this.year = year;
        }

        @Override
        public final void onClick(View v) {
            Calendar today = Calendar.getInstance();
            // The start picker opens on the stored previous month, in the year and on the day of
            // today when the filter dialog opened.
            new CustomDatePicker(activity, startDateEdit, year, today, new GregorianCalendar(year, activity.month, today.get(Calendar.DAY_OF_MONTH))).showDialog();
        }
    }

    /**
     * Opens the filter's end date picker at today, never past today.
     */
    static class EndDateListener implements View.OnClickListener {
        public final VendorPkgHistory activity;
        public final EditText endDateEdit;
        public final int year, month, day;

        public EndDateListener(VendorPkgHistory activity, EditText endDateEdit, int year, int month, int day) {
            this.activity = activity;
            this.endDateEdit = endDateEdit;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public final void onClick(View v) {
            // The end picker opens on the date captured when the filter dialog was built, with the
            // current moment as its other bound.
            new CustomDatePicker(activity, endDateEdit, Calendar.getInstance(), year, month, day).showDialog();
        }
    }
}
