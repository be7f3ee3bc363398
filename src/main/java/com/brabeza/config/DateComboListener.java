package com.brabeza.config;

/**
 * Applies the date combo's choice: the toolbar works out the date range of the choice.
 */
public class DateComboListener extends StatusComboListener {
    public DateComboListener(ViewFilterToolBar toolBar, String anyText) {
        super(toolBar, anyText, FilterColumn.DATE);
    }

    @Override
    protected void apply(String text) {
        toolBar.applyDatePreset("", null);
    }
}
