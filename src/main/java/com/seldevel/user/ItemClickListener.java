/*
 * Handles a click on a service tile. The tile's "submenu" JSON is parsed into parallel code and
 * name arrays; a non-empty list is shown as a picker, and the picked entry goes to open. An empty
 * or unparsable submenu calls open at once with empty strings. open picks the target screen from
 * the tile's "activity" value and passes service and code as extras, plus name, operator name and
 * raw submenu for the package list.
 */
package com.seldevel.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A service tile's click: picks an operator from the service's submenu where it has any, then
 * opens the screen that the tile's "activity" names.
 */
public class ItemClickListener implements View.OnClickListener {
    public final VendorServiceAdapter adapter;
    public final int type;
    public final HashMap<String, String> item;

    public ItemClickListener(VendorServiceAdapter adapter, int type, HashMap<String, String> item) {
        this.adapter = adapter;
        this.type = type;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            // Malformed submenu text throws JSONException, which is printed and then falls through
            // to open with empty code and name.
            JSONArray submenu = new JSONArray(item.get("submenu"));
            String[] codes = new String[submenu.length()];
            String[] names = new String[submenu.length()];
            for (int i = 0; i < submenu.length(); i++) {
                codes[i] = submenu.getJSONObject(i).getString("code");
                names[i] = submenu.getJSONObject(i).getString("name");
            }
            // The return stops the fallback open below from firing; with a picker, open runs
            // later, from the dialog's item callback.
            if (names.length > 0) {
                new AlertDialog.Builder(adapter.context).setItems(names, (dialog, which) -> open(codes[which], names[which])).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        open("", "");
    }

    public final void open(String code, String operatorName) {
        Context context = adapter.context;
        Intent intent;
        // "activity" must be present, or equals throws; any value other than add_pkg and all_pkg
        // opens the history screen.
        if (item.get("activity").equals("add_pkg")) {
            intent = new Intent(context, VendorAddPkg.class);
        } else if (item.get("activity").equals("all_pkg")) {
            intent = new Intent(context, VendorPackageMain.class);
            intent.putExtra("sname", item.get("name"));
            intent.putExtra("ssname", operatorName);
            intent.putExtra("submenu", item.get("submenu"));
        } else {
            intent = new Intent(context, VendorPkgHistory.class);
        }
        // Every target gets service and code, and code is an empty string when no operator was
        // picked.
        intent.putExtra("service", item.get("service"));
        intent.putExtra("code", code);
        context.startActivity(intent);
    }
}
