/*
 * Holds the state of a consumer disclosure screen as LiveData for observers. A caller assigns
 * public fields such as recipient, envelopeName, consumerDisclosure and declineOptions, then calls
 * refresh. refresh recomputes texts and visibility flags from those fields and Android string
 * resources. init seeds the boolean flags before any refresh. Afterwards, updateAgreeLabel handles
 * the agree checkbox and drives the continue flag, and isValidIpsEmail checks typed input.
 */
package signing.viewmodel

import android.app.Application
import android.os.ParcelUuid
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.prefs2.SharedPrefsFactory
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.bizobj.isIPS
import com.dalvoza.signing.domain.models.DeclineOptions
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.signing.ui.StringResources
import envelope.EnvelopeSupplier
import envelope.remote.EnvelopeCustomFieldsService
import app.util.logging.DsLogger
import com.dalvoza.common.DSUtil

class ConsumerDisclosureViewModel(
    private val application: Application,
    private val envelopeInfo: EnvelopeSupplier,
    private val dsLogger: DsLogger,
    private val envelopeRepository: EnvelopeCustomFieldsService
) : ViewModel() {

    var envelopeUuid: ParcelUuid? = null

    var email: String? = null

    /**
     * Non-null makes refresh show both the disclosure and its box and set the agreement text; null
     * hides both.
     */
    var consumerDisclosure: SigningApiConsumerDisclosure? = null

    var declineOptions: DeclineOptions? = null

    var envelopeName: String? = null

    var declineEnabled: Boolean = false

    /**
     * Most refresh steps read this field; null yields no note, no email body and the signing
     * labels.
     */
    var recipient: Recipient? = null

    // region ExposedLiveData fields
    private val _introText = MutableLiveData<String>()
    private val _beginButtonText = MutableLiveData<String>()
    private val _declineVisible = MutableLiveData<Boolean>()
    private val _noteVisible = MutableLiveData<Boolean>()
    private val _emailVisible = MutableLiveData<Boolean>()
    private val _ipsVisible = MutableLiveData<Boolean>()
    /**
     * Like _introText and _beginButtonText, this gets no value in init, so observers of these
     * three see nothing until refresh sets them.
     */
    private val _agreeStatementText = MutableLiveData<String>()
    private val _disclosureVisible = MutableLiveData<Boolean>()
    private val _disclosureBoxVisible = MutableLiveData<Boolean>()
    private val _continueEnabled = MutableLiveData<Boolean>()
    private val _agreeChecked = MutableLiveData<Boolean>()

    /**
     * Read-only views over the private holders, so only this class can change the values.
     */
    val introText: LiveData<String> get() = _introText
    val beginButtonText: LiveData<String> get() = _beginButtonText
    val declineVisible: LiveData<Boolean> get() = _declineVisible
    val noteVisible: LiveData<Boolean> get() = _noteVisible
    val emailVisible: LiveData<Boolean> get() = _emailVisible
    val ipsVisible: LiveData<Boolean> get() = _ipsVisible
    val agreeStatementText: LiveData<String> get() = _agreeStatementText
    val disclosureVisible: LiveData<Boolean> get() = _disclosureVisible
    val disclosureBoxVisible: LiveData<Boolean> get() = _disclosureBoxVisible
    val continueEnabled: LiveData<Boolean> get() = _continueEnabled
    val agreeChecked: LiveData<Boolean> get() = _agreeChecked
    // endregion

    init {
        // Initial state: every optional section hidden, agreement unchecked and continue enabled,
        // which matches the inverse rule in updateAgreeLabel.
        _declineVisible.setValue( false)
        _noteVisible.setValue(false)
        _emailVisible.setValue(false)
        _ipsVisible.setValue(false)
        _disclosureVisible.setValue(false)
        _disclosureBoxVisible.setValue(false)
        _continueEnabled.setValue(true)
        _agreeChecked.setValue(false)
    }

    // region Update state
    fun refresh() {
        // Every step reads the public fields when it is called, so assign them first; a later call
        // recomputes from the new values.
        updateIntroText()
        updateBeginText()
        updateNoteVisibility()
        updateEmailVisibility()
        updateIpsVisibility()
        updateConsentText()
        updateDeclineVisibility()
    }

    private fun updateDeclineVisibility() {
        // The flag is only ever raised here; with null declineOptions it keeps whatever value it
        // already had, which is false from init.
        if (declineOptions != null) {
            _declineVisible.setValue(true)
        }
    }

    private fun updateBeginText() {
        // Only CertifiedDelivery recipients get the viewing label; any other type, or no
        // recipient, gets the signing label.
        val text = if (recipient?.type == Recipient.Type.CertifiedDelivery) {
            application.getString(StringResources.ConsumerDisclosure_begin_viewing)
        } else {
            application.getString(StringResources.ConsumerDisclosure_begin_signing)
        }
        _beginButtonText.setValue(text)
    }

    private fun updateConsentText() {
        // On this path the agreement text is not cleared and keeps any earlier value.
        if (consumerDisclosure == null) {
            _disclosureVisible.setValue(false)
            _disclosureBoxVisible.setValue(false)
        } else {
            _disclosureVisible.setValue(true)
            _disclosureBoxVisible.setValue(true)
            // The agreement sentence embeds the same viewing or signing label that updateBeginText
            // picks, so the statement and the button stay in step.
            val string = if (recipient?.type == Recipient.Type.CertifiedDelivery) {
                application.getString(StringResources.ConsumerDisclosure_agree_statement_consent,
                    application.getString(StringResources.ConsumerDisclosure_begin_viewing))
            } else {
                application.getString(StringResources.ConsumerDisclosure_agree_statement_consent,
                    application.getString(StringResources.ConsumerDisclosure_begin_signing))
            }

            _agreeStatementText.setValue(string)
        }
    }

    private fun updateIntroText() {
        val text = application.getString(StringResources.ConsumerDisclosure_intro_view_signature, envelopeName, recipient?.name)
        _introText.setValue(text)
    }

    private fun updateIpsVisibility() {
        // Shown only for an in-person signing recipient while the general settings flag
        // getBrandingIPSSuppress is false; the preference is read again on every refresh.
        val needsEnterEmail = (recipient.isIPS()
                && !SharedPrefsFactory.generalSettingsStore(application).getBrandingIPSSuppress())

        _ipsVisible.setValue(needsEnterEmail)
    }

    fun updateEmailVisibility() {
        _emailVisible.setValue(hasEmailBody())
    }

    fun hasEmailBody(): Boolean {
        val emailBody = recipient?.emailNotification?.emailBody
        // TextUtils.isEmpty treats null and zero-length text as empty, so a missing recipient,
        // notification or body gives false; whitespace-only text still counts as a body.
        return !TextUtils.isEmpty(emailBody)
    }

    fun updateNoteVisibility() {
        _noteVisible.setValue(hasNote())
    }

    fun hasNote(): Boolean {
        // Same emptiness rule as hasEmailBody, applied to the recipient's note.
        return !TextUtils.isEmpty(recipient?.note)
    }

    // endregion

    // region Interactions
    fun updateAgreeLabel(isChecked: Boolean) {
        // Continue is enabled exactly when the box is unchecked: checking sets agreeChecked true
        // and continueEnabled false, and unchecking reverses both.
        _agreeChecked.setValue(isChecked)
        _continueEnabled.setValue(!isChecked)
    }

    fun isValidIpsEmail(ipsEmail: String): Boolean {
        // An empty string is rejected before DSUtil.isValidEmail is consulted.
        return (!TextUtils.isEmpty(ipsEmail) && DSUtil.isValidEmail(ipsEmail))
    }
}
