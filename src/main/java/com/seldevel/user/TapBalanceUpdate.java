/*
 * Resets the vendor screen's balance label to the R.string.tap_balance text; posted two seconds
 * after a balance query shows the amount.
 */
package com.seldevel.user;

import net.digital.flexiload.R;

class TapBalanceUpdate implements Runnable {
   public final VendorActivity activity;

   public TapBalanceUpdate(VendorActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.balance.setText(this.activity.getString(R.string.tap_balance));
   }
}
