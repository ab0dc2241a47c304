package com.seldevel.user;

import android.view.View;

/**
 * A tap on the payment search box opens the filter dialog.
 */
class VendorPkgHistory$4 implements View.OnClickListener {
    public final VendorPkgHistory activity;

    public VendorPkgHistory$4(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showFilterDialog();
    }
}
