package com.brabeza.config;

import javax.swing.JOptionPane;

/**
 * Messages to the user over the main window; a code given goes to the log with the text.
 */
public class Dialogs {
    public static void showError(String message) {
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, message, null, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarning(String message) {
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, message, null, JOptionPane.WARNING_MESSAGE);
    }

    public static void showMessage(int code, String message) {
        ErrorLog.info(code, message);
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, message, null, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showNotice(int code, String message) {
        ErrorLog.info(code, message);
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, message, null, JOptionPane.PLAIN_MESSAGE);
    }
}
