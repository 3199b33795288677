package signing

import android.content.Intent
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.Pair
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.LabeledValue
import com.dalvoza.ink.R
import app.config.ConfigParam
import app.config.FeatureFlag
import jalreto.SyncQueues
import analytics.events.AnalyticsData
import app.config3.EventHandler
import kotlinx.coroutines.launch
import app.offline4.OfflineBridge
import app.prefs2.SharedPrefsFactory
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.analytics.DsAnalytics
import app.envelope.AppLog
import app.envelope.TemplateUtils2
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap
import java.util.UUID

class ManageDocumentsDetailsFragmentVM(
    private val dsFeature: EventHandler,
    private val dsAnalytics: DsAnalytics
) : ViewModel() {

    /**
     * Created on first access, so no LiveData exists until something reads it.
     */
    val resultLiveData: MutableLiveData<LabeledValue<Envelope>> by lazy { createResultLiveData() }

    var envelope: Envelope? = null
    var selectedRecipient: Recipient? = null
    var recipients: ArrayList<out Recipient>? = null
    var duplicateId: UUID? = null
    var sourceEnvelopeId: UUID? = null

    var hasPendingUpdate: Boolean = false
    var action: String? = null

    var isConnected: Boolean = false

    var supplementalDocs: Boolean? = null

    var labels: MutableMap<Int, String> = mutableMapOf()

    fun findRecipientForWitness(witness: Recipient, recipients: List<Recipient>?): Recipient? {
        recipients?.forEach { recipient ->
            val recipientId = recipient.recipientId
            // Matching ignores case. The first recipient whose id equals witness.witnessFor wins.
            // A null list or no match gives null.
            if (recipientId != null && recipientId.equals(witness.witnessFor, true)) {
                return recipient
            }
        }

        return null
    }

    fun getSortedLabels(): ArrayList<String> {
        // The TreeMap orders entries by ascending Int key, so the values come out in key order,
        // not insertion order. For example, {3:"c", 1:"a"} gives ["a", "c"]. Empty labels give an
        // empty list.
        val sortedLabels = TreeMap<Int, String>(compareBy { it })

        sortedLabels.putAll(labels)

        return ArrayList(sortedLabels.values)
    }

    fun notifyDownload(user: User, env: Envelope, downloadState: Int) {
        // Failures in the database update or the broadcast are caught and only logged, never
        // rethrown.
        viewModelScope.launch {
            runCatching {
                OfflineBridge.updateEnvelopeInDb(user, env, downloadState)

                // The broadcast is sent only when the envelope has an id. A missing subject falls
                // back to the Documents_NoSubject string.
                if (env.id != null) {
                    sendDownloadStatusBroadcast(downloadState, env, env.subject ?: DSApplication.getInstance().getString(R.string.Documents_NoSubject))
                } else {
                    null
                }
            }.onFailure { throwable ->
                AppLog.logDebug(
                    TAG,
                    "failed to update envelope's status in app" + throwable.message)
            }
        }
    }

    fun resetResult() {
        // The "empty" label replaces whatever success, error or loading value was held before.
        resultLiveData.setValue(LabeledValue("empty", null, null))
    }

    fun isAccessTokenExpired(): Boolean {
        // A missing user or token counts as expired.
        return DSApplication.getInstance().currentUser?.oAuthToken?.hasExpired() ?: true
    }

    fun onWorkInfoChanged(workInfo: List<WorkInfo>) {
        envelope?.let { env ->
            val filteredDownloadRequests =
                workInfo.filter { it.outputData.getString("CACHED_ENVELOPE_ID") == env.id?.toString() && env.syncStatus == 0 && env.status != Envelope.Status.COMPLETED }

            // A pending notification takes precedence. Failed requests are retried only when
            // nothing pending was reported.
            if (!notifyPendingDownloads(filteredDownloadRequests, env)) {
                retryFailedDownloads(filteredDownloadRequests, env)
            }
        }
    }

    private fun duplicateEnvelopeAsync(envelopeId: UUID, user: User, singleSubscriber: SingleSubscriber<in Envelope?>) {
        try {
            // This call blocks. A null result is passed on and later reported as "No response".
            // Any exception goes to onError instead of being thrown.
            val duplicatedEnvelope = ForkliftResults.of(DataAccessFactory.getFactory().envelopeManager(false).duplicateEnvelope(envelopeId, user)).get() as Envelope?
            singleSubscriber.onSuccess(duplicatedEnvelope)
        } catch (e: Exception) {
            singleSubscriber.onError(e)
        }
    }

    fun canDuplicate(): Boolean {
        // The settings flag and sender eligibility must both pass. Then supplementalDocs must be
        // known (not null) and no unsupported reason may exist.
        val isDHEnabled = !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance().applicationContext).isDuplicateDisabled() && isUserSenderEligible()

        return isDHEnabled
                && supplementalDocs != null
                && getUnsupportedReasons().first

    }

    fun isUserSenderEligible(): Boolean {
        // Feature flag
        if (!dsFeature.isValid(FeatureFlag.ENABLE_DUPLICATE_ENVELOPES))
            return false

        // envelope must not be in the created state
        if (envelope?.status == Envelope.Status.CREATED)
            return false

        if ((envelope?.let { TemplateUtils2.isTemplateType(it) }) == true)
            return false

        // A null envelope or no current user yields false.
        return if (envelope?.isUserIsSender(DSApplication.getInstance().currentUser) == true) true else false
    }

    fun isNewTextWindowOpen(): Boolean {
        val generalSettingsStore = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance().applicationContext)
        val dhNewTextTimestamp = generalSettingsStore.getDuplicateEnvelopeNewTextTimestamp()
        // 30 * 24 * 60 * 60 = 2,592,000 seconds.
        var dhNewTextTimeout = 30L * 24 * 60 * 60 // default to 30 days
        try {
            val dhTimeoutConfig = dsFeature.toLabel(ConfigParam.DUPLICATE_ENVELOPE_NEW_TEXT_TIMEOUT)
            // The config value is in days and is converted to seconds, so "14" becomes 1,209,600.
            // If the value is non-numeric or the lookup throws, the 30-day default stays.
            dhNewTextTimeout = (dhTimeoutConfig.toLong() * 24 * 60 * 60)
        } catch (e: Exception) {
            // keep default
        }

        // no timestamp exists, return true
        if (dhNewTextTimestamp == 0L) {
            // The first check stores the current time, so the window starts when the text is first
            // considered and this call returns true.
            val storedTimestamp = DSApplication.getInstance().applicationContext
            val generalSettingsStoreForSettingTimeStamp = SharedPrefsFactory.generalSettingsStore(storedTimestamp)
            generalSettingsStoreForSettingTimeStamp.setDuplicateEnvelopeNewTextTimestamp(Date().time)
            return true
        }

        val currentTimestamp = Date().time // in ms
        // Milliseconds are converted to seconds. For example, 10 days elapsed is 864,000 s, which
        // is within 2,592,000, so the result is true. The boundary is inclusive.
        val timeDiff = ((currentTimestamp - dhNewTextTimestamp) / 1000)
        return timeDiff <= dhNewTextTimeout
    }

    /**
     * first is true when duplication is supported. second lists the reasons, each followed by ";",
     * for example "cfr_part_11;supplementalDocs;". A null envelope gives (true, "").
     */
    fun getUnsupportedReasons(): Pair<Boolean, String> {
        val reasons = StringBuilder()
        var result = true
        val env = envelope

        if (env != null) {
            // we don't support the cfr part 11 setting currently
            if (env.is21CFRPart11) {
                result = false
                reasons.append("cfr_part_11").append(";")
            }
            // Supplemental Docs.
            if (supplementalDocs == true) {
                result = false
                reasons.append("supplementalDocs").append(";")
            }

            // Envelope-level reasons are collected before this loop. If one of them already set
            // result to false, the break below ends the loop after the first recipient.
            for (recipient in env.recipients) {

                // recipient types
                when (recipient.type) {
                    Recipient.Type.Signer, Recipient.Type.InPersonSigner, Recipient.Type.CarbonCopy -> { }
                    else -> {
                        result = false
                        reasons.append(recipient.type.toString()).append(";")
                    }
                }

                // signing groups
                if (recipient.signingGroupId != null || recipient.signingGroupName != null) {
                    result = false
                    reasons.append("signingGroup").append(";")
                }

                // SignerCertificate options
                if (recipient.requireSignerCertificate != null) {
                    result = false
                    reasons.append("requireSignerCertificate").append(";")
                }

                // Null or empty payments add no reason.
                if (recipient.payments?.isNullOrEmpty() == false) {
                    result = false
                    reasons.append("payments").append(";")
                }

                if (recipient.requiresNotary()) {
                    result = false
                    reasons.append("notary").append(";")
                }

                if (recipient.isSBSSigner) {
                    result = false
                    reasons.append("SBS").append(";")
                }

                if (recipient.isAdvancedRoutingRecipient) {
                    result = false
                    reasons.append("advancedRoutingRecipient").append(";")
                }

                if (recipient.hasIdentityVerificationEnabled()) {
                    result = false
                    reasons.append("identityVerificationEnabled").append(";")
                }

                if (recipient.idCheckConfigurationName != null) {
                    result = false
                    reasons.append("idCheckConfigurationName").append(";")
                }

                // recipient tab types or stamp tabs: only the first offending tab is reported
                for (tab in recipient.tabs) {
                    // A tab passes only when its type is supported and it is not a STAMP stamp.
                    if (tab.type.isSupported && (tab.stampType == null || tab.stampType != Tab.StampType.STAMP)) {
                        continue
                    }

                    // An unsupported type is reported in preference to the stamp reason.
                    if (!tab.type.isSupported) {
                        reasons.append(tab.type.toString()).append(";")
                    } else if (tab.stampType != null && tab.stampType == Tab.StampType.STAMP) {
                        reasons.append("stamp").append(";")
                    }
                    result = false
                    break
                }

                // stop after the first recipient that made the envelope unsupported
                if (!result) {
                    break
                }
            }

            // tab groups
            if (env.doesUnsupportedTabGroupsExist()) {
                result = false
                reasons.append("tabGroups").append(";")
            }
        }

        return Pair(result, reasons.toString())
    }

    fun trackEducationalModalShown(value: String) {
        val properties = HashMap<AnalyticsProperty, String>()

        properties[AnalyticsProperty.Source] = "Doc Details"
        properties[AnalyticsProperty.Value] = value

        // Only a hashed envelope id is tracked. The property is omitted when there is no id.
        envelope?.id?.let { properties[AnalyticsProperty.Envelope_Id] = DSAnalyticsUtil.getMixpanelHashedId(it.toString()) }
        dsAnalytics.track(AnalyticsData(
            AnalyticsEvent.Display_Duplicate_Envelope_Educational_Modal,
            FeatureArea.Sending,
            properties))
    }

    fun trackDuplicateTap(isUnsupported: Boolean, unsupportedReasons: String?) {
        val properties = HashMap<AnalyticsProperty, String>()

        properties[AnalyticsProperty.Source] = "Doc Details"
        properties[AnalyticsProperty.Envelope_Type] = if (isUnsupported) "Unsupported" else "Supported"
        // The Reason property is added only when reasons are given.
        if (unsupportedReasons != null) properties[AnalyticsProperty.Reason] = unsupportedReasons

        envelope?.id?.let { properties[AnalyticsProperty.Envelope_Id] = DSAnalyticsUtil.getMixpanelHashedId(it.toString()) }
        // The value is an empty string when there is no envelope or room id.
        properties[AnalyticsProperty.Room_Id] = envelope?.roomId ?: ""
        dsAnalytics.track(AnalyticsData(
            AnalyticsEvent.Tap_Duplicate_Envelope,
            FeatureArea.Sending,
            properties))
    }

    fun trackDocDetailsAction() {
        val properties = HashMap<AnalyticsProperty, String>()

        // A null action is sent as the text "null".
        properties[AnalyticsProperty.Action] = action.toString()
        properties[AnalyticsProperty.Device_Language] = Locale.getDefault().getLanguage()
        envelope?.id?.let { properties[AnalyticsProperty.Envelope_Id] = DSAnalyticsUtil.getMixpanelHashedId(it.toString()) }
        dsAnalytics.track(AnalyticsData(
            AnalyticsEvent.Doc_Details_Action,
            FeatureArea.Manage,
            properties))
    }

    fun trackViewDocumentClick(isConnected: Boolean) {
        val properties = HashMap<AnalyticsProperty, String>()

        properties[AnalyticsProperty.Action] = "View Document Click"
        envelope?.id?.let { properties[AnalyticsProperty.Envelope_Id] = DSAnalyticsUtil.getMixpanelHashedId(it.toString()) }
        properties[AnalyticsProperty.Device_Language] = Locale.getDefault().getLanguage()
        properties[AnalyticsProperty.Connectivity] = isConnected.toString()
        dsAnalytics.track(AnalyticsData(
            AnalyticsEvent.Doc_Details_Action,
            FeatureArea.Manage,
            properties))
    }

    fun duplicateEnvelope(user: User, envId: UUID) {
        // "loading" is set before the duplication starts. Later it is replaced by a "success" or
        // "error" label.
        resultLiveData.setValue(LabeledValue("loading", null, null))

        Single.create<Envelope> { singleSubscriber -> duplicateEnvelopeAsync(envId, user, singleSubscriber) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({  envelope -> postDuplicateResult(envelope) }, { e -> postDuplicateError(e) })
    }

    private fun postDuplicateResult(envelopeResult: Envelope?) {
        if (envelopeResult != null) {
            resultLiveData.setValue(LabeledValue("success", envelopeResult, null))
        } else {
            // A null result is reported as an error, not a success.
            resultLiveData.setValue(LabeledValue("error", null, "No response"))
        }
    }

    private fun postDuplicateError(e: Throwable) {
        AppLog.logError(TAG, "Error while duplicating envelope: " + e.message)
        // e.message may be null, in which case the error label carries no text.
        resultLiveData.setValue(LabeledValue("error", null, e.message))
    }

    private fun sendDownloadStatusBroadcast(downloadState: Int, env: Envelope, title: String): Boolean {
        return LocalBroadcastManager.getInstance(DSApplication.getInstance().applicationContext).sendBroadcast(Intent().apply {
            action = "com.dalvoza.ink.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE"
            putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_STATE", downloadState)
            putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID", env.id)
            putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_STATUS", env.status)
            putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_TITLE", title)
            putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_SENDER", "EnvelopeDownloadWorker")
        })
    }

    private fun retryFailedDownloads(workInfo: List<WorkInfo>, env: Envelope) {
        val failedDownloadRequests = workInfo.filter { it.state == WorkInfo.State.FAILED }

        // A retry needs at least one FAILED request and the envelope id present in
        // signedEnvelopes.
        if (failedDownloadRequests.isNotEmpty() && SyncQueues.signedEnvelopes.contains(env.id.toString())) {
            notifyDownload(DSApplication.getInstance().currentUser, env, 103)
        }
    }
    private fun notifyPendingDownloads(workInfo: List<WorkInfo>, env: Envelope): Boolean {
        // notify the user any time there are uncompleted work requests.
        if (workInfo.isNotEmpty() && SyncQueues.pendingEnvelopes.contains(env.id.toString())) {
            notifyDownload(DSApplication.getInstance().currentUser, env, 100)
            return true
        }

        return false
    }


    fun getMenuItemText(resources: Resources): SpannableString {
        val normalMenuTextString = resources.getString(R.string.dh_menu_item_text)
        // The spaces separate the text from the icon. "%icon%" is a six-character placeholder that
        // the ImageSpan draws over.
        val menuItemTextString = "$normalMenuTextString        %icon%"
        val menuItemTextInSpan = SpannableString(menuItemTextString)

        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.iris_small, null)
        if (drawable != null) {
            // Without bounds the drawable keeps zero-size bounds and the span shows nothing.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)

            val imagespanIndex = menuItemTextString.indexOf("%icon%")
            // The +6 is the length of "%icon%". If the drawable is null, the placeholder text
            // stays visible.
            menuItemTextInSpan.setSpan(imageSpan, imagespanIndex, imagespanIndex + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return menuItemTextInSpan
    }

    private fun createResultLiveData(): MutableLiveData<LabeledValue<Envelope>> {
        return MutableLiveData()
    }
    companion object {
        private val TAG = ManageDocumentsDetailsFragmentVM::class.java.simpleName
    }
}
