/*
 * Runs the flow for building and sending a new envelope: one fragment slot switches between the
 * document list, the signer-choice screen and the recipient list, then the recipients are checked
 * and the envelope goes on to tagging or to upload. The envelope being built is kept in the
 * application's envelope cache, not in the activity. The fragments, the companion start-intent
 * builders and this activity all read and change that same cached object, and the envelope
 * property creates one when the cache is empty. A view model keeps state that must survive
 * recreation, such as the recipient waiting on undo and whether an upload is finishing. Results
 * come back in three ways: onActivityResult for upload and tagging, tag-keyed dialog callbacks,
 * and the document-scanner launcher.
 */
package com.dalvoza.ink.sending.home

import com.dalvoza.ink.newsending.NewSendingSelectSignersFragment as SendingSelectSignersFragment
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.ParcelUuid
import android.os.Parcelable
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config.FeatureFlag
import app.envelope.AppLog
import app.envelope.BillingPlanUtils
import app.envelope.ListUtils
import app.envelope.ViewUtils
import app.prefs2.SharedPrefsFactory
import app.ui2.setOnTapListener
import analytics.events.AnalyticsData
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.DocumentFactory
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.scan.ScanHelper
import com.dalvoza.ink.BuildActivity
import com.dalvoza.ink.ConfirmationDialogFragment
import com.dalvoza.ink.DeepLinkSendingEnvelopeActivity
import com.dalvoza.ink.HomeActivity
import com.dalvoza.ink.LoadDocActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.UpgradeWebActivity
import com.dalvoza.ink.sending.ISending
import com.dalvoza.ink.sending.correct.SendingCorrectActivity
import com.dalvoza.ink.sending.tagging.SendingTaggingActivity
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity
import com.dalvoza.restapi.RESTException
import com.dalvoza.signing.ui.SigningActivity
import com.dalvoza.transactions.domain.event.TransactionsEventData
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import upgrade.UpgradeFlowState

/**
 * Implements the callback interfaces of its child fragments and dialogs, so each screen reports
 * back to this activity. It is also the OnFailureListener that launchScan attaches to the scanner
 * start-intent task.
 */
open class SendingActivity : Hilt_SendingActivity(),
    ISending,
    SendingDocListFragment.IDocList,
    SendingSelectSignersFragment.ISelectSigners,
    SendingRecipientListFragment.IRecipientList,
    ConfirmationDialogFragment.ConfirmationListener,
    OnFailureListener,
    MultiChannelDeliveryConsentFragment.DeliveryConsentListener {

    /**
     * Anchor view that every undo snackbar is attached to.
     */
    private lateinit var mParentLayout: ViewGroup
    /**
     * Holds the most recent undo snackbar. addFragment and fabClicked dismiss it when it is shown,
     * so a pending undo does not stay on screen over a replaced or changed fragment.
     */
    private var mSnackbar: Snackbar? = null
    private lateinit var mFloatingActionButton: ExtendedFloatingActionButton
    /**
     * Set only when onCreate jumps straight to tagging for a deep-link TAGGING step. If tagging
     * then returns RESULT_CANCELED, the recipient list is opened so there is a screen behind it.
     */
    private var isTaggingScreenStarted = false

    // Holds bottom toolbar parent
    private lateinit var mBottomToolbar: ViewGroup
    /**
     * The fragment currently in R.id.current_fragment. addFragment and setCurrentFragment keep it
     * in step, and decideWhatToStartWith reloads it from the fragment manager after the activity
     * is recreated.
     */
    protected var mCurrentFragment: Fragment? = null
    /**
     * True after a restore from saved state, because onSaveInstanceState always writes true.
     * decideWhatToStartWith reads it once and then resets it.
     */
    private var mOnScreenRotated = false
    private lateinit var mToolbar: Toolbar
    private lateinit var toolBarButton: Button
    /**
     * Cleared in the PDF-view undo path once the view model's deletedDocs list is empty again.
     */
    protected var mDocumentsDeleted = false
    protected lateinit var mViewModel: SendingActivityVM
    /**
     * Set when the cached envelope is in CORRECT status at creation. In that case the normal start
     * routing is skipped, adding a recipient is gated on the ID-check setting, and
     * openTaggingActivity leaves the responsive-document flag as it is.
     */
    private var mIsCorrectFlow = false
    private lateinit var mProgressContainer: View
    private lateinit var warningBanner: View
    /**
     * Recomputed on every sendClicked pass. It decides whether the consent dialog is shown or
     * sendForTagging runs directly, and each of the three consent callbacks clears it.
     */
    private var shouldShowMultiChannelDeliveryConsent = false
    /**
     * Step requested through the "forwardEnvelopeFlowStep" extra. It is null when the extra is
     * absent, and then the normal document routing is used.
     */
    private var flowStep: DeepLinkSendingEnvelopeActivity.EnvelopeFlowStep? = null
    /**
     * Registered while the activity is being constructed, because AndroidX requires result
     * launchers to be registered before the activity is started. Only a RESULT_OK result that
     * carries a PDF reaches onDocReceived; a cancelled scan or a result with no PDF is dropped
     * without any message.
     */
    private val scannerLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The parsed result can be null, and so can its pdf, so both steps use safe calls.
            val scanResult = GmsDocumentScanningResult.fromActivityResultIntent(result.data)
            scanResult?.pdf?.let { pdf: GmsDocumentScanningResult.Pdf ->
                onDocReceived(pdf)
            }
        }
    }

    // region override
    override fun getImplementingFragment(): Fragment? {
        // Lets fragments reach the screen that is currently shown through the ISending interface.
        return mCurrentFragment
    }

    override fun getImplementingActivity(): SendingActivity {
        return this
    }

    /**
     * Records the fragment first and then hands the transaction to the inherited
     * setCurrentFragmentForActivity. Unlike addFragment, it neither dismisses the snackbar nor
     * changes the FAB.
     */
    override fun setCurrentFragment(currentFragment: Fragment?, fragmentTag: String?, inAnimation: Int, outAnimation: Int) {
        mCurrentFragment = currentFragment
        setCurrentFragmentForActivity(currentFragment, fragmentTag, inAnimation, outAnimation)
    }

    /**
     * Dispatches on the tag the dialog was shown with. Each tag handled here returns early; any
     * other tag, such as ".cfr11Error" or ".saveDraft", goes to the superclass handler.
     */
    override fun genericConfirmationPositiveAction(tag: String?) {
        when (tag) {
            // This dialog comes from onActivityResult when the account lacks mobile send
            // permission. Its OK button closes the sending screen, because the account cannot send
            // from here.
            TAG_DIALOG_CFR_ERROR -> {
                finish()
                return
            }

            // "Remove" on the last-recipient dialog removes the pending recipient from the list
            // adapter and from the cached envelope, then clears the pending slot. Example: the
            // only recipient is removed, the recipient list becomes empty, and onBackPressed
            // leaves the screen.
            TAG_DIALOG_LAST_RECIPIENT -> {
                val deletedRecipient = mViewModel.deletedRecipient
                deletedRecipient?.let {
                    (mCurrentFragment as? SendingRecipientListFragment)?.deleteLastRecipientOnAdapter(
                        deletedRecipient,
                    )
                    DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
                        ?.deleteRecipient(
                            deletedRecipient,
                        )
                    mViewModel.deletedRecipient = null
                }
                val envelope = DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
                if (envelope?.recipients?.isEmpty() == true) onBackPressed()
                return
            }

            "\$TAG.discardDraft" -> {
                discardDraft()
                return
            }

            "\$TAG.saveOnlyDraft" -> {
                // Makes the same validateAndUploadEnvelope call as the tagging screen's
                // RESULT_SAVE_ENVELOPE result, using the current sending flow as its source.
                validateAndUploadEnvelope(
                    DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope(),
                    true,
                    getSendingFlow(),
                )
                return
            }
        }
        // Tags not matched above still get the superclass's default positive handling.
        super.genericConfirmationPositiveAction(tag)
    }

    /**
     * "Cancel" on the last-recipient dialog puts the pending recipient back at the position and
     * order flag saved in the view model when the dialog was opened. For ".saveDraft" the negative
     * button is the discard-draft button that showSaveDraftDialog sets up, so it discards the
     * draft.
     */
    override fun genericConfirmationNegativeAction(tag: String?) {
        if (tag == TAG_DIALOG_LAST_RECIPIENT) {
            val deletedRecipient = mViewModel.deletedRecipient
            deletedRecipient?.let {
                onUndoRecipientClicked(
                    deletedRecipient,
                    mViewModel.position,
                    mViewModel.signingInOrder,
                )
                mViewModel.deletedRecipient = null
            }
        } else if (tag == ".saveDraft") {
            discardDraft()
        }
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be inflated before any findViewById below, and the listeners here rely
        // on those views already being set.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_sending)
        // ViewModelProvider returns the same instance after rotation, so the pending deleted
        // recipient, its position and completingUpload survive recreation.
        mViewModel = ViewModelProvider(this)[SendingActivityVM::class.java]
        mParentLayout = findViewById(R.id.new_sending_parent)
        warningBanner = findViewById(R.id.warningBannerLayout)
        mProgressContainer = findViewById(R.id.progressbar_container)
        toolBarButton = findViewById(R.id.new_sending_bottom_toolbar_button)
        toolBarButton.setOnTapListener(2000L) {
            bottomToolbarButtonClicked()
        }
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        mBottomToolbar = findViewById(R.id.next_button_parent)
        mFloatingActionButton = findViewById(R.id.new_sending_fab)
        mFloatingActionButton.setOnTapListener {
            fabClicked()
        }

        // Restores the one-time rotation flag and the warning banner. The banner's state would
        // otherwise be lost, because the consent callbacks set it directly on the view.
        if (savedInstanceState != null) {
            mOnScreenRotated = savedInstanceState.getBoolean(SCREEN_ROTATION, false)
            val bannerVisible = savedInstanceState.getBoolean(WARNING_BANNER_VISIBLE, false)
            warningBanner.visibility = if (bannerVisible) View.VISIBLE else View.GONE
        }

        // Kept in the view model so startTaggingActivity can later pass it to the tagging screen.
        mViewModel.isDuplicateEnvelopeFlow =
            intent.getBooleanExtra(
                IS_DUPLICATE_ENVELOPE_FLOW,
                false,
            )

        // The serializable extra is cast to a nullable step, so a launch without the extra leaves
        // startStep null and goes to the else branch.
        val startStep =
            intent.getSerializableExtra("forwardEnvelopeFlowStep") as DeepLinkSendingEnvelopeActivity.EnvelopeFlowStep?
        flowStep = startStep

        // The deep-link step picks the first screen. TAGGING runs the send validation right away.
        // RECIPIENTS needs documents: with none it falls back to document routing and returns
        // early, which also skips the account fetch at the end. DOCUMENTS uses the normal routing.
        if (startStep != null) {
            when (flowStep) {
                DeepLinkSendingEnvelopeActivity.EnvelopeFlowStep.TAGGING -> {
                    isTaggingScreenStarted = true
                    sendClicked()
                }

                DeepLinkSendingEnvelopeActivity.EnvelopeFlowStep.RECIPIENTS -> {
                    if (m_Envelope.documents.isEmpty()) {
                        checkToOpenDocuments()
                        return
                    }
                    openRecipientsFragment(false, false)
                }

                DeepLinkSendingEnvelopeActivity.EnvelopeFlowStep.DOCUMENTS -> checkToOpenDocuments()
                else -> {}
            }
        } else {
            checkToOpenDocuments()
        }

        // The account is fetched only for users eligible for the AI summary.
        if (mViewModel.isUserEligibleForAISummary()) {
            mViewModel.getAccountIfRequired()
        }
    }

    /**
     * Does nothing when the cache holds no envelope, so no fragment is added. An envelope in
     * CORRECT status is not routed here and only switches the activity into correct flow.
     */
    private fun checkToOpenDocuments() {
        DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()?.let { envelope ->
            if (envelope.status !== Envelope.Status.CORRECT) {
                decideWhatToStartWith(intent)
            } else {
                mIsCorrectFlow = true
            }
        }
    }

    /**
     * Replaces the single fragment slot, after first dismissing any visible undo snackbar. For the
     * document list, the FAB is hidden when document upload is disabled in settings. Otherwise it
     * is shown only when the envelope has no documents; this method never hides it for an envelope
     * that has documents.
     */
    private fun addFragment(
        fragment: Fragment,
        TAG: String,
        inAnimation: Int = 0,
        outAnimation: Int = 0,
    ) {
        mSnackbar?.let {
            if (it.isShown) {
                mSnackbar?.dismiss()
            }
        }
        mCurrentFragment = fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(inAnimation, outAnimation)
        transaction.replace(R.id.current_fragment, fragment, TAG)
        // Commits synchronously and tolerates an already-saved state. The mCurrentFragment check
        // just below therefore sees the new fragment, and calls that arrive from onNewIntent or
        // onActivityResult do not throw.
        transaction.commitNowAllowingStateLoss()
        if (mCurrentFragment is SendingDocListFragment) {
            val hideFab = SharedPrefsFactory.generalSettingsStore(this).getDocumentUploadDisabled()
            if (hideFab) {
                mFloatingActionButton.visibility = View.GONE
            } else {
                val envelope =
                    DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
                if (envelope?.documents.isNullOrEmpty()) {
                    mFloatingActionButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Handles the bottom "next" button. On the document list it checks the file size and then
     * moves to recipients. On any other screen it finalises a pending deletion and runs the send
     * validation.
     */
    private fun bottomToolbarButtonClicked() {
        mBottomToolbar.visibility = View.VISIBLE
        when (mCurrentFragment) {
            is SendingDocListFragment -> {
                if (!checkEnvelopeFileSizeOK(
                        this,
                        DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope(),
                        TAG,
                    )
                ) {
                    return
                }
                val envelope =
                    DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
                // With no recipients yet, the launch extra "requestType" chooses the next screen.
                // "signAndReturn" goes to self-sign. "requestSignature" calls
                // openRecipientsFragment(false, true), which opens the recipient list as "Only
                // Others". Any other value shows the signer-choice screen.
                if (ListUtils.isNullOrEmpty(envelope?.recipients)) {
                    mFloatingActionButton.hide()
                    when (intent.getStringExtra("requestType")) {
                        "signAndReturn" -> openRecipientsFragment(true, false)
                        "requestSignature" -> openRecipientsFragment(false, true)
                        else -> addFragment(
                            SendingSelectSignersFragment.newInstance(),
                            SendingSelectSignersFragment.TAG,
                            R.anim.slide_in_right_full,
                            R.anim.slide_out_left_full,
                        )
                    }
                } else {
                    // Recipients already exist, so the signer choice is skipped and the recipient
                    // list opens directly.
                    mFloatingActionButton.hide()
                    addFragment(
                        SendingRecipientListFragment.newInstance(),
                        SendingRecipientListFragment.TAG,
                        R.anim.slide_in_right_full,
                        R.anim.slide_out_left_full,
                    )
                }
            }

            else -> {
                // A recipient still waiting on undo is removed first, so validation and duplicate
                // checks do not count it.
                deleteRecipientIfPossible()
                sendClicked()
            }
        }
    }

    /**
     * Clears the pending slot in every case, even when nothing was pending or the cache has no
     * envelope.
     */
    private fun deleteRecipientIfPossible() {
        mViewModel.deletedRecipient?.let {
            DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
                ?.deleteRecipient(
                    it,
                )
        }
        mViewModel.deletedRecipient = null
    }

    private fun discardDraft() {
        // Passes the current user and the cached envelope to the inherited discardDraft, with
        // false as the third argument.
        discardDraft(mUser, DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope(), false)
    }

    /**
     * The FAB's add-document action only works on the document list; on other screens it just
     * dismisses the snackbar.
     */
    private fun fabClicked() {
        mSnackbar?.let { if (it.isShown) it.dismiss() }
        mCurrentFragment?.let { fragment ->
            if (fragment is SendingDocListFragment) fragment.addDocClicked()
        }
    }

    /**
     * Counts each recipient at most once when any of the four conditions holds. Example: an email
     * recipient with a secondary SMS number counts as 1, and so does an SMS recipient who also has
     * a phone number.
     */
    private fun getSMSorWhatsAppRecipientCount(): Int {
        return m_Envelope.recipients.count { recipient ->
            recipient.isDeliveryMethodWhatsApp ||
                recipient.isDeliveryMethodSMS ||
                recipient.secondaryDeliveryMethodSMSPhoneNumber != null ||
                recipient.phoneNumber != null
        }
    }

    /**
     * The FAB is shown when there are no documents and hidden otherwise. The slide-from-left
     * animations make this look like going back.
     */
    private fun goToDocumentsFragment(
        hasDocuments: Boolean = false,
        documentData: Parcelable? = null,
        documentList: ArrayList<Parcelable>? = null,
        selectSigners: Boolean = false,
    ) {
        if (!hasDocuments) mFloatingActionButton.show() else mFloatingActionButton.hide()
        addFragment(
            SendingDocListFragment.newInstance(
                hasDocuments,
                documentData,
                documentList,
                selectSigners,
            ),
            SendingDocListFragment.TAG,
            R.anim.slide_in_left_full,
            R.anim.slide_out_right_full,
        )
    }

    /**
     * Compares every ordered pair, so each pair is checked twice, and returns true at the first
     * match that DSUtil.isDuplicateRecipient reports. Pairs that are equal under Kotlin's != are
     * skipped. Fewer than two recipients always gives false.
     */
    private fun hasDuplicateRecipients(): Boolean {
        val envelope =
            DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
        val recipients = envelope?.recipients
        if (recipients != null && recipients.size > 1) {
            for (recipient in recipients) {
                for (another in recipients) {
                    if (recipient != another && DSUtil.isDuplicateRecipient(
                            recipient,
                            another,
                            this,
                        )
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Page count is written as text; a null pdf gives the string "null". Scan_Mode comes from the
     * shared ScanHelper flow.
     */
    private fun logSuccessfulScan(pdf: GmsDocumentScanningResult.Pdf?) {
        val props: MutableMap<AnalyticsProperty, String> = HashMap()
        props[AnalyticsProperty.Page_Count] = pdf?.pageCount.toString()
        props[AnalyticsProperty.Scan_Mode] = ScanHelper.currentScanFlow.requestType
        val analyticsData =
            AnalyticsData(AnalyticsEvent.Scan_Success, FeatureArea.Scan, props)
        dsAnalytics.track(analyticsData)
    }

    /**
     * Reinserts the recipient only when the recipient list is on screen. On any other screen the
     * pending recipient stays set in the view model.
     */
    private fun onUndoRecipientClicked(oldRecipient: Recipient, position: Int, organizer: Boolean) {
        (mCurrentFragment as? SendingRecipientListFragment)?.let {
            it.addRecipientAtPosition(
                oldRecipient,
                position,
                organizer,
            )
            mViewModel.deletedRecipient = null
        }
    }

    /**
     * True only when all four conditions hold: the cache has an envelope; the document-visibility
     * setting equals one of the two "MustSignToViewUnlessSender" values, ignoring case; exactly
     * one recipient is taggable; and the current user can sign as that recipient. Example: the
     * setting is "mustsigntoviewunlesssender", there is 1 taggable recipient and the user can
     * sign, so the result is true.
     */
    private fun shouldOpenTagging(): Boolean {
        val isRecipientAllowedToTag =
            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .getDocumentVisibility()
        return DSApplication.getInstance().getEnvelopeCache().peekEnvelope() != null &&
            (
                isRecipientAllowedToTag.equals(
                    "MustSignToViewUnlessSender",
                    ignoreCase = true,
                ) ||
                    isRecipientAllowedToTag.equals(
                        "MustSignToViewUnlessSenderAccount",
                        ignoreCase = true,
                    )
                ) &&
            envelope.taggableRecipients.size == 1 &&
            envelope.canSignAsUser(DSApplication.getInstance().getCurrentUser(), true)
    }

    /**
     * Tagging opens if the user may tag, or else if shouldOpenTagging allows it. Otherwise the
     * inherited checkUserSignature runs, and its result comes back through signatureChecked.
     */
    open fun sendForTagging() {
        when {
            envelope.canTag(DSApplication.getInstance().getCurrentUser(), this) -> openTaggingActivity()
            shouldOpenTagging() -> openTaggingActivity()
            else -> checkUserSignature()
        }
    }

    /**
     * Shown when the ID-check setting is "always" and the flow would let the user add or send to
     * recipients.
     */
    private fun showBlockSendingDialog() {
        showDialog(
            TAG_DIALOG_BLOCK_SENDING,
            null,
            getString(R.string.NewSending_block_sending_authenticate_recipient),
            getString(android.R.string.ok),
            null,
            null,
        )
    }

    /**
     * Tapping Undo reinserts the recipient. Any other dismissal removes it from the cached
     * envelope for good and clears the pending slot.
     */
    private fun showUndoRecipientSnackbar(
        oldRecipient: Recipient,
        position: Int,
        organizer: Boolean,
    ) {
        showUndoSnackbar(R.string.NewSending_recipient_delete_snackbar_message, false, {
            onUndoRecipientClicked(
                oldRecipient,
                position,
                organizer,
            )
        }) {
            DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
                ?.deleteRecipient(oldRecipient)
            mViewModel.deletedRecipient = null
        }
    }

    /**
     * Builds and shows an undo snackbar. undoAction runs on the Undo tap. cancelAction runs when
     * the snackbar is dismissed with any event code other than 1.
     */
    private fun showUndoSnackbar(
        title: Int,
        isPDFView: Boolean,
        undoAction: () -> Unit,
        cancelAction: (() -> Unit)? = null,
    ) {
        // Local to each snackbar, so the one-second tap filter starts fresh for every new
        // snackbar.
        var lastTime = 0L
        mSnackbar =
            Snackbar.make(mParentLayout, title, Snackbar.LENGTH_LONG).setAction(R.string.Common_Undo) {
                // Ignores repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastTime < 1000) return@setAction
                // Example: a first tap at 5000 ms runs undo, and a second tap at 5600 ms is
                // dropped because 600 is less than 1000.
                lastTime = SystemClock.elapsedRealtime()
                undoAction()
            }
                .setBackgroundTint(ContextCompat.getColor(this, R.color.bg_color_default))

        val snackbarView = mSnackbar?.view
        var params = snackbarView?.layoutParams as? CoordinatorLayout.LayoutParams
        val footerHeight: Int
        // Outside the PDF view, the snackbar is raised by the footer toolbar's height so it is not
        // drawn under the bottom toolbar.
        if (!isPDFView) {
            footerHeight = resources.getDimension(R.dimen.toolbar_footer_height).toInt()
        } else {
            footerHeight = 0
        }
        if (params != null) {
            params.setMargins(
                params.leftMargin,
                params.topMargin,
                params.rightMargin,
                params.bottomMargin + footerHeight,
            )
        }

        snackbarView?.layoutParams = params
        snackbarView?.elevation = 0f
        // The dismissal callback is added after show(); it still receives the later dismissal.
        mSnackbar?.show()
        (mSnackbar as Snackbar).addCallback(
            object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar?, event: Int) {
                    // Event code 1 is the only one that skips cancelAction.
                    if (event != 1) {
                        cancelAction?.invoke()
                    }
                    super.onDismissed(snackbar, event)
                }
            },
        )
    }

    /**
     * Sends the signer-choice analytics event. "Me" maps to Tap_Sign_Now and clears
     * UpgradeFlowState; any other selection maps to Tap_Add_Signers.
     */
    private fun trackMixPanelEvent(selection: String) {
        val props: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
        props[AnalyticsProperty.Document_Count] =
            DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()?.documents?.size.toString()
        props[AnalyticsProperty.Selection] = selection
        val source = intent.getStringExtra("source")
        source?.let {
            props[AnalyticsProperty.Source] = source
        }
        // A launch without a "variant" extra, such as one from the single-document start intent,
        // reports "control".
        props[AnalyticsProperty.Variant] = intent.getStringExtra("variant") ?: "control"

        // This later assignment replaces any value copied from the "source" extra, so the event
        // always carries getSendingFlow() as Source.
        props[AnalyticsProperty.Source] = this.getSendingFlow()
        DSAnalyticsUtil.getTrackerInstance(this).track(
            if (selection == "Me") AnalyticsEvent.Tap_Sign_Now else AnalyticsEvent.Tap_Add_Signers,
            FeatureArea.Sending,
            props,
        )
        if (selection == "Me") UpgradeFlowState.clear()
    }

    /**
     * Only acts on the recipient list. Outside correct flow it always opens the add screen. In
     * correct flow it opens the add screen unless the ID-check setting is "always" (ignoring
     * case); in that case the block dialog is shown.
     */
    override fun addAnotherRecipientClicked() {
        val fragment = mCurrentFragment ?: return
        if (fragment is SendingRecipientListFragment) {
            if (mIsCorrectFlow &&
                !SharedPrefsFactory.generalSettingsStore(this).getIdCheckRequired().equals(
                    "always",
                    ignoreCase = true,
                )
            ) {
                fragment.openAddRecipientFragment()
            } else if (mIsCorrectFlow) {
                showBlockSendingDialog()
            } else {
                fragment.openAddRecipientFragment()
            }
        }
    }

    /**
     * Hides the consent warning banner before the inherited back-out runs with the current
     * fragment and the cached envelope.
     */
    override fun backOut() {
        warningBanner.visibility = View.GONE
        backOut(
            mCurrentFragment,
            DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope(),
        )
    }

    override fun checkEnvelopeFileSize(context: Context, envelope: Envelope?, tag: String) {
        checkEnvelopeFileSizeOK(context, envelope, tag)
    }

    override fun checkForDocumentId(
        document: Document,
        localEnvelope: Envelope?,
        backupEnvelope: Envelope?,
    ) {
        checkForCorrectDocumentId(document, localEnvelope, backupEnvelope)
    }

    /**
     * When launched with the add-on extra, finishes with RESULT_OK if the cache still holds an
     * envelope and RESULT_CANCELED if not, so the caller can tell the two apart. Otherwise it goes
     * to the documents list.
     */
    override fun closeAndOpenDocuments() {
        if (intent.getBooleanExtra("com.dalvoza.ink.DSApplication.isGoogleAddon", false)) {
            if (DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope() == null) {
                setResult(RESULT_CANCELED)
            } else {
                setResult(RESULT_OK)
            }
            finish()
        } else {
            finishAndOpenDocumentsList()
        }
    }

    /**
     * Opens the home screen with clear-top and the ALL documents filter, adds the transactions
     * data when present, and then finishes this activity.
     */
    override fun closeAndOpenTransactions(data: TransactionsEventData?) {
        val intent = DSUtil.createHomeActivityIntentClearTop(this)
            .putExtra(
                "DocumentsFilter",
                Folder.SearchType.ALL,
            )
        data?.let { intent.putExtra("TransactionsEventData", data) }
        startActivityForResult(intent, 0, true)
        finish()
    }

    /**
     * The document is not removed here. Removal happens when the undo snackbar is dismissed
     * without Undo.
     */
    override fun deleteDocument(deletedDocument: Document, position: Int, hasDocuments: Boolean) {
        showUndoDocumentSnackbar(deletedDocument, position, hasDocuments)
    }

    /**
     * The recipient is recorded as pending first, so the snackbar path, the dialog path and the
     * bottom-button commit all see it. A non-organizer recipient gets an undo snackbar. For an
     * organizer, the position and order flag are stored in the view model and a confirmation
     * dialog is shown, whose answers arrive in the generic confirmation callbacks.
     */
    override fun deleteRecipient(
        deletedRecipient: Recipient,
        position: Int,
        organizer: Boolean,
        signingInOrder: Boolean,
    ) {
        mViewModel.deletedRecipient = deletedRecipient
        if (!organizer) {
            warningBanner.visibility = View.GONE
            showUndoRecipientSnackbar(deletedRecipient, position, signingInOrder)
        } else {
            mViewModel.position = position
            mViewModel.signingInOrder = signingInOrder
            showDialog(
                TAG_DIALOG_LAST_RECIPIENT,
                getString(R.string.NewSending_delete_remove_recipient),
                getString(R.string.NewSending_delete_last_recipient, deletedRecipient.name),
                getString(R.string.Templates_remove_msg),
                getString(R.string.Common_Action_Cancel),
                null,
                false,
                true,
            )
        }
    }

    /**
     * Switches the toolbar overflow icon between the badged and plain drawables.
     */
    override fun displayMenuOverflowBatchIcon(showBadge: Boolean) {
        val icon =
            if (showBadge) R.drawable.ic_menu_badge_dark else R.drawable.ic_menu_options_overflow_dark
        mToolbar.overflowIcon = ContextCompat.getDrawable(applicationContext, icon)
    }

    override fun goToDocuments() {
        goToDocumentsFragment()
    }

    override fun getSelfSignRecipient(): Recipient {
        return buildSelfSignRecipient()
    }

    /**
     * Always false for this activity.
     */
    override fun isSendable(): Boolean {
        return false
    }

    /**
     * runCatching only covers building the scanner client and requesting the start intent. A
     * failure of the returned task arrives later through onFailure, because this activity is the
     * failure listener. A null IntentSender is ignored.
     */
    fun launchScan() {
        kotlin.runCatching {
            val options = GmsDocumentScannerOptions.Builder()
                .setGalleryImportAllowed(true)
                .setResultFormats(102)
                .setScannerMode(1)
                .build()

            GmsDocumentScanning
                .getClient(options)
                .getStartScanIntent(this)
                .addOnSuccessListener { intentSender: IntentSender? ->
                    intentSender?.let { sender ->
                        scannerLauncher.launch(IntentSenderRequest.Builder(sender).build())
                    }
                }
                .addOnFailureListener(this)
        }.onFailure { exception ->
            val props: MutableMap<AnalyticsProperty, String> = HashMap()
            props[AnalyticsProperty.Error] = exception.message.orEmpty()
            props[AnalyticsProperty.Scan_Mode] = ScanHelper.currentScanFlow.requestType
            val analyticsData =
                AnalyticsData(
                    AnalyticsEvent.Scan_Launch_Error,
                    FeatureArea.Scan,
                    props,
                )
            dsAnalytics.track(analyticsData)
        }
    }

    /**
     * The built document is added only when the document list is on screen. The scan is logged as
     * successful even when the URI or the built document is null.
     */
    private fun onDocReceived(pdf: GmsDocumentScanningResult.Pdf) {
        pdf.uri?.let { uri ->
            DocumentFactory.buildDocumentFromURI(uri, dsAnalytics)?.let { doc ->
                (mCurrentFragment as? SendingDocListFragment)?.addAnotherDocument(doc)
            }
        }
        logSuccessfulScan(pdf)
    }

    /**
     * Shows the update alert and logs Scan_Error. runCatching means an exception inside either
     * step is swallowed.
     */
    override fun onFailure(exception: Exception) {
        kotlin.runCatching {
            showAlertIfRequired(
                exception.message,
                getString(R.string.update_google_play_services),
                getString(R.string.update_now),
            )
            val props: MutableMap<AnalyticsProperty, String> = HashMap()
            props[AnalyticsProperty.Error] = exception.message.orEmpty()
            props[AnalyticsProperty.Scan_Mode] = ScanHelper.currentScanFlow.requestType
            val analyticsData =
                AnalyticsData(
                    AnalyticsEvent.Scan_Error,
                    FeatureArea.Scan,
                    props,
                )
            dsAnalytics.track(analyticsData)
        }
    }

    /**
     * completingUpload is set in onActivityResult just before the signing screen starts. While it
     * is set, a new intent is passed on with startActivity instead of rebuilding the layout. The
     * activity's own intent is not replaced here, so later reads of intent extras still see the
     * launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // if sending activity is already displaying signing i.e. completing upload, do not affect the layout.
        if (mViewModel.completingUpload) {
            startActivity(intent)
            return
        }
        decideWhatToStartWith(intent)
    }

    /**
     * Both draft items only open their confirmation dialogs. The dialog tags then decide the
     * action in the generic confirmation callbacks.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.draft_menu_discard -> {
            showDiscardDraftDialog()
            true
        }

        R.id.draft_menu_save -> {
            showSaveOnlyDraftDialog()
            true
        }

        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * (true, false) starts self-sign and logs "Me". Any other pair opens the recipient list unless
     * the ID-check setting is "always", in which case the block dialog is shown. Example: (true,
     * true) logs "Me and Others" and passes true to the list. (false, x) logs "Only Others" and
     * passes false.
     */
    override fun openRecipientsFragment(signNowSelected: Boolean, createDuplicate: Boolean) {
        if (signNowSelected && !createDuplicate) {
            // "Just me"
            chooseSelfSign()
            trackMixPanelEvent("Me")
        } else {
            val isRecipientAllowedToSend =
                SharedPrefsFactory.generalSettingsStore(this).getIdCheckRequired()
            // for "Just me and others" or "only others", need to check if recipient is allowed to send
            if (!isRecipientAllowedToSend.equals("always", ignoreCase = true)) {
                trackMixPanelEvent(if (signNowSelected) "Me and Others" else "Only Others")
                // "Me and others" or "Others only"
                addFragment(
                    SendingRecipientListFragment.newInstance(signNowSelected && createDuplicate),
                    SendingRecipientListFragment.TAG,
                    R.anim.slide_in_right_full,
                    R.anim.slide_out_left_full,
                )
            } else {
                showBlockSendingDialog()
            }
        }
    }

    /**
     * Does nothing when the cache has no envelope or the envelope has no recipients, and shows a
     * toast and stops when offline.
     */
    protected fun openTaggingActivity() {
        if (DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope() == null ||
            ListUtils.isNullOrEmpty(
                DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()?.recipients,
            )
        ) {
            AppLog.logError(TAG, "envelope or recipients is null, aborting tagging")
            return
        }

        if (!DSApplication.getInstance().isConnected()) {
            Toast.makeText(
                this,
                getString(R.string.dsapplication_cannot_connect),
                Toast.LENGTH_SHORT,
            )
                .show()
            return
        }
        if (!mIsCorrectFlow) {
            // Keeps the envelope's own value when it is set, and otherwise uses the inverse of the
            // enable-responsive-signing setting. The result is written back to the envelope.
            // Example: the envelope has no value and the setting is true, so false is stored.
            val disableResponsiveDocument =
                DSApplication.getInstance()
                    .getEnvelopeCache()
                    .getCurrentEnvelope()
                    ?.disableResponsiveDocument ?: !SharedPrefsFactory.generalSettingsStore(
                    DSApplication.getInstance(),
                )
                    .getEnableResponsiveSigning()
            val currentEnvelope =
                DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
            currentEnvelope?.disableResponsiveDocument = disableResponsiveDocument
        }
        startTaggingActivity()
    }

    /**
     * Chooses the first screen from the current fragment and the intent's action. Existing
     * fragments are handled first, then the share, add and load actions, then the envelope's
     * documents.
     */
    protected fun decideWhatToStartWith(intent: Intent?) {
        // Handling rotated screen scenario.
        mCurrentFragment = supportFragmentManager.findFragmentById(R.id.current_fragment)
        // After a restore, the signer-choice screen gets its toolbar and FAB hidden again. Routing
        // then continues only when the intent targets SendingCorrectActivity or has no component;
        // any other component returns here.
        if (mOnScreenRotated) {
            if (mCurrentFragment is SendingSelectSignersFragment) {
                mBottomToolbar.visibility = View.GONE
                mFloatingActionButton.hide()
            }
            mOnScreenRotated = false
            intent?.component?.let {
                if (it != ComponentName(this, SendingCorrectActivity::class.java)) return
            }
        }

        when {
            // An existing fragment other than the document list is kept unless the intent brings
            // documents. From signer choice, shared documents or a loaded envelope return to the
            // document list; without them the toolbar and FAB stay hidden. On other screens, only
            // shared documents go back to the list. An existing document list falls through to the
            // action branches below.
            mCurrentFragment != null &&
                mCurrentFragment !is SendingDocListFragment -> {
                if (mCurrentFragment is SendingSelectSignersFragment) {
                    if (intent?.action == LoadDocActivity.ACTION_SHARE_IN) {
                        val docList =
                            intent?.getParcelableArrayListExtra<Parcelable>("com.dalvoza.ink.DSApplication.document")
                        goToDocumentsFragment(true, null, docList, false)
                    } else if (intent?.action == "BuildEnvelopeActivity.LoadEnvelope") {
                        goToDocumentsFragment(
                            true,
                            null,
                            null,
                            false,
                        )
                    } else {
                        mBottomToolbar.visibility = View.GONE
                        mFloatingActionButton.hide()
                    }
                } else if (intent?.action == LoadDocActivity.ACTION_SHARE_IN) {
                    goToDocumentsFragment(
                        true,
                        null,
                        intent?.getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document"),
                        false,
                    )
                }
            }

            // Adds a single parcelable document. Selecting signers is requested only when
            // requestType is "signAndReturn".
            intent?.action == LoadDocActivity.ACTION_ADD_DOCUMENT -> goToDocumentsFragment(
                true,
                intent?.getParcelableExtra<Parcelable>(
                    "com.dalvoza.ink.DSApplication.document",
                ),
                null,
                intent?.getStringExtra("requestType") == "signAndReturn",
            )

            // Same as the branch above, but carries the whole shared document list rather than one
            // document.
            intent?.action == LoadDocActivity.ACTION_SHARE_IN -> goToDocumentsFragment(
                true,
                null,
                intent?.getParcelableArrayListExtra(
                    "com.dalvoza.ink.DSApplication.document",
                ),
                intent?.getStringExtra(
                    "requestType",
                ) == "signAndReturn",
            )

            intent?.action == "BuildEnvelopeActivity.LoadEnvelope" -> goToDocumentsFragment(
                true,
                null,
                null,
                intent?.getStringExtra(
                    "requestType",
                ) == "signAndReturn",
            )

            else -> {
                // With no action, the hasDocuments flag follows whether the cached envelope
                // already has documents. That flag controls the FAB and the document list's
                // starting state.
                val envelope =
                    DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
                if (ListUtils.isNullOrEmpty(
                        envelope?.documents,
                    )
                ) {
                    goToDocumentsFragment(
                        false,
                        null,
                        null,
                        intent?.getStringExtra(
                            "requestType",
                        ) == "signAndReturn",
                    )
                } else {
                    goToDocumentsFragment(
                        true,
                        null,
                        null,
                        intent?.getStringExtra(
                            "requestType",
                        ) == "signAndReturn",
                    )
                }
            }
        }
    }

    override fun openUpgradeView() {
        // The select signers screen's "view plans" button is a user request, not a remote one.
        openUpgradeView(false)
    }

    /**
     * Does nothing unless connected; the connectivity check itself shows a toast when offline. The
     * remote case logs the upsell and opens settings on the home screen. Otherwise the first of
     * three checks that holds picks the upgrade path: upgradable plan, legacy store plan, or web.
     * Its label is recorded as the Action property.
     */
    fun openUpgradeView(fromRemoteConfiguration: Boolean) {
        if (DSApplication.getInstance().isConnectedThrowToast()) {
            if (fromRemoteConfiguration) {
                val eventParams: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
                eventParams[AnalyticsProperty.Upsell] = "Paid to Paid"
                DSAnalyticsUtil.getTrackerInstance(this)
                    .track(AnalyticsEvent.Out_of_Sends_Upsell, FeatureArea.Sending, eventParams)
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("OpenSettingsFragment", true)
                startActivity(intent)
            } else {
                val action: String
                if (DSApplication.getInstance().isUpgradablePlan) {
                    navigateToUpgrade()
                    action = "Android_PlanUpgradeActivity"
                } else if (BillingPlanUtils.isLegacyAppStorePlan(
                        DSApplication.getInstance().getAccount(),
                        DSApplication.getInstance().getBillingPlan(),
                    )
                ) {
                    displayAppleUpgrade()
                    action = "Apple_Store"
                } else {
                    startActivity(UpgradeWebActivity.createIntent(this, true))
                    action = "Web"
                }
                val eventParams: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
                eventParams[AnalyticsProperty.Source] = "New_Sending_Out_Of_Sends"
                eventParams[AnalyticsProperty.Action] = action
                DSAnalyticsUtil.getTrackerInstance(this)
                    .track(AnalyticsEvent.Tap_View_Out_Of_Sends, FeatureArea.Upgrade, eventParams)
            }
        }
    }

    override fun sendClicked() {
        sendClicked(false)
    }

    /**
     * Checks recipients in list order and stops at the first problem with a toast. After that come
     * the duplicate check, analytics, and then the consent dialog or tagging. The consent flag is
     * reset first so a previous pass cannot leave it set.
     */
    override fun sendClicked(isSendButtonClicked: Boolean) {
        shouldShowMultiChannelDeliveryConsent = false
        // An envelope with no taggable recipients cannot continue.
        if (envelope.taggableRecipients.isEmpty()) {
            Toast.makeText(
                DSApplication.getInstance(),
                R.string.BuildEnvelope_at_least_one_signer,
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        for (recipient in envelope.recipients) {
            when (recipient.type) {
                // In-person signers need a host name, a host email and a signer name. These three
                // are checked without trimming.
                Recipient.Type.InPersonSigner -> {
                    if (recipient.hostName.isEmpty()) {
                        Toast.makeText(
                            DSApplication.getInstance(),
                            R.string.Sending_add_recipients_toast_host_name,
                            Toast.LENGTH_SHORT,
                        ).show()
                        return
                    }
                    if (recipient.hostEmail.isEmpty()) {
                        Toast.makeText(
                            DSApplication.getInstance(),
                            R.string.Sending_add_recipients_toast_host_email,
                            Toast.LENGTH_SHORT,
                        ).show()
                        return
                    }
                    if (recipient.getName().isEmpty()) {
                        Toast.makeText(
                            DSApplication.getInstance(),
                            R.string.Sending_add_recipients_toast_recipient_name,
                            Toast.LENGTH_SHORT,
                        ).show()
                        return
                    }
                    continue
                }

                // Names are trimmed before the empty check, so a name of spaces only is rejected.
                // Recipient types not listed here are not checked.
                Recipient.Type.Signer, Recipient.Type.CarbonCopy, Recipient.Type.CertifiedDelivery, Recipient.Type.Editor -> {
                    if (recipient.name.trim().isEmpty()) {
                        Toast.makeText(
                            DSApplication.getInstance(),
                            R.string.Sending_add_recipients_toast_recipient_name,
                            Toast.LENGTH_SHORT,
                        ).show()
                        return
                    }
                    // A recipient whose primary delivery is email needs an email. If a secondary
                    // SMS is also set, it needs a phone number and the recipient needs consent.
                    // Example: email plus secondary SMS with a number sets the flag.
                    if (recipient.isPrimaryDeliveryMethodEmail) {
                        if (recipient.email.trim().isEmpty()) {
                            Toast.makeText(
                                DSApplication.getInstance(),
                                R.string.Sending_add_recipients_toast_recipient_email,
                                Toast.LENGTH_SHORT,
                            ).show()
                            return
                        }
                        if (recipient.isSecondaryDeliveryMethodSMS) {
                            if (recipient.secondaryDeliveryMethodSMSPhoneNumber.number.isNullOrEmpty()
                            ) {
                                Toast.makeText(
                                    DSApplication.getInstance(),
                                    R.string.Sending_add_recipients_toast_phone_number,
                                    Toast.LENGTH_SHORT,
                                ).show()
                                return
                            }
                            // This flag is cleared at the start of each send and by the consent
                            // dialog callbacks, so it reflects only the current recipients.
                            shouldShowMultiChannelDeliveryConsent = true
                            continue
                        }
                    } else if (recipient.isDeliveryMethodSMS || recipient.isDeliveryMethodWhatsApp) {
                        if (recipient.phoneNumber.number.isNullOrEmpty()) {
                            Toast.makeText(
                                DSApplication.getInstance(),
                                R.string.Sending_add_recipients_toast_phone_number,
                                Toast.LENGTH_SHORT,
                            ).show()
                            return
                        }
                        shouldShowMultiChannelDeliveryConsent = true
                        continue
                    }
                }

                else -> {}
            }
        }
        // Duplicate recipients stop the send after every per-recipient check has passed.
        if (hasDuplicateRecipients()) {
            showDialog(
                "\$TAG.duplicateRecipients",
                getString(R.string.BuildEnvelope_error_duplicate_recipients_title),
                getString(R.string.BuildEnvelope_error_duplicate_recipients_body),
                getString(android.R.string.ok),
                null,
                null,
                false,
            )
            return
        }

        // Envelopes in correct mode log only the recipient count under the Correct area. New sends
        // also log the source and the SMS or WhatsApp count under Sending.
        if (m_Envelope.isInCorrectMode(DSApplication.getInstance().getCurrentUser())) {
            DSAnalyticsUtil.getTrackerInstance(this).track(
                AnalyticsEvent.Tap_Next_Recipient,
                FeatureArea.Correct,
                AnalyticsProperty.Recipient_Count,
                m_Envelope.recipients.size.toString(),
            )
        } else {
            val props: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
            props[AnalyticsProperty.Recipient_Count] = m_Envelope.recipients.size.toString()
            props[AnalyticsProperty.Source] = getSendingFlow()
            props[AnalyticsProperty.SMS_or_WhatsApp_Recipient_Count] =
                getSMSorWhatsAppRecipientCount().toString()
            DSAnalyticsUtil.getTrackerInstance(this).track(
                AnalyticsEvent.Tap_Next_Recipient,
                FeatureArea.Sending,
                props,
            )
        }

        // When consent is needed, the dialog's agree callback continues to sendForTagging. Close
        // and decline stay on this screen.
        if (shouldShowMultiChannelDeliveryConsent) {
            MultiChannelDeliveryConsentFragment.newInstance(this)
                .show(supportFragmentManager, MultiChannelDeliveryConsentFragment.TAG)
        } else {
            sendForTagging()
        }
    }

    /**
     * Inflates the draft menu, colours the advanced-options title with a "new" label, and shows a
     * back arrow in place of the title.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.draft, menu)
        val advancedOptionsButton: MenuItem? = menu?.findItem(R.id.advanced_options)
        val fullTitle = advancedOptionsButton?.title.toString()
        advancedOptionsButton?.title =
            ViewUtils.buildColoredTitle(
                fullTitle,
                getString(R.string.GrabDoc_new),
                resources.getColor(R.color.message_bg_color_alert),
            )
        supportActionBar?.run {
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowTitleEnabled(false)
            this.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Upload result from the build step. With RESULT_OK and data, the signing screen opens
            // for the returned envelope ID. RESULT_FIRST_USER reports an upgradable error or a
            // finished correction. Anything else goes to the superclass.
            BuildActivity.REQUEST_UPLOAD -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Set before the signing screen starts, so onNewIntent forwards intents
                        // rather than rebuilding this layout.
                        mViewModel.completingUpload = true
                        // The ONLINE_SIGNING feature flag chooses between two signing activities.
                        // The legacy factory's result is asserted non-null.
                        val signingIntent: Intent = if (DSApplication.getInstance()
                                .dsFeature.isEnabled(
                                    FeatureFlag.ONLINE_SIGNING,
                                )
                        ) {
                            SigningActivity.createIntent(
                                this,
                                data.getParcelableExtra<Parcelable>("envelope_id") as ParcelUuid?,
                                true,
                                false,
                                false,
                                false,
                                null,
                                null,
                                null,
                            )
                        } else {
                            com.dalvoza.ink.SigningActivity.createIntent(
                                this,
                                data.getParcelableExtra<Parcelable>("envelope_id") as ParcelUuid?,
                                true,
                            )!!
                        }
                        DSApplication.getInstance().getOptimizelyClientV2().trackEvent(
                            "send_success",
                            DSUtil.getDistinctId() ?: "",
                        )
                        startActivity(signingIntent)
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    } else {
                        super.onActivityResult(requestCode, resultCode, data)
                    }
                } else if (resultCode == RESULT_FIRST_USER) {
                    // The local envelope is refreshed from the cache before updateView, so the
                    // view and the checks below use the cached state.
                    m_Envelope = DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
                    updateView()
                    // The error extra chooses the dialog. A domain-restriction error offers an
                    // upgrade. A CFR permission error shows the dialog whose OK button closes this
                    // screen.
                    if (data?.getSerializableExtra("com.dalvoza.ink.DSApplication.UpgradableError") == RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed) {
                        showDialog(
                            ".cfr11Error",
                            getString(R.string.Account_UpgradeYourAccount),
                            getString(R.string.DocusignAccess_sending_error_message),
                            getString(R.string.Upgrade_Upgrade),
                            getString(android.R.string.cancel),
                            null,
                        )
                    } else if (data?.getSerializableExtra("com.dalvoza.ink.DSApplication.UpgradableError") == RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions) {
                        showDialog(
                            TAG_DIALOG_CFR_ERROR,
                            null,
                            getString(R.string.CFRPart11_signing_error_message),
                            getString(android.R.string.ok),
                            null,
                            null,
                        )
                    } else if (m_Envelope?.status === Envelope.Status.CORRECT) {
                        // An envelope in CORRECT status is cleared in this order: current
                        // envelope, original envelope, the cache, then the local original. After
                        // that the activity finishes.
                        DSApplication.getInstance().getEnvelopeCache().setEnvelope(null)
                        DSApplication.getInstance().getEnvelopeCache().setOriginalEnvelope(null)
                        DSApplication.getInstance().getEnvelopeCache().clear()
                        mOriginalEnvelope = null
                        finish()
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }

            // Tagging results. RESULT_CANCELED reopens recipients only after a deep-link start.
            // RESULT_OK finishes and discards the draft. The two custom codes either save the
            // draft or discard it.
            REQUEST_TAGGING_ACTIVITY -> {
                when (resultCode) {
                    RESULT_CANCELED -> {
                        if (isTaggingScreenStarted) {
                            openRecipientsFragment(false, true)
                        }
                    }
                    RESULT_OK -> {
                        finishDiscardDraft()
                    }
                    RESULT_SAVE_ENVELOPE -> {
                        validateAndUploadEnvelope(
                            DSApplication.getInstance()
                                .getEnvelopeCache()
                                .getCurrentEnvelope(),
                            true,
                            getSendingFlow(),
                        )
                    }
                    RESULT_DISCARD_ENVELOPE -> discardDraft()
                }
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Always writes true for SCREEN_ROTATION, so any recreation from saved state, not only
     * rotation, triggers the one-time handling in decideWhatToStartWith.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SCREEN_ROTATION, true)
        outState.putBoolean(WARNING_BANNER_VISIBLE, warningBanner.visibility == View.VISIBLE)
    }

    /**
     * With the toolbar shown, the FAB gets only a larger bottom margin so it sits above the
     * toolbar. With the toolbar hidden, it gets equal right and bottom margins.
     */
    override fun setBottomToolbarVisibility(visible: Boolean) {
        mBottomToolbar.visibility = if (visible) View.VISIBLE else View.GONE
        val coordinatorParams = mFloatingActionButton.layoutParams as CoordinatorLayout.LayoutParams
        if (visible) {
            coordinatorParams.setMargins(
                0,
                0,
                0,
                resources.getDimension(R.dimen.new_sending_fab_bottom_margin_with_toolbar)
                    .toInt(),
            )
        } else {
            val margin = resources.getDimension(R.dimen.material_margin_top_generic).toInt()
            coordinatorParams.setMargins(0, 0, margin, margin)
        }
        mFloatingActionButton.layoutParams = coordinatorParams
    }

    override fun setFabButtonVisibility(visible: Boolean) {
        if (visible) {
            mFloatingActionButton.show()
        } else {
            mFloatingActionButton.hide()
        }
    }

    /**
     * Guarded because a fragment may call this before onCreate has assigned the progress view.
     */
    override fun setShowProgressDialog(showProgressDialog: Boolean) {
        if (::mProgressContainer.isInitialized) {
            mProgressContainer.visibility = if (showProgressDialog) View.VISIBLE else View.GONE
        }
    }

    override fun setToolbarTitle(resource: String) {
        supportActionBar?.title = resource
    }

    fun setWarningBannerVisibility(visibility: Int) {
        warningBanner.visibility = visibility
    }

    /**
     * The next button's enabled state follows the document list's report.
     */
    override fun shouldProceedAfterAddingDoc(shouldProceed: Boolean) {
        toolBarButton.isEnabled = shouldProceed
    }

    /**
     * The next button's enabled state follows the recipient list's report.
     */
    override fun shouldProceedFromRecipientList(mativateNextButton: Boolean) {
        toolBarButton.isEnabled = mativateNextButton
    }

    /**
     * The negative button ("discard draft") is handled in genericConfirmationNegativeAction under
     * ".saveDraft". The positive button is left to the superclass handler.
     */
    override fun showSaveDraftDialog() {
        showDialog(
            ".saveDraft",
            getString(R.string.NewSending_save_draft),
            getString(R.string.NewSending_save_draft_message),
            getString(R.string.NewSending_save_draft_dialog_button_text),
            getString(R.string.NewSending_discard_draft),
            getString(R.string.Common_Action_Cancel),
            false,
            true,
        )
    }

    /**
     * The copy is made before deletion so Undo can put a document back. Dismissing without Undo
     * deletes the copy, removes the original from the cached envelope, and runs doAfterDocDelete.
     * For AI-summary users it also stores a new TempEnvelope snapshot.
     */
    protected fun showUndoDocumentSnackbar(
        deletedDocument: Document,
        position: Int,
        hasDocuments: Boolean,
        isPDFView: Boolean = false,
    ) {
        // Creating a copy of Document for Undo action before deleting it
        val document = DocumentFactory.buildDocument(deletedDocument)

        // In the PDF view the footer offset is zero.
        showUndoSnackbar(R.string.NewSending_doc_delete_snackbar_message, isPDFView, {
            if (mCurrentFragment is SendingDocListFragment) {
                (mCurrentFragment as SendingDocListFragment).addDocumentAtPosition(
                    document!!,
                    position,
                )
                // For AI-summary users, the restored document is also added back on the server.
                if (mViewModel.isUserEligibleForAISummary()) {
                    (mCurrentFragment as SendingDocListFragment).addDocumentBackOnServer(deletedDocument)
                }
                // In the PDF view, the document is taken out of the view model's deleted list.
                // Once that list is empty, mDocumentsDeleted is cleared.
                if (isPDFView) {
                    mViewModel.deletedDocs?.remove(deletedDocument)
                    if (mViewModel.deletedDocs?.size == 0) {
                        mDocumentsDeleted = false
                    }
                }
            }
        }) {
            document.delete()
            val envelope =
                DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
            envelope?.deleteDocument(deletedDocument)
            doAfterDocDelete(
                DSApplication.getInstance().getEnvelopeCache()
                    .getCurrentEnvelope(),
                deletedDocument,
                "",
            )
            if (mViewModel.isUserEligibleForAISummary()) {
                DSApplication.getInstance().getEnvelopeCache()
                    .getCurrentEnvelope()?.let {
                        val tempEnvelope = TempEnvelope(it, true)
                        DSApplication.getInstance().getEnvelopeCache().setTempEnvelope(tempEnvelope)
                    }
            }
        }
    }

    /**
     * Called after the signature check. If tagging applies, it opens tagging. Otherwise the
     * envelope is marked SENT and time-stamped, and its subject defaults to the first document's
     * name. Custom fields are reset by clearing the non-default ones before adding or replacing
     * the defaults, and then the envelope is uploaded.
     */
    override fun signatureChecked() {
        if (shouldOpenTagging()) {
            openTaggingActivity()
        } else {
            envelope.status = Envelope.Status.SENT
            if (envelope.subject == null) {
                envelope.subject = envelope.firstDocName
            }
            envelope.sent = Calendar.getInstance().time
            envelope.clearNonDefaultCustomFields()
            envelope.checkAndAddOrReplaceDefaultCustomFields()
            uploadEnvelope(envelope, false, getSendingFlow())
        }
    }

    /**
     * Passes whether documents were modified and whether this is the duplicate flow. The result
     * comes back to onActivityResult under REQUEST_TAGGING_ACTIVITY.
     */
    open fun startTaggingActivity() {
        startActivityForResult(
            SendingTaggingActivity.getSendingTaggingActivityIntent(
                this,
                mViewModel.documentsModified,
                mViewModel.isDuplicateEnvelopeFlow,
            ),
            REQUEST_TAGGING_ACTIVITY,
            false,
        )
        overridePendingTransition(R.anim.slide_in_right_full, R.anim.slide_out_left_full)
    }

    /**
     * True when the inherited exception data is set.
     */
    override fun wasOpenedWithException(): Boolean {
        return mExceptionData != null
    }

    override fun getSendingFlow(): String {
        return mViewModel.sendingFlow
    }

    /**
     * Reads the cache on every access and falls back to createEnvelope() when the cache has no
     * envelope, so callers never get null.
     */
    val envelope: Envelope
        get() = DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope()
            ?: createEnvelope()

    /**
     * Set by fragments and passed to the tagging screen.
     */
    override fun setDocumentsModified() {
        mViewModel.documentsModified = true
    }

    /**
     * Agreeing to consent hides the warning banner and continues to tagging.
     */
    override fun agreeMultiChannelDeliveryConsentTapped() {
        shouldShowMultiChannelDeliveryConsent = false
        warningBanner.visibility = View.GONE
        sendForTagging()
    }

    /**
     * Closing the consent dialog hides the banner and stays on this screen.
     */
    override fun closeMultiChannelDeliveryConsentTapped() {
        shouldShowMultiChannelDeliveryConsent = false
        warningBanner.visibility = View.GONE
    }

    /**
     * Declining keeps the user on this screen and shows the warning banner, which
     * onSaveInstanceState preserves.
     */
    override fun declineMultiChannelDeliveryConsentTapped() {
        shouldShowMultiChannelDeliveryConsent = false
        warningBanner.visibility = View.VISIBLE
    }

    /**
     * The source extra tells the upgrade screen it was opened from the recipients step.
     */
    private fun navigateToUpgrade() {
        startActivity(
            Intent(this, PlanUpgradeActivity::class.java)
                .putExtra("KEY_SOURCE", NEW_SENDING_RECIPIENTS_SCREEN),
        )
    }

    companion object {
        @JvmField
        val TAG: String = SendingActivity::class.java.simpleName
        private const val WARNING_BANNER_VISIBLE = "warningBannerVisible"
        const val TAG_DIALOG_BLOCK_SENDING = ".blockSendingForAuthenticatedRecipient"
        const val TAG_DIALOG_CFR_ERROR = "cfrError"
        const val TAG_DIALOG_LAST_RECIPIENT = ".lastRecipient"
        private const val IS_DUPLICATE_ENVELOPE_FLOW = "isDuplicateEnvelopeFlow"
        private const val SCREEN_ROTATION = "screenRotation"
        const val DUPLICATE = "Duplicate"
        const val DRAFT = "Draft"
        const val SENDING = "Sending"
        const val CORRECT = "Correct"
        const val EXTRA_SENDING_SOURCE_TRANSACTIONS = "sendingSourceTransactions"
        const val EXTRA_SENDING_SOURCE_DOC_DETAILS = "sendingSourceDocDetails"
        private const val REQUEST_LOAD_DOC = 100
        /**
         * Request code used by startTaggingActivity and matched in onActivityResult. The custom
         * RESULT_ codes below are the results the tagging screen can return.
         */
        private const val REQUEST_TAGGING_ACTIVITY = 101
        const val RESULT_SAVE_ENVELOPE = 102
        const val RESULT_DISCARD_ENVELOPE = 103
        const val RESULT_SEND_ENVELOPE = 104
        private const val NEW_SENDING_RECIPIENTS_SCREEN = "newSendingRecipientsScreen"

        /**
         * The duplicate flag is read in onCreate and passed on to tagging.
         */
        @JvmStatic
        fun getStartIntent(context: Context, isDuplicateFlow: Boolean = false): Intent =
            Intent(context, SendingActivity::class.java).putExtra(
                IS_DUPLICATE_ENVELOPE_FLOW,
                isDuplicateFlow,
            )

        /**
         * Replaces the cached envelope with a new TempEnvelope that holds every shared document
         * and logs each one. It then passes on the requestType, source and variant extras. The
         * document list extra is required, because the cast to a non-null list throws when it is
         * missing.
         */
        @JvmStatic
        fun getStartIntentWithDoc(context: Context, dataIntent: Intent): Intent {
            val envelope = TempEnvelope()
            envelope.emailBlurb = ""
            val docs = dataIntent.getParcelableArrayListExtra<Document>("com.dalvoza.ink.DSApplication.document")
                as ArrayList<Document>
            for (d in docs) {
                envelope.addDocument(d)
                //    Log add document analytics here
                logDocumentInfo(d, context)
            }
            // New envelopes take the inverse of the enable-responsive-signing setting.
            // openTaggingActivity keeps this value because it is no longer null.
            envelope.disableResponsiveDocument =
                !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                    .getEnableResponsiveSigning()
            DSApplication.getInstance().getEnvelopeCache().setEnvelope(envelope)
            return Intent(context, SendingActivity::class.java).putExtra(
                "requestType",
                dataIntent.getStringExtra("requestType"),
            ).putExtra(
                "source",
                dataIntent.getStringExtra("source"),
            ).putExtra(
                "variant",
                dataIntent.getStringExtra("variant"),
            )
        }

        /**
         * Single-document version of the builder above. It sets no "variant" extra, so the
         * signer-choice event reports "control".
         */
        @JvmStatic
        fun getStartIntentWithDoc(
            context: Context,
            document: Document,
            source: String,
            requestType: String,
        ): Intent {
            val envelope = TempEnvelope()
            envelope.emailBlurb = ""
            envelope.addDocument(document)
            envelope.disableResponsiveDocument =
                !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                    .getEnableResponsiveSigning()
            logDocumentInfo(document, context)
            DSApplication.getInstance().getEnvelopeCache().setEnvelope(envelope)
            return Intent(context, SendingActivity::class.java).putExtra(
                "requestType",
                requestType,
            ).putExtra(
                "source",
                source,
            )
        }

        /**
         * Logs the document size and, when the file extension is known, the file type. It then
         * sends the separate third-party document-added event.
         */
        private fun logDocumentInfo(d: Document, context: Context) {
            val props: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
            props[AnalyticsProperty.Document_Size] = Document.describeSize(d.dataSize)
            val fileExtension = d.fileExtension
            if (fileExtension != null) {
                props[AnalyticsProperty.File_Type] = fileExtension
            }
            DSAnalyticsUtil.getTrackerInstance(context)
                .track(AnalyticsEvent.Document_Added, FeatureArea.Sending, props)
            DSAnalyticsUtil.getTrackerInstance(context)
                .sendDocAddedFromThirdPartyEvent()
        }
    }
}
