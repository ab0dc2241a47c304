package com.seldevel.user;

import android.app.TimePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens the time picker for the mark popup's expiry time, written as hh:mm a.
 */
class VendorPackageMain$5 implements View.OnClickListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$5(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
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
