package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the device's time zone.
 */
public class TimeUtil {
    private TimeUtil() {
    }

    /**
     * Whether both times fall on the same calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        // Calendar.getInstance uses the device's default time zone, so the answer can change when
        // the zone changes.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // The year is compared too, because DAY_OF_YEAR alone repeats every year.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static String format(Date date, String pattern) {
        // SimpleDateFormat is not thread-safe. Creating a new one per call lets this run on any
        // thread.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * For example "2024-05-01 13:45:09".
     */
    public static String formatTime(long millis) {
        return format(new Date(millis), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The calendar day, for example "2024-05-01".
     */
    public static String getDateString(long millis) {
        return format(new Date(millis), "yyyy-MM-dd");
    }
}
