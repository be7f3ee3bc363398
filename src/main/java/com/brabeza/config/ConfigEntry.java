package com.brabeza.config;

/**
 * One setting of AppConfig, by its key.
 */
public class ConfigEntry {
    private final String key;

    public ConfigEntry(String key) {
        this.key = key;
    }

    public String getValue() {
        return AppConfig.getSetting(key);
    }
}
