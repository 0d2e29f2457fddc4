package com.ralvozo.android.util;

import android.text.format.DateUtils;

import com.ralvozo.android.provider.DateProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers. "Now" is DateProvider.get(), so a mocked date applies here too.
 */
public class DateTimeUtils {

    public static String getRelativeToNowString(long time) {
        return getRelativeToNowString(time, true);
    }

    /**
     * Minute resolution, e.g. "5 min. ago" abbreviated or "5 minutes ago" in full. A time in the
     * future counts as now.
     */
    public static String getRelativeToNowString(long time, boolean abbreviate) {
        long now = DateProvider.get().getTime();
        int flags = abbreviate ? DateUtils.FORMAT_ABBREV_RELATIVE : 0;
        return DateUtils.getRelativeTimeSpanString(Math.min(time, now), now, DateUtils.MINUTE_IN_MILLIS, flags).toString();
    }

    public static void setMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Start of the date's day in the default time zone.
     */
    public static Date getMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setMidnight(calendar);
        return calendar.getTime();
    }

    public static boolean isToday(Date date) {
        return date != null && isToday(date.getTime());
    }

    public static boolean isToday(long time) {
        return getMidnight(new Date(time)).equals(getMidnight(DateProvider.get()));
    }

    /**
     * Live from the start until the end; with no end, from the start on.
     */
    public static boolean isLive(Date startsAt, Date endsAt) {
        Date now = DateProvider.get();
        return startsAt != null && !now.before(startsAt) && (endsAt == null || now.before(endsAt));
    }

    /**
     * Offset of the default time zone from UTC now, in seconds (e.g. -18000 for New York in winter).
     */
    public static int getTimezoneOffset() {
        return TimeZone.getDefault().getOffset(DateProvider.get().getTime()) / 1000;
    }

    /**
     * The date as epoch seconds, the unit the server reads times in.
     */
    public static long getUtcTime(Date date) {
        return date.getTime() / 1000;
    }
}
