package com.brabeza.config;

import java.awt.Frame;

/**
 * Brings the main window up at one of its screens, by number.
 */
public class Navigator {
    public static void go(Frame frame, int screen) {
        ErrorLog.info(screen, frame.getTitle());
        frame.setVisible(true);
        frame.toFront();
    }
}
