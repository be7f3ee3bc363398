package com.brabeza.config;

import java.util.Calendar;

/**
 * What a date dialog asks for; the field is the calendar field its arrows step.
 */
public enum FieldKind {
    DATE(Calendar.DAY_OF_MONTH);

    final int field;

    FieldKind(int field) {
        this.field = field;
    }
}
