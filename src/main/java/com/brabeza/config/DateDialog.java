/*
 * Shows a modal dialog with a date spinner and keeps the answer and the date in static fields,
 * which each open overwrites and the getters read afterwards.
 */
package com.brabeza.config;

import java.awt.Frame;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Modal dialog that asks for one date; the result is 1 for OK, 2 for Cancel.
 */
public class DateDialog {
    private static int result = 2;
    private static Date date = null;

    public static void open(Frame parent, FieldKind kind) {
        JSpinner spinner = spinner(kind);
        result = ask(parent, spinner);
        // The date is stored even on Cancel, so callers check getResult first.
        date = (Date) spinner.getValue();
    }

    static JSpinner spinner(FieldKind kind) {
        return new JSpinner(new SpinnerDateModel(new Date(), null, null, kind.field));
    }

    static int ask(Frame parent, JComponent content) {
        int rc = JOptionPane.showConfirmDialog(parent, content, null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Cancel and closing the dialog both give 2.
        return rc == JOptionPane.OK_OPTION ? 1 : 2;
    }

    public static int getResult() {
        return result;
    }

    public static Date getDate() {
        return date;
    }
}
