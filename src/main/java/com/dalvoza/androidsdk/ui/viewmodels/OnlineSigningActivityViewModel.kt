/*
 * Requests an online signing URL for one envelope recipient and publishes the result through a
 * lazily created LiveData wrapper. It also keeps a local signer and envelope in step with what the
 * signing flow reports. fetchSigningUrl records the signer, marks loading, runs the service call
 * on the IO scheduler and delivers the URL or an error on the main thread. The base class's
 * setters reach the LiveData through setLiveDataWrapperValue. The two update methods change
 * recipients matched by recipientId, and they only touch the envelope once a caller has assigned
 * it.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.rest.service.SigningService
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.util.RecipientStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * View model class for [OnlineSigningActivity]
 */
internal class OnlineSigningActivityViewModel : BaseViewModel<String, DSSigningException>() {

    val signingService = SigningService()

    val onlineSigningLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<String, DSSigningException>> by lazy { initOnlineSigningLiveDataWrapper() }

    private fun initOnlineSigningLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<String, DSSigningException>> {
        return MutableLiveData()
    }

    /**
     * This is read inside fetchSigningUrl, so it must be set before that call to affect the
     * requested URL.
     */
    var isCaptiveSigning = false

    var currentSigner: DSEnvelopeRecipient? = null
    var canDecline = false
    var envelope: DSEnvelope? = null

    var loadingTimeStart: Long? = null

    internal fun fetchSigningUrl(user: DSUser, envelopeId: String, signer: DSEnvelopeRecipient) {
        // The signer is stored before the request, so later email and status updates match against
        // it even if the request fails.
        currentSigner = signer

        setLiveDataWrapperLoading()
        val disposable = signingService
            .getOnlineSigningUrl(user, envelopeId, signer, isCaptiveSigning)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { signingUrl ->
                    if (TextUtils.isEmpty(signingUrl.url)) {
                        // A null or empty url is reported as a failure instead of being delivered
                        // as a success value.
                        setLiveDataWrapperException(DSSigningException(ERROR_ONLINESIGNING_URL_NULL))
                    } else {
                        setLiveDataWrapperSuccessValue(signingUrl.url)
                    }
                },
                { error ->
                    DSMLog.e(TAG, "Error in getSigningUrl: " + error.message)
                    setLiveDataWrapperException(DSSigningException(error.message))
                }
            )
        // Stored in the base class's composite disposable alongside any other subscriptions of
        // this view model.
        addDisposableToCompositeDisposable(disposable)
    }

    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<String, DSSigningException>) {
        // The cast only restates the parameter's own type as nullable.
        @Suppress("UNCHECKED_CAST")
        onlineSigningLiveDataWrapper.value = liveDataWrapper as DSMLiveDataWrapper<String, DSSigningException>?
    }

    /**
     * Updates the signers email if needed so it has the correct email
     * when returned from the signing flow
     */
    fun updateCurrentSignerEmail(recipient: DSRecipient) {
        // The stored signer and the envelope's recipient list are checked separately, so a
        // matching recipient in either place gets the new email.
        if (currentSigner?.recipientId == recipient.recipientId) {
            currentSigner?.email = recipient.email
        }

        if (envelope != null) {
            envelope?.recipients?.forEach {
                if (it.recipientId == recipient.recipientId) {
                    it.email = recipient.email
                }
            }
        }
    }

    /**
     * Updates the relevant recipient status in the envelope object
     * used at the end to determine if there are more signers or not
     */
    fun updateEnvelopeWithCurrentSignerStatus() {
        // Only a COMPLETED status is copied. For example, if the current signer is still pending,
        // the envelope's recipients keep their statuses.
        if (currentSigner?.status == RecipientStatus.COMPLETED) {
            envelope?.let { envelope ->
                envelope.recipients?.forEach {
                    if (it.recipientId == currentSigner?.recipientId) {
                        it.status = RecipientStatus.COMPLETED
                    }
                }
            }
        }
    }

    companion object {
        const val ERROR_ONLINESIGNING_ENVELOPEVIEWS_NULL = "EnvelopeViews is null"
        const val ERROR_ONLINESIGNING_URL_NULL = "Online Signing Url is null"
        private val TAG = OnlineSigningActivityViewModel::class.java.simpleName
    }
}
