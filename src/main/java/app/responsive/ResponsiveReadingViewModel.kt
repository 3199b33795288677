/*
 * Backs a reading screen that shows an envelope either as responsive HTML for each document or as
 * one combined document. loadResponsiveDocuments and loadCombinedDocument each fetch on an IO
 * thread, then on the main thread publish a loading, success or error LabeledValue to their own
 * LiveData and report analytics and telemetry. The responsive path needs setDocumentIds to be
 * called first, because a result is accepted only when its count equals the size of the ID list.
 * Navigation then walks documentIds by currentIndex and appends the bundled script to each
 * document's HTML. Whether responsiveDocuments is non-null is also what trackEvent reports as
 * responsive reading being available.
 */
package app.responsive

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.AppLog
import app.prefs2.SharedPrefsFactory
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.HtmlDefinition
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.LabeledValue
import telemetry.event.TrackedEvent
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Date
import java.util.UUID
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ResponsiveReadingViewModel : ViewModel()
{
    private val TAG = ResponsiveReadingViewModel::class.java.simpleName
    /**
     * Set only in the success branch of loadCombinedDocument, and null until then.
     */
    private var envelope: Envelope? = null
    /**
     * A filtered copy of the last successful responsive fetch; it is reset to null on any failure
     * or count mismatch, and trackEvent then reports responsive reading as unavailable.
     */
    private var responsiveDocuments: ArrayList<HtmlDefinition>? = null
    /**
     * Ordered IDs that set both the navigation order and the expected result count; setDocumentIds
     * replaces the reference and does not copy the list.
     */
    private var documentIds = arrayListOf<String>()

    /**
     * Created lazily on first access; loadCombinedDocument returns early once this LiveData holds
     * a "success" value.
     */
    val envelopeLiveData: MutableLiveData<LabeledValue<Envelope>> by lazy {
        createEnvelopeLiveData()
    }

    val responsiveLiveData: MutableLiveData<LabeledValue<ArrayList<HtmlDefinition>>> by lazy {
        createResponsiveLiveData()
    }

    /**
     * Text of the bundled script, filled by loadScript on first use and reused afterwards.
     */
    private var cachedScript: String? = null
    /**
     * Position in documentIds of the document last returned; it changes only when
     * getDocumentSource finds HTML for the requested index.
     */
    private var currentIndex = 0
    /**
     * Label supplied through setStatus and sent with every trackEvent call as the Status property,
     * or as empty text when null.
     */
    private var status: String? = null

    /**
     * Moves forward one document but stops at the last. With 3 IDs and currentIndex 2, the index
     * stays 2 and the same document comes back again.
     */
    fun getNextDocumentSource(): String?
    {
        val index = if (currentIndex < documentIds.size - 1)
        {
            currentIndex + 1
        }
        else
        {
            documentIds.size - 1
        }
        return getDocumentSource(index)
    }

    /**
     * Stops at the first document: from index 0 the first document's HTML is returned again.
     */
    fun getPreviousDocumentSource(): String?
    {
        val index = if (currentIndex > 0)
        {
            currentIndex - 1
        }
        else
        {
            0
        }
        return getDocumentSource(index)
    }

    fun getCurrentIndex(): Int
    {
        return currentIndex
    }

    /**
     * Looks up the HTML whose documentId matches documentIds[index], ignoring case, so index must
     * lie within documentIds. On a match, currentIndex moves to index and the result is the HTML,
     * a space, then the script. With no match, or before a successful load, null is returned and
     * currentIndex keeps its value.
     */
    fun getDocumentSource(index: Int): String?
    {
        val documentId = documentIds[index]
        val htmlDefinition = responsiveDocuments?.firstOrNull {
            it.documentId.equals(
                documentId,
                ignoreCase = true
            )
        }

        if (htmlDefinition != null)
        {
            currentIndex = index
            val script = getScript()
            return "${htmlDefinition.source} $script"
        }

        return null
    }

    /**
     * Fetches responsive HTML for envelopeId unless an earlier call has already succeeded; the
     * Subscription returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    fun loadResponsiveDocuments(user: User, envelopeId: String)
    {

        val liveData = responsiveLiveData

        if (liveData.value?.key == "success")
        {
            return
        }

        // Loading is published on the calling thread, so this method must run on the main thread,
        // as LiveData.setValue requires.
        liveData.value =
            LabeledValue("loading", null, null)

        // Runs on an IO thread. Any exception from the lookup or the blocking get is passed to
        // onError, so it reaches the error handler below.
        val taskFunction = fun(subscriber: SingleSubscriber<in List<HtmlDefinition>>)
        {
            try
            {
                val documentManager = DataAccessFactory.getFactory().documentManager(false)

                val htmlDefinitions: List<HtmlDefinition> =
                    ForkliftResults.load(
                        documentManager.getResponsiveDocuments(
                            user,
                            envelopeId,
                            false
                        )
                    )
                        .get()
                subscriber.onSuccess(htmlDefinitions)
            }
            catch (e: Exception)
            {
                subscriber.onError(e)
            }
        }

        // subscribeOn moves the blocking fetch off the main thread; observeOn brings both
        // callbacks back to it, so they can set LiveData values directly.
        Single.create<List<HtmlDefinition>>(taskFunction)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe({ value ->
                val result: List<HtmlDefinition> = value
                // A result is usable only when it is non-empty and has exactly one entry per ID
                // from setDocumentIds. For example, 3 IDs and 3 definitions succeed, while 3 IDs
                // and 2 definitions take the error branch.
                if (result.isNotEmpty() && result.size == documentIds.size)
                {
                    sendTelemetry(true, envelopeId, null)
                    responsiveDocuments = arrayListOf()
                    // Entries with no ID or no source are dropped, so the published list can be
                    // shorter than documentIds; getDocumentSource then returns null for the IDs
                    // that were left out.
                    result.forEach { htmlDefinition ->
                        if (htmlDefinition.documentId != null && htmlDefinition.source != null)
                        {
                            responsiveDocuments?.add(
                                HtmlDefinition(
                                    htmlDefinition.documentId,
                                    htmlDefinition.source
                                )
                            )
                        }
                    }
                    liveData.value =
                        LabeledValue("success", responsiveDocuments, null)
                }
                else
                {
                    responsiveDocuments = null
                    // The analytics error text separates an empty result from a count mismatch.
                    val error =
                        if (result.isEmpty()) {
                            "Empty response"
                        } else {
                            "Documents list mismatch"
                        }
                    trackError(envelopeId, error)
                    liveData.value =
                        LabeledValue("error", null, "Empty response")
                }
                // Preview_Envelope is tracked after responsiveDocuments has been settled, so its
                // Responsive_Reading_Available property reflects this outcome.
                trackEvent(AnalyticsEvent.Preview_Envelope, envelopeId, null)
            }) {
                // responsiveDocuments is cleared before tracking, so both events sent here report
                // responsive reading as unavailable.
                responsiveDocuments = null
                trackError(envelopeId, it.message)
                trackEvent(AnalyticsEvent.Preview_Envelope, envelopeId, null)
                AppLog.logError(
                    TAG,
                    "Error while retrieving documents for responsive reading: ${it.message}"
                )
                liveData.value = LabeledValue("error", null, it.message)
            }
    }

    fun getEnvelope(): Envelope?
    {
        return envelope
    }

    /**
     * All four conditions must hold; the two settings are read again from the general settings
     * store on every call.
     */
    fun canUseResponsiveSigning(isSender: Boolean, isRecipientView: Boolean): Boolean
    {
        return isResponsiveReadingEnabled(isSender)
                && !isRecipientView
                && SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getEnableResponsiveSigning()
                && SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getGuidedFormsHtmlAllowed()
    }

    /**
     * The flag value "senders" enables reading for senders only; otherwise only "true", in any
     * letter case, enables it for everyone.
     */
    fun isResponsiveReadingEnabled(isSender: Boolean): Boolean
    {
        val flag = FeatureFlag.ENABLE_RESPONSIVE_READING.string
        return if (flag.equals("senders", true))
        {
            isSender
        }
        else
        flag.equals("true", true)
    }

    /**
     * Sends one API telemetry event. A null text marks success, and any other text is sent under
     * the error key in place of Success. isResponsiveApi only chooses which API name is reported.
     */
    fun sendTelemetry(isResponsiveApi: Boolean, envelopeId: String?, text: String?)
    {
        val calendar = Calendar.getInstance()
        val map: HashMap<String, String> = HashMap()
        map["Feature"] = "ResponsiveReading"
        map["event_time_millis"] = calendar.time.toString()
        // When no account is set, toString on the null ID yields the text "null".
        map["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        map["EnvelopeId"] = envelopeId ?: ""
        map["ApiName"] =
            if (isResponsiveApi) "Responsive Reading API" else "Get Combined Document API"
        if (text == null)
        {
            map["Success"] = "Yes"
        }
        else
        {
            map["error"] = text
        }

        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.API.category,
            TrackedEvent.API.eventName,
            map
        )
    }

    /**
     * Call this before loadResponsiveDocuments, because the result count is checked against this
     * list and navigation indexes into it.
     */
    fun setDocumentIds(documentIds: ArrayList<String>)
    {
        this.documentIds = documentIds
    }

    fun getDocumentIds(): ArrayList<String>
    {
        return this.documentIds
    }

    fun setStatus(status: String?)
    {
        this.status = status
    }

    /**
     * Merges the caller's properties with the envelope, availability and status keys, and these
     * three overwrite any matching keys in trackData. The envelope ID is sent hashed, or as empty
     * text when null.
     */
    fun trackEvent(
        analyticsEvent: AnalyticsEvent,
        envelopeId: String?,
        trackData: Map<AnalyticsProperty, String>?
    )
    {
        val data = trackData?.toMutableMap() ?: mutableMapOf()
        data[AnalyticsProperty.Envelope_Id] =
            if (envelopeId == null) "" else DSAnalyticsUtil.getMixpanelHashedId(envelopeId)
        data[AnalyticsProperty.Responsive_Reading_Available] =
            if (responsiveDocuments != null) "Yes" else "No"
        data[AnalyticsProperty.Status] = status ?: ""
        DSAnalyticsUtil.getTrackerInstance(
            DSApplication.getInstance()
        ).track(analyticsEvent, FeatureArea.Manage, data)
    }

    /**
     * Reports the failure twice: as a View_Responsive_Reading_Error analytics event, and through
     * sendTelemetry as a responsive-API telemetry error.
     */
    fun trackError(envelopeId: String?, text: String?)
    {
        val error = mutableMapOf<AnalyticsProperty, String>()
        error[AnalyticsProperty.Envelope_Id] =
            if (envelopeId == null) "" else DSAnalyticsUtil.getMixpanelHashedId(envelopeId)
        error[AnalyticsProperty.Error] = text ?: ""
        DSAnalyticsUtil.getTrackerInstance(
            DSApplication.getInstance()
        ).track(AnalyticsEvent.View_Responsive_Reading_Error, FeatureArea.Manage, error)
        sendTelemetry(true, envelopeId, text)
    }

    /**
     * Adds the mobile-friendly switch as On or Off on top of the standard trackEvent properties.
     */
    fun trackMobileFriendly(
        analyticsEvent: AnalyticsEvent,
        envelopeId: String?,
        isMobileFriendly: Boolean
    )
    {
        val data = mutableMapOf<AnalyticsProperty, String>()
        data[AnalyticsProperty.Mobile_Friendly] = if (isMobileFriendly) "On" else "Off"
        trackEvent(analyticsEvent, envelopeId, data)
    }

    fun trackSettings(
        isDisableResponsiveDocument: Boolean,
        defaultSigningResponsiveView: Boolean,
        isTablet: Boolean,
        envelopeId: String?
    )
    {
        // isDisableResponsiveDocument and isTablet come from the caller, while the signing-related
        // values are read from the general settings store at call time.
        val data = mutableMapOf<AnalyticsProperty, String>()
        data[AnalyticsProperty.Disable_Responsive_Document] =
            if (isDisableResponsiveDocument) "Yes" else "No"
        data[AnalyticsProperty.Default_Signing_Responsive_View] =
            if (SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getDefaultSigningResponsiveView()) "Yes" else "No"
        data[AnalyticsProperty.Tablet] = if (isTablet) "Yes" else "No"
        data[AnalyticsProperty.Allow_Responsive_Signing] =
            if (SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getEnableResponsiveSigning()) "Yes" else "No"
        data[AnalyticsProperty.Guided_Forms_Html_Allowed] =
            if (SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getGuidedFormsHtmlAllowed()) "Yes" else "No"
        trackEvent(AnalyticsEvent.Preview_Envelope, envelopeId, data)
    }

    /**
     * Reads the asset only until its text has been cached once.
     */
    fun getScript(): String
    {
        return cachedScript ?: loadScript()
    }

    /**
     * Reads the whole asset in 1024-character chunks until read reports no more characters, then
     * caches the text and returns it.
     */
    fun loadScript(): String
    {
        val streamReader = InputStreamReader(
            DSApplication.getInstance()
                .assets.open("js/responsive_script.js")
        )
        val stringBuilder = StringBuilder()
        val array = CharArray(1024)
        while (true)
        {
            val read = streamReader.read(array)
            if (read <= 0)
            {
                break
            }
            stringBuilder.append(array, 0, read)
        }

        return stringBuilder.toString().also {
            cachedScript = it
        }
    }

    private fun createEnvelopeLiveData() = MutableLiveData<LabeledValue<Envelope>>()

    /**
     * Builds a placeholder envelope from the given ID, name and update time to request one
     * combined document, then wraps the result in a new envelope. envelopeId must be a valid UUID
     * string, or UUID.fromString throws, and that error is caught and reported through the error
     * handler.
     */
    fun loadCombinedDocument(
        user: User,
        envelopeId: String,
        envelopeName: String,
        updatedAt: Date?
    )
    {

        val liveData = envelopeLiveData

        // Once a combined document has loaded, later calls publish nothing new.
        if (liveData.value?.key == "success")
        {
            return
        }

        liveData.value =
            LabeledValue("loading", null, null)

        val taskFunction = fun(subscriber: SingleSubscriber<in Document>)
        {
            try
            {
                val envelope = TempEnvelope()
                envelope.setID(UUID.fromString(envelopeId))
                envelope.subject = envelopeName
                envelope.setLastUpdated(updatedAt)

                // The request envelope carries only the ID, subject and last-update time set
                // above.
                val documentManager = DataAccessFactory.getFactory().documentManager(true)
                val document: Document = ForkliftResults.load(
                    documentManager.getCombinedDocument(
                        user,
                        envelope,
                        false,
                        false,
                        true
                    )
                ).get()

                subscriber.onSuccess(document)
            }
            catch (e: Exception)
            {
                subscriber.onError(e)
            }
        }

        Single.create<Document>(taskFunction)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe({ value ->
                sendTelemetry(false, envelopeId, null)
                // The published envelope holds just the combined document, with the name used as
                // both subject and email blurb; it is also kept in envelope for getEnvelope.
                val newEnvelope = TempEnvelope()
                newEnvelope.addDocument(value)
                newEnvelope.emailBlurb = envelopeName
                newEnvelope.subject = envelopeName
                envelope = newEnvelope
                liveData.value = LabeledValue(
                    "success",
                    envelope,
                    null
                )
            }) {
                AppLog.logError(
                    TAG,
                    "Error while retrieving the combined document: ${it.message}"
                )
                // The failure goes to combined-document telemetry with the exception message as
                // the error text.
                sendTelemetry(false, envelopeId, it.message)
                liveData.value =
                    LabeledValue(
                        "error",
                        null,
                        it.message
                    )
            }
    }

    private fun createResponsiveLiveData() = MutableLiveData<LabeledValue<ArrayList<HtmlDefinition>>>()

    /**
     * Returns the live list rather than a copy, or null before a successful load and after any
     * failure.
     */
    fun getResponsiveDocuments(): ArrayList<HtmlDefinition>?
    {
        return responsiveDocuments
    }
}
