package com.brabeza.config;

import javax.swing.JLabel;

/**
 * The main window's status line; the entry form takes its text as the entry's note.
 */
public class StatusBar extends JLabel {
    static final StatusBar instance = new StatusBar();

    public static void setStatus(String status) {
        instance.setText(status);
    }

    public static String getStatus() {
        return instance.getText();
    }
}
