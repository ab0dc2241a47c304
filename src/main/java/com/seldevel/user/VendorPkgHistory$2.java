package com.seldevel.user;

/**
 * Reloads the pending list from page 1 every 30 s.
 */
class VendorPkgHistory$2 implements Runnable {
    public final VendorPkgHistory activity;

    public VendorPkgHistory$2(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.page = 1;
        activity.loadHistory("", "", "");
        activity.handler.postDelayed(this, 30000);
    }
}
