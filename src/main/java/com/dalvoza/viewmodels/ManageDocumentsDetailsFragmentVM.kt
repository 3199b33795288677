package com.dalvoza.viewmodels

import android.content.Intent
import android.util.Pair
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.ink.LabeledValue
import com.dalvoza.ink.R
import analytics.events.AnalyticsData
import jalreto.SyncQueues
import com.dalvoza.forklift.ForkliftUtils
import app.config.FeatureFlag
import app.config.ConfigParam
import app.analytics.DsAnalytics
import app.config3.EventHandler
import app.analytics.FeatureArea
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.envelope.AppLog
import app.envelope.TemplateUtils2
import app.prefs2.SharedPrefsFactory
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.offline4.OfflineBridge
import java.util.Date
import java.util.TreeMap
import java.util.UUID
import kotlinx.coroutines.launch

class ManageDocumentsDetailsFragmentVM(
    private val dsFeature: EventHandler,
    private val dsAnalytics: DsAnalytics
) : ViewModel() {

    private val tag = ManageDocumentsDetailsFragmentVM::class.java.simpleName

    var envelope: Envelope? = null
    var envelopeId: UUID? = null
    var indexedValues: MutableMap<Int, String> = LinkedHashMap()
    var recipients: ArrayList<out Recipient>? = null
    var recipientUuid: UUID? = null
    var signerCopyEnabled = false
    var isSupplementalAllowed = false
    var supplementalDocs: Boolean? = null
    var roomId: String? = null

    /**
     * Created lazily on first access, so posting methods and observers share one instance.
     */
    val statusLiveData: MutableLiveData<LabeledValue<Envelope>> by lazy {
        createStatusLiveData()
    }

    fun postEmptyState(){
        statusLiveData.setValue(LabeledValue("empty", null, null))
    }

    /**
     * Checks whether the user's token has expired
     * @return True if expired, no user or no token, False otherwise
     */
    fun isTokenExpired(): Boolean {
        // No current user counts as expired.
        val user: User? = DSApplication.getInstance().currentUser ?: return true
        // A missing token is also treated as expired.
        return user?.oAuthToken?.hasExpired() ?: return true
    }

    /**
     * Listens to [WorkInfo] changes of the current envelope's download and notifies
     * pending or failed downloads.
     */
    fun onWorkInfoChanged(workInfo: List<WorkInfo>) {
        envelope?.let { env ->
            workInfo
                .filter { work ->
                    work.outputData.getString("CACHED_ENVELOPE_ID") == env.id?.toString() && env.syncStatus == 0 && env.status != Envelope.Status.COMPLETED
                }.also {
                    // A pending notification takes precedence. Failed downloads are checked only
                    // when no pending notification was sent.
                    if (!notifyPendingDownload(it, env)) {
                        notifyFailedDownloads(it, env)
                    }
                }
        }
    }

    /**
     * This method will check if the user has enabled the feature flag for duplications, then
     * check if the current envelope being viewed is duplicable.
     * See [canDuplicateEnvelope2] and [isDuplicateAllowed] for more information
     *
     * @return true if duplication is allowed, false otherwise
     */
    fun canDuplicate(): Boolean {
        val appContext = DSApplication.getInstance().applicationContext
        if (!SharedPrefsFactory.generalSettingsStore(appContext).isDuplicateDisabled() &&
            isDuplicateAllowed() && (supplementalDocs != null && canDuplicateEnvelope2().first))
            return true
        return false
    }

    /**
     * Checks for various things to determine whether the envelope should be able to duplicated.
     * Particularly, the envelope status (must not be in created status),
     * and if the user is a sender.
     *
     * @return true if it meets criteria, false otherwise
     */
    fun isDuplicateAllowed(): Boolean {
        return dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_DUPLICATE_ENVELOPES) &&
                // Must not be in created status
                (envelope != null && (envelope?.status != Envelope.Status.CREATED && !TemplateUtils2.isTemplateType(envelope!!))) &&
                (envelope != null &&
                        envelope!!.isUserIsSender(
                            DSApplication.getInstance().currentUser
                        ))
    }

    /**
     * Whether the configured duplicate envelope timeout, counted from the first check,
     * has not passed yet.
     */
    fun isWithinTimeout(): Boolean {
        val userPreferences = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance().applicationContext)
        val time: Long = userPreferences.getDuplicateEnvelopeNewTextTimestamp()
        var duplicateEnvelopesExpiryWindow: Long = 0
        try {
            duplicateEnvelopesExpiryWindow =
                dsFeature.toLabel(ConfigParam.DUPLICATE_ENVELOPE_NEW_TEXT_TIMEOUT)
                    .toLong() * 24 * 60 * 60
        } catch (ignore: Exception) {
                // If reading or converting the configured day count throws, a 30-day window
                // (2,592,000 seconds) is used instead.
                duplicateEnvelopesExpiryWindow = 30 * 24 * 60 * 60.toLong()
        }
        if (time != 0L) {
            val currTime: Long = Date().time
            // Both sides are in seconds: the elapsed milliseconds are divided by 1000 to match the
            // window. For example, a configured value of 30 gives a window of 30 * 24 * 60 * 60 =
            // 2,592,000 seconds.
            val ts: Long = (currTime - time) / 1000
            return ts <= duplicateEnvelopesExpiryWindow
        } else {
            // A start time of 0 means none is stored. The first call records the current time and
            // counts as inside the window, so the timeout runs from that first check.
            userPreferences.setDuplicateEnvelopeNewTextTimestamp(Date().time)
            return true
        }
    }

    /**
     * Reason why envelope is killed
     * CFR_part_11 killed REASON = cfr_part_11
     * if supplemental docs enabled REASON = supplementalDocs
     * if recipient type is NOT signer/InPersonSigner/CarbonCopy REASON = RECIPIENT_TYPE
     * if signing group is enabled REASON = signingGroup
     * certificate requirement is enabled for any recipient REASON = requireSignerCertificate
     * if payment is enabled for any recipient REASON = payments
     * if notary is enabled for any recipient reason = notary
     * If sbs is enabled for any recipient reason = SBS
     * If advanced routing is enabled for any recipient reason = advancedRoutingRecipient
     * If identity verification is enabled for any recipient reason = identityVerificationEnabled
     * If id check configuration is set for any recipient reason = idCheckConfigurationName
     * If delivery method sms is enabled for any recipient reason = deliveryMethodSMS
     * if a tab type is unsupported reason = TAB_TYPE
     * if a tab is a stamp reason = stamp
     * if unsupported tab groups exist reason = tabGroups
     *
     * @return pair with true if duplicable, false if dup not allowed, plus a
     * reason string containing all of the killswitchs hit as specified above
     */
    fun canDuplicateEnvelope2(): Pair<Boolean, String> {
        var allow: Boolean = true
        val sb: StringBuilder = StringBuilder()
        // With no envelope, nothing is checked and the result is (true, "").
        envelope?.run {
            if (is21CFRPart11) {
                allow = false
                sb.append("cfr_part_11")
                sb.append(";")
            }
            if (supplementalDocs == true) {
                allow = false
                sb.append("supplementalDocs")
                sb.append(";")
            }
            for (receipient in recipients) {
                // For a disallowed recipient type, the type's own name is used as the reason
                // instead of a fixed word.
                if (receipient.type != Recipient.Type.Signer && receipient.type != Recipient.Type.InPersonSigner && receipient.type != Recipient.Type.CarbonCopy) {
                    sb.append(receipient.type.toString())
                    sb.append(";")
                    allow = false
                }
                if (receipient.getSigningGroupId() != null || receipient.getSigningGroupName() != null) {
                    sb.append("signingGroup")
                    sb.append(";")
                    allow = false
                }
                if (receipient.getRequireSignerCertificate() != null) {
                    sb.append("requireSignerCertificate")
                    sb.append(";")
                    allow = false
                }
                if (receipient.getPayments() != null && receipient.getPayments().isNotEmpty()) {
                    sb.append("payments")
                    sb.append(";")
                    allow = false
                }
                if (receipient.requiresNotary()) {
                    sb.append("notary")
                    sb.append(";")
                    allow = false
                }
                if (receipient.isSBSSigner()) {
                    sb.append("SBS")
                    sb.append(";")
                    allow = false
                }
                if (receipient.isAdvancedRoutingRecipient()) {
                    sb.append("advancedRoutingRecipient")
                    sb.append(";")
                    allow = false
                }
                if (receipient.hasIdentityVerificationEnabled()) {
                    sb.append("identityVerificationEnabled")
                    sb.append(";")
                    allow = false
                }
                if (receipient.getIdCheckConfigurationName() != null) {
                    sb.append("idCheckConfigurationName")
                    sb.append(";")
                    allow = false
                }
                if (receipient.isDeliveryMethodSMS() || receipient.isSecondaryDeliveryMethodSMS()) {
                    sb.append("deliveryMethodSMS")
                    sb.append(";")
                    allow = false
                }
                for (tab in receipient.tabs) {
                    if ((!tab.type.isSupported) || (tab.stampType != null && tab.stampType == Tab.StampType.STAMP)) {
                        if (!tab.type.isSupported) {
                            sb.append(tab.type.toString())
                            sb.append(";")
                            allow = false
                        } else {
                            if (tab.stampType != null && tab.stampType == Tab.StampType.STAMP) {
                                sb.append("stamp")
                                sb.append(";")
                                allow = false
                            }
                        }
                        // Only the first offending tab of each recipient is reported. An
                        // unsupported type takes precedence over a stamp on the same tab.
                        break
                    }
                }
                // Once allow is false, including from the envelope-level checks above, the scan
                // stops after the current recipient. The reason then lists only the hits found up
                // to that point.
                if (allow == false) {
                    break;
                }
            }
            // This runs even when the recipient loop stopped early, so a "tabGroups" hit can still
            // be appended.
            if (doesUnsupportedTabGroupsExist()) {
                sb.append("tabGroups")
                sb.append(";")
                allow = false
            }
        }
        return Pair(allow, sb.toString())
    }

    /*
       * capturing educational modal display
       * */
    fun logEducationalModal(value: String) {
        val attr = HashMap<AnalyticsProperty, String>()
        attr[AnalyticsProperty.Source] = "Doc Details"
        attr[AnalyticsProperty.Value] = value
        // Only a hashed form of the envelope id is sent to analytics.
        envelope?.id?.let { attr[AnalyticsProperty.Envelope_Id] = DSAnalyticsUtil.getMixpanelHashedId(it.toString()) ?: "" }
        this.dsAnalytics.track(AnalyticsData(
                AnalyticsEvent.Display_Duplicate_Envelope_Educational_Modal,
                FeatureArea.Sending,
                attr))
    }

    /*
      * capturing tap duplicate analytics call
      * */
    fun logTapDuplicate(envelopeType: Boolean, reason: String?) {
        val attr = HashMap<AnalyticsProperty, String>()
        attr[AnalyticsProperty.Source] = "Doc Details"
        // true is reported as "Unsupported" and false as "Supported".
        attr[AnalyticsProperty.Envelope_Type] = if (envelopeType) "Unsupported" else "Supported"
        reason?.let {
            attr[AnalyticsProperty.Reason] = it
        }
        envelope?.id?.let { attr[AnalyticsProperty.Envelope_Id] = DSAnalyticsUtil.getMixpanelHashedId(it.toString()) ?: "" }
        // Room_Id is always present and is empty when the envelope has no room.
        attr[AnalyticsProperty.Room_Id] = envelope?.roomId ?: ""

        dsAnalytics.track(
            AnalyticsData(
            AnalyticsEvent.Tap_Duplicate_Envelope,
            FeatureArea.Sending,
            attr))
    }

    fun duplicate(user: User, envId: UUID) {
        // "loading" is posted before the background work starts.
        statusLiveData.setValue(LabeledValue("loading", null, null))
        // loadSynchronously(...).get() blocks. The work is therefore wrapped in a Single that is
        // given Schedulers.io() for the load and AndroidSchedulers for posting the results.
        Single.create<Envelope>{ subscriber ->
            try {
                val forkliftResult = ForkliftUtils
                        .loadSynchronously(DataAccessFactory.getFactory().envelopeManager(false).duplicateEnvelope(envId, user))
                        .get()
                subscriber.onSuccess(forkliftResult as Envelope?)
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    response?.run {
                        // A null envelope result is reported as an "error" with the message "No
                        // response", not as a success.
                        statusLiveData.setValue(LabeledValue("success", response, null))
                    } ?: run {
                        statusLiveData.setValue(LabeledValue("error", null, "No response"))
                    }
                }, { error ->
                    AppLog.logError(tag, "Error while duplicating envelope: ${error.message}")
                    // Failures are logged and also posted, so observers always leave the "loading"
                    // state.
                    statusLiveData.setValue(LabeledValue("error", null, error.message))
                })
    }

    fun getSortedValues(): ArrayList<String> {
        val sorted =
                TreeMap<Int, String>(Comparator { o1, o2 -> o1.compareTo(o2) })
        sorted.putAll(indexedValues)
        return ArrayList<String>(sorted.values)
    }

    fun findRecipientForWitness(
            witness: Recipient,
            recipients: List<Recipient>?
    ): Recipient? {

        // Returns the first recipient whose recipientId matches witness.witnessFor, ignoring case.
        // Recipients without an id are skipped. A null list or no match gives null.
        recipients?.forEach { recipient ->
            recipient.recipientId?.let { recipientId ->
                if (recipientId.equals(witness.witnessFor, ignoreCase = true)) {
                    return recipient
                }
            }
        }
        return null
    }

    private fun sendDownloadBroadcastNow(status: Int, envelope: Envelope, title: String): Boolean {
        val manager: LocalBroadcastManager =
                LocalBroadcastManager.getInstance(DSApplication.getInstance().applicationContext)
        val intent = Intent()
        intent.also {
            it.action = "com.dalvoza.ink.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE"
            it.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_STATE", status)
            it.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID", envelope.id)
            it.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_STATUS", envelope.status)
            it.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_TITLE", title)
            it.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_SENDER", "EnvelopeDownloadWorker")
        }
        return manager.sendBroadcast(intent)
    }

    private fun notifyFailedDownloads(list: List<WorkInfo>, envelope: Envelope) {
        list.filter { offlineModeWorkInfo ->
            offlineModeWorkInfo.state == WorkInfo.State.FAILED
        }.apply {
            // Both conditions are needed: at least one failed work item, and the envelope id still
            // listed as failed in SyncQueues.
            if (isNotEmpty() && SyncQueues.failedEnvelopes.contains(envelope.id.toString())) {
                launchNotify(DSApplication.getInstance().getCurrentUser(), envelope, 103)
            }
        }
    }

    private fun notifyPendingDownload(list: List<WorkInfo>, envelope: Envelope): Boolean {
        list.also {
            if (it.isNotEmpty()) {
                // Non-empty work alone is not enough. The envelope id must also be listed as
                // pending in SyncQueues.
                if (SyncQueues.pendingEnvelopes.contains(envelope.id.toString())) {
                    launchNotify(DSApplication.getInstance().getCurrentUser(), envelope, 100)
                    return true
                }
            }
        }
        return false
    }

    fun launchNotify(user: User, env: Envelope, i: Int) {
        viewModelScope.launch {
            try {
                OfflineBridge.updateEnvelopeInDb(user, env, i)
                // The status update always runs first. The broadcast is sent only when the
                // envelope has an id, and it uses the same code as its download state.
                env.id?.run {
                    // A missing subject falls back to the localized no-subject string, so the
                    // broadcast title is never null.
                    var title =  env.subject ?: DSApplication.getInstance().getString(R.string.Documents_NoSubject)
                    sendDownloadBroadcastNow(i, env, title)
                }
            } catch (e: Throwable) {
                AppLog.logWarn(tag, "failed to update envelope's status in app" + e.message)
            }
        }
    }

    private fun createStatusLiveData(): MutableLiveData<LabeledValue<Envelope>> {
        return MutableLiveData()
    }

}
