package com.brabeza.config;

/**
 * The kind of licence the program checks for.
 */
public class LicenseInfo {
    public enum Type {
        AGENT, AGENT_SITE, STANDARD, ALTERNATE, ALTERNATE_SITE
    }

    private final Type type = Type.STANDARD;

    public Type getType() {
        return type;
    }
}
