/*
 * Holds the state of a document preview screen that can show either a recipient's rendered preview
 * or a responsive check, and publishes each request's progress through two LiveData holders. Each
 * holder's key moves from "loading" to "success" or "error", or to "empty" after a reset. Callers
 * set the envelope id and the responsive choice, then load. Each load runs a blocking data-access
 * call on an IO thread and delivers the result on the main thread, and a "success" key stops any
 * repeat fetch. The recipient id is stored only when a preview request starts for it, and
 * loadPreview and every analytics and telemetry payload reuse that stored id. The class also
 * releases the cached envelope's lock and reports responsive toggles.
 */
package app.responsive

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.AppLog
import app.prefs2.SharedPrefsFactory
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.LabeledValue
import com.dalvoza.ink.R
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import telemetry.event.TrackedEvent
import java.util.Calendar

/**
 * ResponsivePreviewViewModel is a view model for the responsive document preview.
 * It provides the recipient preview & the responsive preview.
 */
class ResponsivePreviewViewModel : ViewModel() {

    private val logTag = this::class.java.simpleName

    /**
     * Appended as is by appendGuidedFormsParam; its leading "&" means it suits URLs that already
     * have a query string.
     */
    private val guidedFormsQuery = "&DisableGuidedForms=1"
    /**
     * Read once, when the view model is created, from a boolean resource, and reported as "Yes" or
     * "No" in every analytics and telemetry payload.
     */
    private val isTablet: Boolean=DSApplication.getInstance().applicationContext.resources.getBoolean(R.bool.isLarge)
    /**
     * Recipient preview state: on "success" the value is the preview string, and on "error" the
     * third field holds the exception message.
     */
    val previewLiveData: MutableLiveData<LabeledValue<String?>> by lazy {
        MutableLiveData<LabeledValue<String?>>()
    }
    /**
     * Uses the same keys as previewLiveData; on success the value is the Boolean returned by the
     * responsive HTML preview request.
     */
    val responsiveLiveData: MutableLiveData<LabeledValue<Boolean?>> by lazy {
        MutableLiveData<LabeledValue<Boolean?>>()
    }
    /**
     * Only written inside this class and read through isResponsiveOpted; the methods that take a
     * responsiveOpted argument use that argument instead.
     */
    private var responsiveOpted: Boolean = false
    private var responsiveDisabled: Boolean = false
    private var envelopeId: String? = null
    private var recipientId: String? = null


    val isResponsiveOpted: Boolean
        get() = responsiveOpted

    val isResponsiveDisabled: Boolean
        get() = responsiveDisabled

    /**
     * True only when the feature flag is on, the stored responsive signing setting is enabled, and
     * the cached envelope exists with disableResponsiveDocument false; a missing envelope or a
     * null flag falls back to true, which the negation turns into false.
     */
    fun isResponsiveSendingEnabled(): Boolean{
        return if(FeatureFlag.ENABLE_RESPONSIVE_SENDING.on() && SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getEnableResponsiveSigning())
            !(DSApplication.getInstance().getEnvelopeCache().getEnvelope()?.disableResponsiveDocument ?: true)
        else
            false
    }

    fun resetToEmpty() {
        // Replacing a "success" key with "empty" lets the next loadRecipientPreview call fetch
        // again instead of returning early.
        previewLiveData.postValue(LabeledValue("empty", null, null))
    }

    fun getRecipientId(): String? {
        return recipientId
    }

    // Sets the envelope ID used for the previews
    fun setEnvelopeId(envelopeId: String?) {
        this.envelopeId = envelopeId
    }

    fun setResponsiveOpted(isResponsiveOpted: Boolean) {
        responsiveOpted = isResponsiveOpted
    }

    fun setResponsiveDisabled(isResponsiveDisabled: Boolean) {
        responsiveDisabled = isResponsiveDisabled
    }

    /**
     * Loads the plain preview of the envelope: records the envelope and whether responsive mode is
     * opted, then fetches the preview of the current recipient, if one was chosen.
     */
    fun loadPreview(envelopeId: String?, isResponsiveOpted: Boolean) {
        setEnvelopeId(envelopeId)
        setResponsiveOpted(isResponsiveOpted)
        // Passes the stored recipientId, so nothing is fetched until loadRecipientPreview has been
        // called with a non-null id; a preview that already succeeded also returns early.
        loadRecipientPreview(recipientId)
    }

    fun loadResponsivePreview() {
        //no responsive preview to fetch without an envelopeId
        if(envelopeId==null) return
        val responsiveLiveData = this.responsiveLiveData.value

        // Unlike loadRecipientPreview, a "loading" state doesn't block a second request here; only
        // "success" does.
        if (responsiveLiveData?.key == "success") return

        this.responsiveLiveData.postValue(LabeledValue("loading", null, null))

        // The lambda runs the blocking loadSync on an IO thread and turns getOrThrow's exception
        // into onError, so both outcomes reach the main thread below; the cast assumes this
        // request yields a Boolean.
        Single.create { subscriber: SingleSubscriber<in Boolean?> ->
            try {
                @Suppress("UNCHECKED_CAST")
                subscriber.onSuccess((ForkliftResults.loadSync(
                    DataAccessFactory.getFactory().recipientManager(false)
                        .createRecipientResponsiveHtmlPreview(
                            DSApplication.getInstance().currentUser,
                            envelopeId
                        )
                ) as ForkliftResults<Boolean>).getOrThrow())
            } catch (throwable: Exception) {
                subscriber.onError(throwable)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {isResponsive ->
                    sendApiTelemetry(false, envelopeId, null)
                    // Telemetry for this call passes isResponsivePreview as false, so it is
                    // labelled "Responsive Html Preview API".
                    this.responsiveLiveData.postValue(LabeledValue("success",isResponsive, null))
                },
                {exception->
                    sendApiTelemetry(false, envelopeId,exception.message)
                    this.responsiveLiveData.postValue(LabeledValue("error",null, exception.message))
                }
            )
    }

    //Releases the envelope lock and returns a Single that reports the release.
    fun releaseEnvelopeLock(): Single<Void?> {


        // The envelope is read from the cache when this method is called, not when the Single is
        // subscribed, and the delete request and the lock clearing below both use that same
        // object.
        val envelope: Envelope? = DSApplication.getInstance().getEnvelopeCache().getEnvelope()
        // Nothing runs until the caller subscribes, and no scheduler is set here, so the blocking
        // delete runs on whatever thread the subscription uses.
        return Single.create { subscriber: SingleSubscriber<in Void?> ->
            try {

                ForkliftResults.loadSync(
                    DataAccessFactory.getFactory()
                        .envelopeLockManager(false)
                        .deleteEnvelopeLock(
                            envelope?.id,
                            DSApplication.getInstance().currentUser,
                            envelope?.envelopeLock,
                            true
                        )
                ).getOrThrow()
                // The local lock is cleared only after getOrThrow returns, so a failed delete
                // leaves it in place.
                if (envelope != null) {
                    envelope.envelopeLock = null
                }

                subscriber.onSuccess(null)

            } catch (e: ChainLoaderException) {
                AppLog.logErrorAtThrowable(101, logTag,  "Unable to delete lock", e)
                subscriber.onError(e)
            }
        }
    }

    /**
     * Sends one analytics event and then one screen telemetry event; mobileFriendly, when given,
     * becomes both the analytics Mobile_Friendly value and the telemetry screen type.
     */
    fun trackResponsiveToggle(
        envelopeId: String?,
        responsiveOpted: Boolean,
        mobileFriendly: Boolean? = null
    ) {

        val eventProperties: MutableMap<AnalyticsProperty, String> = mutableMapOf()

            // A null mobileFriendly leaves the property out rather than sending "Off".
            mobileFriendly?.let {
                eventProperties[AnalyticsProperty.Mobile_Friendly] = if(it) "On" else "Off"
            }

        eventProperties[AnalyticsProperty.Responsive] = if(responsiveOpted) "Yes" else "No"

        with(eventProperties) {
            // Analytics gets a hashed envelope id while buildTelemetryParams sends it unhashed; a
            // null id becomes an empty string in both.
            this[AnalyticsProperty.Envelope_Id] =
                (if(envelopeId==null) "" else DSAnalyticsUtil.getMixpanelHashedId(envelopeId))
            // Uses the recipient stored by the last started preview request, not an argument.
            this[AnalyticsProperty.Recipient_Id] = recipientId?:""
            this[AnalyticsProperty.Tablet] = if(isTablet) "Yes" else "No"
            }

        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Responsive_Toggle_Sending,
            FeatureArea.Sending,
            eventProperties
        )

        sendScreenTelemetry(envelopeId, responsiveOpted,mobileFriendly)
    }

    private fun sendScreenTelemetry(
        envelopeId: String?, responsiveOpted: Boolean, isResponsive: Boolean?
    ) {
        val eventProperty = buildTelemetryParams(envelopeId)

        with(eventProperty) {
            // Only an explicit true gives "Responsive"; false and null both give "Non Responsive",
            // so a toggle tracked without mobileFriendly is reported as "Non Responsive".
            put("Screen", if (isResponsive == true) "Responsive" else "Non Responsive")
            put("ResponsiveOpted", if (responsiveOpted) "Yes" else "No")
        }

        DSApplication.getInstance().dsTelemetryLogger
            .sendSingleTelemetryEvent(
                TrackedEvent.SCREEN.category, TrackedEvent.SCREEN.eventName, eventProperty
            )
    }

    private fun sendApiTelemetry(
        isResponsivePreview: Boolean, envelopeId: String?,errorMessage:String?
    ) {
        val eventProperty = buildTelemetryParams(envelopeId)
        with(eventProperty) {
            // The flag is true for the recipient preview call and false for the responsive check,
            // so loadRecipientPreview reports "Responsive Preview API".
            put("ApiName", if (isResponsivePreview) "Responsive Preview API" else "Responsive Html Preview API")
            if (errorMessage != null) {
                put("error", errorMessage)
            } else {
                put("Success", "Yes")
            }
        }
        DSApplication.getInstance().dsTelemetryLogger
            .sendSingleTelemetryEvent(
                TrackedEvent.API.category,
                TrackedEvent.API.eventName,
                eventProperty
            )
    }

    /**
     * Builds the base map shared by both telemetry senders, which then add their own keys to it.
     */
    private fun buildTelemetryParams(
        envelopeId: String?
    ): HashMap<String, String> {
        val eventProperty: HashMap<String, String> = hashMapOf()
        with(eventProperty) {
            put("Feature", "ResponsiveSending")
            // Stores the current time as the text of Date.toString(), in the device's default time
            // zone.
            put(
                "event_time_millis", Calendar.getInstance().time.toString()
            )
            // With no account the stored text is "null", because toString is applied to the
            // null-safe result.
            put(
                "AccountID",
                DSApplication.getInstance().account?.accountId.toString()
            )
            put("EnvelopeId",  envelopeId ?: "")
            put("RecipientId", recipientId?:"")
            put("IsTablet", if(isTablet) "Yes" else "No")
        }
        return eventProperty
    }

    /**
     * Adds the guided-forms parameter only when responsive mode is off: "view?id=7" becomes
     * "view?id=7&DisableGuidedForms=1", while an opted-in URL is returned unchanged.
     */
    fun appendGuidedFormsParam(responsiveOpted: Boolean, url: String): String {
        return if(!responsiveOpted) "$url$guidedFormsQuery" else url
    }

    /**
     * Fetches or retrieves the preview of a recipient's envelope.
     *
     * @param recipientId The ID of the recipient whose preview is needed.
     */
    fun loadRecipientPreview(recipientId: String?) {
        val recipientPreview = previewLiveData.value

        // Check if preview is already loaded successfully
        if (recipientPreview?.key == "success") return

        // If recipientId is not null and preview data is not currently loading
        if (recipientId != null && previewLiveData.value?.key != "loading") {
            // The field changes only when a fetch actually starts, so a call skipped by the guards
            // leaves the previous recipient in place for loadPreview and telemetry.
            this.recipientId = recipientId
            val currentUser = DSApplication.getInstance().currentUser // Get currently logged-in user

            // Marks the request as pending, so later calls that see this key skip starting a
            // second fetch.
            previewLiveData.postValue(LabeledValue("loading", null, null)) // Indicate preview is being loaded

            // Same pattern as the responsive check: the blocking loadSync runs on an IO thread,
            // its exception becomes onError, and both outcomes are posted from the main thread.
            Single.create { subscriber: SingleSubscriber<in String> ->
                try {
                    // Fetch recipient preview using the recipient manager with recipient data
                    @Suppress("UNCHECKED_CAST")
                    subscriber.onSuccess(
                        (ForkliftResults.loadSync(
                            DataAccessFactory.getFactory().recipientManager(false)
                                .createRecipientPreview(currentUser, envelopeId,recipientId)
                        ) as ForkliftResults<String>).getOrThrow()
                    )
                } catch (throwable: Exception) {
                    subscriber.onError(throwable)
                }
            }
                .subscribeOn(Schedulers.io()) // Background execution for preview fetching
                .observeOn(AndroidSchedulers.mainThread()) // Main thread execution for preview set
                .subscribe(
                    { recipientPreview ->
                        sendApiTelemetry(true, envelopeId, null)
                        previewLiveData.postValue(LabeledValue("success", recipientPreview, null)) // Preview fetched successfully
                    },
                    { exception ->
                        AppLog.logError(
                            logTag,
                            "Error while retrieving the recipient preview for recipient $recipientId: ${exception.message}" // Log error
                        )
                        sendApiTelemetry(true, envelopeId,exception.message)
                        previewLiveData.postValue(LabeledValue("error",null, exception.message)) // Publish the error state
                    }
                )
        }
    }

}
