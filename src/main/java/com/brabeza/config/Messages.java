/*
 * Resolves localized text from a ResourceBundle whose name and keys come from the decoded keys
 * array. It exposes helpers for yes/no text, case-insensitive yes detection, searching an array
 * and numbered labels. The search loop and the label switch both behave as written only while the
 * static flag is 0.
 */
package com.brabeza.config;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Messages {
    /**
     * Indexes in use: 7 names the bundle, 4 a charset, 5, 6 and 8 error texts, 9 an extra accepted
     * yes word, 10 and 11 the yes and no message keys, and 0 to 3 the label message keys.
     */
    private static final String[] keys = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    public static final String osName = System.getProperties().getProperty(decodeString(toXorChars("")), "");
    /**
     * While this is 0, the loop in indexOfString scans the whole array and each case in
     * labelWithNumber breaks. Any other value ends the loop after its first element and lets the
     * switch fall through to default.
     */
    public static int flag = 0;

    public static Vector<String> choices = new Vector<>();

    static {
        Messages.choices.add("");
        Messages.choices.add("");
        Messages.choices.add("");
    }

    public static String yesNoText(Boolean p) {
        // A null Boolean throws NullPointerException when it is unboxed.
        return p ? lookupMessage(keys[10]) : lookupMessage(keys[11]);
    }

    public static boolean isYes(String test) {
        // Lowercases with the default locale. The input matches either the localized yes text or
        // keys[9]; a null test throws NullPointerException.
        String lowerTest = test.toLowerCase();
        return lowerTest.equals(lookupMessage(keys[10]).toLowerCase()) || lowerTest.equals(keys[9].toLowerCase());
    }

    public static String lookupMessage(final String key) {
        try {
            final ResourceBundle res = ResourceBundle.getBundle(keys[7]);
            String value = res.getString(key);
            if (null == value) return "";
            final Locale l = res.getLocale();
            // For the legacy locale, the value's bytes in the platform default charset are reread
            // as charset keys[4]. If that charset is unsupported, an error is shown and the value
            // is returned unchanged.
            if (l.equals(Locales.legacyEncodingLocale)) {
                try {
                    value = new String(value.getBytes(), keys[4]);
                } catch (final UnsupportedEncodingException e) {
                    Dialogs.showError(keys[6] + l.getLanguage());
                }
            }
            return value;
        } catch (final MissingResourceException mre) {
            // A missing bundle or key shows a dialog and ends the process. The return after
            // System.exit only satisfies the compiler.
            JOptionPane.showMessageDialog(null, keys[5] + mre.getMessage(), keys[8], JOptionPane.ERROR_MESSAGE);
            System.exit(0);
            return "";
        }
    }

    /**
     * The choices parameter shadows the static Vector. The method returns -1 for a null array or
     * choice and the first matching index otherwise, so {"a","b"} with "b" gives 1. A null element
     * throws NullPointerException.
     */
    public static int indexOfString(final String[] choices, final String choice) {
        if (null != choices) {
            if (null != choice) {
                int j = 0;
                do {
                    if (j >= choices.length) return -1;
                    if (choices[j].equals(choice)) return j;
                    j++;
                } while (Messages.flag == 0);
                return -1;
            }
        }
        return -1;
    }

    public static String labelWithNumber(final int choice, final int value) {
        String choiceStr = null;
        // While flag is 0, choice 1 uses keys[2], 2 uses keys[1], 3 uses keys[0], and anything
        // else uses keys[3]. For example, labelWithNumber(2, 5) returns the keys[1] message
        // followed by " 5".
        switch (choice) {
            case 1: {
                choiceStr = lookupMessage(keys[2]);
                if (Messages.flag == 0) {
                    break;
                }
            }
            case 2: {
                choiceStr = lookupMessage(keys[1]);
                if (Messages.flag == 0) {
                    break;
                }
            }
            case 3: {
                choiceStr = lookupMessage(keys[0]);
                if (Messages.flag == 0) {
                    break;
                }
            }
            default: {
                choiceStr = lookupMessage(keys[3]);
                break;
            }
        }
        return choiceStr + " " + Integer.toString(value);
    }

    // First stage of the string decoding: single-character strings get their only char XORed
    private static char[] toXorChars(final String s) {
        final char[] xor_chars = s.toCharArray();
        switch (xor_chars.length) {
            case 1: {
                xor_chars[0] = (char) (xor_chars[0] ^ '`');
                break;
            }
        }
        return xor_chars;
    }

    // Second stage of the string decoding: XOR every char with a five-value rotating key
    private static String decodeString(char[] chars) {
        int i = 0;
        int xor_key;
        while (i < chars.length) {
            switch (i % 5) {
                case 0: {
                    xor_key = 30;
                    break;
                }
                case 1: {
                    xor_key = 69;
                    break;
                }
                case 2: {
                    xor_key = 74;
                    break;
                }
                case 3: {
                    xor_key = 108;
                    break;
                }
                default: {
                    xor_key = 96;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ xor_key);
            ++i;
        }
        return new String(chars).intern();
    }
}
