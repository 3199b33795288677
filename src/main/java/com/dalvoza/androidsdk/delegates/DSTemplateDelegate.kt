/*
 * Handles template work: it fetches one template or a page of templates from the server, caches
 * template definitions in the local database for offline use, refreshes or removes cached copies,
 * and creates envelopes from templates for online or offline signing. Public methods build RxJava
 * chains that subscribe on the IO scheduler and deliver to the caller's listener on the main
 * thread. Most entry points open a monitoring measurement on entry and close it on each exit path
 * or in the observer that finishes the work. The use-template flows store the caller's listener in
 * fields, mirrored into DSMDomain by the setters, so listeners created later (signing callbacks,
 * the online envelope activity route, the inner listener classes) can report the final outcome.
 * The offline flow runs in order: check the photo preferences, load the cached template, cache an
 * envelope from it, then startOfflineSigning either opens signing or queues the envelope for sync.
 */
package com.dalvoza.androidsdk.delegates

import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import androidx.room.EmptyResultSetException

import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.db.repository.TemplateRepository
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.dto.TemplateDefinitionDto
import com.dalvoza.androidsdk.domain.listeners.UseOfflineEnvelopeListener
import com.dalvoza.androidsdk.domain.models.TelemetryRecipient
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.domain.rest.service.TemplateService
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.domain.util.TemplateUtils
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateFilter
import com.dalvoza.androidsdk.dsmodels.DSTemplates
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener
import com.dalvoza.androidsdk.listeners.DSCapturePhotoListener
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetCachedTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.listeners.DSOnlineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSRemoveTemplateListener
import com.dalvoza.androidsdk.listeners.DSTemplateDefinitionListListener
import com.dalvoza.androidsdk.listeners.DSTemplateListListener
import com.dalvoza.androidsdk.listeners.DSTemplateListener
import com.dalvoza.androidsdk.listeners.DSUpdateCachedTemplateListener
import com.dalvoza.androidsdk.ui.activities.UseOnlineEnvelopeActivity
import com.dalvoza.androidsdk.util.DSEnvelopeDefaultErrorCode
import com.dalvoza.androidsdk.util.DSListFilter

import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver

import api.model.ApiTemplate
import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.URI
import java.util.Date
import java.util.Locale

/**
 * Implements IDisposableHandler by forwarding to a CompositeDisposableHandler created for each
 * instance, so removeDisposableFromCompositeDisposable called by the observers below acts on this
 * delegate's own handler. The three listener fields are per-instance state shared by the public
 * entry points and the inner listener classes. Many callbacks read those fields when they fire
 * rather than capturing them, so starting a second use-template flow on the same instance changes
 * where callbacks still pending from the first one are delivered.
 */
class DSTemplateDelegate : DSBaseDelegate(), IDisposableHandler by CompositeDisposableHandler() {

    /**
     * Listener for the plain offline flow. The offline entry points assign it, mostly through
     * setOfflineUseTemplateListener so DSMDomain holds the same value, and null it when a photo
     * flow starts. Callbacks that read it at call time reach whichever listener was set last.
     */
    internal var offlineUseTemplateListener: DSOfflineUseTemplateListener? = null

    /**
     * Photo-capture counterpart of offlineUseTemplateListener. Each public offline entry point
     * sets one of the two and nulls the other, so callbacks that notify both fields reach only the
     * flow that was started last.
     */
    internal var offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener? = null

    /**
     * Set by useTemplateOnline before the template is fetched. OnlineSignListener,
     * OnlineSignListenerWithDefaults and SignOnlineListener read it when signing ends, and the
     * server-creation error path in createEnvelopeAndLaunchOnlineSigning also reads it.
     */
    private var onlineUseTemplateListener: DSOnlineUseTemplateListener? = null

    /**
     * Retrieves template.
     * @param templateId  The ID of template.
     * @param filter TemplateFilter-specifying individual/set of recipients to be fetched
     * @param templateListener a Callback for succeeded/failed template retrieval
     */
    fun getTemplate(templateId: String, filter: DSTemplateFilter?, templateListener: DSTemplateListener) {
        // Opens a monitoring measurement named after this class and method. Each anonymous object
        // is a local class declared inside this method, so its enclosingClass and enclosingMethod
        // resolve by reflection to DSTemplateDelegate and getTemplate. The id is null when there
        // is no monitoring agent, and it must reach postProcess on every exit path; here
        // GetTemplateObserver closes it.
        val getTemplatePerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object : Any() {}.javaClass.enclosingClass?.simpleName,
            object : Any() {}.javaClass.enclosingMethod?.name
        )

        val templateService = TemplateService()
        // The logged-in user supplies the account id that scopes the request.
        val user = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(DocuSign.getInstance().applicationContext)
        // A null filter falls back to DSTemplateFilter(true, true), the same filter that
        // cacheTemplate passes, so a null filter here requests the template the same way caching
        // does.
        val templateFilter = filter ?: DSTemplateFilter(true, true)

        // The request runs on the IO scheduler and its result is delivered on the main thread.
        // GetTemplateObserver therefore calls templateListener on the UI thread, and it closes the
        // measurement on both success and error.
        templateService.getTemplate(user.accountId, templateId, templateFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(GetTemplateObserver(getTemplatePerformanceId, templateListener, this))
    }

    /**
     * Retrieve the list of templates.
     * @param filter of type [DSTemplatesFilter]
     * @param templateListListener to retrieve the list of templates
     */
    fun getTemplates(filter: DSTemplatesFilter, templateListListener: DSTemplateListListener) {
        // The measurement opened here is closed on each early return below as well as by the
        // observer that receives the list.
        val getTemplatesPerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object : Any() {}.javaClass.enclosingClass?.simpleName,
            object : Any() {}.javaClass.enclosingMethod?.name
        )

        val templateService = TemplateService()
        val user = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(DocuSign.getInstance().applicationContext)

        // Accepts counts from 1 to TEMPLATE_DEFAULT_COUNT inclusive: a count of 0 or 51 is
        // rejected with TEMPLATE_ERROR_COUNT_INVALID, while 50 passes. The count is tested first,
        // so a filter with count 0 and start_position -1 reports only the count error.
        if (filter.count <= 0 || filter.count > TEMPLATE_DEFAULT_COUNT) {
            DSMCore.getInstance().monitoringAgent?.postProcess(getTemplatesPerformanceId)
            templateListListener.onError(DSTemplateException(TEMPLATE_ERROR_COUNT_INVALID))
            return
        } else if (filter.start_position < 0) {
            DSMCore.getInstance().monitoringAgent?.postProcess(getTemplatesPerformanceId)
            templateListListener.onError(DSTemplateException(TEMPLATE_ERROR_START_POSITION_INVALID))
            return
        }

        // onStart is signalled only after both checks pass, so a rejected filter produces onError
        // with no onStart before it.
        templateListListener.onStart()
        // Unlike getTemplate, this request is scoped by both account id and user id. The list is
        // fetched on the IO scheduler and delivered on the main thread.
        templateService.getTemplates(user.accountId, user.userId, filter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(com.dalvoza.androidsdk.delegates.GetTemplatesObserver(getTemplatesPerformanceId, templateListListener, this))
    }

    /**
     * Caches template definition to enable offline mode
     * @param templateId : String
     * @param cacheTemplateListener :  Callback for template definition caching
     */
    fun cacheTemplate(templateId: String, cacheTemplateListener: DSCacheTemplateListener) {
        val context = DocuSign.getInstance().applicationContext
        // Account and device permissions read from these preferences gate the caching steps below.
        val sharedPreferences = DSISharedPreferences(context)

        val cacheTemplatePerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object : Any() {}.javaClass.enclosingClass?.simpleName,
            object : Any() {}.javaClass.enclosingMethod?.name
        )

        // The checks run in a fixed order and the first failure wins. For example, if mobile
        // signing is disabled and the disk is also nearly full, only "Mobile signing disabled." is
        // reported. Each branch closes the measurement before calling onError and returns before
        // onStart, so a rejected call gives the listener onError alone.
        if (!sharedPreferences.canSignOnMobile()) {
            DSMCore.getInstance().monitoringAgent?.postProcess(cacheTemplatePerformanceId)
            cacheTemplateListener.onError(DSTemplateException("Mobile signing disabled."))
            return
        } else if (!sharedPreferences.getAllowOfflineSigning()) {
            DSMCore.getInstance().monitoringAgent?.postProcess(cacheTemplatePerformanceId)
            cacheTemplateListener.onError(DSTemplateException(TEMPLATE_ERROR_USER_ACCOUNT_INSUFFICIENT))
            return
        } else if (!sharedPreferences.getRecipientsCanSignOffline()) {
            DSMCore.getInstance().monitoringAgent?.postProcess(cacheTemplatePerformanceId)
            cacheTemplateListener.onError(DSTemplateException(TEMPLATE_ERROR_RECIPIENT_OFFLINE_SIGNING))
            return
        } else if (!DSMUtils.hasEnoughDiskSpace()) {
            DSMCore.getInstance().monitoringAgent?.postProcess(cacheTemplatePerformanceId)
            cacheTemplateListener.onError(DSTemplateException("Insufficient disk space."))
            return
        }

        // Uses the same DSTemplateFilter(true, true) that getTemplate substitutes for a null
        // filter.
        val templateFilter = DSTemplateFilter(true, true)
        val templateService = TemplateService()
        val user = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(context)
        // onStart fires only after every gate above has passed, just before the request chain is
        // built.
        cacheTemplateListener.onStart()
        try {
            // Fetches the template, converts it to a DSTemplateDefinition and stores that
            // definition through TemplateRepository. The single produced by the repository call,
            // not the raw API model, reaches CacheTemplateObserver on the main thread.
            templateService.getTemplate(user.accountId, templateId, templateFilter)
                    .flatMap { apiTemplate ->
                        val templateDefinition = TemplateDefinitionDto().getDSTemplateDefinitionFromApi(apiTemplate)
                        // Only templates whose API model contains anchor tags make extra calls.
                        // For each recipient, its tabs are fetched separately and attached to the
                        // definition before it is cached. A template with three recipients
                        // therefore costs one template request plus three tab requests, made one
                        // after another. A null recipient list skips the loop.
                        if (TemplateUtils.containsAnchorTags(apiTemplate)) {
                            val recipients = templateDefinition.recipients
                            val hasSupplementalDoc = EnvelopeUtils.hasSupplementalDoc(templateDefinition.documents)
                            recipients?.forEach { templateRecipient ->
                                val recipientTabs = templateService.getTemplateRecipientTabs(user.accountId, templateId, templateRecipient.recipientId).blockingGet()
                                // Converts the API tab set into SDK tab models using the
                                // recipient's status, which may be null, and the
                                // supplemental-document flag that was computed once before the
                                // loop.
                                val recipientTabsDSModel = BaseEnvelopeDto().buildTabsFromApi(recipientTabs, templateRecipient.status?.recipientStatus, hasSupplementalDoc)
                                templateRecipient.tabs = recipientTabsDSModel
                            }
                        }
                        // The definition is cached whether or not tabs were attached. This call's
                        // result is what flatMap emits downstream.
                        TemplateRepository().cacheTemplate(templateDefinition)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(com.dalvoza.androidsdk.delegates.CacheTemplateObserver(cacheTemplatePerformanceId, cacheTemplateListener, this))
        } catch (e: Exception) {
            // This catch sees only exceptions thrown synchronously while the chain is built and
            // subscribed. It closes the measurement, logs the message and reports it as a
            // DSTemplateException.
            DSMCore.getInstance().monitoringAgent?.postProcess(cacheTemplatePerformanceId)
            DSMLog.e(TAG, "Error in cacheTemplate: " + e.message)
            cacheTemplateListener.onError(DSTemplateException(e.message))
        }
    }

    /**
     * Updates the version of cached template
     * @param templateId : String
     * @param updateCachedTemplateListener :  Callback for template update
     */
    fun updateCachedTemplate(templateId: String, updateCachedTemplateListener: DSUpdateCachedTemplateListener) {

        // getTemplate also opens its own measurement, so this update is measured separately from
        // the fetch it triggers.
        val updateCachedTemplatePerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
        )

        // Fetches the server copy with DSTemplateFilter(false, false). The adapter uses only its
        // lastModified date and hands it to getCachedTemplateAndUpdate, which decides between
        // keeping the cached copy and caching it again. The update measurement is closed when the
        // fetch finishes, before that comparison runs.
        getTemplate(templateId, DSTemplateFilter(false, false),
                UpdateCachedTemplateListenerAdapter(updateCachedTemplateListener, updateCachedTemplatePerformanceId, this, templateId))
    }

    /**
     * Removes the cached template
     * @param template : DSTemplateDefinition
     * @param removeListener :  Callback for template removal
     */
    @SuppressLint("CheckResult")
    fun removeCachedTemplate(template: DSTemplateDefinition, removeListener: DSRemoveTemplateListener) {
        // Start performance tracing
        val removeCachedTemplatePerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
        )

        // The repository may return null instead of a Single. That case and any deletion error are
        // both reported as onTemplateRemoved(false), so callers get a boolean and never an
        // exception. Every path closes the measurement before notifying the listener.
        val removeCachedTemplateSingle = TemplateRepository().removeCachedTemplateSingle(template)
        if (removeCachedTemplateSingle != null) {
            removeCachedTemplateSingle.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        DSMCore.getInstance().monitoringAgent?.postProcess(removeCachedTemplatePerformanceId)
                        removeListener.onTemplateRemoved(true)
                    }, {
                        DSMCore.getInstance().monitoringAgent?.postProcess(removeCachedTemplatePerformanceId)
                        removeListener.onTemplateRemoved(false)
                    })
        } else {
            DSMCore.getInstance().monitoringAgent?.postProcess(removeCachedTemplatePerformanceId)
            removeListener.onTemplateRemoved(false)
        }
    }


    /**
     * Retrieves a cached template from local DB
     * @param templateId : String
     * @param cachedTemplateListener :  Callback for returning template from DB
     */
    @SuppressLint("CheckResult")
    fun retrieveCachedTemplate(templateId: String, cachedTemplateListener: DSGetCachedTemplateListener) {
        val retrieveCachedTemplatePerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
        )

        // The lookup is by template id. Room signals a missing row on a Single query with
        // EmptyResultSetException, and that is turned into onComplete(null) below. Callers must
        // treat null as "not cached" and expect onError only for other failures.
        val cachedTemplateSingle = TemplateRepository().getCachedTemplateSingle(templateId)
        if (cachedTemplateSingle != null) {
            cachedTemplateSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        DSMCore.getInstance().monitoringAgent?.postProcess(retrieveCachedTemplatePerformanceId)
                        cachedTemplateListener.onComplete(it)
                    }, {
                        DSMCore.getInstance().monitoringAgent?.postProcess(retrieveCachedTemplatePerformanceId)
                        // startTemplateOffline relies on this mapping: it treats a null template
                        // as "No template found" instead of receiving an error.
                        if (it is EmptyResultSetException) {
                            cachedTemplateListener.onComplete(null)
                        } else {
                            cachedTemplateListener.onError(DSTemplateException("Error in getting template from DB + ${it.message}"))
                        }
                    })
        } else {
            cachedTemplateListener.onError(DSTemplateException("Unable to get cached template"))
        }
    }

    /**
     * Retrieves a list of cached templates from local DB
     * @param templateListListener :  Callback for returning a list of template from DB
     */
    @SuppressLint("CheckResult")
    fun retrieveDownloadedTemplates(templateListListener: DSTemplateListListener) {
        val retrieveDownloadedTemplatesPerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
        )

        // A null or empty list is reported through onError as "No downloaded templates available",
        // not as an empty result. A non-empty list is wrapped in DSTemplates with its size passed
        // for both count arguments, so three cached templates give DSTemplates(list, 3, 3).
        val downloadedTemplatesSingle = TemplateRepository().getDownloadedTemplatesSingle()
        if (downloadedTemplatesSingle != null) {
            downloadedTemplatesSingle
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ templates: List<DSTemplate>? ->
                        if (templates.isNullOrEmpty()) {
                            DSMCore.getInstance().monitoringAgent?.postProcess(retrieveDownloadedTemplatesPerformanceId)
                            templateListListener.onError(DSTemplateException("No downloaded templates available"))
                        } else {
                            val dsTemplates = DSTemplates(templates, templates.size, templates.size)
                            DSMCore.getInstance().monitoringAgent?.postProcess(retrieveDownloadedTemplatesPerformanceId)
                            templateListListener.onComplete(dsTemplates)
                        }
                    }, {
                        DSMCore.getInstance().monitoringAgent?.postProcess(retrieveDownloadedTemplatesPerformanceId)
                        DSMLog.e(TAG, "Error in Getting Downloaded Templates: ${it.message}")
                        templateListListener.onError(DSTemplateException(it.message))
                    })
        } else {
            DSMCore.getInstance().monitoringAgent?.postProcess(retrieveDownloadedTemplatesPerformanceId)
            templateListListener.onError(DSTemplateException("Error in retrieving the downloaded templates"))
        }
    }


    /**
     * Retrieves a list of cached templates with full definitions as per filter
     * @param listFilter :  Filter by which the downloaded templates would be filtered
     * @param templateListListener :  Callback for returning a list of template from DB
     */
    @SuppressLint("CheckResult")
    fun getDownloadedTemplatesFullDefinition(listFilter: DSListFilter, templateListListener: DSTemplateDefinitionListListener) {
        // Unlike retrieveDownloadedTemplates, this path takes no measurement and passes an empty
        // list straight to onComplete. listFilter is handed to the repository query.
        val downloadedTemplatesSingle = TemplateRepository().getDownloadedTemplatesFullDefinitionSingle(listFilter)
        if (downloadedTemplatesSingle != null) {
            downloadedTemplatesSingle
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ templates: List<DSTemplateDefinition> ->

                        templateListListener.onComplete(templates)
                    }, {
                        templateListListener.onError(DSTemplateException(it.message))
                    })
        } else {
            templateListListener.onError(DSTemplateException("Error in retrieving the downloaded templates"))
        }
    }

    /**
     * Retrieves the template and creates an envelope from it for online signing.
     *
     * @param context  A context object.
     * @param templateId  The ID of template.
     * @param envelopeDefaults DSEnvelopeDefaults instance to modify the envelope creation with, can be null.
     * @param onlineUseTemplateListener  Callback for online template usage where either envelope is successfully created, saved, sent, or canceled results
     *
     */
    fun useTemplateOnline(context: Context, templateId : String, envelopeDefaults: DSEnvelopeDefaults?, onlineUseTemplateListener: DSOnlineUseTemplateListener) {
        val useTemplateOnlinePerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
        )

        // The listener is stored before the fetch starts because the signing listeners created
        // later read the field instead of capturing this parameter.
        setOnlineUseTemplateListener(onlineUseTemplateListener)
        try {
            // A null filter makes getTemplate use DSTemplateFilter(true, true). Its callback
            // arrives on the main thread, where an activity can be started.
            getTemplate(templateId, null, object : DSTemplateListener {
                override fun onComplete(template: DSTemplateDefinition) {
                    // Templates not marked cacheable are refused. A block-signing telemetry event
                    // is cached with the template id and errorDetails as block_reason, and the
                    // same errorDetails go to onError. For cacheable templates, the measurement
                    // closes once the activity is launched or the server request is subscribed,
                    // not when signing finishes.
                    if (template.cacheable.isCacheable) {
                        createEnvelopeAndLaunchOnlineSigning(context, templateId, envelopeDefaults, template)
                        DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOnlinePerformanceId)
                    } else {
                        cacheBlockSigningTelemetryEvent(templateId, template.cacheable.errorDetails)
                        DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOnlinePerformanceId)
                        onlineUseTemplateListener.onError(templateId, DSTemplateException(template.cacheable.errorDetails))
                    }
                }
    
                override fun onError(exception: DSTemplateException) {
                    DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOnlinePerformanceId)
                    onlineUseTemplateListener.onError(templateId, exception)
                }
            })
    
        } catch (e: DSEnvelopeException) {
            // Turns an envelope exception thrown synchronously while starting the fetch into a
            // template error formatted as errorCode, " : ", then the message. For example, code E1
            // with message "bad" becomes "E1 : bad".
            DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOnlinePerformanceId)
            onlineUseTemplateListener.onError(templateId, DSTemplateException("${e.errorCode} : ${e.message}"))
        }
    }
    
    /**
     * Creates a new offline envelope using defaults which can be signed later.
     *
     * @param context  A context object.
     * @param templateId  The ID of template.
     * @param envelopeDefaults DSEnvelopeDefaults instance to modify the envelope creation with, can be null.
     * @param offlineUseTemplateListener  Callback for offline template usage where either envelope is successfully created, saved, sent, or canceled results
     */
    fun useTemplateOffline(context: Context,
                           templateId: String,
                           envelopeDefaults: DSEnvelopeDefaults?,
                           offlineUseTemplateListener: DSOfflineUseTemplateListener) {

        // Clears the photo listener and publishes both values to DSMDomain, then delegates to the
        // full overload with no PDF and no insert position. That overload checks the photo
        // preferences and sets the same listeners again once the check passes.
        setOfflineUseTemplateListener(offlineUseTemplateListener)
        setOfflineUseTemplateWithPhotoListener(null)
        useTemplateOffline(context, templateId, envelopeDefaults, null, null, offlineUseTemplateListener)
    }
    
    /**
     * Creates a new offline envelope using defaults which can be signed later.
     *
     * @param context  A context object.
     * @param templateId  The ID of template.
     * @param envelopeDefaults DSEnvelopeDefaults instance to modify the envelope creation with, can be null.
     * @param offlineUseTemplateWithPhotoListener  Callback for offline template usage where either envelope is successfully created, saved, sent, or canceled results
     */
    fun useTemplateOfflineWithPhoto(context: Context,
                                    templateId: String,
                                    envelopeDefaults: DSEnvelopeDefaults?,
                                    offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener) {
        
        // Unlike the plain overload, this one assigns the fields directly, so DSMDomain is not
        // updated here. The full overload publishes them through the setters after its preference
        // checks pass.
        this.offlineUseTemplateWithPhotoListener = offlineUseTemplateWithPhotoListener
        this.offlineUseTemplateListener = null
        
        useTemplateOfflineWithPhoto(context, templateId, envelopeDefaults, null, null, offlineUseTemplateWithPhotoListener)
    }

    /**
     * Creates a new offline envelope using defaults and adds a custom PDF which can be signed later.
     *
     * @param context  A context object.
     * @param templateId  The ID of template.
     * @param envelopeDefaults DSEnvelopeDefaults instance to modify the envelope creation with, can be null.
     * @param pdfToAddUri  URI of the custom PDF to be added, can be null.
     * @param insertPdfAtPosition  document insertion position, can be null.
     * @param offlineUseTemplateListener  Callback for offline template usage where either envelope is successfully created, saved, sent, or canceled results
     *
     */
    @SuppressLint("CheckResult")
    fun useTemplateOffline(context: Context,
                           templateId: String,
                           envelopeDefaults: DSEnvelopeDefaults?,
                           pdfToAddUri : URI?,
                           insertPdfAtPosition : DSDocumentInsertAtPosition?,
                           offlineUseTemplateListener: DSOfflineUseTemplateListener) {
        
        val useTemplateOfflinePerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
        )
        
        val dsisharedPreferences = DSISharedPreferences(context)
        
        // Behaviour for the two preferences, mirrored in useTemplateOfflineWithPhoto. If photo
        // signing is enabled and the app handles the capture, only the photo API may start a flow.
        // If it is enabled but not handled, or not enabled at all, only this API may. This branch
        // rejects the first case before any listener changes.
        if (dsisharedPreferences.getEnableSignWithPhotoOfflineSigning() && dsisharedPreferences.getHandleSignWithPhotoCapture()) {
            DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOfflinePerformanceId)
            offlineUseTemplateListener.onError(DSTemplateException("Sign with Photo Capture implementation is enabled. Use useTemplateOfflineWithPhoto API to start Template Offline Signing"))
            return
        }

        // Listeners are switched only after the check passes, so a rejected call leaves the
        // listeners of any earlier flow in place.
        setOfflineUseTemplateListener(offlineUseTemplateListener)
        setOfflineUseTemplateWithPhotoListener(null)
        
        // startTemplateOffline only starts asynchronous work, so the measurement closed right
        // after it covers the setup and not envelope creation or signing.
        startTemplateOffline(context, templateId, envelopeDefaults, pdfToAddUri, insertPdfAtPosition)
        
        DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOfflinePerformanceId)
    }

    /**
     * Creates a new offline envelope using defaults and adds a custom PDF which can be signed later.
     *
     * @param context  A context object.
     * @param templateId  The ID of template.
     * @param envelopeDefaults DSEnvelopeDefaults instance to modify the envelope creation with, can be null.
     * @param pdfToAddUri  URI of the custom PDF to be added, can be null.
     * @param insertPdfAtPosition  document insertion position, can be null.
     * @param offlineUseTemplateWithPhotoListener  Callback for offline template usage where either envelope is successfully created, saved, sent, or canceled results
     *
     */
    @SuppressLint("CheckResult")
    fun useTemplateOfflineWithPhoto(context: Context,
                                    templateId : String,
                                    envelopeDefaults: DSEnvelopeDefaults?,
                                    pdfToAddUri : URI?,
                                    insertPdfAtPosition : DSDocumentInsertAtPosition?,
                                    offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener) {
        
        val useTemplateOfflineWithPhotoPerformanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
        )
        
        val dsisharedPreferences = DSISharedPreferences(context)
        // A disabled photo setting is rejected even when the app says it handles capture. Enabled
        // but unhandled gets the "not enabled" implementation message pointing to
        // useTemplateOffline. Only enabled and handled continues.
        if (dsisharedPreferences.getEnableSignWithPhotoOfflineSigning()) {
            if (!dsisharedPreferences.getHandleSignWithPhotoCapture()) {
                DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOfflineWithPhotoPerformanceId)
                offlineUseTemplateWithPhotoListener.onError(DSTemplateException("Sign with Photo Capture implementation is not enabled. Use useTemplateOffline API to start Template Offline Signing"))
                return
            }
        } else {
            DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOfflineWithPhotoPerformanceId)
            offlineUseTemplateWithPhotoListener.onError(DSTemplateException("Sign with Photo setting is not enabled. Use useTemplateOffline API to start Template Offline Signing"))
            return
        }
        
        // Switches to the photo listener only after both checks pass, through the setters so
        // DSMDomain matches.
        setOfflineUseTemplateListener(null)
        setOfflineUseTemplateWithPhotoListener(offlineUseTemplateWithPhotoListener)

        startTemplateOffline(context, templateId, envelopeDefaults, pdfToAddUri, insertPdfAtPosition)

        DSMCore.getInstance().monitoringAgent?.postProcess(useTemplateOfflineWithPhotoPerformanceId)
    }

    fun getOfflineUseTemplateListener(): DSOfflineUseTemplateListener? {
        return offlineUseTemplateListener
    }

    fun getOfflineUseTemplateWithPhotoListener(): DSOfflineUseTemplateWithPhotoListener? {
        return offlineUseTemplateWithPhotoListener
    }

    fun getOnlineUseTemplateListener(): DSOnlineUseTemplateListener? {
        return onlineUseTemplateListener
    }

    /**
     * Each setter writes the field and the same value into DSMDomain, so both hold the same
     * listener afterwards. Passing null clears both.
     */
    fun setOfflineUseTemplateListener(offlineUseTemplateListener: DSOfflineUseTemplateListener?) {
        this.offlineUseTemplateListener = offlineUseTemplateListener
        DSMDomain.getInstance().setOfflineUseTemplateListener(offlineUseTemplateListener)
    }
    
    fun setOfflineUseTemplateWithPhotoListener(offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener?) {
        this.offlineUseTemplateWithPhotoListener = offlineUseTemplateWithPhotoListener
        DSMDomain.getInstance().setOfflineUseTemplateWithPhotoListener(offlineUseTemplateWithPhotoListener)
    }

    fun setOnlineUseTemplateListener(onlineUseTemplateListener: DSOnlineUseTemplateListener?) {
        this.onlineUseTemplateListener = onlineUseTemplateListener
        DSMDomain.getInstance().setOnlineUseTemplateListener(onlineUseTemplateListener)
    }

    /**
     * Builds the template recipient-screen telemetry: envelope id, the created-from-template flag,
     * the recipients serialized to JSON with id, type, routing order and role name, and whether
     * the recipients-screen setting is on. Offline signing records it under
     * TEMPLATE_RECIPIENT_SCREEN and online signing under ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.
     */
    internal fun cacheTemplateScreenTelemetry(envelopeId: String, envelope: DSEnvelope, isOfflineSigning: Boolean) {
        val telemetryData = hashMapOf("success" to Status.YES.state)

        telemetryData["envelopeID"] = envelopeId
        telemetryData["created_from_template"] = Status.YES.state

        val recipientsRoutingOrder = mutableListOf<TelemetryRecipient>()
        // A null recipient list leaves this list empty, which Gson serializes as "[]".
        envelope.recipients?.forEach { recipient ->
            recipientsRoutingOrder.add(TelemetryRecipient(recipient.recipientId.toString(), recipient.type, recipient.routingOrder, recipient.roleName))
        }
        telemetryData["recipients_routing_order"] = DSMUtils.getGson().toJson(recipientsRoutingOrder)
        
        // The comparison is != false, so a missing custom-settings object or an unset flag counts
        // as "Yes", and only an explicit false gives "No".
        telemetryData["display_template_recip_screen_setting"] = if (DocuSign.getInstance().customSettingsDelegate.customSettings?.displayTemplateRecipientsScreen != false) "Yes" else "No"

        if (isOfflineSigning) {
            DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.TEMPLATE_RECIPIENT_SCREEN.category, TelemetryEventCategory.TEMPLATE_RECIPIENT_SCREEN.event, telemetryData)
        } else {
            DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.category, TelemetryEventCategory.ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.event, telemetryData)
        }
    }

    /**
     * On success it converts the API template to a DSTemplateDefinition. On failure it wraps the
     * error message after the prefix "Error in fetching the template: ". In both cases it closes
     * the measurement before calling the listener, then disposes itself and asks the delegate to
     * drop it from its composite.
     */
    private inner class GetTemplateObserver(val performanceId: Long?, val templateListener: DSTemplateListener, val delegate: DSTemplateDelegate) : DisposableSingleObserver<ApiTemplate>() {
        override fun onSuccess(apiTemplate: ApiTemplate) {
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            templateListener.onComplete(TemplateDefinitionDto().getDSTemplateDefinitionFromApi(apiTemplate))
            this.dispose()
            delegate.removeDisposableFromCompositeDisposable(this)
        }

        override fun onError(exception: Throwable) {
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            templateListener.onError(DSTemplateException("Error in fetching the template: ${exception.message}"))
            this.dispose()
            delegate.removeDisposableFromCompositeDisposable(this)
        }
    }

    /**
     * A non-empty list is reported as DSTemplates with the list size given for both counts. An
     * empty list becomes an error carrying TEMPLATE_ERROR_NO_TEMPLATE.
     */
    private inner class GetTemplatesObserver(val performanceId: Long?, val templateListListener: DSTemplateListListener, val delegate: DSTemplateDelegate) : DisposableSingleObserver<List<DSTemplate>>() {
        override fun onSuccess(templatesList: List<DSTemplate>) {
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            if (templatesList.isNotEmpty()) {
                val dsTemplates = DSTemplates(templatesList, templatesList.size, templatesList.size)
                templateListListener.onComplete(dsTemplates)
                this.dispose()
                delegate.removeDisposableFromCompositeDisposable(this)
            } else {
                templateListListener.onError(DSTemplateException(TEMPLATE_ERROR_NO_TEMPLATE))
            }
        }

        override fun onError(exception: Throwable) {
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            templateListListener.onError(DSTemplateException("Error in fetching the templates list: ${exception.message}"))
            this.dispose()
            delegate.removeDisposableFromCompositeDisposable(this)
        }
    }

    /**
     * Used when the logged-in user has no recipient to sign as now, so the envelope is queued for
     * sync instead of opening signing. The offline signing listener is installed on the signing
     * delegate before EnvelopeUtils.updateEnvelopeToSync runs. Its callbacks notify both
     * use-template fields, and cancel passes the template id together with the envelope id.
     */
    private fun updateEnvelopeToSync(templateId: String, envelope: DSEnvelope) {
        DSMLog.d(TAG, "Updating the envelope to sync")

        // Set offline signing listener
        DocuSign.getInstance().signingDelegate.offlineSigningListener = object : DSOfflineSigningListener {
            override fun onSuccess(envelopeId: String) {
                DSMLog.d(TAG, "Envelope saved successfully")
                offlineUseTemplateListener?.onComplete(envelopeId)
                offlineUseTemplateWithPhotoListener?.onComplete(envelopeId)
            }

            override fun onCancel(envelopeId: String) {
                DSMLog.i(TAG, "Saving envelope $envelopeId canceled")
                offlineUseTemplateListener?.onCancel(templateId, envelopeId)
                offlineUseTemplateWithPhotoListener?.onCancel(templateId, envelopeId)
            }

            override fun onError(exception: DSSigningException) {
                DSMLog.e(TAG, exception)
                offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
                offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
            }
        }

        // invoke updateEnvelopeToSync
        EnvelopeUtils.updateEnvelopeToSync(null, envelope, TAG)
    }

    /**
     * Chooses the signing mode from the same two preferences that gated the entry point: photo
     * signing only when it is both enabled and handled by the app. Each anonymous listener reports
     * to the matching field when it fires, so photo results go only to the photo listener and
     * plain results only to the plain one.
     */
    private fun openOfflineSigning(context: Context, templateId: String, envelopeId: String) {
        // Log the offline signing session start
        DSMLog.d(TAG, "Opening Offline Signing Session")
    
        // Get signing delegate
        val signingDelegate = DocuSign.getInstance().signingDelegate
    
        val dsiSharedPreferences = DSISharedPreferences(context)
    
        // Check if Sign with Photo is enabled and app can receive the callback
        if (dsiSharedPreferences.getEnableSignWithPhotoOfflineSigning() && dsiSharedPreferences.getHandleSignWithPhotoCapture()) {
    
            // Set the offline signing with photo listener
            signingDelegate.signOfflineWithPhoto(context, envelopeId, object : DSOfflineSigningWithPhotoListener {
                override fun onSuccess(envelopeId: String) {
                    // Log the successful signing of the envelope
                    DSMLog.d(TAG, "Envelope signed successfully")
                    offlineUseTemplateWithPhotoListener?.onComplete(envelopeId)
                }
    
                override fun onCancel(envelopeId: String) {
                    // Log the cancellation of the signing session
                    DSMLog.d(TAG, "Signing envelope $envelopeId canceled")
                    offlineUseTemplateWithPhotoListener?.onCancel(templateId, envelopeId)
                }
    
                override fun onError(exception: DSSigningException) {
                    // Log the encountered error
                    DSMLog.e(TAG, exception)
                    offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
                }
    
                // Hands the app the DSCapturePhotoListener received from the signing session,
                // unchanged.
                override fun onCapturePhotoStart(listener: DSCapturePhotoListener) {
                    // Log the start of photo capture
                    DSMLog.d(TAG, "Envelope onCapturePhotoStart called")
                    offlineUseTemplateWithPhotoListener?.onCapturePhotoStart(listener)
                }
            })
    
        } else {
            // Set the offline signing listener
            signingDelegate.signOffline(context, envelopeId, object : DSOfflineSigningListener {
                override fun onSuccess(envelopeId: String) {
                    // Log the successful signing of the envelope
                    DSMLog.d(TAG, "Envelope signed successfully")
                    offlineUseTemplateListener?.onComplete(envelopeId)
                }
    
                override fun onCancel(envelopeId: String) {
                    // Log the cancellation of the signing session
                    DSMLog.d(TAG, "Signing envelope $envelopeId canceled")
                    offlineUseTemplateListener?.onCancel(templateId, envelopeId)
                }
    
                override fun onError(exception: DSSigningException) {
                    // Log the encountered error
                    DSMLog.e(TAG, exception)
                    offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
                }
            })
        }
    }

    internal fun startOfflineSigning(context: Context, templateId: String, envelopeId: String, isPdfAppended: Boolean, insertPdfAtPosition: DSDocumentInsertAtPosition?) {
        // Reloads the envelope that was just cached to decide the next step. Success records
        // recipient-screen and ENVELOPE_CREATION telemetry, then either opens signing or queues
        // the envelope for sync.
        DocuSign.getInstance().envelopeDelegate.getCachedEnvelope(envelopeId, true, object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                cacheTemplateScreenTelemetry(envelopeId, envelope, true)

                // Recipients that the logged in user can sign for now
                val recipientsList = RecipientUtils.getSortedRecipientsForUser(
                        DocuSign.getInstance().authenticationDelegate.getLoggedInUser(context),
                        envelope.recipients, null, true)
                // Only the CURRENT section is used: the recipients the logged-in user may sign for
                // now. If that section is missing, it is replaced by an empty list, which routes
                // the envelope to updateEnvelopeToSync below.
                var currentRecipients = recipientsList[RecipientSection.CURRENT] as ArrayList<DSEnvelopeRecipient>?
                if (currentRecipients == null) {
                    currentRecipients = ArrayList()
                }

                DSMLog.d(TAG, "Envelope created for offline signing with id: $envelopeId")

                // Update telemetry items
                val telemetryData = hashMapOf("success" to Status.YES.state)
                telemetryData["envelopeID"] = envelopeId
                telemetryData["created_from_template"] = Status.YES.state
                // Callers pass isPdfAppended as pdfToAddUri != null, so any supplied URI counts as
                // an inserted PDF.
                telemetryData["insertedPDFToTemplate"] = if (isPdfAppended) Status.YES.state else Status.NO.state
                // The position is lowercased with Locale.ENGLISH so the telemetry value does not
                // change with the device locale. It is added only when a position was given.
                insertPdfAtPosition?.let { telemetryData["insertedPDFLocation"] = it.toString().lowercase(Locale.ENGLISH) }
                DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.ENVELOPE_CREATION.category, TelemetryEventCategory.ENVELOPE_CREATION.event, telemetryData)

                // Without a current recipient the envelope is only saved for sync
                if (currentRecipients.isEmpty()) {
                    updateEnvelopeToSync(templateId, envelope)
                } else {
                    openOfflineSigning(context, templateId, envelopeId)
                }
            }

            override fun onError(exception: DSEnvelopeException) {
                // A failed reload notifies both use-template fields, and no telemetry is recorded
                // on this path.
                offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
                offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
            }
        })
    }

    /**
     * Failure counterpart of the ENVELOPE_CREATION event in startOfflineSigning. success is NO,
     * error_reason is included only when the exception has a message, and callers pass the insert
     * position already lowercased.
     */
    internal fun sendErrorEvent(isPdfAppended: Boolean, insertPdfAtPosition: String?, exception: DSEnvelopeException) {
        val telemetryData = hashMapOf("success" to Status.NO.state)
        telemetryData["created_from_template"] = Status.YES.state
        exception.message?.let { telemetryData["error_reason"] = it }
        telemetryData["insertedPDFToTemplate"] = if (isPdfAppended) Status.YES.state else Status.NO.state
        insertPdfAtPosition?.let { telemetryData["insertedPDFLocation"] = it }

        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.ENVELOPE_CREATION.category, TelemetryEventCategory.ENVELOPE_CREATION.event, telemetryData)
    }

    @SuppressLint("CheckResult")
    private fun removeCachedTemplateAndFetchLatest(templateId: String, listener: DSUpdateCachedTemplateListener) {
        // Deletes the cached copy by id and re-caches from the server only after the deletion
        // succeeds. A failed or unavailable deletion is reported and no download is attempted.
        val removeCachedTemplateSingle = TemplateRepository().removeCachedTemplateSingle(templateId)
        if (removeCachedTemplateSingle != null) {
            removeCachedTemplateSingle.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        cacheTemplate(templateId, listener)
                    }, {
                        listener.onError(DSTemplateException(it.message))
                    })
        } else {
            listener.onError(DSTemplateException("Error in deleting the cached template"))
        }
    }

    private fun cacheTemplate(templateId: String, listener: DSUpdateCachedTemplateListener) {
        // Wraps the update listener in CacheTemplateListenerAdapter and passes it to
        // cacheTemplate, so the update paths reuse the caching flow.
        val cacheTemplateListener = com.dalvoza.androidsdk.delegates.CacheTemplateListenerAdapter(listener)
        cacheTemplate(templateId, cacheTemplateListener)
    }

    private fun cacheBlockSigningTelemetryEvent(templateId: String, reason: String?) {
        // Caches an ONLINE_SIGNING_BLOCK_SIGNING event keyed by template id. block_reason is left
        // out when the reason is null.
        val cacheBlockSigningTelemetryData = hashMapOf("templateID" to templateId)
        reason?.let { cacheBlockSigningTelemetryData["block_reason"] = it }
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.ONLINE_SIGNING_BLOCK_SIGNING.category, TelemetryEventCategory.ONLINE_SIGNING_BLOCK_SIGNING.event, cacheBlockSigningTelemetryData)
    }

    @SuppressLint("CheckResult")
    internal fun getCachedTemplateAndUpdate(templateId: String, lastModified: Date, listener: DSUpdateCachedTemplateListener) {
        // Decision table on the lightweight cached row. Equal dates call onComplete with a
        // DSTemplate built from the cached id, name and uri, passing false, and nothing is
        // downloaded. Different dates, or no cached date, lead to delete and re-cache. No row at
        // all (EmptyResultSetException) leads straight to caching, since there is nothing to
        // delete.
        val cachedTemplateSingle = TemplateRepository().getCachedTemplateLiteSingle(templateId)
        if (cachedTemplateSingle != null) {
            cachedTemplateSingle
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ cachedTemplate ->
                        cachedTemplate.lastModified?.let { cachedLastModified ->
                            if (cachedLastModified.compareTo(lastModified) == 0) {
                                listener.onComplete(DSTemplate(cachedTemplate.templateId, cachedTemplate.name, cachedTemplate.uri), false)
                            } else {
                                removeCachedTemplateAndFetchLatest(templateId, listener)
                            }
                        } ?: removeCachedTemplateAndFetchLatest(templateId, listener)
                    }, {
                        if (it is EmptyResultSetException) {
                            cacheTemplate(templateId, listener)
                        } else {
                            listener.onError(DSTemplateException("Unable to get cached template: ${it.message}"))
                        }
                    })
        } else {
            listener.onError(DSTemplateException("Unable to get cached template"))
        }
    }

    @SuppressLint("CheckResult")
    private fun createEnvelopeAndLaunchOnlineSigning(context: Context, templateId: String, envelopeDefaults: DSEnvelopeDefaults?, templateDefinition: DSTemplateDefinition) {
        // Three routes. Without defaults, the envelope is built from the definition alone and
        // UseOnlineEnvelopeActivity is launched with OnlineSignListener. With defaults and the
        // recipients screen off, the envelope is created on the server and signing starts
        // directly. With defaults and the screen on, the activity is launched with
        // OnlineSignListenerWithDefaults. The screen also counts as on when settings are absent,
        // because of the ?: true default.
        if (envelopeDefaults == null) {
            val onlineEnvelope = EnvelopeDto().buildEnvelope(templateDefinition, false)
            // The envelope and listener are placed in DSMDomain before startActivity; the intent
            // itself carries only the template id.
            DSMDomain.getInstance().setOnlineEnvelope(onlineEnvelope)
            DSMDomain.getInstance().setOnlineSignListener(OnlineSignListener())
            context.startActivity(UseOnlineEnvelopeActivity.getIntent(context, templateId))
        } else {
            val onlineEnvelope = EnvelopeDto().buildEnvelope(templateDefinition, envelopeDefaults)
            val isTemplateRecipientsScreenEnabled = DocuSign.getInstance().customSettingsDelegate.customSettings?.displayTemplateRecipientsScreen ?: true
            if (!isTemplateRecipientsScreenEnabled) {
                // Cache data for telemetry
                cacheTemplateScreenTelemetry(onlineEnvelope.envelopeId, onlineEnvelope, false)
                // Telemetry is cached before the create request. The envelope id from the response
                // starts online signing with SignOnlineListener, and a creation error goes to
                // onlineUseTemplateListener with the template id.
                EnvelopeRepository().createEnvelopeFromTemplateSingle(templateId, onlineEnvelope)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response: EnvelopeCreateResponse ->
                            val signingDelegate = DocuSign.getInstance().signingDelegate
                            // Start signing activity
                            response.envelopeId?.let { envelopeId ->
                                signingDelegate.signOnline(context, envelopeId, SignOnlineListener(), true)
                            }
                        }, { throwable: Throwable ->
                            onlineUseTemplateListener?.onError(templateId, DSTemplateException(throwable.message))
                        })
            } else {
                DSMDomain.getInstance().setOnlineEnvelope(onlineEnvelope)
                DSMDomain.getInstance().setOnlineSignListener(OnlineSignListenerWithDefaults())
                context.startActivity(UseOnlineEnvelopeActivity.getIntent(context, templateId))
            }
        }
    }

    /**
     * Listener for the activity route with defaults. Success passes the envelope id as the second
     * argument with an empty first argument, and a cancel is reported as the error "Online Signing
     * canceled".
     */
    internal inner class OnlineSignListenerWithDefaults : DSOnlineSigningListener {
        override fun onCancel(envelopeId: String) {
            onlineUseTemplateListener?.onError("", DSTemplateException("Online Signing canceled"))
        }

        override fun onSuccess(envelopeId: String) {
            onlineUseTemplateListener?.onComplete("", envelopeId)
        }

        override fun onError(envelopeId: String?, exception: DSSigningException) {
            onlineUseTemplateListener?.onError("", DSTemplateException(exception.message))
        }
    }

    /**
     * Used after direct server creation. Success reports the text "Signing activity launched"
     * instead of an envelope id, and a cancel passes the envelope id as the first argument of
     * onError.
     */
    private inner class SignOnlineListener : DSOnlineSigningListener {
        override fun onCancel(envelopeId: String) {
            onlineUseTemplateListener?.onError(envelopeId, DSTemplateException("Online Signing canceled"))
        }

        override fun onError(envelopeId: String?, exception: DSSigningException) {
            onlineUseTemplateListener?.onError("", DSTemplateException(exception.message))
        }

        override fun onSuccess(envelopeId: String) {
            onlineUseTemplateListener?.onComplete("", "Signing activity launched")
        }
    }

    private fun startTemplateOffline(context: Context, templateId: String, envelopeDefaults: DSEnvelopeDefaults?, pdfToAddUri: URI?, insertPdfAtPosition: DSDocumentInsertAtPosition?) {
        // Re-publishes the current fields through the setters so DSMDomain holds the same
        // listeners before the flow registers its callbacks.
        setOfflineUseTemplateListener(offlineUseTemplateListener)
        setOfflineUseTemplateWithPhotoListener(offlineUseTemplateWithPhotoListener)
        
        // Registers callbacks that are invoked later with the template id and the listeners to
        // use: one replaces the signing delegate's offline listener, and the other opens signing
        // from an activity.
        DSMDomain.getInstance().setUseOfflineEnvelopeListener(object : UseOfflineEnvelopeListener {
            override fun handleOfflineListener(templateId: String?, offlineUseTemplateListener: DSOfflineUseTemplateListener?, offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener?) {
                // The new listener captures the listeners passed in now instead of reading this
                // delegate's fields later.
                DocuSign.getInstance().signingDelegate.offlineSigningListener = StartTemplateOffline1(offlineUseTemplateListener, offlineUseTemplateWithPhotoListener, templateId)
            }

            override fun handleSignOffline(activity: Activity, envelopeId: String, templateId: String?, offlineUseTemplateListener: DSOfflineUseTemplateListener?, offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener?) {
                // Log the offline signing session start
                DSMLog.d(TAG, "Opening Offline Signing Session")
                
                // Get signing delegate
                val signingDelegate = DocuSign.getInstance().signingDelegate
                
                // Preferences are read through the activity's application context, and the same
                // rule as openOfflineSigning picks photo or plain signing.
                val dsiSharedPreferences = DSISharedPreferences(activity.applicationContext)
                
                // Check if Sign with Photo is enabled and app can receive the callback
                if (dsiSharedPreferences.getEnableSignWithPhotoOfflineSigning() && dsiSharedPreferences.getHandleSignWithPhotoCapture()) {
                    // Set the offline signing with photo listener
                    signingDelegate.signOfflineWithPhoto(activity, envelopeId, HandleSignOfflineWithPhotoListener(this@DSTemplateDelegate, activity, templateId))
                    
                } else {
                    // Set the offline signing listener
                    signingDelegate.signOffline(activity, envelopeId, HandleSignOfflineListener(this@DSTemplateDelegate, activity, templateId))
                }
            }

        })

        retrieveCachedTemplate(templateId, object : DSGetCachedTemplateListener {
            override fun onComplete(template: DSTemplateDefinition?) {
                // A null template means retrieveCachedTemplate found no row, so both fields get
                // "No template found".
                if (template == null) {
                    offlineUseTemplateListener?.onError(DSTemplateException("No template found"))
                    offlineUseTemplateWithPhotoListener?.onError(DSTemplateException("No template found"))
                } else {
                    // check if there are envelope defaults and if they are valid
                    if (envelopeDefaults != null) {
                        // hasValidEnvelopeDefaults returns an error code. Any code other than
                        // NO_ERROR ends the flow before an envelope is cached, and the code's
                        // string form starts the message.
                        val error = TemplateUtils.hasValidEnvelopeDefaults(template, envelopeDefaults)
                        if (error != DSEnvelopeDefaultErrorCode.NO_ERROR) {
                            offlineUseTemplateListener?.onError(DSTemplateException("$error : Error in Envelope Defaults"))
                            offlineUseTemplateWithPhotoListener?.onError(DSTemplateException("$error : Error in Envelope Defaults"))
                            return
                        }
                        // Both branches pass the template, PDF URI and insert position on; the
                        // listener objects also receive the context and template id for the next
                        // step.
                        DSEnvelopeDelegate().cacheEnvelopeFromEnvelopeDefaults(template, envelopeDefaults, pdfToAddUri, insertPdfAtPosition, OfflineEnvelopeDefaultsListener(this@DSTemplateDelegate, context, templateId, pdfToAddUri, insertPdfAtPosition))
                    } else {
                        DSEnvelopeDelegate().cacheEnvelopeFromTemplate(template, pdfToAddUri, insertPdfAtPosition, OfflineTemplateListener(context, templateId, pdfToAddUri, insertPdfAtPosition, this@DSTemplateDelegate))
                    }
                }
            }

            override fun onError(exception: DSTemplateException) {
                offlineUseTemplateListener?.onError(exception)
                offlineUseTemplateWithPhotoListener?.onError(exception)
            }
        })
    }
    
    /**
     * Captures both listeners when constructed, so later changes to the delegate's fields do not
     * redirect its callbacks. Each callback notifies both, and cancel carries a template id that
     * may be null.
     */
    private class StartTemplateOffline1(val offlineUseTemplateListener: DSOfflineUseTemplateListener?, val offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener?, val templateId: String?) : DSOfflineSigningListener {
        override fun onSuccess(envelopeId: String) {
            offlineUseTemplateListener?.onComplete(envelopeId)
            offlineUseTemplateWithPhotoListener?.onComplete(envelopeId)
        }

        override fun onCancel(envelopeId: String) {
            offlineUseTemplateListener?.onCancel(templateId, envelopeId)
            offlineUseTemplateWithPhotoListener?.onCancel(templateId, envelopeId)
        }

        override fun onError(exception: DSSigningException) {
            offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
            offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
        }
    }

    /**
     * Reads outerInstance's plain listener each time a callback fires, so it follows whichever
     * plain listener is set at that moment.
     */
    private inner class HandleSignOfflineListener(val outerInstance: DSTemplateDelegate, val activity: Activity, val templateId: String?) : DSOfflineSigningListener {
        override fun onSuccess(envelopeId: String) {
            DSMLog.d(TAG, "Envelope signed successfully")
            outerInstance.offlineUseTemplateListener?.onComplete(envelopeId)
        }
        
        override fun onCancel(envelopeId: String) {
            // Log the cancellation of the signing session
            DSMLog.d(TAG, "Signing envelope $envelopeId canceled")
            outerInstance.offlineUseTemplateListener?.onCancel(templateId, envelopeId)
        }

        override fun onError(exception: DSSigningException) {
            // Log the encountered error
            DSMLog.e(TAG, exception)
            outerInstance.offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
        }
    }

    /**
     * Photo counterpart of HandleSignOfflineListener. It reads outerInstance's photo listener at
     * callback time and also forwards the capture request.
     */
    private inner class HandleSignOfflineWithPhotoListener(val outerInstance: DSTemplateDelegate, val activity: Activity, val templateId: String?) : DSOfflineSigningWithPhotoListener {
        override fun onSuccess(envelopeId: String) {
            // Log the successful signing of the envelope
            DSMLog.d(TAG, "Envelope signed successfully")
            outerInstance.offlineUseTemplateWithPhotoListener?.onComplete(envelopeId)
        }
        
        override fun onCancel(envelopeId: String) {
            // Log the cancellation of the signing session
            DSMLog.d(TAG, "Signing envelope $envelopeId canceled")
            outerInstance.offlineUseTemplateWithPhotoListener?.onCancel(templateId, envelopeId)
        }
        
        override fun onError(exception: DSSigningException) {
            // Log the encountered error
            DSMLog.e(TAG, exception)
            outerInstance.offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
        }
        
        override fun onCapturePhotoStart(listener: DSCapturePhotoListener) {
            DSMLog.d(TAG, "Envelope onCapturePhotoStart called")
            outerInstance.offlineUseTemplateWithPhotoListener?.onCapturePhotoStart(listener)
        }
    }

    /**
     * Continues offline use once an envelope is cached. Success starts startOfflineSigning, with
     * isPdfAppended derived from pdfToAddUri != null. Failure notifies both fields, then records a
     * failed ENVELOPE_CREATION event with the insert position lowercased under Locale.ENGLISH.
     */
    private inner class StartTemplateOffline2OnComplete1(val context: Context, val templateId: String, val pdfToAddUri: URI?, val insertPdfAtPosition: DSDocumentInsertAtPosition?) : DSGetCachedEnvelopeListener {
        override fun onComplete(envelope: DSEnvelope) {
            startOfflineSigning(context, templateId, envelope.envelopeId, pdfToAddUri != null, insertPdfAtPosition)
        }

        override fun onError(exception: DSEnvelopeException) {
            offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
            offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
            // Invoke sendErrorEvent
            sendErrorEvent(pdfToAddUri != null, insertPdfAtPosition?.toString()?.lowercase(Locale.ENGLISH), exception)
        }
    }

    /**
     * Behaves like StartTemplateOffline2OnComplete1, except that success goes through the delegate
     * passed in while the error path uses the enclosing instance's fields.
     */
    private inner class StartTemplateOffline2OnComplete2(val context: Context, val templateId: String, val pdfToAddUri: URI?, val insertPdfAtPosition: DSDocumentInsertAtPosition?, val delegate: DSTemplateDelegate) : DSGetCachedEnvelopeListener {
        override fun onComplete(envelope: DSEnvelope) {
            delegate.startOfflineSigning(context, templateId, envelope.envelopeId, pdfToAddUri != null, insertPdfAtPosition)
        }
        
        override fun onError(exception: DSEnvelopeException) {
            offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
            offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
            // Invoke sendErrorEvent
            sendErrorEvent(pdfToAddUri != null, insertPdfAtPosition?.toString()?.lowercase(Locale.ENGLISH), exception)
        }
    }

    /**
     * Bridges getTemplate to the update flow. Success closes the update measurement and passes the
     * server's lastModified, or the current time if it is missing, to getCachedTemplateAndUpdate.
     * Failure closes the measurement and forwards the exception unchanged.
     */
    private inner class UpdateCachedTemplateListenerAdapter(val updateCachedTemplateListener: DSUpdateCachedTemplateListener, val updateCachedTemplatePerformanceId: Long?, val delegate: DSTemplateDelegate, val templateId: String) : DSTemplateListener {
        override fun onComplete(template: DSTemplateDefinition) {
            DSMCore.getInstance().monitoringAgent?.postProcess(updateCachedTemplatePerformanceId)
            delegate.getCachedTemplateAndUpdate(templateId, template.lastModified ?: Date(), updateCachedTemplateListener)
        }
        
        override fun onError(exception: DSTemplateException) {
            DSMCore.getInstance().monitoringAgent?.postProcess(updateCachedTemplatePerformanceId)
            updateCachedTemplateListener.onError(exception)
        }
    }

    /**
     * Listener for the activity route without defaults. Success reports "Signing activity
     * launched" rather than an envelope id, and a cancel is reported as an error carrying the
     * envelope id.
     */
    internal inner class OnlineSignListener : DSOnlineSigningListener {
        override fun onSuccess(envelopeId: String) {
            onlineUseTemplateListener?.onComplete("", "Signing activity launched")
        }
        
        override fun onCancel(envelopeId: String) {
            onlineUseTemplateListener?.onError(envelopeId, DSTemplateException("Online Signing canceled"))
        }
        
        override fun onError(envelopeId: String?, exception: DSSigningException) {
            onlineUseTemplateListener?.onError("", DSTemplateException(exception.message))
        }    
    }

    companion object {
        /**
         * Upper bound that getTemplates enforces on DSTemplatesFilter.count.
         * TEMPLATE_ERROR_COUNT_INVALID states the same 1 to 50 range.
         */
        const val TEMPLATE_DEFAULT_COUNT = 50
        const val TEMPLATE_ERROR_COUNT_INVALID = "Count in DSTemplatesFilter is not within the range of 1-50"
        const val TEMPLATE_ERROR_START_POSITION_INVALID = "Start Position in DSTemplatesFilter should be greater than or equal to 0"
        const val TEMPLATE_ERROR_NO_TEMPLATE = "No template available"
        const val TEMPLATE_ERROR_NO_TEMPLATES = "No templates available"
        const val TEMPLATE_ERROR_USER_ACCOUNT_INSUFFICIENT = "User Account does not allow offline usage."
        const val TEMPLATE_ERROR_NOT_CACHED = "Template not cached"
        const val TEMPLATE_ERROR_RECIPIENT_OFFLINE_SIGNING = "Recipient Offline Signing is disabled"
        const val TEMPLATE_ERROR_INSUFFICIENT_DISKSPACE = "Insufficient disk space."
        const val TEMPLATE_ERROR_INSUFFICIENT_RAM = "Insufficient RAM."

        /**
         * The simple class name, used for logging here and passed to
         * EnvelopeUtils.updateEnvelopeToSync.
         */
        internal val TAG: String = DSTemplateDelegate::class.java.simpleName
    }
}
