/*
 * Writes to one java.util.logging logger named com.brabeza. log, info and status write at INFO,
 * warn at WARNING and error at SEVERE, and a code, where given, goes before the text with a space.
 */
package com.brabeza.config;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's log: one line a call, a code before the text where one is given.
 */
public class ErrorLog {
    static final Logger logger = Logger.getLogger("com.brabeza");

    public static void log(String message) {
        logger.info(message);
    }

    public static void log(int code, String message) {
        // With code 7 and text "saved" the line reads "7 saved".
        logger.log(Level.INFO, code + " " + message);
    }

    public static void info(String message) {
        logger.info(message);
    }

    public static void info(int code, String message) {
        logger.log(Level.INFO, code + " " + message);
    }

    public static void warn(String message) {
        logger.warning(message);
    }

    public static void warn(int code, String message) {
        logger.log(Level.WARNING, code + " " + message);
    }

    public static void error(String message) {
        logger.severe(message);
    }

    public static void status(String message) {
        logger.info(message);
    }
}
