package com.seldevel.user;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the status chosen in the mark popup: position 0 is Active ("1"), 1 is Deactive ("2").
 */
class VendorPackageMain$2 implements AdapterView.OnItemSelectedListener {
    public final VendorPackageMain activity;

    public VendorPackageMain$2(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.markType = "" + (position + 1);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
