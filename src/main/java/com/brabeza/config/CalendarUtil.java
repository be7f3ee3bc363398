package com.brabeza.config;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendar arithmetic for the date filters.
 */
public class CalendarUtil {
    /** Sets the calendar to the start of its day, or of its month. */
    public static void truncate(GregorianCalendar cal, boolean toMonthStart) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (toMonthStart) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** The quarter, 1 to 4, of a month numbered from 0. */
    public static int quarterOf(int month) {
        return month / 3 + 1;
    }
}
