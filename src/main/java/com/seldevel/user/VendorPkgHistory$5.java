package com.seldevel.user;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the status chosen in the mark popup.
 */
class VendorPkgHistory$5 implements AdapterView.OnItemSelectedListener {
    public final VendorPkgHistory activity;

    public VendorPkgHistory$5(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.markStatus = parent.getItemAtPosition(position).toString();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
