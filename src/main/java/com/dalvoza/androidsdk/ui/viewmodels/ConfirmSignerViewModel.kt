/*
 * Loads one recipient from a cached envelope, publishes it through a LiveData of
 * DSMLiveDataWrapper, and offers a Completable that writes a changed recipient back. getRecipient
 * posts LOADING and builds a fresh listener bound to the requested recipient id. It then reads the
 * envelope on an IO thread and hands the result or error to that listener on the main thread. The
 * listener is the only place that posts SUCCESS or ERROR.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class ConfirmSignerViewModel(val envelopeRepository: EnvelopeRepository) :
    BaseViewModel<DSEnvelopeRecipient, DSEnvelopeException>() {

    private val TAG: String = ConfirmSignerViewModel::class.java.simpleName

    internal val recipientLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<DSEnvelopeRecipient, DSEnvelopeException>> by lazy {
        initRecipientLiveDataWrapper()
    }

    lateinit var cachedEnvelopeListener: DSGetCachedEnvelopeListener
        private set

    @SuppressLint("CheckResult")
    fun getRecipient(envelopeId: String, recipientId: String, isCompositeReadEnabled: Boolean = false) {
        // A wrapper already in SUCCESS ends the call whatever ids are passed, so later calls do
        // nothing; LOADING, ERROR or no value lets the fetch run.
        if (recipientLiveDataWrapper.value != null && recipientLiveDataWrapper.value?.status == ResourceStatus.SUCCESS) {
            return
        }

        setLiveDataWrapperLoading()
        // Set before subscribing so the callbacks and the fallback after the elvis find the
        // lateinit listener initialised.
        setCachedEnvelopeListener(recipientId)
        // let returns Unit, so the elvis branch runs only when getCachedEnvelopeSingle returns
        // null, reported as code 15; database failures arrive as code 16 with the cause's message.
        envelopeRepository.getCachedEnvelopeSingle(envelopeId, isCompositeReadEnabled)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                { cachedEnvelopeListener.onComplete(it) },
                {
                    cachedEnvelopeListener.onError(
                        DSEnvelopeException(
                            "16",
                            "Error occurred while fetching the envelope from DB ${it.message}",
                        ),
                    )
                },
            )?.let { addDisposableToCompositeDisposable(it) } ?: cachedEnvelopeListener.onError(
            DSEnvelopeException(
                "15",
                "No cached envelope found",
            ),
        )
    }

    fun getRecipientLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSEnvelopeRecipient, DSEnvelopeException>> {
        return recipientLiveDataWrapper
    }

    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<DSEnvelopeRecipient, DSEnvelopeException>) {
        recipientLiveDataWrapper.value = liveDataWrapper
    }

    /**
     * Cold: the repository update runs on an IO thread only once the result is subscribed, and
     * completion is delivered on a new thread, not the main thread; an exception thrown by the
     * update reaches the subscriber as an error.
     */
    fun updateRecipient(recipient: DSEnvelopeRecipient, envelopeId: String): Completable {
        return Completable.create { emitter ->
            envelopeRepository.updateEnvelopeRecipient(recipient, envelopeId)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
    }

    private fun setCachedEnvelopeListener(recipientId: String) {
        cachedEnvelopeListener = object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                // A matching id is posted as SUCCESS; when no recipient has that id, find yields
                // null and SUCCESS is posted with no data, while a null or empty list posts error
                // code 4.
                if (!envelope.recipients.isNullOrEmpty()) {
                    envelope.recipients!!.run {
                        this.find {
                            it.recipientId == recipientId
                        }
                    }.let { setLiveDataWrapperSuccessValue(it) }
                } else {
                    setLiveDataWrapperException(
                        DSEnvelopeException(
                            "4",
                            "Envelope does not have recipients",
                        ),
                    )
                }
            }

            override fun onError(exception: DSEnvelopeException) {
                DSMLog.e(TAG, "Error in getting recipient data: ${exception.message}")
                setLiveDataWrapperException(exception)
            }
        }
    }

    private fun initRecipientLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSEnvelopeRecipient, DSEnvelopeException>> {
        return MutableLiveData<DSMLiveDataWrapper<DSEnvelopeRecipient, DSEnvelopeException>>()
    }
}
