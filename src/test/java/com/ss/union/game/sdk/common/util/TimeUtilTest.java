package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class TimeUtilTest {
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void sameDayFollowsTheLocalCalendarDay() {
        assertTrue(TimeUtil.isSameDay(at(2024, Calendar.MAY, 1, 0, 0), at(2024, Calendar.MAY, 1, 23, 59)));
        assertFalse(TimeUtil.isSameDay(at(2024, Calendar.MAY, 1, 23, 59), at(2024, Calendar.MAY, 2, 0, 0)));
        assertFalse(TimeUtil.isSameDay(at(2023, Calendar.MAY, 1, 12, 0), at(2024, Calendar.MAY, 1, 12, 0)));
    }
}
