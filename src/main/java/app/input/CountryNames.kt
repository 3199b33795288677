/*
 * Builds the pickable country list from the JVM's ISO country codes and converts between ISO
 * codes, localized display names and the spellings the API uses. An alias table links US English
 * Locale names to those API spellings. Lookups walk every ISO code and compare display names
 * ignoring case, swapping an API spelling for its alias key first. Most conversions act only on
 * two-letter input or under an English default locale, and otherwise return the input unchanged.
 */
package app.input

import android.content.Context
import android.text.TextUtils
import app.prefs2.SharedPrefsFactory
import app.ui.country.Country
import java.util.Locale
import java.util.MissingResourceException

/**
 * Only buildCountryList creates instances; the set it passes in is kept and later changed by
 * getSortedCountries.
 */
class CountryNames private constructor(private val countries: MutableSet<Country>) {

    fun getSortedCountries(countryCode: String?): List<Country> {
        // The blank entry goes into the held set itself, so it stays in every later result; the
        // code's value is not otherwise used.
        if (countryCode != null) {
            // Adds an entry with an empty code and no name
            countries.add(Country("", null))
        }
        val sortedCountries = ArrayList(
            countries
        )
        sortedCountries.sort()
        return sortedCountries
    }

    companion object {
        private val simpleName = CountryNames::class.java.simpleName
        /**
         * Compared with names in US English, so each entry must be spelled as Locale gives it in
         * that locale.
         */
        private val excludedCountries: List<String> = listOf(
            "Antarctica",
            "Caribbean Netherlands",
            "Curaçao",
            "Isle of Man",
            "Montenegro",
            "St. Martin",
            "St. Barthélemy",
            "U.S. Outlying Islands",
            "Åland Islands"
        )
        /**
         * Keys are country names as Locale spells them in US English, and values are the spellings
         * toLocalCountryName treats as API names; toLocalCountryName and findCountryName search
         * this table by value.
         */
        private val countryAliases = object : HashMap<String?, String?>() {
            init {
                put("British Virgin Islands", "Virgin Islands, British")
                put("Brunei", "Brunei Darussalam")
                put("Congo - Brazzaville", "Congo")
                put("Congo - Kinshasa", "Congo, The Democratic Republic of The")
                put("Côte d’Ivoire", "Cote d'Ivoire")
                put("Czechia", "Czech Republic")
                put("Falkland Islands (Islas Malvinas)", "Falkland Islands (Malvinas)")
                put("Heard & McDonald Islands", "Heard Island and Mcdonald Islands")
                put("Iran", "Iran, Islamic Republic of")
                put("Laos", "Lao People's Democratic Republic")
                put("Libya", "Libyan Arab Jamahiriya")
                put("Macau", "Macao")
                put("Macedonia (FYROM)", "Macedonia, The Former Yugoslav Republic of")
                put("Micronesia", "Micronesia, Federated States of")
                put("Moldova", "Moldova, Republic of")
                put("Myanmar (Burma)", "Myanmar")
                put("Palestine", "Palestinian Territory, Occupied")
                put("Pitcairn Islands", "Pitcairn")
                put("Russia", "Russian Federation")
                put("Réunion", "Reunion")
                put("São Tomé & Príncipe", "Sao Tome and Principe")
                put("St. Helena", "Saint Helena")
                put("St. Kitts & Nevis", "Saint Kitts and Nevis")
                put("St. Lucia", "Saint Lucia")
                put("St. Pierre & Miquelon", "Saint Pierre and Miquelon")
                put("St. Vincent & Grenadines", "Saint Vincent and The Grenadines")
                put("Serbia", "Serbia and Montenegro")
                put("South Georgia & South Sandwich Islands", "South Georgia and The South Sandwich Islands")
                put("Svalbard & Jan Mayen", "Svalbard and Jan Mayen")
                put("Syria", "Syrian Arab Republic")
                put("Taiwan", "Taiwan, Province of China")
                put("Tanzania", "Tanzania, United Republic of")
                put("Trinidad & Tobago", "Trinidad and Tobago")
                put("Turks & Caicos Islands", "Turks and Caicos Islands")
                put("Vietnam", "Viet Nam")
                put("U.S. Virgin Islands", "Virgin Islands, U.S.")
                put("Wallis & Futuna", "Wallis and Futuna")
                put("Vatican City", "Holy See (Vatican City State)")
                put("North Korea", "Korea, Democratic People's Republic of")
                put("South Korea", "Korea, Republic of")
            }
        }

        fun buildCountryList(): CountryNames {
            val countries: MutableSet<Country> = HashSet()
            // Exclusion tests the US English name, but the stored name is in the default locale,
            // so Antarctica is dropped on a French device too.
            for (iso in Locale.getISOCountries()) {
                val locale = Locale("", iso)
                if (!excludedCountries.contains(locale.getDisplayCountry(Locale.US)) && iso != null) {
                    countries.add(Country(iso, locale.getDisplayCountry(Locale.getDefault())))
                }
            }
            return CountryNames(countries)
        }

        /**
         * Under an English locale a two-letter code is named directly, e.g. "RU" gives "Russia".
         * Other input is matched to an ISO code through US English names and then named, so
         * "Russia" goes to "RU" and back to "Russia", while a code under another locale passes
         * through unchanged and is named the same way. A name listed in countryAliases is then
         * replaced, here by "Russian Federation".
         */
        fun resolveDisplayName(countryCodeOrName: String): String {
            var resolvedDisplayCountry = if ((!TextUtils.isEmpty(countryCodeOrName) &&
                    Locale.getDefault().language.equals("en", true)) && countryCodeOrName.length == 2
            ) {
                toEnglishDisplayName(countryCodeOrName)
            } else {
                toEnglishDisplayName(findCountryName(countryCodeOrName, false, true))
            }
            if (!TextUtils.isEmpty(resolvedDisplayCountry)) {
                if (resolvedDisplayCountry.length != 2 && countryAliases.containsKey(resolvedDisplayCountry)) {
                    resolvedDisplayCountry = countryAliases[resolvedDisplayCountry]!!
                }
            }
            return resolvedDisplayCountry
        }

        /**
         * Returns the ISO country code for a country name, the ISO3 code when [mustBeDisplayable] is set,
         * or the name itself when no country matches.
         */
        fun resolveCountryName(countryName: String, mustBeDisplayable: Boolean): String {
            return findCountryName(countryName, mustBeDisplayable, false)
        }

        private fun findCountryName(
            countryCodeOrName: String,
            iso3: Boolean,
            inEnglish: Boolean
        ): String {
            var countryCodeOrName = countryCodeOrName
            for (iso in Locale.getISOCountries()) {
                val isoLocale = Locale("", iso)
                // An API spelling is first swapped for its alias key, e.g. "Viet Nam" becomes
                // "Vietnam", so it can match a Locale display name; when nothing matches, this
                // swapped name, not the original input, is returned.
                if (countryAliases.containsValue(countryCodeOrName)) {
                    for ((key, value) in countryAliases) {
                        if (value.equals(countryCodeOrName, true) && key != null) {
                            countryCodeOrName = key
                        }
                    }
                }
                // Names are compared ignoring case, in US English when inEnglish is set and in the
                // default locale otherwise; the first ISO code that matches wins.
                if (countryCodeOrName.equals(
                        isoLocale.getDisplayCountry(if (inEnglish) Locale.US else Locale.getDefault()),
                        true
                    )
                ) {
                    if (iso3) {
                        try {
                            return isoLocale.isO3Country
                        } catch (e: MissingResourceException) {
                            // A locale with no three-letter code throws here; the search skips it
                            // and keeps looking, ending with the name itself if nothing else
                            // matches.
                            continue
                        }
                    } else {
                        return iso
                    }
                }
            }
            return countryCodeOrName
        }

        /**
         * Turns a two-letter code into its US English name; empty input or any other length comes
         * back unchanged.
         */
        private fun toEnglishDisplayName(countryCodeOrName: String): String {
            var displayName: String = countryCodeOrName
            displayName = if (TextUtils.isEmpty(countryCodeOrName) || countryCodeOrName.length != 2) {
                countryCodeOrName
            } else {
                Locale("en", countryCodeOrName).getDisplayCountry(Locale.US)
            }
            return displayName
        }

        /**
         * Same rule as toEnglishDisplayName, but names in the default locale, e.g. "DE" gives
         * "Deutschland" on a German device.
         */
        fun toDisplayCountry(countryCode: String): String {
            var displayName: String = countryCode
            displayName = if (TextUtils.isEmpty(countryCode) || countryCode.length != 2) {
                countryCode
            } else {
                Locale("en", countryCode).getDisplayCountry(Locale.getDefault())
            }
            return displayName
        }

        /**
         * Converts a country name from the API to the local country name
         */
        fun toLocalCountryName(apiCountryName: String): String {
            // Only English locales translate, since the alias keys are English names; e.g.
            // "Russian Federation" becomes "Russia".
            if (!Locale.getDefault().language.equals("en", true)) {
                return apiCountryName
            }
            if (countryAliases.containsValue(apiCountryName)) {
                for ((key, value) in countryAliases) {
                    if (value.equals(apiCountryName, true)) {
                        return key!!
                    }
                }
            }
            return apiCountryName
        }

        /**
         * Method will return displayname of a country based on country.
         */
        fun getCountryDisplayName(context: Context, country: String?): String? {
            // An empty argument falls back to the stored billing country. Two-letter input is
            // named in the default locale; a longer name is resolved to its code through
            // default-locale names, e.g. "france" gives "FR" and then "France". Null comes back
            // only when both values are empty or null.
            var country = country
            if (TextUtils.isEmpty(country)) {
                country = SharedPrefsFactory.generalSettingsStore(context).getBillingCountry()
            }
            if (country != null && country.length == 2) {
                return Locale("", country).getDisplayCountry(Locale.getDefault())
            } else if (!TextUtils.isEmpty(country) && country != null) {
                val localCountryName: String = resolveCountryName(country, false)
                return if (!TextUtils.isEmpty(localCountryName)) {
                    toDisplayCountry(localCountryName)
                } else country
            }
            return null
        }
    }
}
