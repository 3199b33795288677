/*
 * Keeps locally stored template envelopes in step with the templates the SDK holds offline, and
 * reports each change of download status through a local broadcast. When work items report
 * progress, onWorkInfoUpdated first marks failed ones with status 109 and then asks the SDK for
 * full definitions. DefinitionsListener passes those definitions to handleDefinitions, which
 * refreshes, persists or removes each matching envelope. redownloadTemplates queues a download for
 * each template the SDK lists and removes its cached copy; the removal callback resets the stored
 * status to 0. Two SyncQueues sets are shared: loadDownloadedTemplateIds fills the one
 * isAvailableOffline reads, and cacheEnvelopeIds and scheduleEnvelopeCleanup add and remove ids in
 * the other. Many steps run inside runCatching, so their exceptions are dropped without logging.
 */
package app.offline4

import android.content.Intent
import android.net.Uri
import android.os.ParcelUuid

import androidx.work.WorkInfo

import app.config.FeatureFlag
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import app.envelope.TemplateStatusUtils
import app.envelope.TemplateUtils2

import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplates
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSGetCachedTemplateListener
import com.dalvoza.androidsdk.listeners.DSRemoveTemplateListener
import com.dalvoza.androidsdk.listeners.DSTemplateDefinitionListListener
import com.dalvoza.androidsdk.listeners.DSTemplateListListener
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.TemplateModel
import com.dalvoza.ink.worker.OfflineDownloadWorker
import com.dalvoza.ink.worker.TemplateDownloadWorker

import jalreto.SyncQueues

import io.reactivex.Completable
import io.reactivex.CompletableEmitter

/**
 * Has no fields of its own; the shared sets it reads and writes live in SyncQueues.
 */
object TemplateCacheManager  {

    /**
     * Callback for an SDK cache removal. Whatever res says, it only logs it, then sets the stored
     * envelope's status to 0 and broadcasts that.
     */
    private class TemplateRemovedListener(private val templateDef: DSTemplateDefinition) :
        DSRemoveTemplateListener {

        override fun onTemplateRemoved(res: Boolean) {
            AppLog.logDebug(
                LogTag.tag,
                "Template removed" + templateDef.templateId + " :" + res
            )
            updateDownloadStatus(
                0, templateDef.templateId
            )
        }
    }

    /**
     * The outcome of the removal is handled in TemplateRemovedListener rather than returned here.
     */
    private fun removeTemplate(templateDef: DSTemplateDefinition) {
        DocuSign.getInstance().templateDelegate.removeCachedTemplate(
            templateDef, TemplateRemovedListener(templateDef)
        )
    }

    /**
     * Adds each listed template id to SyncQueues.failedEnvelopes, the set isTemplateCached reads.
     * Nothing in this object removes ids from it, and an SDK error leaves the set unchanged.
     */
    private class DownloadedTemplateIdLoader : DSTemplateListListener {

        override fun onStart() { }

        override fun onComplete(templateList: DSTemplates) {
            val templateModels: List<DSTemplate> = templateList.templates
            for (templateModel in templateModels) {
                SyncQueues.failedEnvelopes.add(templateModel.templateId)
            }
        }

        override fun onError(error: DSTemplateException) { }
    }

    /**
     * A null template or an SDK error ends the chain with no removal and no status change.
     */
    private class CachedTemplateFetcher : DSGetCachedTemplateListener {

        override fun onComplete(template: DSTemplateDefinition?) {
            if (template != null) {
                removeTemplate(template)
            }
        }

        override fun onError(error: DSTemplateException) { }
    }

    /**
     * A cacheable definition refreshes its stored envelope, and a definition with no stored
     * envelope is skipped. A non-cacheable definition only gets a 109 broadcast.
     */
    private fun handleDefinitions(dsTemplateDefinitionList: List<DSTemplateDefinition>) {
        for (templateDef in dsTemplateDefinitionList) {
            if (templateDef.cacheable.isCacheable) {
                runCatching {
                    // findEnvelope parses the id as a UUID. A malformed id throws, and runCatching
                    // then skips just this definition, so the loop continues.
                    val oldEnvelope = findEnvelope(templateDef.templateId)
                    if (oldEnvelope != null) {
                        // updateEnvelopeFromDefinition mutates oldEnvelope and returns it, so both
                        // names refer to one object from here on.
                        val newEnvelope = updateEnvelopeFromDefinition(oldEnvelope, templateDef)
                        // return@runCatching leaves only this lambda, so a folder change skips
                        // persisting for this definition and the loop moves on to the next one.
                        if (handleExistingEnvelope(newEnvelope, oldEnvelope, templateDef)) return@runCatching true
                        persistEnvelope(oldEnvelope, newEnvelope)
                    } else {
                        null
                    }
                }
            } else {
                broadcastDownloadComplete(templateDef)
            }
        }
    }

    /**
     * Returns true only when the folder differs, after markEnvelopeRemoved has discarded the
     * envelope, dropped the SDK cache and broadcast 110. False tells the caller to persist
     * instead.
     */
    private fun handleExistingEnvelope(
        newEnvelope: Envelope,
        oldEnvelope: Envelope,
        templateDef: DSTemplateDefinition
    ): Boolean {
        val oldTemplateDefinition = oldEnvelope.envelopeTemplateDefinition
        if (TemplateStatusUtils.hasFolderChanged(newEnvelope, oldTemplateDefinition)) {
            val user = DSApplication.getInstance().currentUser
            markEnvelopeRemoved(user, oldEnvelope, templateDef)
            return true
        }
        return false
    }

    /**
     * Runs on the io scheduler, called from scheduleEnvelopeCleanup. For each pending envelope it
     * discards documents and removes the id from SyncQueues.templateIds, undoing cacheEnvelopeIds.
     * An exception before onComplete reaches the subscriber's error handler through the emitter,
     * and that handler logs it.
     */
    private fun cleanupEnvelopes(
        user: User,
        emitter: CompletableEmitter
    ) {
        getPendingEnvelopes().forEach { env ->
            if (env != null) {
                if (env.documents.size > 0) {
                    EnvelopeUtils2.discardDocuments(user, env)
                }
                SyncQueues.templateIds.remove(env.id.toString())
            }
        }
        emitter.onComplete()
    }

    /**
     * Replaces the stored row by discarding the old envelope and then inserting the new one, then
     * broadcasts. The returned value is the broadcast result, which handleDefinitions ignores.
     */
    private fun persistEnvelope(oldEnvelope: Envelope, newEnvelope: Envelope): Boolean {
        val currentUser = DSApplication.getInstance().currentUser
        val dbSession = UserDB.getDBSession(currentUser)
        TemplateUtils2.discardTemplate(oldEnvelope, currentUser)
        TemplateModel.createAndInsert(newEnvelope, dbSession)
        return sendStatusBroadcast(oldEnvelope, newEnvelope)
    }

    /**
     * The default is 100. Unsupported tabs set 109. Disabled mobile signing sets 113, and because
     * it is checked last it overrides 109. Either of those cases also removes the envelope's
     * documents.
     */
    private fun computeDownloadStatus(env: Envelope): Int {
        var downloadStatus: Int = 100
        if (OfflineDownloadWorker.hasUnsupportedTabs(env)) {
            downloadStatus = 109
            OfflineDownloadWorker.removeDocuments(env)
        }
        if (DSUtil.isMobileSigningDisabled(DSApplication.getInstance(), env)) {
            downloadStatus = 113
            OfflineDownloadWorker.removeDocuments(env)
        }
        return downloadStatus
    }

    /**
     * The answer depends on what loadDownloadedTemplateIds has added so far; an id not yet loaded
     * gives false.
     */
    private fun isTemplateCached(id: String): Boolean {
        return SyncQueues.failedEnvelopes.contains(id)
    }

    /**
     * Leads to removal: CachedTemplateFetcher passes any template it finds to removeTemplate,
     * which ends with the stored status set to 0.
     */
    fun fetchCachedTemplate(templateId: String) {
        DocuSign.getInstance().templateDelegate.retrieveCachedTemplate(
            templateId, CachedTemplateFetcher()
        )
    }

    /**
     * True only while the device is offline, the feature flag is on and the id is in the loaded
     * set. When connected, it returns false even for a cached template.
     */
    fun isAvailableOffline(templateId: String): Boolean {
        return !DSApplication.getInstance().isConnected
                && DSApplication.getInstance().dsFeature.isEnabled(
            FeatureFlag.ENABLE_OFFLINE_TEMPLATES) && isTemplateCached(templateId)
    }

    /**
     * Loads envelopes stored with download status 100 and keeps only those with at least one
     * document. A DataProviderException yields an empty list, so callers then do nothing.
     */
    private fun getPendingEnvelopes(): List<Envelope> {
        var cleanUpEnvelopes: List<Envelope>
        try {
            cleanUpEnvelopes = TemplateModel.getEnvelopesGivenTemplateDownloadStatus(
                UserDB.getDBSession(DSApplication.getInstance().currentUser),
                listOf(100)
            )

            val notEmptyEnvs: MutableList<Envelope> = mutableListOf()
            for (env in cleanUpEnvelopes) {
                if (env.documents.size > 0) {
                    notEmptyEnvs.add(env)
                }
            }
            cleanUpEnvelopes = notEmptyEnvs
        } catch (exception: DataProviderException) {
            cleanUpEnvelopes = mutableListOf()
        }
        return cleanUpEnvelopes
    }

    /**
     * For each downloaded template, RedownloadListener queues a new download and starts the
     * fetch-and-remove chain for the cached copy.
     */
    fun redownloadTemplates() {
        DocuSign.getInstance().templateDelegate.retrieveDownloadedTemplates(
            RedownloadListener()
        )
    }

    /**
     * Returns null when no template envelope is stored for the id. ParcelUuid.fromString throws
     * IllegalArgumentException on a malformed id; both callers in this object wrap this call in
     * runCatching.
     */
    private fun findEnvelope(envelopeID: String): Envelope? {
        val user = DSApplication.getInstance().currentUser
        val envelopeUuid = ParcelUuid.fromString(envelopeID)
        return TemplateUtils2.loadTemplateEnvelope(user, envelopeUuid)
    }

    /**
     * Updates env in place and always returns env. If a step throws, the error is dropped and env
     * keeps whatever fields were set before it.
     */
    private fun updateEnvelopeFromDefinition(env: Envelope, templateDef: DSTemplateDefinition): Envelope {
        runCatching {
            val newEnvelope = env.apply {
                id = env.getID()
                status = Envelope.Status.TEMPLATE
                subject = templateDef.emailSubject
                // Besides choosing the status, computeDownloadStatus can remove env's documents.
                downloadStatus = computeDownloadStatus(env)
                TemplateStatusUtils.syncOwner(env, envelopeTemplateDefinition)
            }
            newEnvelope.envelopeTemplateDefinition.apply {
                emailBlurb = templateDef.emailBlurb
                lastModified = templateDef.lastModified
                uri = Uri.parse(templateDef.uri)
                description = templateDef.description
            }
            if (newEnvelope.created == null) {
                newEnvelope.created = DSUtil.getTodaysDate()
            }
        }
        return env
    }

    /**
     * The double negation keeps only FAILED work. Each item whose output has CACHED_TEMPLATE_ID
     * gets status 109 stored and broadcast; items without that key are skipped.
     */
    private fun resetFailedDownloads(info: List<WorkInfo>) {
        val failedDownloads = info.filter { !(it.state != WorkInfo.State.FAILED) }

        failedDownloads.forEach {
            val envelopeID = it.outputData.getString("CACHED_TEMPLATE_ID")
            if (envelopeID != null) {
                AppLog.logDebug(
                    LogTag.tag,
                    "Sync broadcast sent for template" + envelopeID + "with status 113"
                )
                updateDownloadStatus(109, envelopeID)
            }
        }
    }

    /**
     * Puts the new envelope's status and the old envelope's id into one local broadcast.
     * LocalBroadcastManager returns true only if at least one receiver matched the action.
     */
    private fun sendStatusBroadcast(oldEnvelope: Envelope, newEnvelope: Envelope): Boolean {
        AppLog.logDebug(
            LogTag.tag,
            "Sync broadcast sent for envelope" + oldEnvelope.parcelableEnvelopeId + "with status " + newEnvelope.downloadStatus
        )
        
        val intent = Intent()
            .setAction("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE")
            .putExtra(
                "com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE", newEnvelope.downloadStatus as Int
            ).putExtra(
                "com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID", oldEnvelope.parcelableEnvelopeId
            )

        return androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(DSApplication.getInstance()).sendBroadcast(intent)
    }

    /**
     * Rewrites the stored envelope with the new status by discarding and reinserting it, then
     * broadcasts with the same envelope as old and new. An unknown id does nothing, and exceptions
     * are dropped by runCatching.
     */
    private fun updateDownloadStatus(status: Int, templateId: String) {
        runCatching {
            var envelope = findEnvelope(templateId)
            if (envelope != null) {
                envelope.downloadStatus = status
                TemplateUtils2.discardTemplate(
                    envelope, DSApplication.getInstance().currentUser
                )
                TemplateModel.createAndInsert(
                    envelope, UserDB.getDBSession(
                        DSApplication.getInstance().currentUser
                    )
                )
                sendStatusBroadcast(envelope, envelope)
            } else {
                null
            }
        }
    }

    /**
     * Adds the id of each pending envelope to SyncQueues.templateIds; cleanupEnvelopes removes
     * those ids again when it processes the same envelopes.
     */
    fun cacheEnvelopeIds() {
        getPendingEnvelopes().forEach {  env ->
            if (env != null) {
                SyncQueues.templateIds.add(env.id.toString())
            }
        }
    }

    /**
     * Captures the current user on the calling thread, then runs the cleanup on the io scheduler
     * and returns without waiting. Failures during cleanup are logged, while runCatching only
     * covers setting it up.
     */
    fun scheduleEnvelopeCleanup() {
        runCatching {
            val currentUser = DSApplication.getInstance().currentUser
            Completable.create { emitter: CompletableEmitter ->
                cleanupEnvelopes(currentUser, emitter)
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({ }, { error ->
                    AppLog.logDebug(LogTag.tag, "Envelope cleanup failed: " + error.message)
                })
        }
    }

    /**
     * Until this listener has filled the set, isAvailableOffline returns false for every template.
     */
    fun loadDownloadedTemplateIds() {
        DocuSign.getInstance().templateDelegate.retrieveDownloadedTemplates(
            DownloadedTemplateIdLoader()
        )
    }

    /**
     * The full definitions go to DefinitionsListener and then handleDefinitions; an SDK error is
     * ignored.
     */
    private fun fetchDownloadedTemplates() {
        val dsListFilter = DSListFilter(0, Int.MAX_VALUE)
        DocuSign.getInstance().templateDelegate.getDownloadedTemplatesFullDefinition(
            dsListFilter,
            DefinitionsListener()
        )

    }

    /**
     * Discards the stored envelope and asks the SDK to drop its cache; the removal callback then
     * calls updateDownloadStatus with 0. Finally it broadcasts status 110 with the envelope's id.
     */
    fun markEnvelopeRemoved(user: User, env: Envelope, templateDefinition: DSTemplateDefinition) {
        TemplateUtils2.discardTemplate(env, user)
        removeTemplate(templateDefinition)
        val intent = Intent()
            .setAction("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE")
            .putExtra(
                "com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE",
                110
            )
            .putExtra(
                "com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID",
                env.getParcelableEnvelopeId()
            )
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(DSApplication.getInstance()).sendBroadcast(intent)
    }


    /**
     * Failed downloads are marked 109 first, then definitions are fetched. A failed template that
     * the SDK still lists goes through handleDefinitions, which can replace 109 with a recomputed
     * status.
     */
    fun onWorkInfoUpdated(workInfo: List<WorkInfo>) {
        resetFailedDownloads(workInfo)
        fetchDownloadedTemplates()
    }

    class DefinitionsListener : DSTemplateDefinitionListListener {

        override fun onComplete(templateDefList: List<DSTemplateDefinition>
        ) {
            handleDefinitions(templateDefList)
        }

        override fun onError(error: DSTemplateException) { }
    }

    /**
     * Queues each download before starting removal of that template's cached copy. An error while
     * listing templates does nothing.
     */
    class RedownloadListener : DSTemplateListListener {

        override fun onStart() { }

        override fun onComplete(templateList: DSTemplates
        ) {
            val templateModels: List<DSTemplate> = templateList.templates
            for (templateModel in templateModels) {
                TemplateDownloadWorker.enqueueDownloadRequest(
                    1, templateModel.templateId
                )
                fetchCachedTemplate(templateModel.templateId)
            }
        }

        override fun onError(error: DSTemplateException) {
        }
    }

    /**
     * Broadcasts status 109 for a definition that is not cacheable and stores nothing. A malformed
     * id makes ParcelUuid.fromString throw, and runCatching then drops the broadcast.
     */
    private fun broadcastDownloadComplete(templateDef: DSTemplateDefinition) {
        runCatching {
            templateDef.cacheable
            val intent = Intent()
                .setAction("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE")
                .putExtra(
                    "com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE",
                    109
                )
                .putExtra(
                    "com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID",
                    ParcelUuid.fromString(templateDef.templateId)
                )
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(DSApplication.getInstance()).sendBroadcast(intent)
        }
    }
}
