/*
 * Decides whether a consumer disclosure should be shown to a recipient, and loads that disclosure
 * from the repository into a lazily created LiveData. loadConsumerDisclosure first marks the state
 * as loading, then builds a new listener and passes it to the repository. The listener's callbacks
 * turn the result into a success or exception wrapper. Once a success is held, later loads return
 * at once without fetching again.
 */
package com.dalvoza.androidsdk.offline.viewmodels

import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.repository.ConsumerDisclosureRepository
import com.dalvoza.androidsdk.domain.listeners.GetConsumerDisclosureListener
import com.dalvoza.androidsdk.dsmodels.DSConsumerDisclosure
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSConsumerDisclosureException
import com.dalvoza.androidsdk.ui.viewmodels.BaseViewModel
import com.dalvoza.androidsdk.util.DownloadStatus

internal class OfflineSigningActivityViewModel(
    private val consumerDisclosureRepository: ConsumerDisclosureRepository
) : BaseViewModel<DSConsumerDisclosure, DSConsumerDisclosureException>() {

    /**
     * Log tag used when the listener reports a fetch error.
     */
    private val TAG = OfflineSigningActivityViewModel::class.java.simpleName

    /**
     * Reassigned on every load that gets past the success check. Reading it before the first such
     * load throws, because it is lateinit. Only this class can assign it.
     */
    lateinit var consumerDisclosureListener: GetConsumerDisclosureListener
        private set
    var consumerDisclosure: DSConsumerDisclosure? = null

    /**
     * Created on first access, which may come from an observer or from the success check in
     * loadConsumerDisclosure.
     */
    internal val disclosureLiveDataWrapper by lazy { initConsumerDisclosureLiveDataWrapper() }

    private fun initConsumerDisclosureLiveDataWrapper():
            MutableLiveData<DSMLiveDataWrapper<DSConsumerDisclosure, DSConsumerDisclosureException>> {
        return MutableLiveData()
    }

    /**
     * Both conditions must hold. A null hasServerAssignedId counts as false because it is compared
     * with true.
     */
    fun isRemoteEnvelopeOfflineSigning(envelope: DSEnvelope) =
        envelope.hasServerAssignedId == true && envelope.downloadStatus == DownloadStatus.DOWNLOADED

    /**
     * Applies only to SIGNER recipients. It compares the sender's user id when one is present and
     * falls back to email only when the id is null. For example, senderUserId null, senderEmail
     * "a" and recipient email "a" gives true. If both sender fields are null, the result is false.
     */
    private fun isSignerIsSender(envelope: DSEnvelope, recipient: DSEnvelopeRecipient): Boolean {
        if (recipient.type == DSRecipientType.SIGNER) {
            envelope.senderUserId?.let {
                return it == recipient.userId
            } ?: run {
                envelope.senderEmail?.let {
                    return it == recipient.email
                }
            }
        }
        return false
    }

    fun shouldShowConsumerDisclosure(
        envelope: DSEnvelope,
        recipient: DSEnvelopeRecipient,
        loggedInUser: DSUser
    ): Boolean {
        // For in-person signers only the host matters: the disclosure shows when the logged-in
        // user's email equals the host email, whatever the envelope state.
        return if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
            recipient.hostEmail == loggedInUser.email
        } else {
            // If it is offline signing then the signer should be different from the sender.
            isRemoteEnvelopeOfflineSigning(envelope) && !isSignerIsSender(envelope, recipient)
        }
    }

    fun loadConsumerDisclosure() {
        // A loading or error state does not stop a new fetch; only a held success does.
        if (disclosureLiveDataWrapper.value?.status == ResourceStatus.SUCCESS) {
            return
        }
        // Loading is set before the fetch starts, so a result delivered by the listener lands
        // after it rather than being overwritten.
        setLiveDataWrapperLoading()
        // Must run before the repository call, because the lateinit listener is its argument.
        setConsumerDisclosureListener()
        consumerDisclosureRepository.getConsumerDisclosureDb(consumerDisclosureListener)
    }

    /**
     * Creates the listener that is called when disclosure is fetched or on disclosure fetching error
     */
    private fun setConsumerDisclosureListener() {
        consumerDisclosureListener = object : GetConsumerDisclosureListener {
            override fun onComplete(consumerDisclosure: DSConsumerDisclosure) {
                setLiveDataWrapperSuccessValue(consumerDisclosure)
            }

            override fun onError(exception: DSConsumerDisclosureException) {
                DSMLog.e(TAG, "Error fetching cached consumer disclosure ${exception.message}")
                setLiveDataWrapperException(exception)
            }
        }
    }

    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<DSConsumerDisclosure, DSConsumerDisclosureException>) {
        // Assigns through value, which LiveData allows only on the main thread.
        this.disclosureLiveDataWrapper.value = liveDataWrapper
                as DSMLiveDataWrapper<DSConsumerDisclosure, DSConsumerDisclosureException>
    }
}
