package com.brabeza.config;

import com.brabeza.AppSettings;

/**
 * Takes the program's settings.
 */
public interface SettingsListener {
    void applySettings(AppSettings settings);
}
