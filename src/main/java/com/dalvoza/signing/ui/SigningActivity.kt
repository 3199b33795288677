package com.dalvoza.signing.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelUuid
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.config3.EventHandler
import app.model.provider.UserProvider
import app.signature.model.SignatureResult
import callbacks.SignatureCallback
import com.dalvoza.bizobj.Folder
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.signature.domain.models.SignType
import com.dalvoza.signature.ui.view.SignatureDialogFragment
import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails
import com.dalvoza.signing.domain.models.DeclineOptions
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.signing.ui.view.DisplayType
import com.dalvoza.signing.ui.view.fragment.SigningFragment
import com.dalvoza.signing.ui.view.fragment.SigningView
import com.dalvoza.transactions.domain.event.TransactionsEventData
import dagger.hilt.android.AndroidEntryPoint
import envelope.EnvelopeSupplier
import signing.decision.ConsumerDisclosureResult
import signing.viewmodel.SigningActivityVM
import signingmodels.SigningErrorResponse
import java.io.File
import javax.inject.Inject

/**
 * The online signing screen: loads the envelope named by the intent, finds the user's current
 * recipient and hosts the [SigningFragment] web view that signs for it. The fragment reports what
 * the signing page does through [SigningView.Callbacks]; this screen answers with dialogs, the
 * decline reason, the drawn signature and the result it finishes with.
 */
@AndroidEntryPoint
class SigningActivity : Hilt_SigningActivity(), SigningView.Callbacks, SigningFragment.SigningHost {

    @Inject
    lateinit var dsFeature: EventHandler

    @Inject
    lateinit var envelopeInfo: EnvelopeSupplier

    @Inject
    lateinit var dsAnalytics: UserProvider

    private val viewModel by viewModels<SigningActivityVM>()

    private var signingView: SigningView? = null
    private var webView: WebView? = null
    private var cachedAttachmentPath: String? = null
    private var canDecline = false
    private var canFinish = false
    private var uiEnabled = true
    private var adoptingSignType: SignType = SignType.SIGNATURE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is restored by the fragment manager after recreation; a new one is added
        // only on first start.
        signingView = supportFragmentManager.findFragmentByTag(SigningView.tag) as? SigningView
        if (signingView == null) {
            SigningView.newInstance()?.let { fragment ->
                signingView = fragment
                supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment, SigningView.tag)
                    .commit()
            }
        }
        viewModel.setEnvelopeId(intent.getParcelableExtra(EXTRA_ENVELOPE_ID))
        viewModel.setTransactionsEventData(intent.getParcelableExtra(EXTRA_EVENT_DATA))
        viewModel.getEnvelopeCorrectLiveData().observe(this) { correct -> onEnvelopeLoaded(correct) }
        viewModel.getContinueLiveData().observe(this) { proceed ->
            // No recipient of the user is left to sign: the envelope is done for this user.
            if (proceed == true) finishAndOpenDocuments()
        }
        viewModel.getSignatureImageIdLiveData().observe(this) { imageId ->
            if (adoptingSignType == SignType.INITIALS) signingView?.adoptInitials(imageId) else signingView?.adoptSignature(imageId)
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The page is asked to exit; it answers with signingCanceled. Before signing has
                // started the fragment cancels at once.
                signingView?.cancelSigning() ?: signingCanceled()
            }
        })
        if (savedInstanceState == null) {
            showProgress(R.string.SigningAPI_starting_signing)
            viewModel.getEnvelopeFromApi()
        }
    }

    /**
     * Null means the envelope could not be fetched. Otherwise signing starts for the first of the
     * user's current recipients; the view model posts again after it refreshed the recipients,
     * which starts the next one.
     */
    private fun onEnvelopeLoaded(correct: Boolean?) {
        if (correct == null) {
            dismissProgress()
            showDialog(
                DIALOG_SIGNING_ERROR,
                getString(R.string.Signing_activity_signing_error),
                getString(R.string.Signing_activity_unable_to_load_document),
                getString(android.R.string.ok),
            )
            return
        }
        startSigning()
    }

    private fun startSigning() {
        val envelope: Envelope = viewModel.getEnvelope() ?: return
        val recipient: Recipient? = viewModel.getCurrentRecipients()?.firstOrNull()
        if (recipient == null) {
            dismissProgress()
            finishAndOpenDocuments()
            return
        }
        viewModel.setRecipient(recipient)
        // Signed here in the web view: the envelope is not one that must move to the browser (the
        // documents screen turns those away before signing opens).
        signingView?.startRecipientSigning(envelope, recipient, false, false)
    }

    override fun onSigningFragmentAttached(signViewHosted: SigningView) {
        signingView = signViewHosted
        dismissProgress()
        viewModel.logStartSigning()
    }

    override fun attachWebView(webView: WebView) {
        this.webView = webView
    }

    override fun onEnvelopeResponse(envelopeResponse: SigningErrorResponse?) {
        dismissProgress()
        showDialog(
            DIALOG_SIGNING_ERROR,
            getString(R.string.Signing_activity_signing_error),
            getString(R.string.Signing_activity_unable_to_load_document),
            getString(android.R.string.ok),
        )
    }

    /**
     * The fragment hands the message to show when the signing page could not be loaded.
     */
    override fun onUrlLoaded(url: String?) {
        dismissProgress()
        showDialog(
            DIALOG_SIGNING_ERROR,
            getString(R.string.Signing_activity_signing_error),
            url ?: getString(R.string.Signing_activity_unable_to_load_document),
            getString(android.R.string.ok),
        )
    }

    override fun onLoadingStarted() {
        showProgress(R.string.SigningAPI_starting_signing)
    }

    /**
     * Reports whether the page can finish now, which the finish action follows.
     */
    override fun setLoadingVisible(visible: Boolean) {
        canFinish = visible
        invalidateOptionsMenu()
    }

    override fun setUiEnabled(it: Boolean) {
        uiEnabled = it
        invalidateOptionsMenu()
    }

    override fun setZoom(zoomScale: Float) {
        webView?.setInitialScale(zoomScale.toInt())
    }

    override fun toggleFooterToolbarVisibility(visible: Boolean) {
        supportActionBar?.let { if (visible) it.show() else it.hide() }
    }

    override fun signingFinished() {
        dismissProgress()
        setResult(RESULT_OK)
        finish()
    }

    override fun signingCanceled() {
        dismissProgress()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun signingDeclined() {
        dismissProgress()
        viewModel.logDeclineToSign()
        setResult(RESULT_SIGNING_DECLINED)
        finish()
    }

    override fun signingSignatureOrInitialsAdopted() {
        viewModel.setSignatureDialogShown(false)
        viewModel.logSignatureCreationFinish()
        onDisplayTypeChanged(DisplayType.Success)
    }

    override fun signingFailedAccessCode() {
        dismissProgress()
        setResult(RESULT_ACCESS_CODE_FAILED)
        finish()
    }

    override fun updateMenuOptions() {
        invalidateOptionsMenu()
    }

    override fun updateMenuOptionsAndDisplaySoftKeyboard(focusedElement: View?, isIatWidgetFocused: Boolean) {
        invalidateOptionsMenu()
        if (isIatWidgetFocused && focusedElement != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(focusedElement, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun signingCanDeclineChanged(canDecline: Boolean) {
        this.canDecline = canDecline
        invalidateOptionsMenu()
    }

    /**
     * The page asks for a signature or initials: the signer draws it and the image is adopted.
     * While one drawing is open a second request is ignored.
     */
    override fun onAdoptSignatureTabDetails(adoptSignatureTabDetails: AdoptSignatureTabDetails?) {
        if (adoptSignatureTabDetails == null || viewModel.isSignatureDialogShown()) return
        viewModel.setSignatureDialogShown(true)
        val signType: SignType = when (adoptSignatureTabDetails.type) {
            "InitialHere", "InitialHereOptional" -> SignType.INITIALS
            else -> SignType.SIGNATURE
        }
        adoptingSignType = signType
        val arguments = Bundle().apply {
            putSerializable("SignatureType", signType)
            // The drawing is adopted by the signing page itself, so it is not saved to the account.
            putBoolean("AdoptOnServer", false)
        }
        SignatureDialogFragment.newInstance(arguments).apply {
            setSignatureCallback(object : SignatureCallback {
                override fun onResult(result: SignatureResult) {
                    // A page older than UI version 2 cannot take the image: it is saved for the
                    // recipient instead and adopted by the image id that comes back.
                    result.bitmap?.let { bitmap ->
                        signingView?.saveSignatureImage(bitmap, true) { viewModel.updateRecipientSignatureOrInitials(bitmap) }
                    }
                }

                override fun onDismiss() {
                    viewModel.setSignatureDialogShown(false)
                }
            })
        }.show(supportFragmentManager, SignatureDialogFragment.TAG)
    }

    /**
     * Asks the signer for the reason and declines with it. Cancelling leaves signing as it was.
     */
    override fun onDeclineOptionsLoaded(declineOptions: DeclineOptions?) {
        val reason = EditText(this)
        AlertDialog.Builder(this)
            .setTitle(R.string.Signing_DeclineToSign)
            .setView(reason)
            .setPositiveButton(R.string.Signing_DeclineToSign) { _, _ ->
                signingView?.showEnvelopeDetails(ConsumerDisclosureResult(reason.text.toString(), false))
            }
            .setNegativeButton(R.string.Cancel, null)
            .show()
    }

    override fun transferSigningToBrowser(baseUrl: String?) {
        if (baseUrl != null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl)))
        }
        signingCanceled()
    }

    override fun setCachedAttachmentPath(attachmentPath: String?) {
        cachedAttachmentPath = attachmentPath
    }

    /**
     * The attachment copy lives in the cache directory under the name the fragment gave it.
     */
    override fun clearCachedAttachment() {
        cachedAttachmentPath?.let { File(cacheDir, it).delete() }
        cachedAttachmentPath = null
    }

    override fun finishAndOpenDocuments() {
        setResult(RESULT_OPEN_DOCUMENTS)
        finish()
    }

    override fun onStatusMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onSigningDetailsLoaded() {
        dismissProgress()
    }

    /**
     * Shows the sender's electronic record and signature disclosure; agreeing accepts it on the
     * page, declining it declines the envelope with the consent withdrawn.
     */
    override fun onConsumerDisclosureAccepted(signingView: SigningView, consumerDisclosure: SigningApiConsumerDisclosure?) {
        AlertDialog.Builder(this)
            .setTitle(consumerDisclosure?.senderCompany ?: consumerDisclosure?.senderName)
            .setMessage(consumerDisclosure?.esignAgreement)
            .setCancelable(false)
            .setPositiveButton(R.string.General_Continue) { _, _ -> signingView.acceptConsumerDisclosure() }
            .setNegativeButton(R.string.Signing_DeclineToSign) { _, _ ->
                signingView.showEnvelopeDetails(ConsumerDisclosureResult("", true))
            }
            .show()
    }

    override fun onCcRecipientsLoaded(ccRecipients: SigningApiCCRecipients?) {
        (signingView as? SigningFragment)?.finishSigning()
    }

    override fun onCcRecipientsChanged(ccRecipients: SigningApiCCRecipients?) {
        (signingView as? SigningFragment)?.finishSigning()
    }

    /**
     * The page opened its file chooser: the signer picks the attachment, an image when the page
     * takes images only. The pick comes back through onActivityResult; with no app to pick from,
     * the page's chooser is answered empty.
     */
    override fun setToolbarEnabled(enabled: Boolean) {
        val pick = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (enabled) "image/*" else "*/*")
        try {
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_ATTACHMENT)
        } catch (e: ActivityNotFoundException) {
            signingView?.resetCallbacks()
        }
    }

    /**
     * Finish is offered while the page can finish and declining while the recipient may decline;
     * both need the page's UI enabled.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_FINISH, Menu.NONE, R.string.General_Finish).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            isVisible = canFinish && uiEnabled
        }
        menu.add(Menu.NONE, MENU_DECLINE, Menu.NONE, R.string.Signing_DeclineToSign).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            isVisible = canDecline && uiEnabled
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            MENU_FINISH -> {
                (signingView as? SigningFragment)?.finishSigning()
                true
            }
            MENU_DECLINE -> {
                signingView?.fetchDeclineOptions { options -> onDeclineOptionsLoaded(options) }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The signer asked to try again after a signing or connection error.
     */
    override fun onSigningPageReady() {
        showProgress(R.string.SigningAPI_starting_signing)
        startSigning()
    }

    override fun onRetryRequested() {
        dismissProgress()
    }

    override fun onDisplayTypeChanged(displayType: DisplayType) {
        val message = when {
            displayType.stringRes != null -> getString(displayType.stringRes)
            displayType.pluralRes != null && displayType is DisplayType.AddFieldsSuccess ->
                resources.getQuantityString(displayType.pluralRes, displayType.count, displayType.count)
            else -> null
        }
        message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
    }

    override fun onUnsupportedEnvelope() {
        dismissProgress()
        viewModel.logUnsupportedEnvelope(false)
        showDialog(
            DIALOG_SIGNING_ERROR,
            getString(R.string.Signing_activity_signing_error),
            getString(R.string.ManageDocuments_error_unsupported_features),
            getString(android.R.string.ok),
        )
    }

    override fun genericConfirmationPositiveAction(specificTag: String) {
        if (specificTag == DIALOG_SIGNING_ERROR) signingCanceled() else super.genericConfirmationPositiveAction(specificTag)
    }

    override fun genericConfirmationBackPressed(specificTag: String) {
        if (specificTag == DIALOG_SIGNING_ERROR) signingCanceled() else super.genericConfirmationBackPressed(specificTag)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ATTACHMENT) {
            if (resultCode == RESULT_OK) signingView?.handleIntentResult(data) else signingView?.resetCallbacks()
        }
    }

    companion object {
        const val RESULT_SIGNING_DECLINED = RESULT_FIRST_USER + 1
        const val RESULT_ACCESS_CODE_FAILED = RESULT_FIRST_USER + 2
        const val RESULT_OPEN_DOCUMENTS = RESULT_FIRST_USER + 3
        const val REQUEST_ATTACHMENT = 31
        private const val MENU_FINISH = 1
        private const val MENU_DECLINE = 2

        private const val DIALOG_SIGNING_ERROR = "SigningErrorDialog"

        private val PREFIX: String = SigningActivity::class.java.name
        val EXTRA_ENVELOPE_ID = "$PREFIX.envelopeId"
        val EXTRA_COMPLETING = "$PREFIX.signNext"
        val EXTRA_DEEPLINK_SIGNING = "$PREFIX.deepLinked"
        val EXTRA_GOOGLE_ADDON = "$PREFIX.isGoogleAddon"
        val EXTRA_FROM_PUSH = "$PREFIX.fromPushNotification"
        val EXTRA_SUBJECT = "$PREFIX.envelopeSubject"
        val EXTRA_SEARCH_TYPE = "$PREFIX.searchType"
        val EXTRA_EVENT_DATA = "$PREFIX.transactionsEventData"

        /**
         * The signing screen for an envelope: isCompleting marks signing right after sending,
         * the other flags say where signing was started from; searchType is the folder of the
         * documents list to return to and eventData the transaction the envelope belongs to.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            envelopeId: ParcelUuid?,
            isCompleting: Boolean,
            isDeepLinkSigning: Boolean,
            isGoogleAddon: Boolean,
            fromPushNotification: Boolean,
            subject: String?,
            searchType: Folder.SearchType?,
            eventData: TransactionsEventData?,
        ): Intent {
            val intent = Intent(context, SigningActivity::class.java)
                .putExtra(EXTRA_ENVELOPE_ID, envelopeId)
                .putExtra(EXTRA_COMPLETING, isCompleting)
                .putExtra(EXTRA_DEEPLINK_SIGNING, isDeepLinkSigning)
                .putExtra(EXTRA_GOOGLE_ADDON, isGoogleAddon)
                .putExtra(EXTRA_FROM_PUSH, fromPushNotification)
                .putExtra(EXTRA_SUBJECT, subject)
            searchType?.let { intent.putExtra(EXTRA_SEARCH_TYPE, it) }
            eventData?.let { intent.putExtra(EXTRA_EVENT_DATA, it) }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            return intent
        }
    }
}
