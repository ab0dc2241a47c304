package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the package list when its broadcast arrives.
 */
class VendorPackageMain$1 extends BroadcastReceiver {
    public final VendorPackageMain activity;

    public VendorPackageMain$1(VendorPackageMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.loadPackages();
    }
}
