package com.brabeza.config;

import java.io.File;

/**
 * The program's directory: a name under a base directory.
 */
public class InstallLocation {
    private final String base;
    private final String name;

    public InstallLocation(String base, String name) {
        this.base = base;
        this.name = name;
    }

    public String getDirectory() {
        return base + File.separator + name;
    }
}
