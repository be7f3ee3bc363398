package com.brabeza.config;

import com.brabeza.DateOrder;

/**
 * A supported date format: its pattern for day-first orders (A) and for month-first (B).
 */
public class DateFormatEntry {
    private final String patternA;
    private final String patternB;
    private final int id;

    public DateFormatEntry(String patternA, String patternB, int id) {
        this.patternA = patternA;
        this.patternB = patternB;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getPattern(String order) {
        return DateFormats.orderFor(order) == DateOrder.MDY ? patternB : patternA;
    }
}
