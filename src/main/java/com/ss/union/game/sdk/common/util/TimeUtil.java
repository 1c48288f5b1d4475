package com.ss.union.game.sdk.common.util;

import java.util.Calendar;

// TEMP helper (issue 6b): only the members issue 6b calls; issue 3 writes the real one.
public class TimeUtil {
    public static boolean isSameDay(long a, long b) {
        Calendar x = Calendar.getInstance();
        x.setTimeInMillis(a);
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }
}
