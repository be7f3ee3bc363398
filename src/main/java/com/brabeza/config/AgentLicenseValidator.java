/*
 * Stand-in: a licence's signature is checked with the maker's key, which this project does not have.
 * This validator refuses every licence.
 */
package com.brabeza.config;

public class AgentLicenseValidator {
    public boolean validate(String licenseData, String type) {
        return false;
    }
}
