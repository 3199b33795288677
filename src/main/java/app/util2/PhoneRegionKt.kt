/*
 * Finds the device's country and the matching international calling prefix. The region comes from
 * the SIM, then the network, then the locale. Each lookup catches its own exceptions and turns
 * blank values into null, so the chain moves on to the next source.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

private fun getLocaleCountry(context: Context): String? {
    return runCatching {
        @Suppress("DEPRECATION")
        context.resources.configuration.locales[0].country?.takeIf(String::isNotBlank)
    }.getOrNull()
}
@SuppressLint("MissingPermission")
private fun getNetworkCountry(context: Context): String? {
    return runCatching {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return@runCatching null)
                .networkCountryIso?.takeIf(String::isNotBlank)
    }.getOrNull()
}
@SuppressLint("MissingPermission")
private fun getSimCountry(context: Context): String? {
    return runCatching {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return@runCatching null)
                .simCountryIso?.takeIf(String::isNotBlank)
    }.getOrNull()
}
fun Context.getCountryCallingCode(countryIso: String? = null): String {
    val phoneUtil = PhoneNumberUtil.createInstance(this)

    // An explicit ISO wins over the device region, with US as the last resort; if the lookup
    // throws, 1 is used, giving +1.
    val countryCode = runCatching {
        phoneUtil.getCountryCodeForRegion(countryIso?.uppercase() ?: getDeviceRegion()?.uppercase() ?: "US")
    }.getOrDefault(1)

    return "+$countryCode"
}

fun Context.getDeviceRegion(): String? {
    // Uppercased once here, so callers get the same case whichever source answered.
    return (getSimCountry(this)
            ?: getNetworkCountry(this)
            ?: getLocaleCountry(this))?.uppercase()
}
