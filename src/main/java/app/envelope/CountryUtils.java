/*
 * Converts country names to ISO codes, picks the user's country from the SIM, the network or the
 * locale, and maps two-letter codes to a region code. A name lookup first swaps a long-form alias
 * for its short display name. It then compares that name with the display name of every ISO
 * country. An instance is built only by loadCountries and holds the displayable countries, minus
 * an exclusion list, for sorted display. Everything else is static and reads the fixed tables
 * declared further down.
 */
package app.envelope;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

public class CountryUtils {

    public static final String logTag = "u";

    /**
     * This set is filled once by loadCountries, and getSortedCountries may add to it later.
     */
    private Set<Country> countries;

    private CountryUtils(Set<Country> countries) {
        this.countries = countries;
    }

    /**
     * Matches names against US English display names and never against the device language.
     */
    public static String toCountryCode(String country, boolean isAlpha3) {
        return resolveCountryCode(country, isAlpha3, false);
    }

    /**
     * With forRest true, the name is compared against display names in the default locale instead
     * of US English. For example, "Russian Federation" is found as an alias value and replaced by
     * "Russia". If that equals the US display name of RU, the result is "RU", or "RUS" when
     * isAlpha3 is set.
     */
    public static String resolveCountryCode(String country, boolean isAlpha3, boolean forRest) {
        String[] localeCountries = Locale.getISOCountries();
        for (String twoAlphaCode : localeCountries) {
            Locale loc = new Locale("", twoAlphaCode);

            // containsValue needs an exact match, but the inner loop compares ignoring case. A
            // name that differs only in case from an alias value is therefore not replaced.
            if (countryNameAliases.containsValue(country)) {
                for(Map.Entry<String, String> entry : countryNameAliases.entrySet()) {
                    if(entry.getValue().equalsIgnoreCase(country)) {
                        country = entry.getKey();
                    }
                }
            }

            if (country.equalsIgnoreCase(loc.getDisplayCountry(forRest ? Locale.getDefault() : Locale.US))) {
                if (isAlpha3) {
                    try {
                        // getISO3Country throws MissingResourceException when the locale data has
                        // no three-letter code. The loop then moves on, and if nothing else
                        // matches, the name itself is returned.
                        return loc.getISO3Country();
                    } catch (MissingResourceException e) {
                        AppLog.logInfoThrowable(logTag, "No ISO3 code found.", e);
                        continue;
                    }
                }
                return twoAlphaCode;
            }
        }

        // When no display name matches, the caller gets back the input, possibly already replaced
        // by its alias key, rather than a code.
        return country;
    }

    public static String getSimCountryCode(Context context) {
        // SIM country is preferred, then the network country,
        // then the country of the device locale.
        String countryCode = "";

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            countryCode = tm.getSimCountryIso();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = tm.getNetworkCountryIso();
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }

        // Whichever source supplied it, the code is upper-cased, so "us" becomes "US". An empty
        // result remains empty when all three sources are empty.
        return countryCode.toUpperCase(Locale.US);
    }

    /**
     * @param countryCode
     * @return The String name of the country.
     */
    public static String getCountryDisplayName(String countryCode) {
        // Null, empty and non-two-letter input comes back unchanged, so "USA" returns "USA".
        if (TextUtils.isEmpty(countryCode) || countryCode.length() != 2) {
            return countryCode;
        }

        // The "en" language does not affect the result: only the country part is looked up, and
        // the name comes back in the device's default language, for example "Deutschland" for "DE"
        // on a German device.
        Locale locale = new Locale("en", countryCode);
        return locale.getDisplayCountry(Locale.getDefault());
    }

    /**
     * These are US English display names, because loadCountries compares them against
     * getDisplayCountry(Locale.US).
     */
    private static final List<String> excludedCountries = Arrays.asList(
            "Antarctica",
            "Caribbean Netherlands",
            "Curaçao",
            "Isle of Man",
            "Montenegro",
            "St. Martin",
            "St. Barthélemy",
            "U.S. Outlying Islands",
            "Åland Islands"
    );

    /**
     * Each key is a short display name and each value is its long-form alternative.
     * resolveCountryCode searches by value and replaces the value with its key.
     */
    private static final Map<String, String> countryNameAliases = new HashMap<String, String>() {{
        put("British Virgin Islands", "Virgin Islands, British");
        put("Brunei", "Brunei Darussalam");
        put("Congo - Brazzaville", "Congo");
        put("Congo - Kinshasa", "Congo, The Democratic Republic of The");
        put("Côte d’Ivoire", "Cote d'Ivoire");
        put("Czechia", "Czech Republic");
        put("Falkland Islands (Islas Malvinas)", "Falkland Islands (Malvinas)");
        put("Heard & McDonald Islands", "Heard Island and Mcdonald Islands");
        put("Iran", "Iran, Islamic Republic of");
        put("Laos", "Lao People's Democratic Republic");
        put("Libya", "Libyan Arab Jamahiriya");
        put("Macau", "Macao");
        put("Macedonia (FYROM)", "Macedonia, The Former Yugoslav Republic of");
        put("Micronesia", "Micronesia, Federated States of");
        put("Moldova", "Moldova, Republic of");
        put("Myanmar (Burma)", "Myanmar");
        put("Palestine", "Palestinian Territory, Occupied");
        put("Pitcairn Islands", "Pitcairn");
        put("Russia", "Russian Federation");
        put("Réunion", "Reunion");
        put("São Tomé & Príncipe", "Sao Tome and Principe");
        put("St. Helena", "Saint Helena");
        put("St. Kitts & Nevis", "Saint Kitts and Nevis");
        put("St. Lucia", "Saint Lucia");
        put("St. Pierre & Miquelon", "Saint Pierre and Miquelon");
        put("St. Vincent & Grenadines", "Saint Vincent and The Grenadines");
        put("Serbia", "Serbia and Montenegro");
        put("South Georgia & South Sandwich Islands", "South Georgia and The South Sandwich Islands");
        put("Svalbard & Jan Mayen", "Svalbard and Jan Mayen");
        put("Syria", "Syrian Arab Republic");
        put("Taiwan", "Taiwan, Province of China");
        put("Tanzania", "Tanzania, United Republic of");
        put("Trinidad & Tobago", "Trinidad and Tobago");
        put("Turks & Caicos Islands", "Turks and Caicos Islands");
        put("Vietnam", "Viet Nam");
        put("U.S. Virgin Islands", "Virgin Islands, U.S.");
        put("Wallis & Futuna", "Wallis and Futuna");
        put("Vatican City", "Holy See (Vatican City State)");
        put("North Korea", "Korea, Democratic People's Republic of");
        put("South Korea", "Korea, Republic of");
    }};

    /**
     * Keys are upper-case two-letter codes and lookups are case-sensitive, so "gb" falls through
     * to the default region while "GB" maps to EU.
     */
    private static final Map<String, Region> regionByCountryCode = new HashMap<String, Region>() {{
        put("AU", Region.AU);
        put("NZ", Region.AU);
        put("SG", Region.AU);

        put("CA", Region.CA);

        put("AT", Region.EU);
        put("BE", Region.EU);
        put("BG", Region.EU);
        put("HR", Region.EU);
        put("CY", Region.EU);
        put("CZ", Region.EU);
        put("DK", Region.EU);
        put("EE", Region.EU);
        put("FI", Region.EU);
        put("FR", Region.EU);
        put("DE", Region.EU);
        put("GR", Region.EU);
        put("HU", Region.EU);
        put("IE", Region.EU);
        put("IT", Region.EU);
        put("LV", Region.EU);
        put("LT", Region.EU);
        put("LU", Region.EU);
        put("MT", Region.EU);
        put("NL", Region.EU);
        put("PL", Region.EU);
        put("PT", Region.EU);
        put("RO", Region.EU);
        put("SK", Region.EU);
        put("SI", Region.EU);
        put("ES", Region.EU);
        put("SE", Region.EU);
        put("GB", Region.EU);
    }};

    /**
     * @return a set of countries from the default list of locale countries.
     */
    public static CountryUtils loadCountries() {
        String[] localeCountries = Locale.getISOCountries();
        Set<Country> countries = new HashSet<>();

        for (String countryCode : localeCountries) {
            Locale locale = new Locale("", countryCode);
            // Exclusion is checked against US English names while the stored name uses the default
            // locale, so the exclusion list works whatever the device language.
            if(!excludedCountries.contains(locale.getDisplayCountry(Locale.US))) {
                countries.add(new Country(countryCode, locale.getDisplayCountry(Locale.getDefault())));
            }
        }
        return new CountryUtils(countries);
    }

    /**
     * A non-null firstSuggestion only triggers adding an entry with an empty code and null name to
     * this instance's set, where it stays for later calls. The list is a new copy, sorted by
     * Country's natural order.
     */
    public List<Country> getSortedCountries(String firstSuggestion) {
        if (firstSuggestion != null) {
            countries.add(new Country("", null));
        }
        List<Country> list = new ArrayList<>(countries);
        Collections.sort(list);
        return list;
    }

    /**
     * For example, "NZ" maps to AU and returns "AU". "US" is not in the table, so it takes DEFAULT
     * and returns "NA".
     */
    public static String getRegionCode(String countryCode) {
        Region region = regionByCountryCode.containsKey(countryCode)
                ? regionByCountryCode.get(countryCode)
                : Region.DEFAULT;

        switch (region) {
            case EU:
                return "EU";

            case CA:
                return "CA";

            case JP1:
                return "JP";

            case AU:
                return "AU";

            case DEFAULT:
            default:
                return "NA";
        }
    }

    /**
     * Each constant reads a string resource through the application instance when the enum is
     * first initialised, which happens on the first getRegionCode call. That instance must already
     * exist by then.
     */
    private enum Region {
        EU(DSApplication.getInstance().getString(R.string.Environments_EU)),
        AU(DSApplication.getInstance().getString(R.string.Environments_AU)),
        CA(DSApplication.getInstance().getString(R.string.Environments_CA)),
        JP1(DSApplication.getInstance().getString(R.string.Environments_JP1)),
        DEFAULT(DSApplication.getInstance().getString(R.string.Environments_NA4));

        private String mSiteUrl;

        Region(String siteUrl) {
            mSiteUrl = siteUrl;
        }

        public String getSiteUrl() {
            return mSiteUrl;
        }
    }
}
