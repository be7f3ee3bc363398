/*
 * Fixed locales that messages, help sets and font sets are chosen by, in three help sets and four
 * font sets. Each set has a main locale with a country, an alternate with only the language, and
 * in some sets an extra regional variant.
 */
package com.brabeza.config;

import java.util.Locale;

/**
 * The locales that the messages, the help sets and the font sets are chosen by.
 */
public class Locales {
    public static final Locale legacyEncodingLocale = Locale.JAPAN;
    public static final Locale SAVED_CHOICE = Locale.US;
    public static final Locale HELP_SET1_MAIN = Locale.GERMANY;
    public static final Locale HELP_SET1_ALT = Locale.GERMAN;
    /**
     * Locale has no constant for German in Austria, so it is built from its language and country
     * codes.
     */
    public static final Locale HELP_SET1_EXTRA = new Locale("de", "AT");
    public static final Locale HELP_SET2_MAIN = Locale.FRANCE;
    public static final Locale HELP_SET2_ALT = Locale.FRENCH;
    public static final Locale HELP_SET3_MAIN = Locale.JAPAN;
    public static final Locale FONT_SET1_MAIN = Locale.JAPAN;
    public static final Locale FONT_SET1_ALT = Locale.JAPANESE;
    public static final Locale FONT_SET2_MAIN = Locale.SIMPLIFIED_CHINESE;
    public static final Locale FONT_SET2_ALT = Locale.CHINESE;
    public static final Locale FONT_SET2_EXTRA = Locale.TRADITIONAL_CHINESE;
    public static final Locale FONT_SET3_MAIN = Locale.KOREA;
    public static final Locale FONT_SET3_ALT = Locale.KOREAN;
    /**
     * Russian has no Locale constant, so both Russian locales are built from codes.
     */
    public static final Locale FONT_SET4_MAIN = new Locale("ru", "RU");
    public static final Locale FONT_SET4_ALT = new Locale("ru");
}
