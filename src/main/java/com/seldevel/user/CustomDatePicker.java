package com.seldevel.user;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that writes the chosen date into its field as dd-MM-yyyy, never past maxDate when
 * one is given.
 */
public class CustomDatePicker {
    public final DatePickerDialog dialog;

    public CustomDatePicker(Context context, EditText field, int year, Calendar maxDate, Calendar initial) {
        this(context, field, maxDate, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * month is zero-based, as in Calendar.
     */
    public CustomDatePicker(Context context, EditText field, Calendar maxDate, int year, int month, int day) {
        dialog = new DatePickerDialog(context, (view, y, m, d) -> field.setText(String.format(Locale.ENGLISH, "%02d-%02d-%d", d, m + 1, y)), year, month, day);
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
    }

    public void showDialog() {
        dialog.show();
    }
}
