package com.brabeza.config;

/**
 * Whether filtering is blocked; it is not unless set.
 */
public class AccessPolicy {
    static boolean blocked = false;

    public static boolean isBlocked() {
        return blocked;
    }
}
