/*
 * Loads one envelope from the local cache by id and exposes the outcome through a LiveData wrapper
 * for the screen to observe. getEnvelope first marks the wrapper as loading, then asks the
 * repository for a Single that reads the envelope on the io scheduler and delivers on the main
 * thread. Both the result and any error pass through cachedEnvelopeListener, which stores the
 * envelope and publishes a success or exception value via the base class helpers. Once a success
 * value is held, later calls do nothing.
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
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

internal class UseEnvelopeActivityViewModel(private val envelopeRepository: EnvelopeRepository) : BaseViewModel<DSEnvelope, DSEnvelopeException>() {

    private val TAG = UseEnvelopeActivityViewModel::class.java.simpleName

    /**
     * Rebuilt on every getEnvelope call, so reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cachedEnvelopeListener : DSGetCachedEnvelopeListener
        private set
    /**
     * Stays null until the listener's onComplete runs; errors leave it unchanged.
     */
    var envelope : DSEnvelope? = null
    var envelopeRecipients : MutableList<DSEnvelopeRecipient> = ArrayList()

    private fun setCachedEnvelopeListener() {
        cachedEnvelopeListener = object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                this@UseEnvelopeActivityViewModel.envelope = envelope
                setLiveDataWrapperSuccessValue(envelope)
            }

            override fun onError(exception: DSEnvelopeException) {
                DSMLog.e(TAG, "Error in getting template data: " + exception.message);
                setLiveDataWrapperException(exception)
            }

        }
    }

    /**
     * The lazy delegate creates the MutableLiveData once, so observers and every setter share the
     * same instance.
     */
    internal val envelopeLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>> by lazy {
        initUseEnvelopeLiveDataWrapper()
    }

    private fun initUseEnvelopeLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>> {
        return MutableLiveData()
    }

    fun getEnvelopeLiveDataWrapper() : MutableLiveData<DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>> {
        return envelopeLiveDataWrapper
    }

    /**
     * Assigning value is MutableLiveData.setValue, which must run on the main thread.
     */
    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>) {
        envelopeLiveDataWrapper.value = liveDataWrapper as DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>
    }

    @SuppressLint("CheckResult")
    fun getEnvelope(envelopeId: String,fromCache:Boolean = false){
        // A stored SUCCESS returns early for any envelopeId, so a different id never replaces the
        // loaded envelope.
        if(envelopeLiveDataWrapper.value != null && envelopeLiveDataWrapper.value?.status == ResourceStatus.SUCCESS)
            return

        setLiveDataWrapperLoading()

        // Created before the Single is requested, because both the null branch and the subscribe
        // callbacks call into it.
        setCachedEnvelopeListener()
        val single: Single<DSEnvelope>? = envelopeRepository.getCachedEnvelopeSingle(envelopeId)
        // A null Single is reported at once with code "15"; otherwise the read runs on io, results
        // come back on the main thread for setValue, failures are wrapped with code "16" plus the
        // throwable's message, and the subscription is handed to the base class's composite.
        if (single == null) {
            cachedEnvelopeListener.onError(
                DSEnvelopeException(
                    "15",
                    "No cached envelope found"
                )
            )
        } else {
            //
            // Search for the envelope in the database, this may take time so we stay in background thread.
            //
            addDisposableToCompositeDisposable(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { envelope ->
                        cachedEnvelopeListener.onComplete(envelope)
                    },
                    { throwable ->
                        cachedEnvelopeListener.onError(
                            DSEnvelopeException(
                                "16",
                                "Error occurred while fetching the envelope from DB " + throwable.message
                            )
                        )
                    }
                ))
        }
    }
}
