package com.brabeza.config;

/**
 * Whether the filter toolbar is locked against applying a saved filter; it is not unless set.
 */
public class FilterLock {
    static boolean locked = false;

    public static boolean isLocked() {
        return locked;
    }
}
