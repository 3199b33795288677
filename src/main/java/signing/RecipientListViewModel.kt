package signing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.envelope.AppLog
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.sending.repository.SendingRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RecipientListViewModel(private val sendingRepository: SendingRepository) : ViewModel() {
    private var isSaving: Boolean = false
    @JvmField var recipients: MutableList<Recipient> = ArrayList()
    /**
     * Stays -1 until setSelectedIndex is called.
     */
    private var selectedIndex: Int = -1
    private var selectedRecipient: Recipient? = null
    private var isSendingEnabled: Boolean = false
    private var editBottomSheetShown = false
    /**
     * A null value means the value has not been read yet. Once read from settings it is cached, so
     * later changes to the setting are not seen by this instance.
     */
    private var aiSummaryEligible: Boolean? = null
    private var summaryDismissed = false
    private var recipientListEmpty = false
    private var advancedOptionsClicked = false

    /**
     * Both flows are exposed read-only, but they are MutableStateFlow underneath. The casts in the
     * methods below depend on that.
     */
    val showProgress: StateFlow<Boolean> = MutableStateFlow(false)
    /**
     * An empty string means no error. A failure with a null message also yields an empty string.
     * Because StateFlow skips equal values, the same message twice in a row emits only once, since
     * this flow is never reset.
     */
    val showError: StateFlow<String> = MutableStateFlow("")


    /**
     * Loads the eligibility for AI summaries.
     * This method initializes aiSummaryEligible if it hasn't been loaded yet.
     */
    private fun loadAiSummaryEligibility() {
        if (aiSummaryEligible == null) {
            aiSummaryEligible =
                SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                    .isAiSummaryEligible
        }
    }

    /**
     * Adds a new recipient to the list of recipients.
     *
     * @param recipient The new recipient to be added.
     */
    fun addRecipient(recipient: Recipient) {
        viewModelScope.launch {
            (showProgress as MutableStateFlow).value = true
            val instance = DSApplication.getInstance()
            // When no envelope is current, the coroutine stops here with showProgress still true,
            // and the repository is not called.
            instance.envelopeCache.current() ?: return@launch

            val result = sendingRepository.addRecipient(recipient)
            when (result) {
                // An Idle result leaves showProgress true and sets no error.
                Result2.Idle -> {}
                is Result2.Success<*> -> {
                    (showProgress as MutableStateFlow).value = false
                }

                is Result2.Failure -> {
                    (showProgress as MutableStateFlow).value = false
                    (showError as MutableStateFlow).value = result.error?.message ?: ""
                }
            }
        }
    }

    /**
     * Deletes the specified recipient from the list of recipients.
     *
     * @param recipient The recipient to be deleted.
     */
    fun deleteRecipient(recipient: Recipient) {
        viewModelScope.launch {
            (showProgress as MutableStateFlow).value = true
            val instance = DSApplication.getInstance()
            instance.envelopeCache.current() ?: return@launch

            val result = sendingRepository.deleteRecipient(recipient)
            when (result) {
                Result2.Idle -> {}
                is Result2.Success -> {
                    (showProgress as MutableStateFlow).value = false
                    AppLog.logDebug(SendingTag.getTag(), "Recipient deleted successfully")
                }

                is Result2.Failure -> {
                    (showProgress as MutableStateFlow).value = false
                    (showError as MutableStateFlow).value = result.error?.message ?: ""
                    AppLog.logError(SendingTag.getTag(), "Error deleting recipient")
                }
            }
        }
    }

    /**
     * Updates the specified recipient in the list of recipients.
     *
     * @param recipient The recipient to be updated.
     */
    fun updateRecipient(recipient: Recipient) {
        viewModelScope.launch {
            (showProgress as MutableStateFlow).value = true
            val instance = DSApplication.getInstance()
            instance.envelopeCache.current() ?: return@launch

            val result = sendingRepository.updateRecipient(recipient)
            when (result) {
                Result2.Idle -> {}
                is Result2.Success<*> -> {
                    (showProgress as MutableStateFlow).value = false
                    AppLog.logDebug(SendingTag.getTag(), "Recipient updated successfully")
                }

                is Result2.Failure -> {
                    (showProgress as MutableStateFlow).value = false
                    (showError as MutableStateFlow).value = result.error?.message ?: ""
                    AppLog.logError(SendingTag.getTag(), "Error updating recipient")
                }
            }
        }
    }

    /**
     * Updates the specified recipients in the list of recipients.
     *
     * @param recipientList The list of recipients to be updated.
     */
    fun updateRecipients(recipientList: MutableList<Recipient>) {
        viewModelScope.launch {
            (showProgress as MutableStateFlow).value = true
            val instance = DSApplication.getInstance()
            instance.envelopeCache.current() ?: return@launch

            val result = sendingRepository.updateRecipients(recipientList)
            when (result) {
                Result2.Idle -> {}
                is Result2.Success<*> -> {
                    (showProgress as MutableStateFlow).value = false
                    AppLog.logDebug(SendingTag.getTag(), "Recipients updated successfully")
                }

                is Result2.Failure -> {
                    (showProgress as MutableStateFlow).value = false
                    (showError as MutableStateFlow).value = result.error?.message ?: ""
                    AppLog.logError(SendingTag.getTag(), "Error updating recipients")
                }
            }
        }
    }

    /**
     * Checks if sending is enabled.
     *
     * @return true if sending is enabled, false otherwise.
     */
    fun isSendingEnabled(): Boolean {
        return isSendingEnabled
    }

    /**
     * Gets the selected recipient in the list.
     *
     * @return The selected recipient.
     */
    fun getSelectedRecipient(): Recipient? {
        return selectedRecipient
    }

    /**
     * Checks if a recipient is being saved or updated.
     *
     * @return true if a recipient is being saved or updated, false otherwise.
     */
    fun isSaving(): Boolean {
        return isSaving
    }

    /**
     * Checks if the Responsive Sending feature is available.
     *
     * @return true if the Responsive Sending feature is available, false otherwise.
     */
    fun isResponsiveSendingAvailable(isEnvelopeEmbedded: Boolean): Boolean {
        // Embedded envelopes never qualify. Otherwise the feature flag and the stored setting must
        // both be on.
        return !isEnvelopeEmbedded && FeatureFlag.ENABLE_RESPONSIVE_SENDING.on()
                && SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
            .getEnableResponsiveSigning()
    }

    /**
     * This asks the repository directly. canShowAiSummary uses the cached settings value instead.
     */
    fun isUserEligibleForAISummary(): Boolean {
        return sendingRepository.isUserEligibleForAISummary()
    }

    /**
     * Checks if the AI summary generation button should be shown.
     *
     * The button should be displayed if:
     * - The Responsive Sending feature is available.
     * - The user is not already eligible for AI summary.
     * - The summary has not been dismissed.
     *
     * @return `true` if the AI summary button should be shown, `false` otherwise.
     */
    fun canShowAiSummary(isEnvelopeEmbedded: Boolean): Boolean {
        // Loading must come first so that the null check below reflects the stored setting.
        loadAiSummaryEligibility()
        // Using "!= true" means a null eligibility also allows the button.
        return isResponsiveSendingAvailable(isEnvelopeEmbedded) && (aiSummaryEligible != true) && !summaryDismissed
    }

    /**
     * Checks if the edit bottom sheet is currently shown.
     *
     * @return true if the edit bottom sheet is shown, false otherwise.
     */
    fun isEditBottomSheetShown(): Boolean {
        return editBottomSheetShown
    }

    fun setSendingEnabled(value: Boolean) {
        isSendingEnabled = value
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun setSelectedRecipient(recipient: Recipient?) {
        this.selectedRecipient = recipient
    }

    fun setSaving(saving: Boolean) {
        this.isSaving = saving
    }

    fun setEditBottomSheetShown(shown: Boolean) {
        this.editBottomSheetShown = shown
    }

    fun setSummaryDismissed(summaryDismissed: Boolean) {
        this.summaryDismissed = summaryDismissed
    }

    /**
     * Sets the sign-in-order switch. The switch state is the flag isSaving reports, which the list
     * adapter and the saved state read back.
     */
    fun setSigningOrder(inOrder: Boolean) {
        setSaving(inOrder)
    }

    /** Position in the list of the recipient last clicked; -1 until one is. */
    fun setSelectedPosition(position: Int) {
        setSelectedIndex(position)
    }

    fun getSelectedPosition(): Int = getSelectedIndex()

    /** Sends an edited recipient to the envelope (see updateRecipient). */
    fun editRecipient(recipient: Recipient) {
        updateRecipient(recipient)
    }

    /** Removes a recipient from the envelope (see deleteRecipient). */
    fun removeRecipient(recipient: Recipient) {
        deleteRecipient(recipient)
    }

    /** Whether the envelope had no recipients when the list was opened. */
    fun setRecipientListEmpty(empty: Boolean) {
        recipientListEmpty = empty
    }

    fun isRecipientListEmpty(): Boolean = recipientListEmpty

    /** Records that the advanced options were opened, so their badge is no longer due. */
    fun setAdvancedOptionsClicked(clicked: Boolean) {
        advancedOptionsClicked = clicked
    }

    fun isAdvancedOptionsClicked(): Boolean = advancedOptionsClicked

    /** The advanced options show on the same terms as responsive sending; never in the correct flow. */
    fun shouldShowAdvancedOptions(isCorrectFlow: Boolean): Boolean =
        isResponsiveSendingAvailable(isCorrectFlow)

    /** The badge shows once, until it is recorded as displayed or the options are opened. */
    fun shouldShowAdvancedOptionsBadge(isCorrectFlow: Boolean): Boolean =
        shouldShowAdvancedOptions(isCorrectFlow) && !advancedOptionsClicked &&
            !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .getAdvancedOptionsBadgeDisplayed()

}
