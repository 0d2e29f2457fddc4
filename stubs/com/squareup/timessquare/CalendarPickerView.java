// Stand-in for the times-square CalendarPickerView, whose served 1.6.x changed the
// OnDateSelectedListener the code implements: a list of the days between its bounds (max
// exclusive), the selected one checked; a tapped day is selected and reported.
package com.squareup.timessquare;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        public FluentInitializer withSelectedDate(Date selectedDate) {
            selectDate(selectedDate);
            return this;
        }
    }

    private final List<Date> mDays = new ArrayList<Date>();
    private OnDateSelectedListener mListener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onDateSelected(mDays.get(position));
            }
        });
    }

    /**
     * Unlike times-square, which rejects a null bound or a minDate after maxDate with
     * IllegalArgumentException, a null bound here throws NullPointerException and a reversed range
     * just leaves the list empty.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        mDays.clear();
        List<String> labels = new ArrayList<String>();
        Calendar day = midnight(minDate);
        while (day.getTime().before(maxDate)) {
            mDays.add(day.getTime());
            labels.add(DateFormat.getLongDateFormat(getContext()).format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, labels));
        return new FluentInitializer();
    }

    /**
     * A null date throws NullPointerException here, where times-square throws
     * IllegalArgumentException.
     */
    public void selectDate(Date date) {
        int position = mDays.indexOf(midnight(date).getTime());
        if (position < 0) {
            throw new IllegalArgumentException("Selected date must be between minDate and maxDate: " + date);
        }
        setItemChecked(position, true);
        setSelection(position);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    private static Calendar midnight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
