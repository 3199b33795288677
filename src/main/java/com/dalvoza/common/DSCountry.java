package com.dalvoza.common;

import java.util.Locale;
import java.util.Objects;

/**
 * A country object that holds a two-letter ISO country code and the country name.
 * If no name is given, the name is retrieved from the default locale.
 */
public class DSCountry implements Comparable<DSCountry> {
    // Storage for the country code
    private String mCountryCodeIso2;

    // Storage for the country native name
    private String mCountryNameNative;

    // Prevent instantiation of an object without any parameters
    private DSCountry() { }

    /**
     * This is the constructor for the DSCountry object that accepts country
     * parameters.
     *
     * @param countryCode - The two-letter ISO country code
     * @param countryNameNative - The native name of the country
     */
    public DSCountry(String countryCode, String countryNameNative) {
        // A null code together with a null name makes the Locale constructor throw
        // NullPointerException.
        mCountryCodeIso2 = countryCode;

        // Retrieve the country name from the locale shown to the user
        if (countryNameNative == null) {
            // With an empty language only the country part is named, in the user's default locale.
            // For example, "DE" becomes "Germany" under an English locale.
            mCountryNameNative = new Locale("", mCountryCodeIso2).getDisplayCountry(
                    Locale.getDefault());
        } else {
            mCountryNameNative = countryNameNative;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Countries are equal by code alone, so the same code with different names is still equal.
        if (o == null || getClass() != o.getClass()) return false;
        if (this == o) return true;
        DSCountry country = (DSCountry) o;
        return Objects.equals(getCountryCodeIso2(), country.getCountryCodeIso2());
    }

    @Override
    public int hashCode() {
        // Hashes only the code, to match equals.
        return Objects.hash(mCountryCodeIso2);
    }

    /**
     * This method returns the country name to be displayed in UI.
     *
     * @return The country name of the DSCountry object
     */
    @Override
    public String toString() {
        // toString returns the display name, not the code.
        return getCountryNameNative();
    }

    /**
     * Retrieve the two-letter ISO country code.
     *
     * @return The country code.
     */
    public String getCountryCodeIso2() {
        return mCountryCodeIso2;
    }

    public String getCountryNameNative() {
        return mCountryNameNative;
    }

    // Sort the countries with the UTF-16 string order of their names
    @Override
    public int compareTo(DSCountry comparedCountry) {
        // Ordering is by name, then by code, so different codes that share a name stay distinct.
        int nativeDifference = getCountryNameNative().compareTo(
                comparedCountry.getCountryNameNative());
        if (nativeDifference == 0) {
            String code = getCountryCodeIso2();
            String otherCode = comparedCountry.getCountryCodeIso2();
            if (code == null || otherCode == null) {
                nativeDifference = code == otherCode ? 0 : (code == null ? -1 : 1);
            } else {
                nativeDifference = code.compareTo(otherCode);
            }
        }
        return nativeDifference;
    }
}
