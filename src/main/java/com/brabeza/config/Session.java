/*
 * Keeps a single static current session, which each open call replaces; each session ends a fixed
 * twelve hours after it is created. Static helpers give fresh setting entries for the first three
 * of AppConfig's known keys, the install place under the user's home, and one file history that
 * every session shares.
 */
package com.brabeza.config;

import java.io.File;

import com.brabeza.Account;

/**
 * The user's session with an account, the date settings and the history of files saved.
 */
public class Session {
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms; the long literal keeps the product in long arithmetic.
     */
    private static final long LIFETIME = 12L * 60 * 60 * 1000;
    private static Session current = null;
    private static final FileHistory fileHistory = new FileHistory();
    private final Account account;
    private final long expiresAt;

    private Session(Account account) {
        this.account = account;
        this.expiresAt = System.currentTimeMillis() + LIFETIME;
    }

    /** Opens a session for the account; it becomes the current one. */
    public static Session open(Account account) {
        current = new Session(account);
        return current;
    }

    public static Session current() {
        return current;
    }

    public boolean isExpired() {
        // The comparison is strict, so the session still counts as valid at the exact instant it
        // expires.
        return System.currentTimeMillis() > expiresAt;
    }

    public String getAccountId() {
        return account.getId();
    }

    public Account getAccount() {
        return account;
    }

    public static ConfigEntry dateFormat() {
        // These three helpers depend on the order of AppConfig.knownKeys (format, order, separator
        // at 0, 1, 2), and each call returns a new entry.
        return new ConfigEntry(AppConfig.knownKeys[0]);
    }

    public static ConfigEntry dateOrder() {
        return new ConfigEntry(AppConfig.knownKeys[1]);
    }

    public static ConfigEntry dateSeparator() {
        return new ConfigEntry(AppConfig.knownKeys[2]);
    }

    public static FileHistory getFileHistory() {
        return fileHistory;
    }

    public static String getInstallBase() {
        return System.getProperty("user.home");
    }

    public static String getInstallName() {
        return ".brabeza";
    }

    /** The last file saved, and its directory. */
    public static class FileHistory {
        private String lastFile = null;

        public String getLastDirectory() {
            // For "/tmp/x/rows.tsv" this gives "/tmp/x"; the result is null before any file is
            // set, or for a bare file name that has no parent.
            return null == lastFile ? null : new File(lastFile).getParent();
        }

        public void setLastFile(String path) {
            lastFile = path;
        }
    }
}
