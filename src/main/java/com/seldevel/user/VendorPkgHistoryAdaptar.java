/*
 * Shows vendor history records, each a string map, as RecyclerView rows with status-dependent
 * action buttons, copy buttons and a checkbox. The checkbox state lives in checkedStates by index,
 * and each click mirrors every checked row into AppSettings.tempSelectedPending. Tapping a row
 * opens a detail dialog with more fields. Complete, cancel and resend, from the row or that
 * dialog, all go through showRequestDialog, which for a resend fills operator and route spinners
 * from JSON in the row. Its submit sends "vendor_history_mark" and broadcasts
 * "MAP_SETTINGS_HISTORY" on the response. The spinner arrays and picked values are adapter fields,
 * shared by every request dialog this adapter opens.
 */
package com.seldevel.user;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.digital.flexiload.R;

public class VendorPkgHistoryAdaptar extends RecyclerView.Adapter<VendorPkgHistoryAdaptar.ViewHolder> {
    public final Context context;
    /**
     * Raw list whose elements are read back as HashMap<String, String>.
     */
    public final ArrayList items;
    /**
     * Index i holds whether history row i is checked, and all rows start unchecked.
     */
    public final ArrayList<Boolean> checkedStates;

    /**
     * Replaced by each submit in showRequestDialog, so it refers to the most recent request only.
     */
    public CustomVolleyJsonRequest jsonRequest;
    public VendorPkgHistoryAdaptar(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        checkedStates = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.add(false);
        }
    }
    /**
     * Unlike the package adapter's version, this also sets visibility, so a recycled view is
     * hidden when the new row has no value.
     */
    public static void setTextIfPresent(TextView textView, String text) {
        // The literal string "null" counts as absent, so a value of "null" hides the view just
        // like a missing key.
        if (text != null && !text.isEmpty() && !text.equals("null")) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    // Finished requests hide the action buttons
    public static void setStatusBackground(TextView statusText, String status, LinearLayout completeButton, LinearLayout resendButton, LinearLayout cancelButton) {
        // All three buttons are made visible first so a recycled row that last showed a finished
        // request gets them back. The match is exact and case-sensitive, so "complete" falls to
        // the default waiting background with the buttons still shown.
        completeButton.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        switch (status) {
            case "Processing":
                statusText.setBackgroundResource(R.drawable.proccess_h);
                break;
            case "Pending":
                statusText.setBackgroundResource(R.drawable.pending);
                break;
            case "Complete":
                completeButton.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                statusText.setBackgroundResource(R.drawable.success_h);
                break;
            case "Cancel":
            case "Failed":
                resendButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                statusText.setBackgroundResource(R.drawable.cancel_h);
                break;
            default:
                statusText.setBackgroundResource(R.drawable.waiting_h);
                break;
        }
    }

    /**
     * Takes the adapter only for its context. Nothing is copied and no toast appears if the
     * clipboard service is unavailable.
     */
    public static void copyToClipboard(VendorPkgHistoryAdaptar adapter, String text) {
        Context context = adapter.context;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The action string is both the button label and the "status" sent to the server. It is
     * lower-cased before comparing, so any capitalisation of "resend" opens the resend layout with
     * spinners, while other actions show the note field instead.
     */
    public static void showRequestDialog(VendorPkgHistoryAdaptar adapter, HashMap<String, String> item, String action) {
        Context context = adapter.context;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.vendor_popup_request_overivew);

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background with full width and wrapped height lets the layout's
            // own shape show edge to edge.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView nameText = dialog.findViewById(R.id.name);
        EditText noteEdit = dialog.findViewById(R.id.note);
        LinearLayout resendLayout = dialog.findViewById(R.id.resend);
        ImageButton btnClose = dialog.findViewById(R.id.btn_close);
        Spinner operatorSpinner = dialog.findViewById(R.id.operator);
        Spinner providerSpinner = dialog.findViewById(R.id.provider);

        // In the resend path the note field is hidden, but its text is still read and sent on
        // submit.
        if (action.toLowerCase().equals("resend")) {
            resendLayout.setVisibility(View.VISIBLE);
            noteEdit.setVisibility(View.GONE);

            try {
                // "op" must be a JSON array of objects with "code" and "name". They are copied
                // into two arrays of equal length, so spinner position i maps to code i. Malformed
                // JSON is logged and the dialog still opens.
                JSONArray array = new JSONArray(item.get("op"));
                adapter.operatorCodes = new String[array.length()];
                adapter.operatorNames = new String[array.length()];

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String code = jsonObject.getString("code");
                    String name = jsonObject.getString("name");
                    adapter.operatorCodes[i] = code;
                    adapter.operatorNames[i] = name;
                }

                ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, adapter.operatorNames);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                operatorSpinner.setAdapter(adapter1);
                // Finds the position whose code equals the row's "sop" value: with codes ["a",
                // "b"] and sop "b" the index is 1. With no match it stays -1 and the spinner keeps
                // its default first item.
                int selectedOperatorIndex = -1;
                for (int i = 0; i < adapter.operatorCodes.length; i++) {
                    if (adapter.operatorCodes[i].equals(item.get("sop"))) {
                        selectedOperatorIndex = i;
                        break;
                    }
                }
                if (selectedOperatorIndex != -1) {
                    operatorSpinner.setSelection(selectedOperatorIndex);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // "route_list" is read the same way, with "id" and "name" keys, and the route
                // whose id equals "now_route" is preselected.
                JSONArray array = new JSONArray(item.get("route_list"));
                adapter.routeIds = new String[array.length()];
                adapter.routeNames = new String[array.length()];

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String nameRule = jsonObject.getString("name");
                    adapter.routeIds[i] = id;
                    adapter.routeNames[i] = nameRule;
                }

                ArrayAdapter<String> adapter2 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, adapter.routeNames);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                providerSpinner.setAdapter(adapter2);
                int selectedRouteIndex = -1;
                for (int i = 0; i < adapter.routeIds.length; i++) {
                    if (adapter.routeIds[i].equals(item.get("now_route"))) {
                        selectedRouteIndex = i;
                        break;
                    }
                }
                if (selectedRouteIndex != -1) {
                    providerSpinner.setSelection(selectedRouteIndex);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The operator spinner keeps its code in selectedOperator and the route spinner its
            // id in selectedId, so both choices are sent. selectedLabel holds whichever name was
            // picked last. The position indexes the parallel arrays filled above.
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    adapter.selectedLabel = adapter.operatorNames[position];
                    adapter.selectedOperator = adapter.operatorCodes[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    adapter.selectedLabel = adapter.routeNames[position];
                    adapter.selectedId = adapter.routeIds[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        Button submitButton = dialog.findViewById(R.id.submit);
        // The label is the action string itself, such as the value of AppSettings.KEY_COMPLETE or
        // "Resend".
        submitButton.setText(action);

        // The text always starts with the action and a label, so it is never empty and the view
        // always shows, even when number or amount are missing and print as "null".
        String numberText = action + " Number: " + item.get("number") + " Amount: " + item.get("amount");
        setTextIfPresent(nameText, numberText);

        // Closing only dismisses the dialog and sends nothing.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Sends this row's action with the note, or for a resend the chosen operator and route,
        // and reloads the history once the server has taken it.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password and mobile come from stored preferences via VendorActivity.getPref.
                // "id" identifies the history row and "status" carries the action.
                HashMap<String, String> params = new HashMap<>();
                params.put("password", VendorActivity.getPref(context, "password"));
                params.put("mobile", VendorActivity.getPref(context, "phone"));
                params.put("id", item.get("id"));
                params.put("status", action);
                params.put("note", noteEdit.getText().toString());
                // Only a resend sends the operator code and route id last picked in the spinners.
                if (action.toLowerCase().equals("resend")) {
                    params.put("operator", adapter.selectedOperator);
                    params.put("route", adapter.selectedId);
                }
                // On a response, listeners of the "MAP_SETTINGS_HISTORY" local broadcast are told
                // to reload. No error listener is given, and the dialog closes straight away
                // without waiting for the response.
                adapter.jsonRequest = new CustomVolleyJsonRequest(context, "vendor_history_mark", params,
                        response -> LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MAP_SETTINGS_HISTORY")), null);
                adapter.jsonRequest.addToRequestQueue(adapter.jsonRequest);
                dialog.dismiss();
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one history row and stores its views in the holder, so binding does not search
        // the view tree again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_history_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.numberText = view.findViewById(R.id.number);
        viewHolder.amountText = view.findViewById(R.id.amount);
        viewHolder.timeText = view.findViewById(R.id.time);
        viewHolder.costText = view.findViewById(R.id.cost);
        viewHolder.responseText = view.findViewById(R.id.response);
        viewHolder.pkgText = view.findViewById(R.id.pkg);
        viewHolder.serviceText = view.findViewById(R.id.service);
        viewHolder.operatorText = view.findViewById(R.id.operator);
        viewHolder.trnxText = view.findViewById(R.id.trnx);
        viewHolder.statusText = view.findViewById(R.id.status);
        viewHolder.customerText = view.findViewById(R.id.customer);
        viewHolder.commText = view.findViewById(R.id.comm);
        viewHolder.markCheckBox = view.findViewById(R.id.mark);
        viewHolder.completeButton = view.findViewById(R.id.complete);
        viewHolder.resendButton = view.findViewById(R.id.resend);
        viewHolder.cancelButton = view.findViewById(R.id.cancel);
        viewHolder.copyButton = view.findViewById(R.id.copy);
        viewHolder.copyPkgButton = view.findViewById(R.id.copy_pkg);
        viewHolder.detailLayout = view.findViewById(R.id.ln);

        return viewHolder;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewHolder viewHolder = holder;
        HashMap<String, String> item = (HashMap<String, String>) items.get(position);
        // Each field is shown only when its value is present and not "null", so empty fields take
        // no space in the row.
        setTextIfPresent(viewHolder.numberText, item.get("number"));
        setTextIfPresent(viewHolder.amountText, item.get("amount"));
        setTextIfPresent(viewHolder.timeText, item.get("update_time"));
        setTextIfPresent(viewHolder.costText, item.get("charge"));
        setTextIfPresent(viewHolder.responseText, item.get("response"));
        setTextIfPresent(viewHolder.pkgText, item.get("pkg"));
        setTextIfPresent(viewHolder.serviceText, item.get("service"));
        setTextIfPresent(viewHolder.operatorText, item.get("operator"));
        setTextIfPresent(viewHolder.trnxText, item.get("trnx"));
        setTextIfPresent(viewHolder.statusText, item.get("history_status"));
        setTextIfPresent(viewHolder.customerText, item.get("customer"));
        // The raw value is set first only to decide visibility, and the "Comm: " prefix is added
        // only when it is shown: comm "5" shows "Comm: 5", while comm "null" hides the view.
        setTextIfPresent(viewHolder.commText, item.get("comm"));
        if (viewHolder.commText.getVisibility() == View.VISIBLE) {
            viewHolder.commText.setText("Comm: " + item.get("comm"));
        }

        // Status colours and button visibility are set only when the map has a "history_status"
        // key.
        if (item.containsKey("history_status")) {
            String status = item.get("history_status");
            setStatusBackground(viewHolder.statusText, status, viewHolder.completeButton, viewHolder.resendButton, viewHolder.cancelButton);

        }
        // "service" must be present. A "payment" row hides the detail block, and any other row
        // shows it again, which resets a recycled view.
        if (item.get("service").equals("payment")) {
            viewHolder.detailLayout.setVisibility(View.GONE);
        } else {
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
        }

        // "serv" must be present and non-null. Only "pending" shows the checkbox; other values
        // hide it.
        if (item.get("serv").equals("pending")) {
            viewHolder.markCheckBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.markCheckBox.setVisibility(View.GONE);
        }

        // The checkbox is reset from the stored flag on every bind, because rows are recycled.
        viewHolder.markCheckBox.setChecked(checkedStates.get(position));
        viewHolder.markCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle this row and rebuild the shared selection list
                boolean isChecked = !checkedStates.get(position);
                checkedStates.set(position, isChecked);
                // The shared pending list is rebuilt from all flags in row order, so it always
                // matches what is checked.
                AppSettings.tempSelectedPending.clear();
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        Map<String, String> selectedData = (Map<String, String>) items.get(i);
                        AppSettings.tempSelectedPending.add(selectedData);
                    }
                }

            }
        });

        // A tap on the row opens a detail dialog built fresh from the same map, showing the row
        // fields plus customer number and data.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);

                dialog.setContentView(R.layout.vendor_popup_history);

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

                final TextView numberText = dialog.findViewById(R.id.number);
                final TextView amountText = dialog.findViewById(R.id.amount);
                final TextView timeText = dialog.findViewById(R.id.time);
                final TextView costText = dialog.findViewById(R.id.cost);
                final TextView responseText = dialog.findViewById(R.id.response);
                final TextView pkgText = dialog.findViewById(R.id.pkg);
                final TextView serviceText = dialog.findViewById(R.id.service);
                final TextView operatorText = dialog.findViewById(R.id.operator);
                final TextView trnxText = dialog.findViewById(R.id.trnx);
                final TextView statusText = dialog.findViewById(R.id.status);
                TextView customer_numberText = dialog.findViewById(R.id.customer_number);
                final TextView customerText = dialog.findViewById(R.id.customer);
                final TextView oldbalText = dialog.findViewById(R.id.oldbal);
                final TextView sourceText = dialog.findViewById(R.id.source);
                final TextView commText = dialog.findViewById(R.id.comm);
                final TextView newbalText = dialog.findViewById(R.id.newbal);
                final TextView ipText = dialog.findViewById(R.id.ip);
                final TextView mNumberText = dialog.findViewById(R.id.modemnumber);
                final TextView dataText = dialog.findViewById(R.id.data);
                final LinearLayout completeButton = dialog.findViewById(R.id.complete);
                final LinearLayout resendButton = dialog.findViewById(R.id.resend);
                final LinearLayout cancelButton = dialog.findViewById(R.id.cancel);
                final LinearLayout detailLayout = dialog.findViewById(R.id.ln);
                final ImageButton btnClose = dialog.findViewById(R.id.btn_close);
                final ImageView copyButton = dialog.findViewById(R.id.copy);
                final ImageView copyPkgButton = dialog.findViewById(R.id.copy_pkg);

                setTextIfPresent(numberText, item.get("number"));
                setTextIfPresent(amountText, item.get("amount"));
                setTextIfPresent(timeText, item.get("update_time"));
                setTextIfPresent(costText, item.get("charge"));
                setTextIfPresent(responseText, item.get("response"));
                setTextIfPresent(pkgText, item.get("pkg"));
                setTextIfPresent(serviceText, item.get("service"));
                setTextIfPresent(operatorText, item.get("operator"));
                setTextIfPresent(trnxText, item.get("trnx"));
                setTextIfPresent(statusText, item.get("history_status"));
                setTextIfPresent(customerText, item.get("customer"));
                setTextIfPresent(customer_numberText, item.get("customer_number"));
                setTextIfPresent(dataText, item.get("data"));
                // Unlike the row, the prefix is added before the check, so the dialog always shows
                // a comm line.
                setTextIfPresent(commText,"Comm: "+ item.get("comm"));

                if (item.containsKey("history_status")) {
                    String status = item.get("history_status");
                    // Same status rules as the row: finished requests hide the dialog's complete,
                    // resend and cancel buttons.
                    setStatusBackground(statusText, status, completeButton, resendButton, cancelButton);

                }

                // The dialog is new each time, so only the hide case is needed here.
                if (item.get("service").equals("payment")) {
                    detailLayout.setVisibility(View.GONE);

                }

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // "full_string" is the text copied by the main copy button, and "pkg" is copied by
                // the second one.
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyToClipboard(VendorPkgHistoryAdaptar.this,item.get("full_string"));
                    }
                });

                copyPkgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyToClipboard(VendorPkgHistoryAdaptar.this,item.get("pkg"));
                    }
                });


                completeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail dialog closes before the request dialog opens, so only one
                        // dialog is on screen.
                        dialog.dismiss();
                        showRequestDialog(VendorPkgHistoryAdaptar.this,item, AppSettings.KEY_COMPLETE);

                    }
                });


                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showRequestDialog(VendorPkgHistoryAdaptar.this,item, AppSettings.KEY_CANCEL);


                    }
                });

                resendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showRequestDialog(VendorPkgHistoryAdaptar.this,item,AppSettings.KEY_RESEND);
                    }
                });



            }
        });

        viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(VendorPkgHistoryAdaptar.this,item.get("full_string"));
            }
        });

        viewHolder.copyPkgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(VendorPkgHistoryAdaptar.this,item.get("pkg"));
            }
        });

        // Row buttons open the request dialog directly, without the detail dialog.
        viewHolder.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestDialog(VendorPkgHistoryAdaptar.this,item, AppSettings.KEY_COMPLETE);
            }
        });

        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestDialog(VendorPkgHistoryAdaptar.this,item, AppSettings.KEY_CANCEL);
            }
        });

        viewHolder.resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A literal "Resend" is passed here, and it still takes the resend path because
                // showRequestDialog compares in lower case.
                showRequestDialog(VendorPkgHistoryAdaptar.this,item,"Resend");
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fields are assigned in onCreateViewHolder. The constructor only passes the row view on.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText, amountText, timeText, costText, responseText, pkgText, serviceText,
                operatorText, trnxText, statusText, customerText, commText;
        public LinearLayout completeButton,resendButton,cancelButton,detailLayout;
        public ImageView copyButton,copyPkgButton;

        public CheckBox markCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }



    /**
     * Written by the resend dialog: selectedLabel takes the name picked last in either spinner,
     * selectedOperator the picked operator code and selectedId the picked route id.
     */
    public String selectedLabel;
    public String selectedId;
    public String selectedOperator;
    /**
     * Two pairs of parallel arrays, names and codes for operators and ids and names for routes,
     * refilled each time a resend dialog parses its row.
     */
    public String[] operatorNames;
    public String[] operatorCodes;
    public String[] routeIds;
    public String[] routeNames;


}
