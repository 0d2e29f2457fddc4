/*
 * Hosts a single-selection calendar in an alert dialog with a Cancel button. The allowed range
 * runs from a configured number of days before now up to the start of tomorrow. Picking a date
 * dismisses the dialog and passes the date on to the listener given at construction. setDate
 * changes the highlighted date after the dialog is built.
 */
package com.ralvozo.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralvozo.android.provider.ConfigurationProvider;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.DateTimeUtils;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

public class CalendarPickerDialog extends AlertDialog implements CalendarPickerView.OnDateSelectedListener {

    private static final String TAG = CalendarPickerDialog.class.getSimpleName();

    private CalendarPickerView mCalendarPicker;
    private CalendarPickerView.OnDateSelectedListener mListener;

    public CalendarPickerDialog(Context context, CalendarPickerView.OnDateSelectedListener listener, Date selectedDate) {
        super(context);
        mListener = listener;

        mCalendarPicker = new CalendarPickerView(getContext(), null);

        Calendar minCalendar = DateProvider.getCalendar();
        // The lower bound is the current time minus getBrowseEventsFrom() days, with no reset to
        // midnight. For example, 30 gives the same time of day 30 days back.
        minCalendar.add(Calendar.DATE, -ConfigurationProvider.newInstance().getBrowseEventsFrom());

        Date minDate = minCalendar.getTime();

        Calendar maxCalendar = DateProvider.getCalendar();
        // Adding a day and then setting midnight gives the start of tomorrow. For example, 15:00
        // on the 10th becomes 00:00 on the 11th, so every moment of today falls before the bound.
        maxCalendar.add(Calendar.DATE, 1);
        DateTimeUtils.setMidnight(maxCalendar);

        Date maxDate = maxCalendar.getTime();

        Calendar selectedCalendar = DateProvider.getCalendar();
        // Without a date, the selection falls back to the current date.
        if (selectedDate != null) {
            selectedCalendar.setTime(selectedDate);
            DateTimeUtils.setMidnight(selectedCalendar);
        }

        // Midnight is applied in both branches, so the selected value is always the start of its
        // day.
        DateTimeUtils.setMidnight(selectedCalendar);
        Date time = selectedCalendar.getTime();

        mCalendarPicker.init(minDate, maxDate)
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(time);

        mCalendarPicker.setOnDateSelectedListener(this);
        setView(mCalendarPicker);

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }


    public void setDate(Date date) {
        mCalendarPicker.selectDate(date);
    }


    @Override
    public void onDateSelected(Date date) {
        // The dialog is dismissed first; the picked date then goes to the listener, if one was
        // given.
        dismiss();

        if (mListener != null) {
            mListener.onDateSelected(date);
        }
    }
}
