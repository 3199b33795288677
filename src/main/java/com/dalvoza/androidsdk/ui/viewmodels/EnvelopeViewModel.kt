/*
 * Runs envelope operations for the signing screens and reports each one through its own LiveData
 * wrapper. Each operation method posts LOADING, subscribes to a repository stream on the io
 * scheduler, and then posts SUCCESS with the value or ERROR with a wrapped exception. The private
 * helpers form one chain per operation: a Loading, SuccessValue or Exception helper builds the
 * DSMLiveDataWrapper, and a Value helper calls postValue on the lazily created wrapper. Most
 * subscriptions go into a composite handler that onCleared empties. The two deleteCachedEnvelope
 * overloads chain: the ID form loads the envelope, then calls the envelope form.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus.ERROR
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus.LOADING
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus.SUCCESS
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException

import api.model.Envelope2
import api.model.RecipientSignature

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable

/**
 * ViewModel for envelope operations.
 *
 * Interacts with [EnvelopeRepository] to get data from either server or local cache.
 */
class EnvelopeViewModel : ViewModel(), IDisposableHandler {
    /**
     * Collects the disposables passed to addDisposableToCompositeDisposable. clearAllDisposables
     * and removeDisposableFromCompositeDisposable delegate to this handler, so it holds the
     * subscriptions that onCleared ends.
     */
    private val compositeDisposableHandler = CompositeDisposableHandler()

    /**
     * Evaluates to "EnvelopeViewModel" and tags the DSMLog error lines in the delete and
     * getEnvelope paths.
     */
    private val TAG = EnvelopeViewModel::class.java.simpleName
    /**
     * Each wrapper below is created by its init function on first access through by lazy, so an
     * operation that is never called or observed allocates no LiveData. All of them carry a
     * DSMLiveDataWrapper of status, value and exception, with the value and exception types chosen
     * per operation.
     */
    internal val cacheEnvelopeLiveDataWrapper by lazy { initCacheEnvelopeLiveDataWrapper() }
    internal val createEnvelopeFromTemplateLiveDataWrapper by lazy { initCreateEnvelopeFromTemplateLiveDataWrapper() }
    internal val deleteCachedEnvelopeLiveDataWrapper by lazy { initDeleteCachedEnvelopeLiveDataWrapper() }
    internal val fetchEnvelopeLiveDataWrapper by lazy { initFetchEnvelopeLiveDataWrapper() }
    internal val getEnvelopeLiveDataWrapper by lazy { initGetEnvelopeLiveDataWrapper() }
    /**
     * Filled by getRecipientSignature. Its success value pairs the requested DSSignatureType with
     * the repository's RecipientSignature, so one observer can tell an initials request from a
     * signature request.
     */
    internal val getRecipientDSSignatureLiveDataWrapper by lazy {
        initGetRecipientSignatureLiveDataWrapper()
    }
    /**
     * The initials and signature wrappers hold Unit. Success carries a null value, so observers of
     * these two should go by the status alone.
     */
    internal val setRecipientInitialsLiveDataWrapper by lazy { initSetRecipientInitialsLiveDataWrapper() }
    internal val setRecipientSignatureLiveDataWrapper by lazy { initSetRecipientSignatureLiveDataWrapper() }

    /**
     * @suppress
     */
    var envelopeRepository: EnvelopeRepository = EnvelopeRepository()

    /**
     * LiveData wrapper that wraps a [DSEnvelope] object or error to be observed for
     * [getEnvelope] call.
     *
     * @suppress
     */
    fun getEnvelopeLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSEnvelope, DSSigningException>> {
        // Returns the lazy property of the same name, so calling it creates the wrapper if nothing
        // has touched it yet.
        return getEnvelopeLiveDataWrapper
    }

    /**
     * The four cacheEnvelope helpers build a DSMLiveDataWrapper for one status and funnel it
     * through cacheEnvelopeSetLiveDataWrapperValue. ERROR carries only the exception, SUCCESS only
     * the message, and LOADING neither.
     */
    private fun cacheEnvelopeSetLiveDataWrapperException(exception: DSEnvelopeException) {
        cacheEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(ERROR, null, exception))
    }

    private fun cacheEnvelopeSetLiveDataWrapperLoading() {
        cacheEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(LOADING, null, null))
    }

    private fun cacheEnvelopeSetLiveDataWrapperSuccessValue(message: String) {
        cacheEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(SUCCESS, message, null))
    }

    private fun cacheEnvelopeSetLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<String, DSEnvelopeException>) {
        // postValue hands the value to the main thread, so these helpers may run on any thread. If
        // two posts land before the main thread runs, observers see only the later one; for
        // example, LOADING followed quickly by SUCCESS can reach an observer as SUCCESS alone.
        cacheEnvelopeLiveDataWrapper.postValue(wrapper)
    }

    /**
     * Same pattern for template creation, except that errors are DSTemplateException, built from
     * the failure's message only.
     */
    private fun createEnvelopeFromTemplateSetLiveDataWrapperException(exception: DSTemplateException) {
        createEnvelopeFromTemplateSetLiveDataWrapperValue(DSMLiveDataWrapper(ERROR, null, exception))
    }

    private fun createEnvelopeFromTemplateSetLiveDataWrapperLoading() {
        createEnvelopeFromTemplateSetLiveDataWrapperValue(DSMLiveDataWrapper(LOADING, null, null))
    }

    private fun createEnvelopeFromTemplateSetLiveDataWrapperSuccessValue(value: EnvelopeCreateResponse) {
        createEnvelopeFromTemplateSetLiveDataWrapperValue(DSMLiveDataWrapper(SUCCESS, value, null))
    }

    private fun createEnvelopeFromTemplateSetLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<EnvelopeCreateResponse, DSTemplateException>) {
        createEnvelopeFromTemplateLiveDataWrapper.postValue(wrapper)
    }

    /**
     * Shared by both deleteCachedEnvelope overloads, so one observer receives the outcome of
     * either path.
     */
    private fun deleteCachedEnvelopeSetLiveDataWrapperException(exception: DSEnvelopeException) {
        deleteCachedEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(ERROR, null, exception))
    }

    private fun deleteCachedEnvelopeSetLiveDataWrapperLoading() {
        deleteCachedEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(LOADING, null, null))
    }

    private fun deleteCachedEnvelopeSetLiveDataWrapperSuccessValue(message: String) {
        deleteCachedEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(SUCCESS, message, null))
    }

    private fun deleteCachedEnvelopeSetLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<String, DSEnvelopeException>) {
        deleteCachedEnvelopeLiveDataWrapper.postValue(wrapper)
    }

    /**
     * Carries the Envelope2 returned by fetchEnvelopeSingle as it is, not a DSEnvelope.
     */
    private fun fetchEnvelopeSetLiveDataWrapperException(exception: DSEnvelopeException) {
        fetchEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(ERROR, null, exception))
    }

    private fun fetchEnvelopeSetLiveDataWrapperLoading() {
        fetchEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(LOADING, null, null))
    }

    private fun fetchEnvelopeSetLiveDataWrapperSuccessValue(value: Envelope2) {
        fetchEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(SUCCESS, value, null))
    }

    private fun fetchEnvelopeSetLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<Envelope2, DSEnvelopeException>) {
        fetchEnvelopeLiveDataWrapper.postValue(wrapper)
    }

    /**
     * Errors here are DSSigningException, unlike the DSEnvelopeException used by the other
     * envelope operations. getEnvelope observers must therefore handle a different exception type.
     */
    private fun getEnvelopeSetLiveDataWrapperException(exception: DSSigningException) {
        getEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(ERROR, null, exception))
    }

    private fun getEnvelopeSetLiveDataWrapperLoading() {
        getEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(LOADING, null, null))
    }

    private fun getEnvelopeSetLiveDataWrapperSuccessValue(value: DSEnvelope) {
        getEnvelopeSetLiveDataWrapperValue(DSMLiveDataWrapper(SUCCESS, value, null))
    }

    private fun getEnvelopeSetLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<DSEnvelope, DSSigningException>) {
        getEnvelopeLiveDataWrapper.postValue(wrapper)
    }

    /**
     * Receives whatever the error callback of getRecipientSignature casts to DSEnvelopeException.
     */
    private fun getRecipientSignatureSetLiveDataWrapperException(exception: DSEnvelopeException) {
        getRecipientSignatureSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ERROR,
                null,
                exception
            )
        )
    }

    private fun getRecipientSignatureSetLiveDataWrapperLoading() {
        getRecipientSignatureSetLiveDataWrapperValue(DSMLiveDataWrapper(LOADING, null, null))
    }

    private fun getRecipientSignatureSetLiveDataWrapperSuccessValue(value: Pair<DSSignatureType, RecipientSignature>) {
        getRecipientSignatureSetLiveDataWrapperValue(DSMLiveDataWrapper(SUCCESS, value, null))
    }

    private fun getRecipientSignatureSetLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<Pair<DSSignatureType, RecipientSignature>, DSEnvelopeException>) {
        getRecipientDSSignatureLiveDataWrapper.postValue(wrapper)
    }

    /**
     * These init functions only fix the generic types. Each LiveData starts with no value, so an
     * observer sees nothing until the first post.
     */
    private fun initCacheEnvelopeLiveDataWrapper() =

        MutableLiveData<DSMLiveDataWrapper<String, DSEnvelopeException>>()

    private fun initCreateEnvelopeFromTemplateLiveDataWrapper() =

        MutableLiveData<DSMLiveDataWrapper<EnvelopeCreateResponse, DSTemplateException>>()

    private fun initDeleteCachedEnvelopeLiveDataWrapper() =
        MutableLiveData<DSMLiveDataWrapper<String, DSEnvelopeException>>()

    private fun initFetchEnvelopeLiveDataWrapper() =
        MutableLiveData<DSMLiveDataWrapper<Envelope2, DSEnvelopeException>>()

    private fun initGetEnvelopeLiveDataWrapper() =
        MutableLiveData<DSMLiveDataWrapper<DSEnvelope, DSSigningException>>()

    private fun initGetRecipientSignatureLiveDataWrapper() =
        MutableLiveData<DSMLiveDataWrapper<Pair<DSSignatureType, RecipientSignature>, DSEnvelopeException>>()

    private fun initSetRecipientInitialsLiveDataWrapper() =
        MutableLiveData<DSMLiveDataWrapper<Unit, DSEnvelopeException>>()

    private fun initSetRecipientSignatureLiveDataWrapper() =
        MutableLiveData<DSMLiveDataWrapper<Unit, DSEnvelopeException>>()

    /**
     * Initials helpers follow the same chain. Their SuccessValue takes Unit? so onComplete can
     * pass null.
     */
    private fun setRecipientInitialsSetLiveDataWrapperException(exception: DSEnvelopeException) {
        setRecipientInitialsSetLiveDataWrapperValue(DSMLiveDataWrapper(ERROR, null, exception))
    }

    private fun setRecipientInitialsSetLiveDataWrapperLoading() {
        setRecipientInitialsSetLiveDataWrapperValue(DSMLiveDataWrapper(LOADING, null, null))
    }

    private fun setRecipientInitialsSetLiveDataWrapperSuccessValue(value: Unit?) {
        setRecipientInitialsSetLiveDataWrapperValue(DSMLiveDataWrapper(SUCCESS, value, null))
    }

    private fun setRecipientInitialsSetLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<Unit, DSEnvelopeException>) {
        setRecipientInitialsLiveDataWrapper.postValue(wrapper)
    }

    /**
     * Signature helpers mirror the initials helpers but post to their own wrapper, so the two
     * requests can be observed separately.
     */
    private fun setRecipientSignatureSetLiveDataWrapperException(exception: DSEnvelopeException) {
        setRecipientSignatureSetLiveDataWrapperValue(DSMLiveDataWrapper(ERROR, null, exception))
    }

    private fun setRecipientSignatureSetLiveDataWrapperLoading() {
        setRecipientSignatureSetLiveDataWrapperValue(DSMLiveDataWrapper(LOADING, null, null))
    }

    private fun setRecipientSignatureSetLiveDataWrapperSuccessValue(value: Unit?) {
        setRecipientSignatureSetLiveDataWrapperValue(DSMLiveDataWrapper(SUCCESS, value, null))
    }

    private fun setRecipientSignatureSetLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<Unit, DSEnvelopeException>) {
        setRecipientSignatureLiveDataWrapper.postValue(wrapper)
    }

    /**
     * @suppress
     */
    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        // A disposable added here is disposed by clearAllDisposables, which onCleared calls. Its
        // subscription then stops posting results.
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    @SuppressLint("CheckResult")
    fun cacheEnvelope(envelope: DSEnvelope) {
        // LOADING is posted before the repository is asked for its Single, so observers see it
        // even when the work finishes fast.
        cacheEnvelopeSetLiveDataWrapperLoading()
        // The repository work runs on the io scheduler and results are observed on the main
        // thread. Any failure becomes a DSEnvelopeException with "17" as its first argument and
        // the failure's message, so the original exception type is not kept.
        addDisposableToCompositeDisposable(envelopeRepository.getCacheEnvelopeSingle(envelope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { message -> cacheEnvelopeSetLiveDataWrapperSuccessValue(message) },
                { error ->
                    cacheEnvelopeSetLiveDataWrapperException(
                        DSEnvelopeException(
                            "17",
                            error.message
                        )
                    )
                }))
    }

    /**
     * @suppress
     */
    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    /**
     * Creates an envelope from a template.
     *
     * The result is posted to [createEnvelopeFromTemplateLiveDataWrapper].
     */
    @SuppressLint("CheckResult")
    fun createEnvelopeFromTemplate(templateId: String, envelope: DSEnvelope) {
        // As in cacheEnvelope, failures lose their type: only error.message reaches the
        // DSTemplateException, and the status goes from LOADING to SUCCESS or ERROR.
        createEnvelopeFromTemplateSetLiveDataWrapperLoading()
        // This call uses envelopeRepository, so a repository assigned to that property is also
        // used for template creation.
        addDisposableToCompositeDisposable(envelopeRepository.createEnvelopeFromTemplateSingle(templateId, envelope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { value ->
                    createEnvelopeFromTemplateSetLiveDataWrapperSuccessValue(
                        value
                    )
                },
                { error ->
                    createEnvelopeFromTemplateSetLiveDataWrapperException(
                        DSTemplateException(error.message)
                    )
                }))
    }

    /**
     * Delete the cached envelope.
     *
     * @param envelope Envelope that needs to be deleted from the database.
     *
     * @suppress
     */
    @SuppressLint("CheckResult")
    fun deleteCachedEnvelope(envelope: DSEnvelope) {
        // Posted before the null check, so in the null case ERROR "23" replaces LOADING at once
        // without any subscription.
        deleteCachedEnvelopeSetLiveDataWrapperLoading()
        // A null from deleteCachedEnvelopeSingle ends the call with "Error in accessing DB". A
        // non-null Single is subscribed below.
        val getCachedEnvelopeSingle = envelopeRepository.deleteCachedEnvelopeSingle(envelope)
        if (getCachedEnvelopeSingle == null) {
            deleteCachedEnvelopeSetLiveDataWrapperException(
                DSEnvelopeException(
                    "23",
                    "Error in accessing DB"
                )
            )
        } else {
            // Not tracked: signing closes its screen right after asking for the delete, which
            // must still run after the view model is cleared.
            getCachedEnvelopeSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    deleteCachedEnvelopeSetLiveDataWrapperSuccessValue(message)
                }, { error ->
                    DSMLog.e(TAG, error)
                    // The failure is logged with TAG first. Observers then get "22" with the
                    // failure's message.
                    deleteCachedEnvelopeSetLiveDataWrapperException(
                        DSEnvelopeException(
                            "22",
                            error.message
                        )
                    )
                })
        }
    }

    /**
     * Fetches an envelope.
     *
     * @param envelopeId ID of the envelope to fetch.
     *
     * @suppress
     */
    @SuppressLint("CheckResult")
    fun fetchEnvelope(envelopeId: String) {
        // Every failure, whatever its cause, is reported with "401" and the original message.
        fetchEnvelopeSetLiveDataWrapperLoading()
        addDisposableToCompositeDisposable(envelopeRepository.fetchEnvelopeSingle(envelopeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ value ->
                fetchEnvelopeSetLiveDataWrapperSuccessValue(value)
            }, { error ->
                fetchEnvelopeSetLiveDataWrapperException(
                    DSEnvelopeException(
                        "401",
                        error.message
                    )
                )
            }))
    }

    /**
     * Loads a [DSEnvelope] through the repository and sets the result
     * to the [getEnvelopeLiveDataWrapper].
     *
     * An envelope without recipients is reported as an error.
     *
     * @param envelopeId Unique identifier for querying the envelope.
     *
     * @suppress
     */
    @SuppressLint("CheckResult")
    fun getEnvelope(
        envelopeId: String,
        isNetworkAvailable: Boolean = false,
        isDsNetworkProvider: Boolean = false
    ) {
        // isNetworkAvailable and isDsNetworkProvider default to false and are only passed on to
        // getCachedEnvelopeSingle; this method makes no other use of them.
        getEnvelopeSetLiveDataWrapperLoading()

        val getEnvelopeSingle =
            envelopeRepository.getCachedEnvelopeSingle(envelopeId, isNetworkAvailable, isDsNetworkProvider)
        // A null Single ends the call with "Unable to load envelope". Nothing is subscribed in
        // that case.
        if (getEnvelopeSingle == null) {
            getEnvelopeSetLiveDataWrapperException(DSSigningException("Unable to load envelope"))
        } else {
            addDisposableToCompositeDisposable(getEnvelopeSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    if (value.recipients.isNullOrEmpty()) {
                        // A loaded envelope whose recipients list is null or empty, for example an
                        // empty list, posts this ERROR instead of SUCCESS. Observers therefore get
                        // SUCCESS only for envelopes with at least one recipient.
                        getEnvelopeSetLiveDataWrapperException(DSSigningException("Envelope contains no recipients"))
                    } else {
                        getEnvelopeSetLiveDataWrapperSuccessValue(value)
                    }
                }, { error ->
                    DSMLog.e(TAG, "Error loading envelope", error)
                    // The log line keeps the cause. Observers only get the fixed text "No envelope
                    // found", whatever failed.
                    getEnvelopeSetLiveDataWrapperException(DSSigningException("No envelope found"))
                }))
        }
    }

    /**
     * To get the recipient signatures of an existing envelope.
     *
     * The result is posted as a pair of [DSSignatureType] and [RecipientSignature].
     *
     * @param envelopeId the ID of the envelope associated with the recipient to fetch their signature
     * @param recipientId The unique identifier of the recipient.
     * @param typeDS Defines if this image should be an initial or a signature image.
     *
     * @suppress
     */
    @SuppressLint("CheckResult")
    fun getRecipientSignature(
        envelopeId: String,
        recipientId: String,
        typeDS: DSSignatureType
    ) {
        // Results are observed on a new thread rather than the main thread. This works for
        // delivery because the helpers use postValue.
        getRecipientSignatureSetLiveDataWrapperLoading()
        // typeDS is not sent to the repository. It is only paired with the result, so the
        // requested type comes back with the signature.
        addDisposableToCompositeDisposable(envelopeRepository.getRecipientSignature(envelopeId, recipientId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe({ value ->
                getRecipientSignatureSetLiveDataWrapperSuccessValue(Pair(typeDS, value))
            }, { error ->
                getRecipientSignatureSetLiveDataWrapperException(error as DSEnvelopeException)
            }))
    }

    /**
     * Only disposables passed to addDisposableToCompositeDisposable are cleared here. The
     * subscription chains in this class pass theirs, all but the delete of a cached envelope.
     */
    override fun onCleared() {
        clearAllDisposables()
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        // Returns the handler's result for the removal. Nothing in this class calls it.
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    /**
     * To set the recipient's initials.
     *
     * Errors other than [DSEnvelopeException] are not reported.
     *
     * @param envelopeId The same envelope ID as in [getEnvelope].
     * @param recipientId The unique identifier of the recipient.
     * @param image The graphic representation of the initials.
     *
     * @suppress
     */
    @SuppressLint("CheckResult")
    fun setRecipientInitials(
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ) {
        setRecipientInitialsSetLiveDataWrapperLoading()
        // subscribeWith returns the DisposableCompletableObserver itself, so that observer is what
        // the composite handler tracks and disposes.
        addDisposableToCompositeDisposable(envelopeRepository.setRecipientInitials(envelopeId, recipientId, image)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread()).subscribeWith(object : io.reactivex.observers.DisposableCompletableObserver() {
                override fun onComplete() {
                    // Completion carries no value, so SUCCESS is posted with null.
                    setRecipientInitialsSetLiveDataWrapperSuccessValue(null)
                }

                override fun onError(exception: Throwable) {
                    // The as? cast yields null for any other Throwable, and the let block is then
                    // skipped, leaving LOADING as the last value posted by this call.
                    val dsException = exception as? DSEnvelopeException
                    dsException?.let {
                        setRecipientInitialsSetLiveDataWrapperException(dsException)
                    }
                }
            }))
    }

    /**
     * To set the recipient's signature.
     *
     * Errors other than [DSEnvelopeException] are not reported.
     *
     * @param envelopeId The same envelope ID as in [getEnvelope].
     * @param recipientId The unique identifier of the recipient.
     * @param image The graphic representation of the signature.
     *
     * @suppress
     */
    @SuppressLint("CheckResult")
    fun setRecipientSignature(
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ) {
        setRecipientSignatureSetLiveDataWrapperLoading()
        addDisposableToCompositeDisposable(envelopeRepository.setRecipientSignature(envelopeId, recipientId, image)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread()).subscribeWith(object : io.reactivex.observers.DisposableCompletableObserver() {
                override fun onComplete() {
                    setRecipientSignatureSetLiveDataWrapperSuccessValue(null)
                }

                override fun onError(exception: Throwable) {
                    // Same filter as setRecipientInitials, written with a smart cast instead of
                    // as?.
                    if (exception is DSEnvelopeException) {
                        setRecipientSignatureSetLiveDataWrapperException(exception)
                    }
                }

            }))
    }

    /**
     * Delete the cached envelope.
     *
     * @param envelopeId Envelope ID that needs to be deleted from the database.
     *
     * @suppress
     */
    @SuppressLint("CheckResult")
    fun deleteCachedEnvelope(envelopeId: String) {
        // This is the first of two LOADING posts: after the envelope loads, the envelope overload
        // posts LOADING again, then SUCCESS or an ERROR. Because of postValue merging, an observer
        // may see one LOADING or both.
        deleteCachedEnvelopeSetLiveDataWrapperLoading()
        // Called with the ID only, while getEnvelope passes its two network flags to the same
        // repository method.
        val getCachedEnvelopeSingle = envelopeRepository.getCachedEnvelopeSingle(envelopeId)
        if (getCachedEnvelopeSingle == null) {
            deleteCachedEnvelopeSetLiveDataWrapperException(
                DSEnvelopeException(
                    "23",
                    "Error in accessing DB"
                )
            )
        } else {
            // Only this load is tracked. The delete it starts is the untracked subscription in the
            // other overload, so clearing the view model after the load has finished still lets
            // the delete run.
            addDisposableToCompositeDisposable(getCachedEnvelopeSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ envelope ->
                    deleteCachedEnvelope(envelope)
                }, { error ->
                    DSMLog.e(TAG, error)
                    // The same "22" is posted when the delete itself fails, so observers cannot
                    // tell a failed load from a failed delete by that value.
                    deleteCachedEnvelopeSetLiveDataWrapperException(
                        DSEnvelopeException(
                            "22",
                            error.message
                        )
                    )
                }))
        }
    }
}
