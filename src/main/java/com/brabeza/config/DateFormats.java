/*
 * Builds a registry of date pattern strings keyed by integer ids from DateFormatId, and formats
 * dates with SimpleDateFormat using the user's session settings. Each DateFormatEntry holds two
 * pattern variants plus its id, and the order string passed to getPattern chooses between them.
 * Most patterns are assembled from patternKeys pieces joined by a separator read from
 * Session.dateSeparator(). refreshPatterns rebuilds those separator-based entries whenever it
 * runs. The public formatting methods read Session.dateOrder() or Session.dateFormat() on every
 * call and create a new formatter each time.
 */
package com.brabeza.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import com.brabeza.DateFormatId;
import com.brabeza.DateOrder;

public class DateFormats {
    /**
     * Keyed by each entry's DateFormatId value and filled in the static block, then partly
     * overwritten by refreshPatterns. Because it is a HashMap, formatAll and detectFormatId
     * iterate in hash order, not in insertion order.
     */
    private static HashMap<Integer, DateFormatEntry> formats = new HashMap<>();
    /**
     * Cached copy of the session separator. Only the static block and refreshPatterns assign it,
     * so patterns built earlier keep the old separator until refreshPatterns runs.
     */
    private static String separator;
    /**
     * The id fields are final and set once in the static block. The pattern fields stay non-final
     * because refreshPatterns reassigns the separator-based ones.
     */
    public static final int idDdMmYyHhMm;
    public static String patternDdMmYyHhMmA;
    public static String patternDdMmYyHhMmB;
    public static final int idDdMmYy;
    public static String patternDdMmYyA;
    public static String patternDdMmYyB;
    public static final int idDdMmmmmYyyyyHhMm;
    public static String patternDdMmmmmYyyyyHhMmA;
    public static String patternDdMmmmmYyyyyHhMmB;
    public static final int idDdMmmmmYyyy;
    public static String patternDdMmmmmYyyyyA;
    public static String patternDdMmmmmYyyyyB;
    public static final int idDdMmmHhMm;
    public static String patternDdMmmHhMmA;
    public static String patternDdMmmHhMmB;
    public static final int idDdMmmYy;
    public static String patternDdMmmYyA;
    public static String patternDdMmmYyB;
    public static final int idDdMmmmm;
    public static String patternDdMmmmmA;
    public static String patternDdMmmmmB;
    public static final int idDdMmm;
    public static String patternDdMmmA;
    public static String patternDdMmmB;
    public static final int idEeeDdMmYyHhMm;
    public static String patternEeeDdMmYyHhMmA;
    public static String patternEeeDdMmYyHhMmB;
    public static final int idEeeDdMmYy;
    public static String patternEeeDdMmYyA;
    public static String patternEeeDdMmYyB;
    public static final int idEeeDdMmmYy;
    public static String patternEeeDdMmmYyA;
    public static String patternEeeDdMmmYyB;
    public static final int idEeeHhMm;
    public static String patternEeeHhMm;
    public static final int idDdMm;
    public static String patternDdMmA;
    public static String patternDdMmB;
    public static final int idDd;
    public static String patternDd;
    public static final int idHhMm;
    public static String patternHhMm;
    public static final int idEeeDdMmm;
    public static String patternEeeDdMmmA;
    public static String patternEeeDdMmmB;
    public static final int idEeeDdMm;
    public static String patternEeeDdMmA;
    public static String patternEeeDdMmB;
    public static final int idEeeDd;
    public static String patternEeeDd;
    public static final int idDdMmYyyy;
    public static String patternDdMmYyyyA;
    public static String patternDdMmYyyyB;
    public static final int idYyyyMmDd;
    public static String patternYyyyMmDd;
    private static final int defaultId;
    /**
     * Must stay declared above the static block: static initializers run in textual order, so the
     * block would read a null array if this moved below it. detectFormatId and orderFor use
     * indexes 0, 1 and 9 as order keys, while the other indexes are pieces joined with the
     * separator.
     */
    private static final String[] patternKeys = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    static {
        // Class initialization calls Session, so Session must already return a separator the first
        // time DateFormats is touched.
        separator = Session.dateSeparator().getValue();
        idDdMmYyHhMm = DateFormatId.DD_MM_YY_HH_MM.getValue();
        // The A variant starts with patternKeys[4] and the B variant swaps it with patternKeys[2];
        // the last piece is the same in both. With separator "/", A is patternKeys[4] + "/" +
        // patternKeys[2] + "/" + patternKeys[7].
        patternDdMmYyHhMmA = patternKeys[4] + separator + patternKeys[2] + separator + patternKeys[7];
        patternDdMmYyHhMmB = patternKeys[2] + separator + patternKeys[4] + separator + patternKeys[7];
        idDdMmYy = DateFormatId.DD_MM_YY.getValue();
        patternDdMmYyA = patternKeys[4] + separator + patternKeys[2] + separator + patternKeys[6];
        patternDdMmYyB = patternKeys[2] + separator + patternKeys[4] + separator + patternKeys[6];
        idDdMmmmmYyyyyHhMm = DateFormatId.DD_MMMMM_YYYY_HH_MM.getValue();
        // Patterns taken whole from decodeString contain no separator, so refreshPatterns leaves
        // them and their entries untouched.
        patternDdMmmmmYyyyyHhMmA = decodeString(toXorChars(""));
        patternDdMmmmmYyyyyHhMmB = decodeString(toXorChars(""));
        idDdMmmmmYyyy = DateFormatId.DD_MMMMM_YYYY.getValue();
        patternDdMmmmmYyyyyA = decodeString(toXorChars(""));
        patternDdMmmmmYyyyyB = decodeString(toXorChars(""));
        idDdMmmHhMm = DateFormatId.DD_MMM_HH_MM.getValue();
        patternDdMmmHhMmA = decodeString(toXorChars(""));
        patternDdMmmHhMmB = decodeString(toXorChars(""));
        idDdMmmYy = DateFormatId.DD_MMM_YY.getValue();
        patternDdMmmYyA = decodeString(toXorChars(""));
        patternDdMmmYyB = decodeString(toXorChars(""));
        idDdMmmmm = DateFormatId.DD_MMMMM.getValue();
        patternDdMmmmmA = decodeString(toXorChars(""));
        patternDdMmmmmB = decodeString(toXorChars(""));
        idDdMmm = DateFormatId.DD_MMM.getValue();
        patternDdMmmA = decodeString(toXorChars(""));
        patternDdMmmB = decodeString(toXorChars(""));
        idEeeDdMmYyHhMm = DateFormatId.EEE_DD_MM_YY_HH_MM.getValue();
        // The weekday variants differ in two pieces: A is patternKeys[8], [2], [7], while B is
        // patternKeys[3], [4], [7].
        patternEeeDdMmYyHhMmA = patternKeys[8] + separator + patternKeys[2] + separator + patternKeys[7];
        patternEeeDdMmYyHhMmB = patternKeys[3] + separator + patternKeys[4] + separator + patternKeys[7];
        idEeeDdMmYy = DateFormatId.EEE_DD_MM_YY.getValue();
        patternEeeDdMmYyA = patternKeys[8] + separator + patternKeys[2] + separator + patternKeys[6];
        patternEeeDdMmYyB = patternKeys[3] + separator + patternKeys[4] + separator + patternKeys[6];
        idEeeDdMmmYy = DateFormatId.EEE_DD_MMM_YY.getValue();
        patternEeeDdMmmYyA = decodeString(toXorChars(""));
        patternEeeDdMmmYyB = decodeString(toXorChars(""));
        idEeeHhMm = DateFormatId.EEE_HH_MM.getValue();
        patternEeeHhMm = decodeString(toXorChars(""));
        idDdMm = DateFormatId.DD_MM.getValue();
        patternDdMmA = patternKeys[4] + separator + patternKeys[2];
        patternDdMmB = patternKeys[2] + separator + patternKeys[4];
        idDd = DateFormatId.DD.getValue();
        // Single-piece patterns need no separator, so refreshPatterns skips them as well.
        patternDd = patternKeys[4];
        idHhMm = DateFormatId.HH_MM.getValue();
        patternHhMm = decodeString(toXorChars(""));
        idEeeDdMmm = DateFormatId.EEE_DD_MMM.getValue();
        patternEeeDdMmmA = decodeString(toXorChars(""));
        patternEeeDdMmmB = decodeString(toXorChars(""));
        idEeeDdMm = DateFormatId.EEE_DD_MM.getValue();
        patternEeeDdMmA = patternKeys[8] + separator + patternKeys[2];
        patternEeeDdMmB = patternKeys[3] + separator + patternKeys[4];
        idEeeDd = DateFormatId.EEE_DD.getValue();
        patternEeeDd = patternKeys[8];
        idDdMmYyyy = DateFormatId.DD_MM_YYYY.getValue();
        patternDdMmYyyyA = patternKeys[4] + separator + patternKeys[2] + separator + patternKeys[5];
        patternDdMmYyyyB = patternKeys[2] + separator + patternKeys[4] + separator + patternKeys[5];
        idYyyyMmDd = DateFormatId.YYYY_MM_DD.getValue();
        patternYyyyMmDd = patternKeys[5] + separator + patternKeys[2] + separator + patternKeys[4];
        // defaultPattern depends on this id always having an entry; both the static block and
        // refreshPatterns put one.
        defaultId = idDdMmYy;

        // Each entry is stored under its own id, so if two DateFormatId values returned the same
        // number, the later put would replace the earlier entry.
        formats.put(idDdMmYyHhMm, new DateFormatEntry(patternDdMmYyHhMmA, patternDdMmYyHhMmB, idDdMmYyHhMm));
        formats.put(idDdMmYy, new DateFormatEntry(patternDdMmYyA, patternDdMmYyB, idDdMmYy));
        formats.put(idDdMmmmmYyyyyHhMm, new DateFormatEntry(patternDdMmmmmYyyyyHhMmA, patternDdMmmmmYyyyyHhMmB, idDdMmmmmYyyyyHhMm));
        formats.put(idDdMmmmmYyyy, new DateFormatEntry(patternDdMmmmmYyyyyA, patternDdMmmmmYyyyyB, idDdMmmmmYyyy));
        formats.put(idDdMmmHhMm, new DateFormatEntry(patternDdMmmHhMmA, patternDdMmmHhMmB, idDdMmmHhMm));
        formats.put(idDdMmmYy, new DateFormatEntry(patternDdMmmYyA, patternDdMmmYyB, idDdMmmYy));
        formats.put(idDdMmmmm, new DateFormatEntry(patternDdMmmmmA, patternDdMmmmmB, idDdMmmmm));
        formats.put(idDdMmm, new DateFormatEntry(patternDdMmmA, patternDdMmmB, idDdMmm));
        formats.put(idEeeDdMmYyHhMm, new DateFormatEntry(patternEeeDdMmYyHhMmA, patternEeeDdMmYyHhMmB, idEeeDdMmYyHhMm));
        formats.put(idEeeDdMmYy, new DateFormatEntry(patternEeeDdMmYyA, patternEeeDdMmYyB, idEeeDdMmYy));
        formats.put(idEeeDdMmmYy, new DateFormatEntry(patternEeeDdMmmYyA, patternEeeDdMmmYyB, idEeeDdMmmYy));
        // Formats with a single pattern pass it as both variants, so the order argument has no
        // effect for them.
        formats.put(idEeeHhMm, new DateFormatEntry(patternEeeHhMm, patternEeeHhMm, idEeeHhMm));
        formats.put(idDdMm, new DateFormatEntry(patternDdMmA, patternDdMmB, idDdMm));
        formats.put(idDd, new DateFormatEntry(patternDd, patternDd, idDd));
        formats.put(idHhMm, new DateFormatEntry(patternHhMm, patternHhMm, idHhMm));
        formats.put(idEeeDdMmm, new DateFormatEntry(patternEeeDdMmmA, patternEeeDdMmmB, idEeeDdMmm));
        formats.put(idEeeDdMm, new DateFormatEntry(patternEeeDdMmA, patternEeeDdMmB, idEeeDdMm));
        formats.put(idEeeDd, new DateFormatEntry(patternEeeDd, patternEeeDd, idEeeDd));
        formats.put(idDdMmYyyy, new DateFormatEntry(patternDdMmYyyyA, patternDdMmYyyyB, idDdMmYyyy));
        formats.put(idYyyyMmDd, new DateFormatEntry(patternYyyyMmDd, patternYyyyMmDd, idYyyyMmDd));
    }

    static void refreshPatterns() {
        // Re-reads the separator, then rebuilds each separator-based pattern and replaces its map
        // entry with a new DateFormatEntry under the same key. Entries built from fixed strings or
        // a single piece keep their existing objects. formatAll calls this first. Other callers
        // see a changed separator only after some call here.
        DateFormats.separator = Session.dateSeparator().getValue();
        patternDdMmYyHhMmA = DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[7];
        DateFormats.patternDdMmYyHhMmB = DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[7];
        formats.put(idDdMmYyHhMm, new DateFormatEntry(DateFormats.patternDdMmYyHhMmA, DateFormats.patternDdMmYyHhMmB, idDdMmYyHhMm));
        DateFormats.patternDdMmYyA = DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[6];
        DateFormats.patternDdMmYyB = DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[6];
        formats.put(idDdMmYy, new DateFormatEntry(DateFormats.patternDdMmYyA, DateFormats.patternDdMmYyB, idDdMmYy));
        DateFormats.patternEeeDdMmYyHhMmA = DateFormats.patternKeys[8] + DateFormats.separator + DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[7];
        DateFormats.patternEeeDdMmYyHhMmB = DateFormats.patternKeys[3] + DateFormats.separator + DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[7];
        formats.put(idEeeDdMmYyHhMm, new DateFormatEntry(DateFormats.patternEeeDdMmYyHhMmA, DateFormats.patternEeeDdMmYyHhMmB, idEeeDdMmYyHhMm));
        DateFormats.patternEeeDdMmYyA = DateFormats.patternKeys[8] + DateFormats.separator + DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[6];
        DateFormats.patternEeeDdMmYyB = DateFormats.patternKeys[3] + DateFormats.separator + DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[6];
        formats.put(idEeeDdMmYy, new DateFormatEntry(DateFormats.patternEeeDdMmYyA, DateFormats.patternEeeDdMmYyB, idEeeDdMmYy));
        DateFormats.patternDdMmA = DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[2];
        DateFormats.patternDdMmB = DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[4];
        formats.put(idDdMm, new DateFormatEntry(DateFormats.patternDdMmA, DateFormats.patternDdMmB, idDdMm));
        DateFormats.patternEeeDdMmA = DateFormats.patternKeys[8] + DateFormats.separator + DateFormats.patternKeys[2];
        DateFormats.patternEeeDdMmB = DateFormats.patternKeys[3] + DateFormats.separator + DateFormats.patternKeys[4];
        formats.put(idEeeDdMm, new DateFormatEntry(DateFormats.patternEeeDdMmA, DateFormats.patternEeeDdMmB, idEeeDdMm));

        // 4-digit year formats
        DateFormats.patternDdMmYyyyA = DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[5];
        DateFormats.patternDdMmYyyyB = DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[4] + DateFormats.separator + DateFormats.patternKeys[5];
        formats.put(idDdMmYyyy, new DateFormatEntry(DateFormats.patternDdMmYyyyA, DateFormats.patternDdMmYyyyB, idDdMmYyyy));
        DateFormats.patternYyyyMmDd = DateFormats.patternKeys[5] + DateFormats.separator + DateFormats.patternKeys[2] + DateFormats.separator + DateFormats.patternKeys[4];
        formats.put(idYyyyMmDd, new DateFormatEntry(DateFormats.patternYyyyMmDd, DateFormats.patternYyyyMmDd, idYyyyMmDd));
    }

    /**
     * An unregistered id falls back to patternDdMmYyA whatever the order is. For example, passing
     * -1 from a failed detectFormatId yields patternDdMmYyA.
     */
    static String patternFor(int id, String order) {
        DateFormatEntry e = formats.get(id);
        return (null != e) ? e.getPattern(order) : patternDdMmYyA;
    }

    /**
     * Refreshing first makes a changed session separator show up in the output. The result holds
     * one string per map entry in HashMap iteration order, so a position in the Vector does not
     * identify a format.
     */
    static Vector<String> formatAll(Date date, String order) {
        refreshPatterns();
        Vector<String> result = new Vector<>();
        for (DateFormatEntry e : formats.values()) {
            result.add(formatWith(date, e, order));
        }
        return result;
    }

    private static String formatWith(Date date, DateFormatEntry entry, String order) {
        // A fresh SimpleDateFormat per call, using the default locale, so no formatter instance is
        // shared between entries or calls.
        SimpleDateFormat d = new SimpleDateFormat(entry.getPattern(order));
        return d.format(date);
    }

    /** Detect which supported format matches user's date setting, or -1 if none found. */
    static int detectFormatId() {
        // Checks the setting against each entry's pattern under order keys patternKeys[9], [0] and
        // [1], and the first match in hash order wins. If two entries yield the same string, the
        // id returned depends on iteration order. This method does not refresh the patterns, so it
        // reflects the separator from the last refresh.
        String p = Session.dateFormat().getValue();
        for (DateFormatEntry e : formats.values()) {
            if (p.equals(e.getPattern(patternKeys[9])) || p.equals(e.getPattern(patternKeys[0])) || p.equals(e.getPattern(patternKeys[1]))) {
                return e.getId();
            }
        }
        return -1;
    }

    static String defaultPattern(String order) {
        // get never returns null here because defaultId's entry is registered at class load and
        // re-put on every refresh.
        return formats.get(defaultId).getPattern(order);
    }

    public static String formatWithSetting(Date date) {
        // Uses the raw session pattern without checking it against the registry; SimpleDateFormat
        // throws IllegalArgumentException if the pattern is invalid.
        String p = Session.dateFormat().getValue();
        SimpleDateFormat d = new SimpleDateFormat(p);
        return d.format(date);
    }

    public static String formatDate(Date date) {
        String order = Session.dateOrder().getValue();
        // The order is read on every call, so a change of order applies at once. A change of
        // separator applies only after refreshPatterns.
        SimpleDateFormat d = new SimpleDateFormat(patternFor(idDdMmYy, order));
        return d.format(date);
    }

    public static String formatDayMonth(Date date) {
        String order = Session.dateOrder().getValue();
        SimpleDateFormat d = new SimpleDateFormat(patternFor(idDdMm, order));
        return d.format(date);
    }

    public static SimpleDateFormat defaultFormatter() {
        String order = Session.dateOrder().getValue();
        // Returns a new instance on each call, so callers do not share one formatter.
        return new SimpleDateFormat(patternFor(idDdMmYy, order));
    }

    public static String formatDefault(Date date) {
        return defaultFormatter().format(date);
    }

    public static DateOrder orderFor(final String format) {
        // The match is exact and case-sensitive. Any other string maps to YMD, and a null format
        // throws NullPointerException at equals.
        if (format.equals(DateFormats.patternKeys[0])) {
            return DateOrder.DMY;
        }
        if (format.equals(DateFormats.patternKeys[1])) {
            return DateOrder.MDY;
        }
        return DateOrder.YMD;
    }

    // First stage of the string decoding: single-character strings get their only char XORed
    private static char[] toXorChars(final String s) {
        // Only a one-element array is altered; any other length is returned unchanged. toCharArray
        // gives a fresh array, so decodeString may overwrite it in place.
        final char[] xor_chars = s.toCharArray();
        switch (xor_chars.length) {
            case 1: {
                xor_chars[0] = (char) (xor_chars[0] ^ 0x26);
                break;
            }
        }
        return xor_chars;
    }

    // Second stage of the string decoding: XOR every char with a five-value rotating key
    private static String decodeString(char[] chars) {
        // The key depends on i % 5: 0→69, 1→80, 2→42, 3→24, 4→38. For example, index 7 gives 7 % 5
        // = 2, so key 42. A single character is XORed with 0x26 first and then with 69 here, a
        // combined mask of 99. Interning makes equal results share one String instance.
        int i = 0;
        int xor_key;
        while (i < chars.length) {
            switch (i % 5) {
                case 0: {
                    xor_key = 69;
                    break;
                }
                case 1: {
                    xor_key = 80;
                    break;
                }
                case 2: {
                    xor_key = 42;
                    break;
                }
                case 3: {
                    xor_key = 24;
                    break;
                }
                default: {
                    xor_key = 38;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ xor_key);
            ++i;
        }
        return new String(chars).intern();
    }
}
