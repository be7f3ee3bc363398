package com.brabeza.config;

import java.util.Date;

import javax.swing.JTextField;

/**
 * The entry panel's field for a date, typed in the default date format.
 */
public class DateField extends JTextField {
    public DateField(EntryPanel panel, Date date) {
        super(null == date ? "" : DateFormats.formatDefault(date), 10);
        setMaximumSize(getPreferredSize());
    }
}
