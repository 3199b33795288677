// Stand-in for the country picker library's country model, which the app imports as
// country.Country (the hbb20 country picker, which no registry serves): a country by its ISO
// 3166 code, with its name in the device language and its telephone calling code.
package country

import android.content.Context
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale

class Country(val isoCode: String, val name: String, private val callingCode: Int) {
    /** The telephone calling code, e.g. 1 for US, 44 for GB. */
    fun phoneCode(): Int = callingCode

    override fun equals(other: Any?): Boolean = other is Country && other.isoCode == isoCode

    override fun hashCode(): Int = isoCode.hashCode()

    override fun toString(): String = "$name (+$callingCode)"

    companion object {
        /** Every region that has a calling code, sorted by name. */
        @JvmStatic
        fun all(context: Context): List<Country> {
            val phoneNumberUtil = PhoneNumberUtil.createInstance(context)
            return phoneNumberUtil.supportedRegions
                .map { iso -> Country(iso, Locale("", iso).displayCountry, phoneNumberUtil.getCountryCodeForRegion(iso)) }
                .sortedBy { it.name }
        }
    }
}
