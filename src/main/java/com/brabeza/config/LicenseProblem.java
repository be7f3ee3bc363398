package com.brabeza.config;

/**
 * Tells the user why the licence check failed. No problem lets the program go on.
 */
public class LicenseProblem {
    public static boolean report(int rc) {
        ErrorLog.warn(rc, "licence check failed");
        Dialogs.showError("The licence check failed (" + rc + ").");
        return false;
    }
}
