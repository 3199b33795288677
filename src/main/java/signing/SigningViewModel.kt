/*
 * Holds the state of one signing session (envelope, recipient, load timestamp and request flags)
 * and turns it into telemetry and analytics events. Tracking methods read the envelope and
 * recipient fields at call time and send string maps through dsTelemetry, dsTelemetryLogger or the
 * analytics tracker. Two load methods return Completables that fetch settings with blocking get()
 * calls when subscribed and store non-empty results through Setting. Flags carry over between
 * calls, so account brands are fetched at most once per view model and an earlier save is not
 * undone.
 */
package signing

import android.content.Context
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.ListUtils
import app.envelope.UrlHelper
import app.prefs2.SharedPrefsFactory
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Setting
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.account.AccountBrand
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.signing.SigningCCRecipients
import com.dalvoza.transactions.domain.event.TransactionsEventData
import rx.Completable
import telemetry.event.TrackedEvent
import java.util.Calendar
import java.util.HashMap

class SigningViewModel : ViewModel() {
    @JvmField var transactionsEventData: TransactionsEventData? = null
    /**
     * Read at call time by the tracking methods that report an envelope; when it is null, their
     * envelope keys get empty strings or are left out.
     */
    @JvmField var envelope: Envelope? = null
    /**
     * Source of RecipientId, recipient type and tab count; with no recipient, RecipientId becomes
     * the text "null", since toString() on a null reference returns that.
     */
    @JvmField var recipient: Recipient? = null

    @JvmField var pendingEnvelope: Envelope? = null

    /**
     * Start time in milliseconds, read by trackEnvelopeLoadTime and reset to null there after each
     * report; while it is null, no load time is sent.
     */
    @JvmField var envelopeLoadStart: Long? = null

    @JvmField var signingStarted: Boolean = false
    /**
     * Once true, loadAccountBrandSettings skips the brand fetch for the rest of this view model's
     * life, even if the first fetch failed.
     */
    private var brandsRequested = false
    /** Whether the brand fetch saved brand resources, so a later call that skips it keeps them. */
    private var brandResourcesSaved = false
    @JvmField var brandsSaved: Boolean = false
    /**
     * Set by loadSignatureAdoptionSettings as soon as its Completable runs, before the fetch, and
     * never reset here.
     */
    @JvmField var signatureSettingsRequested: Boolean = false

    @JvmField var tagCount: Int = 0

    /**
     * Reference used in the analytic
     */
    @JvmField var responsiveDisplayed: Boolean = false

    /**
     * Reference used in the analytic
     */
    @JvmField var responsive: Boolean = false

    @JvmField var pageCount: Int = 0

    /** Set once bgGetData has fetched the envelope, whatever the fetch returned. */
    @JvmField var envelopeLoaded: Boolean = false

    /**
     * Builds the map from the envelope argument, but the Sign And Return check under logRecipient
     * reads this.envelope, so the two can differ when another envelope is passed.
     */
    fun trackScreenEvent(
        envelope: Envelope?,
        reason: String,
        logRecipient: Boolean,
    ) {
        // Send to Telemetry
        val data = HashMap<String, String>()
        if (envelope != null) {
            data["Feature"] = "Signing"
            if (envelope.id != null) {
                data["EnvelopeId"] = envelope.id.toString()
                data["HashedEnvelopeId"] =
                    DSAnalyticsUtil.Companion.getMixpanelHashedId(envelope.id.toString())
            }
            if (envelope.status != null) {
                data["Status"] = envelope.status.toString()
            }
            if (envelope.transactionsEventData != null) {
                // Feature starts as Signing and is overwritten with Transactions when the envelope
                // carries transactions event data; RoomId and Event are then empty when that data
                // has no value for them.
                data["Feature"] = "Transactions"
                data["RoomId"] = envelope.transactionsEventData.roomId ?: ""
                data["Event"] = envelope.transactionsEventData.eventName ?: ""
            } else {
                data["RoomId"] = envelope.getRoomId()
            }
        }
        data["reason"] = reason
        // Despite the key name, the value is the current Date's toString() text, not a count of
        // milliseconds.
        data["event_time_millis"] = Calendar.getInstance().time.toString()

        // AccountID and UserID are added only when both the object and its id are non-null;
        // otherwise the key is absent from the map.
        if (DSApplication
                .getInstance()
                .account != null
        ) {
            if (DSApplication.getInstance().account!!.accountId != null) {
                data["AccountID"] = DSApplication.getInstance().account!!.accountId.toString()
            }
        }
        if (DSApplication
                .getInstance()
                .currentUser != null
        ) {
            if (DSApplication.getInstance().currentUser.userID != null) {
                data["UserID"] = DSApplication.getInstance().currentUser.userID.toString()
            }
        }

        if (logRecipient) {
            // A self-sign envelope for the current user reports Sign And Return; otherwise the
            // recipient's type text, or an empty string when there is no recipient or type.
            val recipientType: String =
                if ((this.envelope != null) && this.envelope!!.isSelfSign(
                        DSApplication.getInstance().currentUser
                    )
                ) {
                    "Sign And Return"
                } else {
                    this.recipient?.type?.toString() ?: ""
                }

            data["RecipientId"] = this.recipient?.recipientId.toString()
            data["Type"] = recipientType
        }
        DSApplication.getInstance().dsTelemetry.sendEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            data,
        )
    }

    /**
     * Unlike trackScreenEvent, reads only this.envelope, keeps Feature as Signing even with
     * transactions data, adds the Url and never reports recipient fields.
     */
    fun trackScreenUrlEvent(
        screenUrl: String,
        reason: String,
    ) {
        // Send to Telemetry
        val data = HashMap<String, String>()

        envelope?.let {
            data["Feature"] = "Signing"
            if (it.id != null) {
                data["EnvelopeId"] = it.id.toString()
                data["HashedEnvelopeId"] =
                    DSAnalyticsUtil.Companion.getMixpanelHashedId(it.id.toString())
            }
            if (it.status != null) {
                data["Status"] = it.status.toString()
            }
            if (it.transactionsEventData != null) {
                data["RoomId"] = it.transactionsEventData.roomId ?: ""
                data["Event"] = it.transactionsEventData.eventName ?: ""
            } else {
                data["RoomId"] = it.getRoomId()
            }
        }
        data["reason"] = reason
        data["Url"] = screenUrl
        data["event_time_millis"] = Calendar.getInstance().time.toString()

        if (DSApplication
                .getInstance()
                .account != null
        ) {
            if (DSApplication.getInstance().account!!.accountId != null) {
                data["AccountID"] = DSApplication.getInstance().account!!.accountId.toString()
            }
        }
        if (DSApplication
                .getInstance()
                .currentUser != null
        ) {
            if (DSApplication.getInstance().currentUser.userID != null) {
                data["UserID"] = DSApplication.getInstance().currentUser.userID.toString()
            }
        }
        DSApplication.getInstance().dsTelemetry.sendEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            data,
        )
    }

    /**
     * The block runs on each subscription on the subscribing thread and blocks on get() until the
     * settings arrive; an exception is passed to the emitter's onError.
     */
    fun loadSignatureAdoptionSettings(
        user: User,
        context: Context,
    ): Completable =
        Completable.create { emitter ->
            try {
                // Set before the fetch, so it stays true even when the fetch throws.
                signatureSettingsRequested = true
                val adoptionSettings: MutableList<Setting?>? =
                    ForkliftResults
                        .from(
                            DataAccessFactory
                                .getFactory()
                                .settingsManager()
                                .getSignatureAdoptionSettings(user),
                        ).get()

                // A null or empty result leaves previously saved adoption settings as they are.
                if (!ListUtils.isNullOrEmpty(adoptionSettings)) {
                    Setting.saveSignatureAdoptionSettings(context, adoptionSettings)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onCompleted()
        }

    /**
     * Returns the recipient's tab count as text, for example "4" for four tabs, or an empty string
     * when the recipient or its tabs are null.
     */
    fun getTabCount(): String = this.recipient?.tabs?.size?.toString() ?: ""

    /**
     * True only when a recipient exists, that recipient is the current user, and a non-null
     * envelope reports that user as sender; a null envelope gives false.
     */
    val isCurrentUserSender: Boolean
        get() =
            (this.recipient != null) &&
                this.recipient!!.isUser(DSApplication.getInstance().currentUser) &&
                (this.envelope?.isUserIsSender(DSApplication.getInstance().currentUser, false)
                    ?: false)

    /** The signing brand for the in-person signing flow (see loadAccountBrandSettings). */
    fun loadBrand(user: User, context: Context): Completable = loadAccountBrandSettings(user, context)

    /**
     * Fetches account brands only on the first call, and only when the general settings store
     * allows it. It then saves the resources of the first signing-default brand and clears the
     * account-brand-available flag unless resources were saved. For example, if a first call saves
     * resources, a second call skips the fetch, starts brandSaved as true and leaves the flag
     * alone. If the first call found nothing, every later call clears the flag again.
     */
    fun loadAccountBrandSettings(
        user: User,
        context: Context,
    ): Completable =
        Completable.create { emitter ->
            var brandSaved = brandResourcesSaved
            // brandSaved starts from brandResourcesSaved, so a call that skips this block keeps
            // the outcome of an earlier save.
            if (!brandsRequested && SharedPrefsFactory.generalSettingsStore(context).shouldLoadAccountBrands()) {
                // Marked before the network calls, so a failed fetch is not retried by later calls
                // on this view model.
                brandsRequested = true

                try {
                    val accountBrands: MutableList<AccountBrand>? =
                        ForkliftResults
                            .from(
                                DataAccessFactory
                                    .getFactory()
                                    .settingsManager()
                                    .getAccountBrands(user),
                            ).get()

                    if (!ListUtils.isNullOrEmpty(accountBrands)) {
                        // Only the first signing-default brand is considered
                        for (ab: AccountBrand? in accountBrands!!) {
                            // Stops at the first signing-default brand even when its resources
                            // come back empty, so any later signing-default brands are never
                            // fetched.
                            if (ab!!.isSigningDefault) {
                                val brand =
                                    ForkliftResults
                                        .from(
                                            DataAccessFactory
                                                .getFactory()
                                                .settingsManager()
                                                .getAccountBrandSigningResources(
                                                    user,
                                                    ab.brandId,
                                                ),
                                        ).get()

                                if (!ListUtils.isNullOrEmpty(brand)) {
                                    Setting.saveAccountBrandSettings(context, brand)
                                    brandSaved = true
                                    // Kept in the field so that later calls, which skip the fetch,
                                    // start brandSaved as true.
                                    brandResourcesSaved = true
                                }
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
            // The flag is cleared unless brand resources were saved
            if (!brandSaved) {
                // Also runs when the preference said not to load brands, so that case clears the
                // flag too, unless an earlier call saved resources.
                SharedPrefsFactory.generalSettingsStore(context).setAccountBrandAvailable(false)
            }
            emitter.onCompleted()
        }

    /**
     * Displayed is "true" only when recipients is non-null. AccountID becomes the text "null" when
     * the account or its id is missing, while the envelope keys fall back to empty strings.
     */
    fun trackEmailCopyButton(recipients: SigningCCRecipients?) {
        val account = DSApplication.getInstance().account

        val data: HashMap<String, String> =
            hashMapOf(
                "Feature" to "Signing",
                "event_time_millis" to Calendar.getInstance().time.toString(),
                "AccountID" to account?.accountId.toString(),
                "EnvelopeId" to (this.envelope?.id?.toString() ?: ""),
                "HashedEnvelopeId" to
                    DSAnalyticsUtil.
                        Companion.
                        getMixpanelHashedId(this.envelope?.id?.toString() ?: ""),
                "Button" to "Email a Copy",
                "Displayed" to (if (recipients == null) "false" else "true"))

        // Sent through dsTelemetryLogger.sendSingleTelemetryEvent, not dsTelemetry.sendEvent as
        // the screen events are.
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category, TrackedEvent.SCREEN.eventName, data)
    }

    /**
     * Reports the time since envelopeLoadStart under the API category, together with the envelope
     * and account keys.
     */
    fun trackEnvelopeLoadTime(context: Context?) {
        val stopTime = System.currentTimeMillis()

        var data: HashMap<String, String>? = null

        // With a context, the map starts from UrlHelper's network telemetry, so those keys go out
        // with the load time; without a context it starts empty.
        context?.let {
            data = UrlHelper.getNetworkTelemetry(it)
        }

        if (data == null) {
            data = HashMap()
        }

        data!!["event_time_millis"] = Calendar.getInstance().time.toString()
        data!!["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        data!!["EnvelopeId"] = this.envelope?.id?.toString() ?: ""
        data!!["HashedEnvelopeId"] =
            DSAnalyticsUtil.Companion.getMixpanelHashedId(this.envelope?.id?.toString() ?: "")
        data!!["Screen"] = "signing_screen"

        val timer = envelopeLoadStart

        // A start of 1000 and a stop of 1450 give "450"; a stop at or before the start gives an
        // empty string, and with no start the key is omitted.
        if (timer != null) {
            data!!["LoadEnvelopeTime"] =
                if (stopTime > timer) {
                    (stopTime - timer).toString()
                } else {
                    ""
                }
        }

        DSApplication
            .getInstance()
            .dsTelemetryLogger
            .sendSingleTelemetryEvent(
                TrackedEvent.API.category,
                TrackedEvent.API.eventName,
                data!!)

        // Cleared after every report, so a second call without a new start time sends no
        // LoadEnvelopeTime.
        envelopeLoadStart = null
    }

    /**
     * Records the user's answer to signing the next envelope as Yes for true and No for false.
     */
    fun trackSignNextEnvelope(response: Boolean) {
        DSAnalyticsUtil.Companion.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Sign_Next_Envelope,
            FeatureArea.Signing,
            hashMapOf(AnalyticsProperty.Action to if (response) "Yes" else "No"),
        )
    }

    fun trackApiCall(
        apiName: String,
        count: Int?,
    ) {
        val data: HashMap<String, String> =
            hashMapOf(
                "Feature" to "Signing",
                "event_time_millis" to Calendar.getInstance().time.toString(),
                "AccountID" to DSApplication.getInstance().account?.accountId.toString(),
                "EnvelopeId" to (this.envelope?.id?.toString() ?: ""),
                "HashedEnvelopeId" to
                    DSAnalyticsUtil.
                        Companion.
                    getMixpanelHashedId(this.envelope?.id?.toString() ?: ""),
                "ApiName" to apiName)

        // The count key is added only when a count is given, for example 5 becomes "5".
        count?.let {
            data["count"] = it.toString()
        }

        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.API.category, TrackedEvent.API.eventName, data)
    }

    fun trackMenuOption(menuOption: String) {
        DSAnalyticsUtil.Companion.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Menu_Option,
            FeatureArea.Signing,
        hashMapOf(AnalyticsProperty.Action to menuOption))
    }

    /**
     * Sends one Recipient_Finish_Signing event that combines the envelope, the recipient, the
     * responsive flags, the tag method, the push result and room or handoff data.
     */
    fun trackRecipientFinishSigning(
        autoTagged: Boolean,
        pushSent: Boolean,
    ) {
        // Same rule as in trackScreenEvent: Sign And Return for a self-sign envelope of the
        // current user, otherwise the recipient's type text or an empty string.
        val signingFlow: String =
            if ((this.envelope != null) && this.envelope!!.isSelfSign(
                    DSApplication.getInstance().currentUser
                )
            ) {
                "Sign And Return"
            } else {
                this.recipient?.type?.toString() ?: ""
            }

        // Envelope_Id carries the hashed id, or an empty string when there is none; Total_Tags
        // comes from getTabCount, and Native_Tagger reads the general settings store at call time.
        DSAnalyticsUtil.Companion.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Recipient_Finish_Signing,
            FeatureArea.Signing,
            mapOf(
                AnalyticsProperty.Envelope_Id to
                    (if (this.envelope?.id == null) "" else DSAnalyticsUtil.Companion.getMixpanelHashedId(this.envelope?.id.toString())),
                AnalyticsProperty.Recipient_Id to recipient?.recipientId.toString(),
                AnalyticsProperty.Responsive to (if (responsive) "Yes" else "No"),
                AnalyticsProperty.Responsive_Displayed to
                    (if (responsiveDisplayed) "Yes" else "No"),
                AnalyticsProperty.Signing_Flow to signingFlow,
                AnalyticsProperty.Sign_Tag_Method to
                    (if (autoTagged) "Auto" else "Manual"),
                AnalyticsProperty.Total_Tags to getTabCount(),
                AnalyticsProperty.Native_Tagger to
                    (if (SharedPrefsFactory
                            .generalSettingsStore(DSApplication.getInstance())
                            .isNativeTaggerEnabled()) "Yes" else "No"),
                AnalyticsProperty.Push to (if (pushSent) "Yes" else "No"),
                AnalyticsProperty.Room_Id to (this.envelope?.roomId ?: ""),
                AnalyticsProperty.Handoff_Event to (this.envelope?.transactionHandOffEvent ?: ""),
            )
        )
    }

    /**
     * Reports the navigation text with the hashed envelope id, which is empty when the envelope or
     * its id is null.
     */
    fun trackResponsiveNavigation(navigation: String) {
        DSAnalyticsUtil.Companion.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Responsive_Signing_Navigation,
            FeatureArea.Signing,
            mapOf(
                AnalyticsProperty.Envelope_Id to
                    (if (this.envelope?.id == null) "" else DSAnalyticsUtil.Companion.getMixpanelHashedId(this.envelope?.id.toString())),
                AnalyticsProperty.Navigation to navigation,
            )
        )
    }

    /** Finish and Back on the signing screen, with whether the envelope came from a shared view link. */
    fun trackNavigation(navigation: String, isSvl: Boolean) {
        // Sends the same event as trackResponsiveNavigation, with isSvl added as Yes or No.
        DSAnalyticsUtil.Companion.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Responsive_Signing_Navigation,
            FeatureArea.Signing,
            mapOf(
                AnalyticsProperty.Envelope_Id to
                    (if (this.envelope?.id == null) "" else DSAnalyticsUtil.Companion.getMixpanelHashedId(this.envelope?.id.toString())),
                AnalyticsProperty.Navigation to navigation,
                AnalyticsProperty.isSvl to (if (isSvl) "Yes" else "No"),
            )
        )
    }

    /**
     * Passes source and action through as given, with no envelope data.
     */
    fun trackShareRateDialog(
        source: String,
        action: String,
    ) {
        val props = HashMap<AnalyticsProperty, String>()
        props[AnalyticsProperty.Source] = source
        props[AnalyticsProperty.Action] = action
        DSAnalyticsUtil.Companion.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Share_Rate_Dialog,
            FeatureArea.Signing,
            props,
        )
    }

    /**
     * Sends the action and whether the envelope came from a shared view link, as Yes or No.
     */
    fun trackShare(
        action: String,
        isSvl: Boolean,
    ) {
        val props = HashMap<AnalyticsProperty, String>()
        props[AnalyticsProperty.Action] = action
        props[AnalyticsProperty.isSvl] = if (isSvl) "Yes" else "No"

        DSAnalyticsUtil.Companion.getTrackerInstance(DSApplication.getInstance()).track(
            AnalyticsEvent.Share,
            FeatureArea.Signing,
            props,
        )
    }
}
