package com.seldevel.user;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * The filter dialog's OK: takes its search text and reloads page 1 with the status and dates.
 */
class VendorPkgHistory$10 implements View.OnClickListener {
    public final VendorPkgHistory activity;
    public final EditText searchEdit, startDateEdit, endDateEdit;
    public final Dialog dialog;

    public VendorPkgHistory$10(VendorPkgHistory activity, EditText searchEdit, EditText startDateEdit, EditText endDateEdit, Dialog dialog) {
        this.activity = activity;
        this.searchEdit = searchEdit;
        this.startDateEdit = startDateEdit;
        this.endDateEdit = endDateEdit;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        activity.searchEdit.setText(searchEdit.getText().toString());
        activity.page = 1;
        activity.loadHistory(activity.statusFilter, startDateEdit.getText().toString(), endDateEdit.getText().toString());
        dialog.dismiss();
    }
}
