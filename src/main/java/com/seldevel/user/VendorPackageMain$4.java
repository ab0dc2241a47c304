package com.seldevel.user;

import android.view.View;

/**
 * Opens the date picker for the mark popup's expiry date, at the default expiry.
 */
class VendorPackageMain$4 implements View.OnClickListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$4(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new CustomDatePicker(activity, activity.dateEdit, null, activity.year, activity.month - 1, activity.day).showDialog();
    }
}
