/*
 * Holds the state and server calls behind one signing session: the current envelope, the recipient
 * being signed for, and the flags that decide which controls and labels the screen shows. Remote
 * loads run in viewModelScope and post their results to LiveData fields that the screen observes,
 * and one-off UI events go out through a shared flow. The envelope id must be set before the load
 * methods do anything, and the envelope and recipient must be set before the permission checks can
 * return true. Stored flags such as responsive mode, in-person signing and tag method also feed
 * the analytics events sent from the log methods.
 */
package signing.viewmodel

import app.account.AccountUseCase
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.ParcelUuid
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.window.layout.FoldingFeature
import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.EnvelopeList
import com.dalvoza.envelope.domain.bizobj.Folder
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.models.DocumentModel
import com.dalvoza.envelope.domain.models.EnvelopeObject
import com.dalvoza.signature.domain.models.SignType
import com.dalvoza.signature.domain.models.SignatureResponse
import com.dalvoza.signing.domain.models.DeclineOptions
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.signing.ui.StringResources
import com.dalvoza.transactions.domain.event.TransactionsEventData
import app.util4.userIdText
import envelope.EnvelopeModelConverter
import envelope.EnvelopeSupplier
import highlight.toYesNo
import app.highlight.HighlightRepository
import app.highlight2.HighlightStore
import java.io.File
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.prefs2.SharedPrefsFactory
import model.SignatureProviderInfo
import envelope.remote.DocumentService
import envelope.remote.EnvelopeCustomFieldsService
import envelope.remote.FolderEnvelopeService
import app.resources7.StringResourceIds
import app.result.Result2
import app.signature.SignatureRepository
import app.signing.events.SigningAnalyticsUseCase
import app.signing.events.SigningEvent
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import analytics.events.AnalyticsData
import analytics.events.AppsFlyerData
import transactions.TransactionsEventFormatter
import app.model.provider.UserProvider
import app.util3.SingleUseHolder
import envelope.util.groupRecipientsBySection
import envelope.util.hasStampTab
import envelope.util.hasWitnessRecipient
import envelope.util.isInPersonHost
import envelope.util.isRecipientUser
import envelope.util.isSenderOnlySigner
import envelope.util.isSignerSender
import envelope.util.isUserPendingRecipient
import envelope.util.isUserSender
import envelope.util.requiresEnhancedSigning
import envelope.util.routingOrderOrZero
import envelope.util.usesSignatureProvider
import envelope.util.buildSigningLabel
import envelope.util.isUserSigner
import envelope.util.usesDefaultSignatureProvider

/**
 * Everything lives in memory on this view model, so it lasts only as long as the ViewModel. The
 * one process-wide write it makes is EnvelopeObject.currentEnvelope in getEnvelopeFromApi. The
 * other is the highlight cache reset in resetDHCache.
 */
class SigningActivityVM(
    private val application: Application,
    private val userInfo: UserProvider,
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val documentRepository: DocumentService,
    private val signatureRepository: SignatureRepository,
    private val folderRepository: FolderEnvelopeService,
    private val envelopeInfo: EnvelopeSupplier,
    private val dsLogger: DsLogger,
    private val context: Context,
    private val envelopeConverter: EnvelopeModelConverter,
    private val accountUseCase: AccountUseCase,
    private val dhRepository: HighlightRepository,
    private val dsAnalytics: DsAnalytics,
    private val signingAnalyticsUseCase: SigningAnalyticsUseCase
): ViewModel() {

    /**
     * Key for every remote load. While it is null, getEnvelopeFromApi does nothing and
     * updateRecipients does nothing. getRecipients turns its busy state on and then returns early.
     */
    private var envelopeId: ParcelUuid? = null
    /**
     * Most checks below return false, and most log methods send empty or "null" values, while this
     * is null.
     */
    private var envelope: Envelope? = null
    private var recipient: Recipient? = null
    /**
     * When true, updateFinishButtonLabel only disables the finish control and leaves the button
     * text and the responsive values unchanged.
     */
    private var isLastSigner = false
    private var isSignatureCaptured = false
    private var signingProvider: SignatureProviderInfo? = null
    private var isReadOnly = false
    /**
     * Starts as true. enableFinishLiveData is declared later, so its initial value copies this
     * true.
     */
    private var isSigningEnabled = true
    private var isInPersonSigning = false
    private var isSbsEnabled = false
    private var isOfflineSigning = false
    private var pendingSignerName: String? = null
    private var pageCount: Int = 0
    private var scaleFactor: Float = 0F
    private var isTabletMode: Boolean = false
    private var isNativeTagger = false
    private var isSignatureDialogShown = false
    private var canDecline: Boolean = false
    private var signType: SignType = SignType.SIGNATURE
    /**
     * The 1-based position shown in the responsive text. setResponsiveDocument resets it to 1.
     */
    private var currentRecipientIndex: Int = 1
    /**
     * Written by parsePageCount for documents that are not responsive.
     */
    private var signedPageIndex: Int = 0
    /**
     * Written by parsePageCount only while a responsive document is active. disableSigning and
     * resetResponsiveState set it back to 0.
     */
    private var responsivePageCount: Int = 0

    private var isAutoTag: Boolean = false
    private var isNavigating: Boolean = false
    private var isResponsiveSigning = false
    private var isPaused = false
    private var isResponsiveDocument = false
    private var tagCount = 0

    /**
     * Held until the next successful getEnvelopeFromApi, which moves its temp data onto the
     * fetched envelope and then clears this field.
     */
    private var transactionsEventData: TransactionsEventData? = null
    /**
     * Created on disk as soon as the view model is built, in the app's external pictures folder.
     * The random name comes from createTempFile, and getImageUri exposes it as a content URI.
     */
    private val tempImageFile: File = File.createTempFile(
        "IMG_", ".jpg",
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    )

    /**
     * A FileProvider content URI for the temp file, so another app can be handed the URI and write
     * to it without a raw file path.
     */
    private val imageUri: Uri = FileProvider.getUriForFile(
        context,
        "com.dalvoza.ink.fileprovider",
        tempImageFile)

    private val envelopeLiveData = MutableLiveData<Envelope>()
    /**
     * true when the loaded envelope's status is CORRECT, false for any other status. null after a
     * failed fetch or resetEnvelopeCorrectLiveData, so observers can tell "no answer" apart from
     * false.
     */
    private val envelopeCorrectLiveData = MutableLiveData<Boolean?>()
    /**
     * The Boolean is always true when updateRecipients posts a document.
     */
    private val documentLiveData = MutableLiveData<Pair<Document, Boolean>>()
    /**
     * Posted by checkForOtherSigners with the next envelope that the user can sign, always paired
     * with true.
     */
    private val envelopeSelectLiveData = MutableLiveData<Pair<Envelope, Boolean>>()
    private val continueLiveData = MutableLiveData<Boolean>()
    private val signatureImageIdLiveData = MutableLiveData<String>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Posted only after fetchBrandSettings finishes, and it passes back the caller's values
     * unchanged.
     */
    private val disclosureLiveData = MutableLiveData<Pair<SigningApiConsumerDisclosure?, DeclineOptions?>>()
    /**
     * First value is the busy flag, second the message string resource. The pair is (true,
     * Loading_signers) while recipients load and (false, 0) once loading stops.
     */
    private val dhStatusLiveData = MutableLiveData<Pair<Boolean, Int>>()
    /**
     * replay = 0, so an event emitted while nothing is collecting is not kept for later
     * collectors.
     */
    private val _eventFlow= MutableSharedFlow<SingleUseHolder<UiEvent>>(replay = 0)
    val eventFlow: SharedFlow<SingleUseHolder<UiEvent>> = _eventFlow.asSharedFlow()
    /**
     * Set by updateFinishButtonLabel. Unlike finishEnabledLiveData, it is also set to false in the
     * last-signer case.
     */
    private val enableFinishLiveData = MutableLiveData<Boolean>().apply { value = isSigningEnabled }
    private val buttonTextLiveData = MutableLiveData<String>()
    private val finishEnabledLiveData = MutableLiveData<Boolean>()
    private val responsiveLiveData = MutableLiveData<Boolean>()
    private val multipleDocumentsLiveData = MutableLiveData<Boolean>()
    /**
     * Written by updateResponsiveText but not exposed through any getter in this class.
     */
    private val responsiveTagLiveData = MutableLiveData<Boolean>()
    private val responsiveTextLiveData = MutableLiveData<String>()
    /**
     * Result of callDHVerify. It is false on any failed call.
     */
    private val dhAllowedLiveData = MutableLiveData<Boolean>()

    /**
     * Sends nothing while the envelope is null. The recipient may still be null inside the event.
     */
    fun postEvent(event: String, isDH: Boolean) {
        envelope?.let { envelope ->
            signingAnalyticsUseCase.onEvent(SigningEvent.SigningState(envelope, event, isDH, recipient))
        }
    }
    /**
     * Sends the reason inside a FlexModeState signing event.
     */
    fun postErrorEvent(reason: String) {
        signingAnalyticsUseCase.onEvent(SigningEvent.FlexModeState(reason))
    }
    
    /**
     * The id is formatted through a string template, so an unset id is sent as the text "null".
     */
    fun postTagEvent(isDH: Boolean) {
        signingAnalyticsUseCase.onEvent(SigningEvent.EmailACopy(isDH.toYesNo(), "$envelopeId"))
    }

    /**
     * A null error code is sent as 0.
     */
    fun postJavaScriptEvent(javaScriptApi: String, errorCode: Int?) {
        signingAnalyticsUseCase.onEvent(SigningEvent.JavascriptAPI(javaScriptApi, errorCode ?: 0, "$envelopeId"))
    }


    /**
     * Uses the repository's getRecipients with true as its second argument. A success writes the
     * list onto both the shared envelope supplier and this view model's envelope. A failure leaves
     * both as they were but still clears the busy state.
     */
    fun getRecipients() {
        viewModelScope.launch {
            dhStatusLiveData.value = Pair(true, StringResources.Loading_signers)
            val envelopeId: ParcelUuid = getEnvelopeId() ?: return@launch
            val result = envelopeRepository.getRecipients(
                envelopeId.toString(),
                true
            )
            if (result is Result2.Success) {
                // Both copies get the same list object, so a later change to one recipient shows
                // in both.
                envelopeInfo.envelope.recipients = result.data
                getEnvelope()?.recipients = result.data
            }
            dhStatusLiveData.value = Pair(false, 0)
        }
    }

    /**
     * Fetches the envelope with four true flags passed as the repository asks. It does nothing,
     * not even the busy state, when envelopeId is null. On success it replaces the stored
     * envelope, publishes it as EnvelopeObject.currentEnvelope, starts a separate recipient load
     * and reports whether the status is CORRECT. On failure it posts null.
     */
    fun getEnvelopeFromApi() {
        envelopeId?.let { id ->
            dhStatusLiveData.value = Pair(true, StringResources.Loading_signers)
            viewModelScope.launch {
                val result = envelopeRepository.getEnvelope(
                    id.toString(),
                    true,
                    true,
                    true,
                    true
                )
                if (result is Result2.Success) {
                    // Moves the pending temp transactions data onto the new envelope and clears
                    // the field, so it is attached to only one fetched envelope.
                    result.data?.let { envelope ->
                        envelope.transactionsEventData = transactionsEventData?.tempTransactionsEventData
                        transactionsEventData = null
                    }
                    this@SigningActivityVM.envelope = result.data
                    // Starts its own coroutine, so the steps below run before the recipient list
                    // comes back.
                    getRecipients()
                    EnvelopeObject.currentEnvelope = getEnvelope()
                    // Example: a fetched status of CORRECT posts true, any other status posts
                    // false, and a null body posts false.
                    envelopeCorrectLiveData.value = getEnvelope()?.status == Envelope.Status.CORRECT
                    dhStatusLiveData.value = Pair(false, 0)
                } else {
                    envelopeCorrectLiveData.value = null
                    dhStatusLiveData.value = Pair(false, 0)
                }
            }
        }
    }

    /**
     * The disclosure and decline options are posted after the brand settings call returns,
     * whatever it returned, so observers see them only once that call is done.
     */
    fun fetchBrandSettings(disclosure: SigningApiConsumerDisclosure?, declineOptions: DeclineOptions?) {
        viewModelScope.launch {
            accountUseCase.fetchBrandSettings().also {
                disclosureLiveData.value = Pair(disclosure, declineOptions)
            }
        }
    }

    /**
     * Wraps the event in a SingleUseHolder and emits it from a coroutine, because emit suspends.
     */
    fun updateBannerAction(bannerAction: UiEvent) {
        viewModelScope.launch {
            _eventFlow.emit(SingleUseHolder(bannerAction))
        }
    }

    /**
     * If the current recipient has COMPLETED, first copies that status onto every envelope
     * recipient with the same id, ignoring case. That way the grouping below no longer counts them
     * as current. It returns early when there is no user or envelope. When there is no recipient
     * it does nothing more.
     */
    fun checkForOtherSigners(isUpdate: Boolean) {
        recipient?.let { currentRecipient ->
            if(currentRecipient.status == Recipient.Status.COMPLETED) {
                envelope?.let { currentEnvelope ->
                    currentEnvelope.recipients.forEach {
                        if(it.recipientId.equals(currentRecipient.recipientId, true))
                            it.status = Recipient.Status.COMPLETED
                    }
                }
            }
        }
        val user = userInfo.getUser() ?: return
        val currentEnvelope = envelope ?: return
        val recipientSections = groupRecipientsBySection(
            currentEnvelope,
            user, true)

        // A section that is missing from the grouping counts as 0.
        val currentRecipients = (recipientSections[Envelope.RecipientSection.CURRENT])?.size ?: 0
        val awaitingRecipients = (recipientSections[Envelope.RecipientSection.WAITING])?.size ?: 0

        // The search for another envelope needs all five conditions plus isUpdate. The user is
        // this recipient, no one is current or waiting, the recipient is a Signer, and the user
        // sent the envelope. Any other case only refreshes the recipients.
        recipient?.let { currentRecipient ->
            if (isRecipientUser(currentRecipient, user) &&
                currentRecipients == 0 &&
                awaitingRecipients == 0 &&
                currentRecipient.type == Recipient.Type.Signer &&
                currentEnvelope.senderUserId == user.userIdText() &&
                isUpdate) {
                // Searches the user's awaiting-signature folder, ordered by sent.
                val folder = Folder(
                    Folder.SearchType.AWAITING_MY_SIGNATURE,
                    Folder.SearchOrderBy.SENT)
                viewModelScope.launch {
                    val result = folderRepository.getEnvelopesInFolder(folder)
                    if (result is Result2.Success) {
                        var nextEnvelope: Envelope? = null
                        // Keeps the first envelope in the returned order that passes every check,
                        // so its place in the folder list decides which one comes next. A failed
                        // folder call posts nothing and does not refresh.
                        for (localEnvelope in (result.data as EnvelopeList).envelopes) {

                            //Skip the current envelope
                            if (localEnvelope.envelopeId == currentEnvelope.envelopeId) continue

                            //If the envelope is in the correct state, skip it
                            if (localEnvelope.status == Envelope.Status.CORRECT) continue

                            //If the envelope can't be signed on mobile, skip it
                            if (!localEnvelope.signerCanSignOnMobile) continue

                            //If there are no current recipients, skip it
                            val currentLocalRecipients = groupRecipientsBySection(
                                localEnvelope,
                                user, true)[Envelope.RecipientSection.CURRENT]
                            // Envelopes with no current recipient for this user cannot be picked.
                            if (currentLocalRecipients.isNullOrEmpty()) continue

                            //Stop once every current recipient is supported
                            if (currentLocalRecipients.all {
                                    // A single current recipient that uses another signature
                                    // provider rules out the whole envelope.
                                    usesDefaultSignatureProvider(it)
                                }) {
                                nextEnvelope = localEnvelope
                                break
                            }
                        }
                        // Example: if the folder holds only the current envelope, nothing is
                        // chosen and the recipients are reloaded instead.
                        if (nextEnvelope != null) {
                            envelopeSelectLiveData.value = Pair(nextEnvelope, true)
                        } else {
                            refreshRecipients()
                        }
                    }
                }
            } else {
                refreshRecipients()
            }
        }
    }

    /**
     * "Sign and Return" for a sender-only signer, otherwise the recipient type's text, and "" when
     * there is no recipient.
     */
    private val signingFlow: String
        get() = if (isSenderOnlySigner()) "Sign and Return" else recipient?.type?.toString() ?: ""

    /**
     * The recipient's tab count as text, or "" when the recipient or its tabs are null.
     */
    private val tabCountText: String
        get() = recipient?.tabs?.size?.toString() ?: ""

    fun getEnvelopeId() = envelopeId
    fun setEnvelopeId(envelopeId: ParcelUuid?) {
        this.envelopeId = envelopeId
    }
    fun getRecipient() = recipient
    fun setRecipient(recipient: Recipient?) {
        this.recipient = recipient
    }

    fun getEnvelope() = envelope
    fun setEnvelope(envelope: Envelope?) {
        this.envelope = envelope
    }
    fun getEnvelopeCorrectLiveData(): LiveData<Boolean?> = envelopeCorrectLiveData
    /**
     * Clears the last answer so that observers do not act on it again.
     */
    fun resetEnvelopeCorrectLiveData() {
        envelopeCorrectLiveData.value = null
    }
    fun getDocumentLiveData(): LiveData<Pair<Document, Boolean>> = documentLiveData
    fun getButtonTextLiveData(): LiveData<String> = buttonTextLiveData
    fun getSignatureImageIdLiveData(): LiveData<String> = signatureImageIdLiveData
    fun getContinueLiveData(): LiveData<Boolean> = continueLiveData
    fun getEnvelopeSelectLiveData(): LiveData<Pair<Envelope, Boolean>> = envelopeSelectLiveData
    fun getLoadingLiveData(): LiveData<Boolean> = loadingLiveData
    fun getDisclosureLiveData(): LiveData<Pair<SigningApiConsumerDisclosure?, DeclineOptions?>> = disclosureLiveData
    fun getDhStatusLiveData(): LiveData<Pair<Boolean, Int>> = dhStatusLiveData
    fun getEnableFinishLiveData(): LiveData<Boolean> = enableFinishLiveData
    fun getFinishEnabledLiveData(): LiveData<Boolean> = finishEnabledLiveData
    fun getResponsiveTextLiveData(): LiveData<String> = responsiveTextLiveData
    fun getMultipleDocumentsLiveData(): LiveData<Boolean> = multipleDocumentsLiveData
    fun getDhAllowedLiveData(): LiveData<Boolean> = dhAllowedLiveData

    fun isPaused(): Boolean {
        return isPaused
    }

    /**
     * Returns the first provider in the recipient's list, or null when the recipient, the list or
     * its first entry is missing.
     */
    private fun getFirstSignatureProvider(): String? {
        val signatureProviders = recipient?.recipientSignatureProviders
        return if (signatureProviders != null && signatureProviders.isNotEmpty()) {
            signatureProviders[0]
        } else {
            null
        }
    }

    /**
     * The label is built from the current envelope and recipient, and either may be null.
     */
    fun getUnsupportedReason() = buildSigningLabel(envelope, recipient)

    /**
     * The same map is shared by up to two events. When not called from the browser dialog,
     * Browser_Signing is sent with Reason. The map then swaps Reason for Unsupported_Reason, so
     * the later Unsupported_Envelope event carries Unsupported_Reason. With no envelope, only
     * Unsupported_Envelope is sent, with Reason.
     */
    fun logUnsupportedEnvelope(isBrowserSigning: Boolean) {
        val unsupportedReason = getUnsupportedReason()
        val mapAnalyticMessages = hashMapOf(
            AnalyticsProperty.Signing_Flow  to recipient?.type.toString(),
            AnalyticsProperty.Country_Code  to Locale.getDefault().country,
            AnalyticsProperty.Reason        to unsupportedReason
        )
        if (envelope != null) {
            if(isBrowserSigning) {
                dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Browser_Signing_Dialog, FeatureArea.Signing, mapAnalyticMessages))
            } else {
                dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Browser_Signing, FeatureArea.Signing, mapAnalyticMessages))
                mapAnalyticMessages.remove(AnalyticsProperty.Reason)
                mapAnalyticMessages[AnalyticsProperty.Unsupported_Reason] = unsupportedReason
                postEvent("Browser Signing Started $unsupportedReason", false)
            }
        }
        // Sent in every case, including when the envelope is null.
        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Unsupported_Envelope, FeatureArea.Signing, mapAnalyticMessages))
    }

    /**
     * Sends nothing without a recipient. Room id falls back to "" and the handoff value stays null
     * when the envelope has no transactions data.
     */
    fun logStartSigning() {
        recipient?.let { recipient ->
            val roomId = getEnvelope()?.roomId?:""
            val handoffEvent = getEnvelope()?.transactionsEventData?.let { TransactionsEventFormatter.format(it) }
            val properties = hashMapOf(
                AnalyticsProperty.Offline to "No",
                AnalyticsProperty.Signing to recipient.type.name,
                AnalyticsProperty.Room_Id to roomId,
                AnalyticsProperty.Handoff_Event to handoffEvent
            )
            // The signing-group property is added only when the group has at least one user. It
            // joins the id and the name with a space.
            recipient.signingGroupUsers?.let { groupUsers ->
                if (groupUsers.isNotEmpty()) {
                    properties[AnalyticsProperty.Signing_Groups] = recipient.signingGroupId + " " + recipient.signingGroupName
                }
            }
            dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Start_Signing, FeatureArea.Signing, properties))
        }
    }

    /**
     * Sign_Tag_Method reads the isAutoTag argument, not the stored field. The totalTags flag fills
     * Native_Tagger, and Envelope_Id is the passed string, not the stored id.
     */
    fun logFinishSigning(totalTags: Boolean, isAutoTag: Boolean, isFromPush: String, envelopeId: String?) {
        val roomId = getEnvelope()?.roomId?:""
        val handoffEvent = getEnvelope()?.transactionsEventData?.let { TransactionsEventFormatter.format(it) }
        val properties = mapOf(
            AnalyticsProperty.Recipient_Id to getRecipient()?.recipientId.toString(),
            AnalyticsProperty.Responsive to if (isResponsiveSigning) "Yes" else "No",
            AnalyticsProperty.Responsive_Displayed to if (isResponsiveDocument) "Yes" else "No",
            AnalyticsProperty.Signing_Flow to signingFlow,
            AnalyticsProperty.Sign_And_Return to isSenderOnlySigner().toYesNo(),
            AnalyticsProperty.Sign_Tag_Method to if (isAutoTag) "Auto" else "Manual",
            AnalyticsProperty.Envelope_Id to envelopeId,
            AnalyticsProperty.Total_Tags to tabCountText,
            AnalyticsProperty.Native_Tagger to if (totalTags) "Yes" else "No",
            AnalyticsProperty.Push to isFromPush,
            AnalyticsProperty.Room_Id to roomId,
            AnalyticsProperty.Handoff_Event to handoffEvent
        )

        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Finish_Signing, FeatureArea.Signing, properties))
    }

    /**
     * Takes the same values as logFinishSigning but leaves out the envelope id and the
     * Sign_And_Return property.
     */
    fun logRecipientFinish(totalTags: Boolean, isAutoTag: Boolean, isFromPush: String) {
        val handoffEvent = getEnvelope()?.transactionsEventData?.let { TransactionsEventFormatter.format(it) }

        val properties = mapOf(
            AnalyticsProperty.Recipient_Id to getRecipient()?.recipientId.toString(),
            AnalyticsProperty.Responsive to if (isResponsiveSigning) "Yes" else "No",
            AnalyticsProperty.Responsive_Displayed to if (isResponsiveDocument) "Yes" else "No",
            AnalyticsProperty.Signing_Flow to signingFlow,
            AnalyticsProperty.Sign_Tag_Method to if (isAutoTag) "Auto" else "Manual",
            AnalyticsProperty.Total_Tags to tabCountText,
            AnalyticsProperty.Native_Tagger to if (totalTags) "Yes" else "No",
            AnalyticsProperty.Push to isFromPush,
            AnalyticsProperty.Room_Id to (getEnvelope()?.roomId?:""),
            AnalyticsProperty.Handoff_Event to handoffEvent
        )

        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Recipient_Finish_Signing, FeatureArea.Signing, properties))
    }

    fun logMenuOption(menuOption: String) {
        val trackProperties = hashMapOf(
            AnalyticsProperty.Action to menuOption
        )
        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Menu_Option, FeatureArea.Signing, trackProperties))
    }
    /**
     * true is recorded as "Yes" and false as "No".
     */
    fun logSignNextEnvelope(result: Boolean) {
        val trackProperties = hashMapOf(
            AnalyticsProperty.Action to if (result) "Yes" else "No"
        )
        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Sign_Next_Envelope, FeatureArea.Signing, trackProperties))
    }

    fun logShare(action: String, sVL: Boolean) {
        val trackProperties = hashMapOf(
            AnalyticsProperty.Action to action,
            AnalyticsProperty.isSvl to if (sVL) "Yes" else "No"
        )
        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Share, FeatureArea.Signing, trackProperties))
    }

    /**
     * Uses the stored sign type. Adoption_Mode is added only in tablet mode, as "tabletop".
     */
    fun logFinishSignatureCreation(adoptionMethod: String) {
        val trackProperties = hashMapOf(
            AnalyticsProperty.Signature_Type to signType.name,
            AnalyticsProperty.Adoption_Method to adoptionMethod
        )
        if (isTabletMode) {
            trackProperties[AnalyticsProperty.Adoption_Mode] = "tabletop"
        }
        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Finish_Signature_Creation, FeatureArea.Signing, trackProperties))
    }

    fun logSignatureCreationFinish() {
        // Goes to the AppsFlyer path rather than trackEvent.
        dsAnalytics.trackAppsFlyerEvent(AppsFlyerData("Finish Signature Creation"))
    }

    fun logAddedTagWhileSigning(placement: String) {
        val trackProperties = hashMapOf(
                AnalyticsProperty.Tag_Method to placement
        )
        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Added_Tag_While_Signing, FeatureArea.Signing, trackProperties))
    }

    /**
     * A missing envelope or document list is sent as the text "null" rather than 0.
     */
    fun logDocumentCount() {
        val documentCount: Int? = getEnvelope()?.documents?.size
        val properties = hashMapOf(
            AnalyticsProperty.Document_Count to "$documentCount",
            AnalyticsProperty.Source to signingFlow
        )

        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Document_Analysis, FeatureArea.Signing, properties))
    }

    /**
     * Sends nothing unless SBS is on. The provider value is null when the recipient lists no
     * provider.
     */
    fun logSbsOpen() {
        if (isSbsEnabled) {
            val properties = hashMapOf(
                AnalyticsProperty.Tsp_Provider to getFirstSignatureProvider()
            )
            dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Sbs_Open_Signing, FeatureArea.Signing, properties))
        }
    }

    /**
     * Same gate and provider value as logSbsOpen.
     */
    fun logSbsSuccess() {
        if (isSbsEnabled) {
            val properties = hashMapOf(
                AnalyticsProperty.Tsp_Provider to getFirstSignatureProvider()
            )
            dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Sbs_Success_Signing, FeatureArea.Signing, properties))
        }
    }

    fun logDeeplinkSigning() {
        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Deeplink_Signing, FeatureArea.Signing, null))
    }

    /**
     * A null recipient is sent as the text "null" for Signing.
     */
    fun logDeclineToSign() {
        val properties = mapOf(
            AnalyticsProperty.Signing to recipient?.type.toString(),
            AnalyticsProperty.Room_Id to (getEnvelope()?.roomId?:""),
            AnalyticsProperty.Handoff_Event to (getEnvelope()?.transactionsEventData?.let { TransactionsEventFormatter.format(it) })
        )
        dsAnalytics.trackEvent(AnalyticsData(AnalyticsEvent.Decline_To_Sign, FeatureArea.Signing, properties))
    }

    fun getSigningProvider(): SignatureProviderInfo? {
        return signingProvider
    }

    fun setSigningProvider(signingProvider: SignatureProviderInfo?) {
        this.signingProvider = signingProvider
    }

    fun isTabletMode(): Boolean {
        return isTabletMode
    }

    fun setTabletMode(tabletMode: Boolean) {
        isTabletMode = tabletMode
    }

    fun isNativeTagger(): Boolean {
        return isNativeTagger
    }

    fun isSignatureDialogShown(): Boolean {
        return isSignatureDialogShown
    }

    fun setNativeTagger(isNativeTagger: Boolean) {
        this.isNativeTagger = isNativeTagger
    }

    fun setSignatureDialogShown(isSignatureDialogShown: Boolean) {
        this.isSignatureDialogShown = isSignatureDialogShown
    }

    /**
     * Uses the signing group name when the recipient has group users, otherwise the recipient
     * name, and "" when neither is set. The result is placed into the "now signing" string
     * resource.
     */
    fun getRecipientDisplayName(): String {
        var value = ""
        val name = if ((recipient?.signingGroupUsers?.size ?: 0) > 0) {
            recipient?.signingGroupName
        } else {
            recipient?.name
        }
        name?.let {
            value = it
        }
        return context.getString(
            StringResources.Signing_activity_now_signing,
            value
        )
    }

    /**
     * false while no envelope is loaded. The user may still be null when passed on.
     */
    fun isSenderOnlySigner(): Boolean {
        val currentEnvelope = envelope
        return if (currentEnvelope != null) isSenderOnlySigner(currentEnvelope, userInfo.getUser()) else false
    }

    fun getSignType() = signType

    fun setTransactionsEventData(transactionsEventData: TransactionsEventData?) {
        this.transactionsEventData = transactionsEventData
    }
    fun getTransactionsEventData() = transactionsEventData

    /**
     * null when the envelope or user is missing, and also when the grouping has no CURRENT
     * section.
     */
    fun getCurrentRecipients(): List<Recipient>? {
        val currentEnvelope = envelope ?: return null
        val user = userInfo.getUser() ?: return null
        return groupRecipientsBySection(
            currentEnvelope,
            user, true
        )[Envelope.RecipientSection.CURRENT]
    }

    fun refreshRecipients() {
        updateRecipients()
    }
    /**
     * Reloads the recipient list into the current envelope. A failure clears the busy state and
     * stops. After a success, having no current recipient posts continue = true, and having any
     * posts the CORRECT status check.
     */
    fun updateRecipients() {
        viewModelScope.launch {
            getEnvelopeId()?.let { id ->
                dhStatusLiveData.value = Pair(true, StringResources.Loading_signers)
                val result = envelopeRepository.getRecipients(id.toString(), true)
                // The fresh list replaces the envelope's recipients before getCurrentRecipients
                // groups them again.
                if (result is Result2.Success) {
                    getEnvelope()?.recipients = result.data
                } else {
                    dhStatusLiveData.value = Pair(false, 0)
                    return@launch
                }
                val currentRecipients = getCurrentRecipients()
                // Example: if every recipient has already finished, the CURRENT section is empty,
                // so the screen is told to continue.
                if(currentRecipients.isNullOrEmpty()) {
                    //No recipients, just continue
                    dhStatusLiveData.value = Pair(false, 0)
                    continueLiveData.value = true
                } else if (currentRecipients.isNotEmpty()) {
                    envelopeCorrectLiveData.value = getEnvelope()?.status == Envelope.Status.CORRECT
                    dhStatusLiveData.value = Pair(false, 0)
                } else {

                    //Load the envelope as a single document when SVL is off
                    val documentResult = documentRepository.fetchDocument()
                    if (documentResult is Result2.Success) {
                        if (!SharedPrefsFactory.svlStore(context).isSvl()) {
                            val document = documentResult.data as DocumentModel
                            document.type = "content"
                            document.name = getEnvelope()?.emailSubject
                            document.documentId =
                                getEnvelope()?.let { routingOrderOrZero(it).toString() }
                            document.mimeType = "application/pdf"
                            envelopeConverter.toDocument(document)?.let {
                                documentLiveData.value = Pair(it, true)
                                dhStatusLiveData.value = Pair(false, 0)
                            }
                        }
                    } else {
                        dhStatusLiveData.value = Pair(false, 0)
                    }
                }
            }
        }
    }

    fun getPageCount(): Int {
        return pageCount
    }

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }


    fun setScaleFactor(scaleFactor: Float) {
        this.scaleFactor = scaleFactor
    }


    companion object {

        private val TAG: String = SigningActivityVM::class.java.simpleName

    }

    /**
     * Leaves the flag unchanged when no envelope is loaded. Otherwise it is read-only if any one
     * of four checks holds: enhanced signing, a non-default provider, a stamp tab, or a witness
     * recipient.
     */
    fun updateReadOnly(recipient: Recipient) {
        envelope?.let {
            isReadOnly =
                requiresEnhancedSigning(it) ||
                        !usesDefaultSignatureProvider(recipient) ||
                        hasStampTab(recipient) ||
                        hasWitnessRecipient(
                            recipient,
                            it.recipients
                        )
        }
    }

    fun isReadOnly(): Boolean {
        return isReadOnly
    }

    fun setInPersonSigning(isInPersonSigning: Boolean) {
        this.isInPersonSigning = isInPersonSigning
    }

    /**
     * Example: "3" gives 3, while null or "abc" gives 0. A responsive call writes
     * responsivePageCount only while a responsive document is active, and any other call writes
     * signedPageIndex.
     */
    fun parsePageCount(signedPage: String?, isCurrentResponsive: Boolean) {
        var pageCount = 0
        if (signedPage != null) {
            // Unparsable values leave the count at 0
            runCatching {
                pageCount = Integer.valueOf(signedPage)
            }
        }
        if (isCurrentResponsive) {
            if (isResponsiveDocument) {
                responsivePageCount = pageCount
            }
        } else {
            signedPageIndex = pageCount
        }
    }

    /**
     * Unlike setResponsiveDocument, this does not post to responsiveLiveData or reset the
     * recipient index.
     */
    fun resetResponsiveState() {
        responsivePageCount = 0
        isResponsiveDocument = false
        isResponsiveSigning = false
    }



    /**
     * An in-person signer is always actionable. Any other recipient is not actionable when the
     * envelope is missing, the recipient is the signer-sender, or it has no note. A null recipient
     * gives false.
     */
    fun isRecipientActionable(): Boolean {
        recipient?.let {
            if (it.type != Recipient.Type.InPersonSigner) {
                val currentEnvelope = envelope
                if (currentEnvelope == null ||
                    isSignerSender(
                        currentEnvelope, it)
                    || it.note.isNullOrEmpty()) {
                    return false
                }
            }
            return true
        } ?: return false
    }

    /**
     * true for a Part 11 envelope, for a recipient using a signature provider other than the
     * default, or when identity verification is on. A null recipient gives false.
     */
    fun requiresIdentityVerification(): Boolean {
        val currentRecipient = recipient ?: return false
        return (envelope?.is21CFRPart11 == true) ||
                (usesSignatureProvider(currentRecipient) &&
                        !usesDefaultSignatureProvider(currentRecipient)) ||
                currentRecipient.identityVerificationEnabled == true
    }

    /**
     * Needs a user, an envelope, signing on, decline allowed, and the user not being a pending
     * recipient. A sender is then refused when they are this recipient or its in-person host.
     * Certified delivery recipients can never decline.
     */
    fun isDeclineAvailable(): Boolean {
        val user = userInfo.getUser() ?: return false
        val currentEnvelope = envelope
        if (currentEnvelope != null &&
            isSigningEnabled && canDecline &&
            !isUserPendingRecipient(currentEnvelope, user)) {
            if (isUserSender(currentEnvelope, user, false)) {
                val currentRecipient = recipient
                if (currentRecipient != null && isRecipientUser(currentRecipient, user)) {
                    return false
                }
                if (currentRecipient != null && isInPersonHost(currentRecipient, user)) {
                    return false
                }
            }
            return recipient?.type != Recipient.Type.CertifiedDelivery
        }
        return false
    }

    /**
     * true only when the user is this recipient and also the envelope's sender.
     */
    fun isRecipientSender(): Boolean {
        val user = userInfo.getUser() ?: return false
        val currentRecipient = recipient
        if (currentRecipient != null && isRecipientUser(currentRecipient, user)) {
            val currentEnvelope = envelope
            if (currentEnvelope != null) {
                return isUserSender(currentEnvelope, user, false)
            }
        }
        return false
    }

    /**
     * A sender may sign only if they are also a signer. Anyone who is not the sender may sign once
     * an envelope is loaded.
     */
    fun canUserSign(): Boolean {
        val currentEnvelope = envelope
        return currentEnvelope != null &&
                (!isUserSender(currentEnvelope, userInfo.getUser(), false) ||
                        isUserSigner(currentEnvelope, userInfo.getUser()))
    }

    /**
     * Uploads the bitmap under the current sign type for the active recipient. Without a recipient
     * or envelope it returns before any call. A success posts the 150-size image id when present,
     * and Idle does nothing.
     */
    fun updateRecipientSignatureOrInitials(image: Bitmap) {
        viewModelScope.launch {
            val activeRecipient = getRecipient() ?: return@launch
            getEnvelope() ?: return@launch
            val result = signatureRepository.setRecipientSignatureOrInitials(
                getEnvelope()?.envelopeIdString.orEmpty(),
                activeRecipient.recipientId,
                getSignType(),
                image
            )
            when (result) {
                is Result2.Success -> {
                    (result.data as SignatureResponse).signature150ImageId?.let {
                        signatureImageIdLiveData.value = it
                    }
                }
                is Result2.Failure -> {
                    // A failure turns loading on and logs the message under this class's TAG.
                    loadingLiveData.value = true
                    dsLogger.logError(
                        TAG,
                        result.error?.message.orEmpty()
                    )
                }
                Result2.Idle -> {}
            }
        }
    }

    fun getResponsivePageCount(): Int {
        return responsivePageCount
    }

    fun isResponsiveDocument(): Boolean {
        return isResponsiveDocument
    }

    /**
     * Posts the new value and resets the recipient index to 1, so the responsive text starts again
     * from the first position.
     */
    fun setResponsiveDocument(responsiveDocument: Boolean) {
        isResponsiveDocument = responsiveDocument
        responsiveLiveData.value = responsiveDocument
        currentRecipientIndex = 1
    }


    fun getCurrentRecipientIndex(): Int {
        return currentRecipientIndex
    }

    fun isSignatureCaptured(): Boolean {
        return isSignatureCaptured
    }

    fun setSignatureCaptured(signatureCaptured: Boolean) {
        isSignatureCaptured = signatureCaptured
    }

    fun isSigningEnabled(): Boolean {
        return isSigningEnabled
    }

    fun setSigningEnabled(signingEnabled: Boolean) {
        isSigningEnabled = signingEnabled
    }

    fun enableSigning() {
        isSigningEnabled = true
    }

    // Turns signing off, clears the related state and refreshes the finish button
    fun disableSigning(isUpdateReaderApi: Boolean) {
        isSigningEnabled = false
        isInPersonSigning = false
        responsivePageCount = 0
        canDecline = false
        isResponsiveDocument = false
        // Because signing is now off, the label update disables both finish values and shows the
        // Start text, unless this is the last signer.
        updateFinishButtonLabel(isUpdateReaderApi)
    }

    fun setCanDecline(canDecline: Boolean) {
        this.canDecline = canDecline
    }

    fun isAutoTag(): Boolean {
        return isAutoTag
    }

    fun setAutoTag(autoTag: Boolean) {
        isAutoTag = autoTag
    }

    fun isOfflineSigning(): Boolean { return isOfflineSigning }

    fun setOfflineSigning(offlineSigning: Boolean) {
        isOfflineSigning = offlineSigning
    }

    fun isSbsEnabled(): Boolean {
        return isSbsEnabled
    }

    fun setSbsEnabled(sbsEnabled: Boolean) {
        isSbsEnabled = sbsEnabled
    }

    fun setPendingSignerName(pendingSignerName: String?) {
        this.pendingSignerName = pendingSignerName
    }

    /**
     * Picks the finish button state. For the last signer, only enableFinishLiveData is set to
     * false. With signing off, both finish values go false and the label is Start. Otherwise both
     * go true and the label is chosen in order from the branches below.
     */
    fun updateFinishButtonLabel(isUpdateReaderApi: Boolean) {
        if (isLastSigner) {
            enableFinishLiveData.value = false
        } else {
            if (isSigningEnabled) {
                enableFinishLiveData.value = true
                finishEnabledLiveData.value = true
                var buttonLabelString: String? = application.getString(StringResources.General_Finish)
                // Example: an in-person session whose recipient uses a signature provider shows
                // Continue. Without a provider it shows Finish.
                if (isInPersonSigning && recipient?.let {usesSignatureProvider(it)} == true) {
                    buttonLabelString = application.getString(StringResourceIds.General_Continue)
                } else if (isInPersonSigning) {
                    buttonLabelString = application.getString(StringResources.General_Finish)
                } else if (recipient?.type == Recipient.Type.CertifiedDelivery) {
                    buttonLabelString = application.getString(StringResourceIds.General_Close)
                } else if (!isUpdateReaderApi) {
                    buttonLabelString = application.getString(StringResources.General_Start)
                } else if (isUpdateReaderApi) {
                    buttonLabelString = application.getString(StringResourceIds.General_Next)
                }
                buttonTextLiveData.value = buttonLabelString
                updateResponsiveText()
            } else {
                enableFinishLiveData.value = false
                finishEnabledLiveData.value = false
                buttonTextLiveData.value = application.getString(StringResources.General_Start)
            }
        }
    }

    /**
     * A successful result whose data is not a Boolean makes the cast throw. runCatching swallows
     * that, so the LiveData keeps its last value.
     */
    fun callDHVerify() {
        viewModelScope.launch {
            val result = dhRepository.isHighlightingAvailable()
            runCatching {
                if (result is Result2.Success) {
                    dhAllowedLiveData.value = result.data as Boolean
                } else {
                    dhAllowedLiveData.value = false
                }
            }
        }
    }

    /**
     * Clears the shared highlight store so that the next session does not reuse earlier responses
     * or highlights.
     */
    fun resetDHCache() {
        HighlightStore.specificResponse = null
        HighlightStore.highlights = HashMap()
    }

    // Half-opened with a horizontal hinge
    fun isTableTopMode(foldingFeature: FoldingFeature?): Boolean {
        return foldingFeature != null &&
                foldingFeature.state == FoldingFeature.State.HALF_OPENED &&
                foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL
    }

    // Half-opened with a vertical hinge
    fun isBookMode(foldingFeature: FoldingFeature?): Boolean {
        return foldingFeature != null &&
                foldingFeature.state == FoldingFeature.State.HALF_OPENED &&
                foldingFeature.orientation == FoldingFeature.Orientation.VERTICAL
    }

    /**
     * Checks only the FLAT state, so the hinge orientation does not matter.
     */
    fun isFlatMode(foldingFeature: FoldingFeature?): Boolean {
        return foldingFeature != null && foldingFeature.state == FoldingFeature.State.FLAT
    }

    fun setSignType(signType: SignType) {
        this.signType = signType
    }

    /**
     * Always posts the responsive flag. The other three values are updated only while a responsive
     * document is active.
     */
    fun updateResponsiveText() {
        //Setup the responsive document variables
        responsiveLiveData.value = isResponsiveDocument
        if (isResponsiveDocument) {
            // true once the position is past the first.
            multipleDocumentsLiveData.value = (getCurrentRecipientIndex() != 1)
            // Example: at position 1 of a page count of 3 this is true. At position 3 of 3 it is
            // false.
            responsiveTagLiveData.value =
                getCurrentRecipientIndex() < getResponsivePageCount()

            responsiveTextLiveData.value = application.getString(
                StringResources.Responsive_document_text,
                getCurrentRecipientIndex(),
                getResponsivePageCount()
            )
        }
    }

    fun getSignedPageIndex(): Int {
        return signedPageIndex
    }

    fun getScaleFactor(): Float {
        return scaleFactor
    }

    fun isNavigating(): Boolean {
        return isNavigating
    }

    fun setNavigating(isNavigating: Boolean) {
        this.isNavigating = isNavigating
    }

    fun setLastSigner(isLastSigner: Boolean) {
        this.isLastSigner = isLastSigner
    }

    /**
     * The content URI of the temp file made at construction.
     */
    fun getImageUri() = imageUri

    fun getTagCount(): Int {
        return tagCount
    }

    fun setTagCount(tagCount: Int) {
        this.tagCount = tagCount
    }
}
