/*
 * Decides whether auto-tagging features are offered by combining feature flags, two allow settings
 * and the device's country code. General availability needs the US, while sign-and-return tagging
 * accepts a wider country list and caps the recipient count.
 */
package app.tagging

import android.content.Context
import app.config.FeatureFlag
import app.config3.EventHandler
import app.prefs2.GeneralSettings
import app.util2.CountryCodeUtils

class MelviRexEligibility(
        private val iGeneralSettings: GeneralSettings,
        private val dsFeature: EventHandler,
        private val context: Context) {

    /**
     * Reads the country code on each access, so a change is seen without rebuilding this object.
     */
    private val isSupportedCountry: Boolean
        get() = when (CountryCodeUtils.getCountryIso(context)) {
            "AE", "US", "AU", "CA", "GB", "DE", "SG", "IN", "IL", "HK", "IE", "SE", "NZ", "ZA", "FI", "DK", "NO", "PH" -> true
            else -> false
        }

    val isMelviRexAvailable: Boolean
        get() {
            val saveDocTab = iGeneralSettings.getAllowMelviRex()
            val saveSignTab = iGeneralSettings.getAllowMelviRexAccountLevel()
            return dsFeature.isSupported(FeatureFlag.AUTO_TAGGING) &&
                    (saveDocTab || saveSignTab) &&
                    CountryCodeUtils.getCountryIso(context) == "US"
        }

    fun isSignReturnTaggingAvailable(recipientCount: Int): Boolean {
        val saveDocTab = iGeneralSettings.getAllowMelviRex()
        val saveSignTab = iGeneralSettings.getAllowMelviRexAccountLevel()
        // Example: 5 recipients pass and 6 fail. Either allow setting suffices, so one true
        // setting, with the flag on and a listed country, gives true.
        return dsFeature.isSupported(FeatureFlag.AUTO_TAGGING_SIGN_RETURN) &&
                recipientCount <= 5 &&
                (saveDocTab || saveSignTab) &&
                isSupportedCountry
    }

    companion object
}
