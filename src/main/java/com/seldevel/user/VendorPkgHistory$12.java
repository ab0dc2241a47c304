package com.seldevel.user;

import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Opens the filter's end date picker at today, never past today.
 */
class VendorPkgHistory$12 implements View.OnClickListener {
    public final VendorPkgHistory activity;
    public final EditText endDateEdit;
    public final int year, month, day;

    public VendorPkgHistory$12(VendorPkgHistory activity, EditText endDateEdit, int year, int month, int day) {
        this.activity = activity;
        this.endDateEdit = endDateEdit;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final void onClick(View v) {
        new CustomDatePicker(activity, endDateEdit, Calendar.getInstance(), year, month, day).showDialog();
    }
}
