/*
 * Collects the carbon-copy recipients used when a signed document is emailed back, and reports
 * that send to analytics. addTempRecipient checks the email, skips duplicates whose letter case
 * differs, and pushes the list to observers through recipientsLiveData. buildCcRecipients can then
 * append the current user, and it wraps the trimmed subject, the trimmed message and the list in a
 * SigningCCRecipients. trackSendEmail reads the same recipients list and the subject held in
 * ccRecipients, so its counts reflect what those steps left in place.
 */
package signing

import app.analytics.DsAnalytics
import analytics.events.OptimizelyData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config3.DsConfig
import app.prefs2.SharedPrefsFactory
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.TempRecipient
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.signing.SigningCCRecipients
import java.util.EnumMap

class CarbonCopyViewModel(
    private val dsConfig: DsConfig,
    private val dsAnalytics: DsAnalytics
) : ViewModel() {
    var isSendCopy = false
    var selectedRecipientIndex = -1

    private var recipients: MutableList<Recipient> = ArrayList()
    private val recipientsLiveData = MutableLiveData<List<Recipient>>().apply { value = ArrayList() }

    fun getRecipientsLiveData(): LiveData<List<Recipient>> {
        return recipientsLiveData
    }

    /**
     * A null name is replaced by one derived from the email. Adding an address that is already
     * present in another letter case changes nothing and notifies no observer.
     */
    fun addTempRecipient(name: String?, email: String) {
        // do not add any empty or invalid email addresses
        if (!DSUtil.isValidEmail(email)) {
            return
        }

        @Suppress("NAME_SHADOWING")
        val name = name ?: DSUtil.getNameFromEmail(email)

        // Points recipients at the very list held by the LiveData, so the add below changes the
        // observed list too. The cast holds because that value starts as an ArrayList and is only
        // ever set back to this same list.
        recipients = recipientsLiveData.value as MutableList<Recipient>

        val list = recipients.filter {
            it.getEmail().equals(email, true)
        }

        // only add it if it is not already in the list
        if (list.isEmpty()) {
            val recipient = TempRecipient().apply {
                this.name = name
                this.email = email
            }
            // New recipients go to index 0, so the most recently added address comes first.
            recipients.add(0, recipient)

            // Reassigning the same list is what notifies observers; the add alone does not.
            recipientsLiveData.value = recipients
        }
    }


    var isSubjectEdited = false
    var ccRecipients: SigningCCRecipients? = null
    var isSigningFlow = false
    var isCcEnabled: Boolean = false

    fun trackSendEmail(sendCopy: Boolean, subject: String) {
        dsAnalytics.trackOptimizelyEvent(OptimizelyData("tap_sign_and_return_email_send"))

        // track the analytics for sending email for return
        val data: MutableMap<AnalyticsProperty, String?> = EnumMap(
            AnalyticsProperty::class.java
        )
        data[AnalyticsProperty.Variant] = "variant_1"
        // Counts whatever recipients holds at call time, including the current user if
        // buildCcRecipients has already added them.
        data[AnalyticsProperty.Recipients_Count] = recipients.size.toString()
        data[AnalyticsProperty.Send_Copy] = if (sendCopy) "Yes" else "No"
        data[AnalyticsProperty.isSvl] =
            if (SharedPrefsFactory.svlStore(DSApplication.getInstance()).isSvl()) "Yes" else "No"
        // check if subject was modified
        val initialSubject = ccRecipients?.subject?.trim()
        // Compares the passed subject with the trimmed initial one. When ccRecipients or its
        // subject is null, the comparison is against null and always yields Yes.
        data[AnalyticsProperty.Changed_Subject] =
            if (subject != initialSubject) "Yes" else "No"
        // track the Sign and Return Email Send
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Sign_and_Return_Email_Send,
            FeatureArea.Signing, data
        )
    }
    /**
     * The subject and message are trimmed here, so callers may pass raw field text.
     */
    fun buildCcRecipients(includeCurrentUser:Boolean, subject: String, message:String) : SigningCCRecipients {
        val currentUser = DSApplication.getInstance().currentUser

        if (includeCurrentUser) {
            // add self to CC recipients if sendCopy is true
            val recipient = TempRecipient().apply {
                name = currentUser.getUserName()
                email = currentUser.getEmail()
            }

            // Appended at the end, after the temporary recipients, into the list that
            // recipientsLiveData also holds once addTempRecipient has run.
            recipients.add(recipient)
        }

        return SigningCCRecipients(subject.trim(),
             message.trim(),
            recipients
        )
    }

}
