/*
 * Reads and writes document highlighting consent and eligibility through the general settings
 * store, and keeps a feature-used flag in its own private preferences file. Consent is stored as
 * the string from getOptInValue, and every opted-in check compares with that literal. Companion
 * fields are process-wide state shared by all instances; they start at their defaults in each new
 * process.
 */
package highlight

import android.content.Context
import app.prefs2.SharedPrefsFactory
import app.resources5.StringIds
import com.dalvoza.dh.domain.models.response.HighlightResponse
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse

class HighlightManager(private val context: Context) {

    fun isOptedIn(): Boolean {
        return SharedPrefsFactory.generalSettingsStore(context).getUserHasOptInConsent() == "OPT_IN"
    }

    /**
     * Only true writes; false leaves any stored consent, including an earlier opt-in, unchanged.
     */
    fun setOptIn(isIn: Boolean) {
        if (isIn) {
            val appContext = context.applicationContext
            SharedPrefsFactory.generalSettingsStore(appContext).setUserHasOptInConsent(getOptInValue())
        }
    }

    /**
     * The boolean is persisted, but the envelope id goes only to the in-memory companion field,
     * which wasFeatureUsedFor later compares against.
     */
    fun markFeatureUsed(isUsed: Boolean, envelopeId: String?) {
        val preferences = context.getSharedPreferences("DH shared preference file", Context.MODE_PRIVATE)
        if (preferences == null) {
            return
        }
        val preferencesEditor = preferences.edit()
        preferencesEditor.putBoolean("DH shared preference key for used feature", isUsed)
        preferencesEditor.apply()
        usedFeatureEnvelopeId = envelopeId
    }

    fun isPromptDue(): Boolean {
        val appContext = context.applicationContext
        return !SharedPrefsFactory.generalSettingsStore(appContext).getSearchTermToolTip()
    }

    fun isRatingDue(): Boolean {
        val appContext = context.applicationContext
        return !SharedPrefsFactory.generalSettingsStore(appContext).getDhNewSearchTerm()
    }

    /**
     * True when highlighting is allowed and the stored consent is anything other than the opt-in
     * value.
     */
    fun isEligibleOptOut(): Boolean {
        return isEligible() && SharedPrefsFactory.generalSettingsStore(context).getUserHasOptInConsent() != "OPT_IN"
    }

    /**
     * Needs both a match with the in-memory id and the persisted flag; in a new process that id is
     * null, so this returns false.
     */
    fun wasFeatureUsedFor(checkWithEnvelopeId: String): Boolean {
        val preferences = context.getSharedPreferences("DH shared preference file", Context.MODE_PRIVATE)
        return (checkWithEnvelopeId == usedFeatureEnvelopeId) &&
                preferences.getBoolean("DH shared preference key for used feature", false)
    }

    fun isOptedInAndEligible(): Boolean =
        SharedPrefsFactory.generalSettingsStore(context).getUserHasOptInConsent() == "OPT_IN" && isEligible()

    fun isEligible(): Boolean {
        val appContext = context.applicationContext
        return SharedPrefsFactory.generalSettingsStore(appContext).getAllowDocumentHighlighting()
    }

    fun getOptInValue(): String = "OPT_IN"

    fun getOptOutValue(): String = "OPT_OUT"

    /**
     * Maps 0 to the tap-to-rate prompt and 1 through 5 to the satisfaction scale; any other value,
     * such as 6 or -1, gives null.
     */
    fun getRatingLabel(rating: Int): String? =
        when (rating) {
            0 -> context.getString(StringIds.tap_to_rate)
            1 -> context.getString(StringIds.dh_dhs_rating_very_unstatisfied)
            2 -> context.getString(StringIds.dh_dhs_rating_unstatisfied)
            3 -> context.getString(StringIds.dh_dhs_rating_neutral)
            4 -> context.getString(StringIds.dh_dhs_rating_satisfied)
            5 -> context.getString(StringIds.dh_dhs_rating_very_satisfied)
            else -> null
        }

    companion object {
        var currentEnvelopeId: String? = null
        var usedFeatureEnvelopeId: String? = null
        var specificResponse: DHSpecificResponse? = null
        var highlightsActive = false
        var promptVisible = false
        var feedbackSent = false
        var tutorialShown = false
        var highlightResponses: MutableMap<String, HighlightResponse> = mutableMapOf()
        var highlightId: String = ""
        var highlightedEnvelopeIds: MutableSet<String> = mutableSetOf()
        var feedbackComment = ""
        var ratingsByEnvelope: MutableMap<String, String> = mutableMapOf()
        var dhVersion: String = "1"

        /**
         * Derived on each read: dhVersion "2" gives "Foundations", and any other value, including
         * the default "1", gives "GloVe".
         */
        val modelName: String
            get() = if (dhVersion == "2") "Foundations" else "GloVe"
    }
}
