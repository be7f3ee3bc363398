/*
 * Stand-in: a licence's signature is checked with the maker's key, which this project does not have.
 * This validator refuses every licence.
 */
package com.brabeza.config;

public class LicenseValidator {
    public boolean validate(String licenseData) {
        return false;
    }
}
