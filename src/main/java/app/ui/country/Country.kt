/*
 * A country keyed by its code, with a display name that is either passed in or looked up from the
 * default locale. Sorting compares display names first, then codes. Equality and hashing use only
 * the code, compared case-sensitively.
 */
package app.ui.country

import java.util.Locale
import java.util.Objects

class Country(countryCodeIso2: String, name: String?) : Comparable<Country> {
    val countryCode: String = countryCodeIso2
    /**
     * For example, code "FR" with a null name becomes "France" under an English default locale.
     */
    private val displayName: String = name ?: Locale("", countryCode).getDisplayCountry(Locale.getDefault())


    override fun compareTo(other: Country): Int {
        val result = displayName.compareTo(other.displayName)
        if (result != 0) return result
        return countryCode.compareTo(other.countryCode)
    }

    override fun equals(other: Any?): Boolean {
        return other != null && javaClass == other.javaClass &&
            (this === other || countryCode == (other as Country).countryCode)
    }

    override fun hashCode(): Int {
        return Objects.hash(countryCode)
    }

    override fun toString(): String {
        return displayName
    }
}
