package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the history from page 1 when its broadcast arrives.
 */
class VendorPkgHistory$3 extends BroadcastReceiver {
    public final VendorPkgHistory activity;

    public VendorPkgHistory$3(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.page = 1;
        activity.loadHistory("", "", "");
    }
}
