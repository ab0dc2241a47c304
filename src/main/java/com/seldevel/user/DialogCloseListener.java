/*
 * Click handler built with a dialog and an int id; a click on any view it is attached to dismisses
 * that dialog.
 */
package com.seldevel.user;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses its dialog when clicked.
 */
public class DialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int id;

    public DialogCloseListener(Dialog dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
