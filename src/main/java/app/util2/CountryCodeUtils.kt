package app.util2

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Locale

class CountryCodeUtils {

    companion object {
        /**
         * Tries SIM country, then network country, then the default Locale; the result is
         * uppercased and is empty when the Locale has no country.
         */
        fun getCountryIso(context: Context): String {
            // Yields null instead of throwing when the service is unavailable.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            var countryCode = ""
            if (telephonyManager != null) {
                // Get the country code based on the SIM card's network provider
                countryCode = telephonyManager.simCountryIso
                if (TextUtils.isEmpty(countryCode)) {
                    // Get the country code based on the nearest cell tower network
                    countryCode = telephonyManager.networkCountryIso
                }
            }

            if (TextUtils.isEmpty(countryCode)) {
                // Fall back to the country of the default Locale
                countryCode = Locale.getDefault().country
            }

            return countryCode.uppercase()
        }
    }
}
