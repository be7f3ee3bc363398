package com.brabeza.config;

/**
 * The column picker's debug flag; off unless set.
 */
public class DebugFlags {
    public static boolean active = false;
}
