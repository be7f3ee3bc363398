package com.brabeza.config;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Properties;

/**
 * The licence file and what its text says: "expires" (yyyy-mm-dd) and "blocked" (true or false) lines.
 */
public class LicenseFile {
    public static boolean exists(String path) {
        return new File(path).isFile();
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }

    /** Only data that the validators accept for the agent matches it. */
    public static boolean matchesAgent(String licenseData, int agentIdentifier) {
        return UiSupport.validateWithType(licenseData, String.valueOf(agentIdentifier));
    }

    public static boolean isExpired(String licenseData) {
        try {
            return LocalDate.now().isAfter(LocalDate.parse(properties(licenseData).getProperty("expires", "")));
        } catch (RuntimeException e) {
            return true;
        }
    }

    public static boolean isBlocked(String licenseData) {
        return Boolean.parseBoolean(properties(licenseData).getProperty("blocked"));
    }

    private static Properties properties(String licenseData) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(licenseData));
        } catch (IOException e) {
            // A string can always be read.
        }
        return properties;
    }
}
