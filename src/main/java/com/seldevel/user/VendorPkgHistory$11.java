package com.seldevel.user;

import android.view.View;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Opens the filter's start date picker at the previous month, never past today.
 */
class VendorPkgHistory$11 implements View.OnClickListener {
    public final VendorPkgHistory activity;
    public final EditText startDateEdit;
    public final int year;

    public VendorPkgHistory$11(VendorPkgHistory activity, EditText startDateEdit, int year) {
        this.activity = activity;
        this.startDateEdit = startDateEdit;
        this.year = year;
    }

    @Override
    public final void onClick(View v) {
        Calendar today = Calendar.getInstance();
        new CustomDatePicker(activity, startDateEdit, year, today, new GregorianCalendar(year, activity.month, today.get(Calendar.DAY_OF_MONTH))).showDialog();
    }
}
