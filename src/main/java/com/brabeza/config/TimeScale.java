package com.brabeza.config;

import java.util.Date;

/**
 * Pixels per day from an origin date on.
 */
public class TimeScale {
    private static final double DAY = 24.0 * 60 * 60 * 1000;
    private final Date origin;
    private final int pixelsPerDay;

    public TimeScale(Date origin, int pixelsPerDay) {
        this.origin = origin;
        this.pixelsPerDay = pixelsPerDay;
    }

    /** The width from the origin to the date; nothing before the origin. */
    public double widthFor(Date date) {
        return Math.max(0, (date.getTime() - origin.getTime()) / DAY * pixelsPerDay);
    }
}
