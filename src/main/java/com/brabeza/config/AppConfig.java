/*
 * Resolves named application settings from a properties file. getSetting is the public entry
 * point: it calls loadValue, which rejects names that isKnownKey does not accept, loads the file
 * on the first lookup, and falls back to defaultValue for names the file lacks. getFilePath and
 * getBasePath build the file location from system properties and entries of the shared strings
 * table. All text constants come from that table, which is built when the class initializes, so
 * the methods depend on its index positions rather than on literals.
 */
package com.brabeza.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds only static state and methods and is never instantiated in this file, so every caller
 * shares the same loaded Properties.
 */
public class AppConfig {

    /**
     * Stays null until the first known-key lookup creates it. After that it is never reset, so the
     * file is read at most once per run.
     */
    private static Properties properties = null;
    private static boolean loaded = false;
    /**
     * Joined with fallbackDir and configFileName to form the second location that getFilePath
     * checks.
     */
    private static String fallbackSubPath = decode(xorChars(""));
    private static String configFileName = decode(xorChars(""));

    /**
     * Methods refer to these entries by index, so inserting or removing an entry shifts every
     * later index used by isKnownKey, defaultValue, getFilePath and the other methods.
     */
    private static final String[] strings = {
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))
    };

    /**
     * Read once at class initialization. The empty default applies if the property is absent.
     */
    public static final String fileSeparator = System.getProperties().getProperty(decode(xorChars("")), "");
    /**
     * Must stay below strings in the source, because static fields initialize in textual order.
     * Moved above it, this line would index a null array.
     */
    public static final String[] knownKeys = new String[]{
        strings[71], strings[73], strings[75], strings[81]
    };
    /**
     * Message lookups made during class initialization; defaultValue returns these three for three
     * particular keys.
     */
    public static final String primaryDefault = Messages.lookupMessage(decode(xorChars("")));
    public static final String secondaryDefault = Messages.lookupMessage(decode(xorChars("")));
    public static final String tertiaryDefault = Messages.lookupMessage(decode(xorChars("")));
    /**
     * Holds the text "0", which defaultValue returns for one key.
     */
    public static final String zeroValue = Integer.toString( 0 );

    private static final Vector<ConfigEntry> entries = new Vector<ConfigEntry>();
    private static final Map<String, Vector<ConfigEntry>> entriesByName = new HashMap<String, Vector<ConfigEntry>>();
    public static boolean enabled;

    /**
     *  Returns the requested value from the configuration file.
     *  If the file has no entry for the key, the default value is stored
     *  and returned.
     *
     * @param   settingName     The key that identifies the value to be retrieved
     *
     * @return  The value of the configuration property
     */
    public static String getSetting(String settingName) {
        // A failure from loadValue becomes an empty string plus a log entry, so callers never see
        // an exception. A null name fails in isKnownKey's equals call and takes the same path.
        try {
            return loadValue(settingName);
        } catch (Exception ex) {
            ErrorLog.log(Messages.lookupMessage(strings[62])
                    + strings[63] + settingName);
            // Unknown key -- return empty string.
            return "";
        }
    } /* getSetting() */


    /**
     *  Reads the value identified by <code>key</code> from the properties object.
     *  If no entry exists, creates one based on default value.
     *
     * @param   key     The key that identifies the value to be retrieved
     *
     * @return  The value, as a String, corresponding to the key specified.
     *
     * @throws Exception If an unknown or invalid key is passed in
     */
    private static String loadValue(String key) throws Exception {
        // Unknown names are refused before any file access, so they never enter the Properties
        // object.
        if (!isKnownKey(key)) {
            StringBuffer buffer = new StringBuffer(Messages.lookupMessage(strings[61]));
            buffer.append(key);
            throw new Exception( buffer.toString() );
        }
        // Lazy load. properties is assigned before loadProperties runs, so a missing or unreadable
        // file leaves an empty but non-null object. Later calls do not retry the load, and every
        // key then comes from defaultValue.
        if (null == properties) {
            properties = new Properties();
            try {
                loadProperties();
            } catch (IOException ex) {
                // no properties file
            }
        }
        // The default is written into the in-memory Properties, so the next lookup of the same key
        // is answered directly. Nothing in this file writes it back to disk.
        if (!properties.containsKey(key)) {
            // pre-populate with default value
            storeDefault(key);
        }

        // Cannot return null here, because the key is either in the file or has just been set by
        // storeDefault.
        return properties.getProperty(key);
    }


    /**
     *  Checks the key as a recognized key
     *
     * @param   key     The key that identifies the value to be retrieved
     *
     * @return  true if the specified key is recognized, else false
     */
    private static boolean isKnownKey( String key ) {
        // This is a linear chain of equals tests, so its cost grows with the number of keys. A new
        // key must be added here or getSetting will reject it.
        return  key.equals( strings[74] )
                || key.equals( strings[79] )
                || key.equals( strings[80] )
                || key.equals( strings[21] )
                || key.equals( strings[33] )
                || key.equals( strings[48] )
                || key.equals( strings[31] )
                || key.equals( strings[77] )
                || key.equals( strings[67] )
                || key.equals( strings[68] )
                || key.equals( strings[72] )
                || key.equals( strings[69] )
                || key.equals( strings[18] )
                || key.equals( strings[11] )
                || key.equals( strings[41] )
                || key.equals( strings[4] )
                || key.equals( strings[22] )
                || key.equals( strings[20] )
                || key.equals( strings[10] )
                || key.equals( strings[42] )
                || key.equals( strings[45] )
                || key.equals( strings[29] )
                || key.equals( strings[71] )
                || key.equals( strings[73] )
                || key.equals( strings[75] )
                || key.equals( strings[81] )
                || key.equals( strings[14] )
                || key.equals( strings[55] )
                || key.equals( strings[39] )
                || key.equals( strings[37] )
                || key.equals( strings[13] )
                || key.equals( strings[49] )
                || key.equals( strings[7] )
                || key.equals( strings[47] )
                || key.equals( strings[60] )
                || key.equals( strings[8] )
                || key.equals( strings[3] )
                || key.equals( strings[51] )
                || key.equals( strings[25] )
                || key.equals( strings[40] )
                || key.equals( strings[32] )
                || key.equals( strings[6] )
                || key.equals( strings[54] )
                || key.equals( strings[12] )
                || key.equals( strings[28] )
                || key.equals( strings[27] )
                || key.equals( strings[53] )
                || key.equals( strings[78] )
                || key.equals( strings[16] )
                || key.equals( strings[70] )
                || key.equals( strings[76] )
                || key.equals( strings[44] )
                || key.equals( strings[34] )
                || key.equals( strings[57] )
                 || key.equals( strings[35] );
    } /* isKnownKey() */

    /**
     * Public, and does not check isKnownKey. The first matching branch wins, and any name no
     * branch lists falls through to the final empty string.
     */
    public static String defaultValue(String key) {
        if (key.equals(strings[33]) || key.equals(strings[18]) ) {
            return "";
        } else if (key.equals(strings[53]) ) {
            return strings[9];
        } else if (key.equals(strings[44]) ) {
            return "";
        } else if (key.equals(strings[21]) ) {
            return zeroValue;
        } else if (key.equals(strings[31]) ) {
            return strings[50];
        } else if (key.equals(strings[48]) ) {
            // Unlike the other branches, this one passes the table entry through SystemInfo.format
            // instead of returning it as stored.
            return SystemInfo.format(strings[50]);
        } else if (key.equals(strings[11]) || key.equals(strings[10])
                    || key.equals(strings[34]) || key.equals(strings[57]) ) {
            return "";
        } else if (key.equals(strings[41]) ) {
            return strings[59];
        } else if (key.equals(strings[20]) ) {
            return secondaryDefault;
        } else if (key.equals(strings[45]) ) {
            return tertiaryDefault;
        } else if (key.equals(strings[4]) || key.equals(strings[22]) ) {
            return "";
        } else if (key.equals(strings[29]) ) {
            return primaryDefault;
        } else if (key.equals(strings[47]) ) {
            return strings[43];
        } else if (key.equals(strings[60]) ) {
            return strings[38];
        } else if (key.equals(strings[8]) ) {
            return strings[43];
        } else if (key.equals(strings[3]) ) {
            return strings[38];
        } else if (key.equals(strings[51]) ) {
            return strings[43];
        } else if (key.equals(strings[25]) ) {
            return strings[38];
        } else if (key.equals(strings[14]) ) {
            return strings[56];
        } else if (key.equals(strings[55]) ) {
            return strings[52];
        } else if (key.equals(strings[39]) ) {
            return strings[19];
        } else if (key.equals(strings[37]) ) {
            return strings[19];
        } else if (key.equals(strings[13]) ) {
            return strings[36];
        } else if (key.equals(strings[49]) ) {
            return strings[24];
        } else if (key.equals(strings[7]) ) {
            return "";
        } else if (key.equals(strings[40]) ) {
            return strings[30];
        } else if (key.equals(strings[32]) ) {
            return strings[58];
        } else if (key.equals(strings[6]) ) {
            return strings[5];
        } else if (key.equals(strings[54]) ) {
            return strings[17];
        } else if (key.equals(strings[12]) ) {
            return strings[23];
        } else if (key.equals(strings[28]) ) {
            return strings[26];
        } else if (key.equals(strings[42]) ) {
            return "";
        } else if (key.equals(strings[27]) ) {
            return "";
        } else if (key.equals(strings[16]) ) {
            return strings[46];
        } else if ( key.equals(strings[35]) ) {
            return strings[15];
        }

        return "";
    }

    /**
     *  The default value is to be stored for the specified key passed in
     *
     * @param   key     The key for which the default value is to be stored
     *
     */
    static void storeDefault(String key) {
        // Precondition: properties has already been created, which loadValue guarantees. Called
        // directly before that, it would throw a NullPointerException.
        properties.setProperty(key, defaultValue(key));
    }

    /**
     * Load the properties object with values from the configuration
     * file.
     */
    private static void loadProperties() throws IOException {
        // Passing true means the returned path is empty when neither the main nor the fallback
        // location exists. new FileInputStream("") then throws FileNotFoundException, which
        // loadValue treats as "no properties file".
        String path = getFilePath(true);

        // Does the configuration file exist?
        File f = new File(path);
        // If only the file at strings[64] exists, it is moved to the computed path, so the load
        // below reads it under the new name.
        if (!f.exists()) {
            File old = new File( strings[64] );
            if (old.exists()) {
                // rename it to the new name.
                old.renameTo(f);
            }
        }

        // try-with-resources closes the stream even when load throws. The IOException still
        // propagates to loadValue.
        try (FileInputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
    }

    /**
     * This routine strips space characters from the input string.
     */
    private static String stripSpaces( String str ) {
        // Removes only the ASCII space character; tabs and other whitespace are kept. For example,
        // "My Dir" becomes "MyDir", and an empty input yields "".
        StringBuffer b = new StringBuffer();
        for (int i = 0, len = str.length(); i < len; ++i) {
            char c = str.charAt(i);
            if (c != ' ') {
                b.append(c);
            }
        }
        return b.toString();
    } /* stripSpaces() */


    /**
     * Returns the path name for the configuration file.
     * If testExists is set and neither this file nor the fallback
     * file exists, an empty string is returned.
     */
    public static String getFilePath(boolean testExists) {
        // strings[0] is kept only if reading the strings[1] property throws. If the read succeeds
        // but the property is unset, defDir becomes null.
        String defDir = strings[0];
        try {
            defDir = System.getProperty(strings[1]);
        } catch (Exception ex) {
            // Sandbox exception -- no access
        }
        // If this comes back empty, fallbackDir is used in its place as the path prefix.
        String basePath = getBasePath();
        String fallbackDir = strings[2]
                            + fileSeparator;
        // Spaces are stripped only from the directory taken from the system property, not from
        // configFileName.
        String configFileDir = stripSpaces(defDir) + configFileName;

        String path = (basePath.equals("") ? fallbackDir : basePath)
                            + configFileDir;

        // Does the configuration file exist?
        File f = new File(path);
        // With testExists false, the path is returned without touching the file system beyond
        // creating the File object.
        if (testExists && !f.exists()) {
            f = new File( fallbackDir + fallbackSubPath
                                + configFileName );
            if (!f.exists()) {
                return "";   // No such file
            }
        }
        return path;
    } /* getFilePath() */


    /**
     * Returns the directory path under which the application
     * configuration file is placed.
     */
    public static String getBasePath() {
        // Concatenates the strings[66] system property (empty if unset), the separator,
        // strings[65] and a trailing separator. The result therefore always ends with
        // fileSeparator.
        return System.getProperties().getProperty(strings[66], "")
                + fileSeparator
                + strings[65]
                + fileSeparator;
    } /* getBasePath() */

    // Single-character strings get their only character masked.
    private static char[] xorChars(String s) {
        // toCharArray returns a new array, so decode can change it in place without affecting s.
        // Strings of any other length pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 61);
        }
        return chars;
    }

    // Unmasks the characters with a repeating five-value key.
    private static String decode(char[] chars) {
        // Each character is XORed with one of five constants, chosen by its index modulo 5. For
        // example, index 7 gives 7 % 5 = 2 and uses the case 2 constant. An empty array returns an
        // empty string.
        int i = 0;
        for (i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0: key = 51;
                    break;
                case 1: key = 35;
                    break;
                case 2: key = 57;
                    break;
                case 3: key = 32;
                    break;
                default: key = 61;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}; /* AppConfig */
