/*
 * Asks for two dates in one modal dialog, built from DateDialog's spinner and OK/Cancel prompt,
 * and keeps the answer and both dates in static fields for the getters.
 */
package com.brabeza.config;

import java.awt.Frame;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * Modal dialog that asks for a first and a last date; the result is 1 for OK, 2 for Cancel.
 */
public class DateRangeDialog {
    private static int result = 2;
    private static Date startDate = null;
    private static Date endDate = null;

    public static void open(Frame parent) {
        JSpinner start = DateDialog.spinner(FieldKind.DATE);
        JSpinner end = DateDialog.spinner(FieldKind.DATE);
        JPanel panel = new JPanel();
        // Stacks the first date's spinner above the last date's spinner.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(start);
        panel.add(end);
        result = DateDialog.ask(parent, panel);
        // Both dates are stored whatever the answer; before the first open the result is 2 and the
        // dates are null.
        startDate = (Date) start.getValue();
        endDate = (Date) end.getValue();
    }

    public static int getResult() {
        return result;
    }

    public static Date getStartDate() {
        return startDate;
    }

    public static Date getEndDate() {
        return endDate;
    }
}
