/*
 * Decides whether the DH feature can be offered and whether it was used for a given envelope.
 * Availability combines remote feature flags with a persistent used flag that
 * updateFeatureAvailability only ever sets to true. Per-envelope tracking combines a boolean in a
 * private preferences file with an envelope ID held only in memory. As a result, isFeatureUsedFor
 * can match only after saveUsedFeature has run in the same process.
 */
package app.envelope

import android.content.Context
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.FeatureFlag
import app.prefs2.SharedPrefsFactory

object DhFeatureFlags {
    private var dhEnvelopeId: String? = null
    private var usedEnvelopeId: String? = null

    private const val PREF_FILE_KEY = "DH shared preference file"
    private const val USED_FEATURE_TRACKING_KEY = "DH shared preference key for used feature"

    private fun isFeedbackEnabled(): Boolean = FeatureFlag.IS_DH_FEEDBACK_ENABLE.on()

    /**
     * Selecting more documents than the flag's maximum disables the feature. For example, with a
     * maximum of 5, six documents give false, while five defer to IS_DH_FEATURE_ENABLE.
     */
    @JvmStatic
    fun isFeatureEnabled(selectedDocumentsCount: Int) : Boolean {
        return if(selectedDocumentsCount > FeatureFlag.GET_DH_FEATURE_MAX_ALLOWED_DOCUMENTS.getQuantity()){
            return false
        } else {
            FeatureFlag.IS_DH_FEATURE_ENABLE.on()
        }
    }

    /**
     * Passing false does nothing, so once the used flag is stored, this method never clears it.
     */
    @JvmStatic
    fun updateFeatureAvailability(dhFeatureUsed : Boolean) {
        if(dhFeatureUsed) {
            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).setDHFeatureUsed(dhFeatureUsed)
        }
    }

    // Stores whether the feature was used and remembers the envelope it was used for
    @JvmStatic
    fun saveUsedFeature(featureUsed: Boolean, envelopeId: String?) {
        val app = DSApplication.getInstance()

        val pref = app.getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE) ?: return

        val editor = pref.edit()

        editor.putBoolean(USED_FEATURE_TRACKING_KEY, featureUsed)
        editor.apply()

        if(null != envelopeId){
            dhEnvelopeId = envelopeId
        }
        if (!featureUsed) {
            usedEnvelopeId = null
        }
    }

    @JvmStatic
    fun canUseFeature(selectedDocumentsCount: Int): Boolean {
        return !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
            .getDHFeatureUsed() && isFeatureEnabled(selectedDocumentsCount)
    }

    @JvmStatic
    fun isFeatureUsedFor(checkWithEnvelopeId: String) : Boolean {
        val app = DSApplication.getInstance()
        val pref = app.getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE)
        return checkWithEnvelopeId == dhEnvelopeId &&
                pref.getBoolean(USED_FEATURE_TRACKING_KEY, false) &&
                isFeedbackEnabled()
    }
}
