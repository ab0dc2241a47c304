package com.seldevel.user;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh: reloads from page 1 and stops the spinner.
 */
class VendorPkgHistory$1 implements SwipeRefreshLayout.OnRefreshListener {
    public final VendorPkgHistory activity;

    public VendorPkgHistory$1(VendorPkgHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.page = 1;
        activity.loadHistory("", "", "");
        activity.swipeRefresh.setRefreshing(false);
    }
}
