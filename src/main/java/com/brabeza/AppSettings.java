package com.brabeza;

import java.util.ArrayList;

/**
 * The program's settings: the indexes that are switched off, whether the program is restricted
 * to reading, and the name of the font in use.
 */
public class AppSettings {
    private static String fontName = null;
    private final ArrayList<Integer> disabledIndexes;
    private final boolean restricted;

    public AppSettings(ArrayList<Integer> disabledIndexes, boolean restricted) {
        this.disabledIndexes = disabledIndexes;
        this.restricted = restricted;
    }

    public ArrayList<Integer> getDisabledIndexes() {
        return disabledIndexes;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public static void setFontName(String name) {
        fontName = name;
    }
}
