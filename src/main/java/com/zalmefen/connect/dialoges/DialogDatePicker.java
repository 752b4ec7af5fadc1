/*
 * Wraps a DatePicker whose bounds may be set after construction but before the user picks. The
 * Done button reads whatever the picker shows at that moment.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.zalmefen.yahalah.R;

import java.util.Calendar;

/**
 * A date picker opened on the given day, month (zero-based) and year, optionally bounded. Done
 * hands the picked date to the listener in the same form.
 */
public class DialogDatePicker extends Dialog implements View.OnClickListener {

    public interface OnDateSelectedListener {
        void onDateSelected(int day, int month, int year);
    }

    private final DatePicker datePicker;
    private final OnDateSelectedListener listener;

    public DialogDatePicker(Context context, int day, int month, int year, OnDateSelectedListener listener) {
        super(context, R.style.dialog_style_simple);
        this.listener = listener;
        setContentView(R.layout.dialog_date_picker);
        datePicker = findViewById(R.id.date_picker);
        // DatePicker takes year, month, day, so the constructor's day-first order is reversed
        // here; e.g. day 5 and month 0 open on the 5th of January of the given year.
        datePicker.updateDate(year, month, day);
        findViewById(R.id.btn_date_done).setOnClickListener(this);
    }

    /**
     * Both bounds go in as the Calendar's epoch milliseconds, so its time of day is part of the
     * limit.
     */
    public void setMaxDateSelection(Calendar maxDate) {
        datePicker.setMaxDate(maxDate.getTimeInMillis());
    }

    public void setMinDateSelection(Calendar minDate) {
        datePicker.setMinDate(minDate.getTimeInMillis());
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Values come back in the constructor's order, with the month still zero-based, and
            // the listener runs before dismiss.
            listener.onDateSelected(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
        }
        dismiss();
    }
}
