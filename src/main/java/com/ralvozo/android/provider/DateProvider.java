/*
 * Supplies the current time with test overrides. get() returns mockDate when it is set and the
 * current time otherwise. getCalendar() returns a fresh Calendar at mockDate, unless a mock
 * Calendar is installed, in which case that instance itself is returned. clear() removes both
 * overrides.
 */
package com.ralvozo.android.provider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateProvider {

    public static Date mockDate;
    private static Calendar mockCalender;

    public static Date get() {
        return mockDate != null ? mockDate : new Date();
    }

    /**
     * @param date yyyy-MM-dd HH:mm:ss z
     */
    @Deprecated
    public static void setMockDate(final String date) {
        mockDate = get(date);
        if (mockDate != null) {
            // This only changes state when a mock calendar is set; otherwise getCalendar() returns
            // a new instance that is then discarded.
            getCalendar().setTime(mockDate);
        }
    }

    public static Date get(final String date) {
        Date newDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        try {
            // On a parse failure the trace is printed and null is returned, so calling setMockDate
            // with bad text clears mockDate.
            newDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        if (mockDate != null) {
            calendar.setTime(mockDate);
        }
        if (mockCalender != null) {
            calendar = mockCalender;
        }
        return calendar;
    }

    public static void setMockCalender(Calendar calendar) {
        mockCalender = calendar;
    }

    public static void clear() {
        mockCalender = null;
        mockDate = null;
    }
}
