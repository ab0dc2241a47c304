package com.seldevel.user;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the status chosen in the filter dialog.
 */
class VendorPkgHistory$9 implements AdapterView.OnItemSelectedListener {
    public final VendorPkgHistory activity;

    public VendorPkgHistory$9(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.statusFilter = parent.getItemAtPosition(position).toString();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
