package com.brabeza.config;

/**
 * Maps the ordinal of a licence kind to its case, 1 to 5, in UiSupport.validateWithType.
 */
public class LicenseTypeSwitch {
    static final int[] ordinalMap = new int[LicenseInfo.Type.values().length];

    static {
        ordinalMap[LicenseInfo.Type.AGENT.ordinal()] = 1;
        ordinalMap[LicenseInfo.Type.AGENT_SITE.ordinal()] = 2;
        ordinalMap[LicenseInfo.Type.STANDARD.ordinal()] = 3;
        ordinalMap[LicenseInfo.Type.ALTERNATE.ordinal()] = 4;
        ordinalMap[LicenseInfo.Type.ALTERNATE_SITE.ordinal()] = 5;
    }
}
