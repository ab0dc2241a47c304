package com.seldevel.user;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the package form for a package row.
 */
public class VendorPopup {

    /**
     * The row's entries become extras; its "id" puts VendorAddPkg in edit mode.
     */
    public static void callVendorPackageDeatels(Context context, String mode, HashMap<String, String> item) {
        Intent intent = new Intent(context, VendorAddPkg.class);
        for (Map.Entry<String, String> entry : item.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startActivity(intent);
    }
}
