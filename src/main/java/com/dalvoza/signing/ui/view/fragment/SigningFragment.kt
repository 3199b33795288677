/*
 * Runs a signing session inside a WebView and relays events between the web page and the hosting
 * activity. recreateWebView builds the view, exposes SigningEventInterface to the page as
 * DSSigningApplication and installs the web and chrome clients. startRecipientSigning stores the
 * envelope and recipient in SigningFragmentVM and asks it for a URL, which startSigning loads.
 * Page messages reach handleMessage on the UI thread and are dispatched by id to the activity's
 * Callbacks (delegate). Calls into the page go through evaluateSigningApiMethod, which runs only
 * once signingStarted is true. Pending file-chooser callbacks and dialog ids link the WebView, the
 * picker activity and the confirmation dialogs.
 */
package com.dalvoza.signing.ui.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.dalvoza.core.data.user.User
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails
import com.dalvoza.signing.domain.models.DeclineOptions
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import com.dalvoza.signing.domain.models.SigningApiCanFinishChanged
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.signing.domain.models.SigningApiFinish
import com.dalvoza.signing.ui.R
import com.dalvoza.signing.ui.view.DisplayType
import com.google.gson.Gson

import app.ui3.DeviceCapabilities
import app.ui3.WebViewHelper
import app.ui2.encodeBitmapToDataUri
import app.ui2.removeJavascriptBridges
import app.config.FeatureFlag
import app.config3.EventHandler
import app.prefs2.SharedPrefsFactory
import com.dalvoza.ink.R as CommonR
import app.resources3.MelviRexDialogFragment
import app.resources3.MelviRexProgressDialogFragmentV2
import app.highlight.HighlightRepository
import app.ui5.ClipboardMenuDialog
import app.ui5.ActivityDialogHost
import app.webview.createViewUrlIntent
import app.webview.initDsSigningBridge
import app.webview.evaluateJs
import app.webview.renameWithExtension
import app.webview.acceptsImageTypes
import app.webview.parseJson
import app.webview.disableLongClickFeedback
import app.webview.configureWebView
import app.model.provider.UserProvider
import welbeto.SignerAction
import signing.databinding.FragmentSigningBinding
import signing.viewmodel.SigningActivityVM
import signing.viewmodel.SigningFragmentVM
import envelope.util.usesSignatureProvider
import app.attachment.AttachmentDocument
import signingmodels.AttachmentInfo
import signingmodels.GeoLocation
import signingmodels.SigningErrorResponse
import app.util.logging.DsLogger
import signing.decision.ConsumerDisclosureResult
import com.dalvoza.signing.presenter.SigningPresenter

import java.net.URL
import java.util.Locale
import javax.inject.Inject

import kotlinx.coroutines.launch
import com.dalvoza.signing.ui.view.fragment.SigningView as SigningApiFragment

/**
 * Implements the presenter, dialog, clipboard, location and activity callbacks itself, so the
 * fragment is passed as the listener wherever one is needed: location updates, the clipboard menu
 * and the data-binding presenter.
 */
class SigningFragment() : HiltSigningFragment(), SigningPresenter, ClipboardMenuDialog.ClipboardMenuListener,
  BaseActivity.BaseActivityCallbacks, LocationListener, MelviRexDialogFragment.MelviRexActionListener,
  MelviRexProgressDialogFragmentV2.MelviRexProgressListener, ActivityDialogHost.GenericConfirmationDialogListener {

  @Inject
  lateinit var highlightRepository: HighlightRepository

  @Inject
  lateinit var dsFeature: EventHandler

  @Inject
  lateinit var userInfo: UserProvider

  @Inject
  lateinit var dsLogger: DsLogger
  /**
   * Assigned in onCreateView; recreateWebView and toggleProgressBar read it, so they must not run
   * before the view exists.
   */
  private lateinit var binding: FragmentSigningBinding

  /**
   * Scoped to this fragment and holds the per-session signing state: envelope, recipient, flags,
   * zoom and the LiveData observed in initLiveDataObservers.
   */
  internal val signingViewModel by viewModels<SigningFragmentVM>()

  /**
   * Scoped to the activity, so any fragment of the same activity that asks for it gets the same
   * instance.
   */
  internal val tspViewModel by activityViewModels<SigningActivityVM>()

  /**
   * Set in onAttach only when the activity implements SigningHost; otherwise stays null and host
   * calls are skipped.
   */
  internal var host: SigningHost? = null
  /**
   * Replaced by recreateWebView and set to null in onDestroyView; callers use safe calls, so page
   * calls become no-ops while it is null.
   */
  private var webView: WebView? = null
  /**
   * Pending multi-file chooser callback from onShowFileChooser; each delivery path sets it to null
   * after calling onReceiveValue, so a value is delivered only once.
   */
  private var filePathCallback: android.webkit.ValueCallback<Array<Uri>>? = null
  /**
   * Pending single-Uri chooser callback; delivery paths check it before filePathCallback.
   */
  private var fileCallback: android.webkit.ValueCallback<Uri>? = null
  /**
   * Set to true only by resetAndReload; while true, isMelviRexUsed is false and shouldShowMelviRex
   * is told a reload happened.
   */
  private var reloadRequested: Boolean = false

  /**
   * Set to true when the user taps the add-fields action in the MelviRex dialog.
   */
  private var melviRexAccepted: Boolean = false

  companion object {
    /**
     * Log tag prefix; handleMessage and the JS bridge append a suffix such as ".receiveMessage".
     */
    val TAG: String = SigningFragment::class.java.simpleName
  }

  /**
   * True only after the user accepted and before any reload; for example, accepting and then
   * calling resetAndReload makes it false.
   */
  override val isMelviRexUsed: Boolean
    get() = melviRexAccepted && !reloadRequested

  /**
   * Exposed to page JavaScript as DSSigningApplication; WebView calls JavascriptInterface methods
   * on a background thread, not the UI thread.
   */
  class SigningEventInterface(private val signingFragment: SigningFragment, private val dsLogger: DsLogger) {
    @JavascriptInterface
    fun receiveMessage(messageId: String, data: String) {
      // Logs every incoming page message with its full payload.
      dsLogger.logDebug(TAG + " .receiveMessage", "messageId: " + messageId + " data: " + data)
      val activity = signingFragment.activity
      // Moves handling to the UI thread because handleMessage touches views and the WebView; if
      // the fragment is detached (activity null), the message is dropped.
      activity?.runOnUiThread { signingFragment.handleMessage(messageId, data) }
    }
  }

  /**
   * Implemented by the hosting activity; onAttach picks it up by cast.
   */
  interface SigningHost {
    fun onDisplayTypeChanged(displayType: DisplayType)

    fun onUnsupportedEnvelope()
  }

  /**
   * Clears the view model's signing state, then builds a fresh WebView only when both a user and a
   * session id exist. A WebView construction failure is logged and not rethrown. Called from
   * onViewCreated.
   */
  fun onUserLoaded(user: User?, sessionId: String?) {
    signingViewModel.resetSigning()
    if (user != null && sessionId != null) {
      try {
        recreateWebView()
      } catch (e: Exception) {
        dsLogger.logException(TAG, "Cannot instantiate WebView", e)
      }
    }
  }

  /**
   * Registered by handleUrl for URLs containing "pdf"; it opens only downloads whose MIME type is
   * application/pdf (case-insensitive) through a view-URL intent and ignores every other type.
   */
  inner class PdfDownloadListener : DownloadListener {
    override fun onDownloadStart(
      url: String?, userAgent: String?, contentDisposition: String?,
      mimeType: String?, contentLength: Long,
    ) {
      if ("application/pdf".equals(mimeType, ignoreCase = true)) {
        if (url != null) {
          startActivity(createViewUrlIntent(url))
        }
      }
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Safe cast, so an activity that is not a SigningHost leaves host null instead of throwing.
    host = requireActivity() as? SigningHost
  }

  /**
   * Delivers null to cancel the pending chooser. fileCallback is checked first, so if both are
   * set, one call clears only fileCallback.
   */
  override fun resetCallbacks() {
    when {
      fileCallback != null -> {
        fileCallback?.onReceiveValue(null)
        fileCallback = null
      }

      filePathCallback != null -> {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
      }
    }
  }

  override val currentTabChangedFirstEvent: Boolean
    get() = signingViewModel.currentTabRequested

  /**
   * Delivers a chosen attachment to whichever chooser callback is pending. With a null uri and a
   * pending filePathCallback, nothing is delivered and the callback stays pending.
   */
  override fun setSigningTab(attachmentDocument: AttachmentDocument, authority: String) {
    when {
      fileCallback != null -> {
        fileCallback?.onReceiveValue(attachmentDocument.uri)
        fileCallback = null
      }

      filePathCallback != null -> {
        if (attachmentDocument.uri != null) {
          val uris = arrayOf(attachmentDocument.uri!!)
          try {
            // The previous cached attachment is cleared before the new path is recorded, so the
            // delegate tracks only the newest renamed file.
            delegate?.clearCachedAttachment()
            // The renamed file carries an extension derived from the attachment, and its name is
            // what the delegate caches.
            val renameToFile = renameWithExtension(uris[0], attachmentDocument)
            delegate?.setCachedAttachmentPath(renameToFile.name)
            activity?.let {
              // Wraps the renamed file in a FileProvider content URI under the given authority so
              // the WebView can read it; if the activity is gone, the original uri is delivered
              // instead.
              uris[0] = FileProvider.getUriForFile(it, authority, renameToFile)
            }
            filePathCallback?.onReceiveValue(uris)
            filePathCallback = null
          } catch (e: Exception) {
            // On failure, the error is logged and a toast is shown; filePathCallback is not
            // cleared here, so the chooser stays pending.
            dsLogger.logException(TAG, "error adding document", e)
            activity?.let {
              Toast.makeText(
                activity?.applicationContext,
                getString(R.string.Signing_activity_attachment_error), Toast.LENGTH_LONG,
              ).show()
            }
          }
        }
      }
    }
  }

  // Evaluated without the DSSigning prefix and without the signing-started check.
  private fun fetchCcRecipientsOptions() {
    // Skips delivery when the evaluated result is null; used when the share dialog is confirmed
    // and the svl store reports true.
    evaluateJs(webView, "getAddCCRecipientsOptions()") { json ->
      json?.let { deliverCcRecipients(it) }
    }
  }

  private fun deliverCcRecipients(json: String) {
    // Parsed recipients, possibly null, are passed on to onCcRecipientsLoaded.
    val recipients = parseJson(json, SigningApiCCRecipients::class.java, dsLogger)
    delegate?.onCcRecipientsLoaded(recipients)
  }

  /**
   * Unlike fetchCcRecipientsOptions, this uses the DSSigning prefix and the signingStarted guard,
   * and it parses with Gson directly instead of parseJson.
   */
  private fun evaluateCcRecipients(ccRecipientsCallback: SigningApiFragment.ValueCallback<SigningApiCCRecipients?>) {
    evaluateSigningApiMethod("getAddCCRecipientsOptions()") { returnValue: String? ->
      deliverCcRecipientsJson(ccRecipientsCallback, returnValue)
    }
  }

  override fun hideLoading() {
    toggleProgressBar(false, null)
  }

  /**
   * Handles the file picker activity's result. A result with a data Uri goes to the pending
   * callback, with fileCallback checked first. A missing result shows an error and cancels the
   * chooser through resetCallbacks.
   */
  override fun handleIntentResult(data: Intent?) {
    when {
      data?.data != null -> {
        try {
          when {
            fileCallback != null -> {
              fileCallback?.onReceiveValue(data.data)
              fileCallback = null
            }

            filePathCallback != null -> {
              val pdfUri = data.data ?: return
              filePathCallback?.onReceiveValue(arrayOf(pdfUri))
              filePathCallback = null
            }
          }
        } catch (e: Exception) {
          // Delivery exceptions show the attachment error toast; the callbacks are not reset on
          // this path.
          dsLogger.logError(TAG, "error adding document")
          activity?.let {
            Toast.makeText(
              activity?.applicationContext,
              getString(R.string.Signing_activity_attachment_error), Toast.LENGTH_LONG,
            ).show()
          }
        }
      }

      else -> {
        dsLogger.logError(TAG, "error adding document")
        activity?.let {
          Toast.makeText(
            activity?.applicationContext,
            getString(R.string.Signing_activity_attachment_error), Toast.LENGTH_LONG,
          ).show()
        }
        resetCallbacks()
      }
    }
  }

  private fun deliverCcRecipientsJson(callback: SigningApiFragment.ValueCallback<SigningApiCCRecipients?>, json: String?) {
    // Gson returns null for a null json string, so the callback then receives null.
    callback.onReceiveValue(Gson().fromJson(json, SigningApiCCRecipients::class.java))
  }

  /**
   * Recomputed on every read from the current activity; it is null when the fragment is detached
   * or the activity does not implement Callbacks, and every delegate?. call is then skipped.
   */
  private val delegate: SigningApiFragment.Callbacks?
    get() = activity as? SigningApiFragment.Callbacks?

  override fun genericConfirmationBackPressed(id: String) {
    // A back press on a dialog is handled like a choice: the share dialog completes and finishes,
    // the finish dialog reverts the recipient to SENT, and the exception and connection-error
    // dialogs cancel signing. The connection-error dialogs clear cookies before cancelling.
    id?.let { dialogId ->
      when (dialogId) {
        "shareSignedDocumentDialog" -> {
          signingViewModel.recipient?.status = Recipient.Status.COMPLETED
          finishSigning()
        }

        "finishSigningDialog" -> {
          signingViewModel.recipient?.status = Recipient.Status.SENT
        }

        "SigningExceptionDialog" -> {
          delegate?.signingCanceled()
        }

        "ERR_CONNECTION_RESET", "ERR_EMPTY_RESPONSE" -> {
          WebViewHelper.clearCookies()
          delegate?.signingCanceled()
        }
      }
    }
  }

  /**
   * The neutral button has no effect for any dialog id.
   */
  override fun genericConfirmationNeutralAction(id: String) = Unit

  override fun genericConfirmationPositiveAction(id: String) {
    // Each id matches a dialog shown by showDialog elsewhere in this class; ids with no branch are
    // ignored.
    id?.let { dialogId ->
      when (dialogId) {
        "shareSignedDocumentDialog" -> {
          // A null context yields null, and a null result takes the else branch, so finishing is
          // the fallback unless the svl store reports true.
          when (activity?.applicationContext?.let { SharedPrefsFactory.svlStore(it).isSvl() }) {
            true -> fetchCcRecipientsOptions()
            else -> {
              signingViewModel.recipient?.status = Recipient.Status.COMPLETED
              finishSigning()
            }
          }
        }

        "SigningExceptionDialog" -> {
          // Try Again on the exception and connection-error dialogs signals the delegate that the
          // page is ready; the connection errors clear cookies first.
          delegate?.onSigningPageReady()
        }

        "ERR_CONNECTION_RESET", "ERR_EMPTY_RESPONSE" -> {
          WebViewHelper.clearCookies()
          delegate?.onSigningPageReady()
        }

        "finishSigningDialog" -> {
          signingViewModel.recipient?.status = Recipient.Status.COMPLETED
          finishSigning()
        }

        "DidHandleURL" -> {
          // "DidHandleURL" is the id of the access-code-failed dialog shown in handleUrl.
          delegate?.signingFailedAccessCode()
        }

        "IDCheckFailed" -> {
          delegate?.signingCanceled()
        }
      }
    }
  }

  /**
   * Cancel on the finish dialog leaves the recipient SENT. For the share dialog, Cancel still
   * completes and finishes, only without adding CC recipients.
   */
  override fun genericConfirmationNegativeAction(id: String) {
    id?.let { dialogId ->
      when (dialogId) {
        "finishSigningDialog" -> {
          signingViewModel.recipient?.status = Recipient.Status.SENT
        }

        "shareSignedDocumentDialog" -> {
          signingViewModel.recipient?.status = Recipient.Status.COMPLETED
          finishSigning()
        }

        "SigningExceptionDialog" -> {
          delegate?.signingCanceled()
        }
      }
    }
  }

  override fun melviRexCanceled() {
    // Cancels the running job before tracking and dismissing the dialog, so no late result follows
    // the dismissal.
    signingViewModel.cancelMelviRexJob()
    signingViewModel.trackMelviRexCancel()
    dismissMelviRexDialog()
  }

  override fun onMelviRexAddFieldsButtonClick() {
    signingViewModel.trackMelviRexStart()
    // Set before the tab fetch starts so isMelviRexUsed is already true while the fetch runs.
    melviRexAccepted = true
    addFieldButtonClicked()
  }

  override fun onMelviRexDeclined() {
    signingViewModel.trackMelviRexClose()
    checkForNextToolTip()
  }

  private fun addFieldButtonClicked() {
    signingViewModel.fetchMelviRexTabs()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Lets the fragment add items to the activity's options menu.
    setHasOptionsMenu(true)
  }

  @SuppressLint("JavascriptInterface")
  private fun recreateWebView() {
    binding.webViewParent.removeAllViews()
    webView?.destroy()
    webView = WebView(requireContext())
    binding.webViewParent.addView(
      webView,
      FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
      ),
    )
    // The restrictions store decides whether long-click feedback is disabled for this WebView.
    if (SharedPrefsFactory.restrictionsStore(requireContext()).isEmbeddedBrowserEnabled()) {
      webView?.disableLongClickFeedback()
    }
    webView?.let {
      it.isFocusable = true
      it.requestFocus()
      it.configureWebView()
      // Registers the bridge under the name the page calls; handleMessage receives what the page
      // sends through it.
      it.addJavascriptInterface(SigningEventInterface(this, dsLogger), "DSSigningApplication")
      it.removeJavascriptBridges()
      it.webViewClient = SigningWebViewClient()
      it.webChromeClient = SigningChromeClient()
      if (DeviceCapabilities.isChromebook()) {
        // Chromebook only: a secondary-button release reads the current text selection from the
        // page.
        it.setOnGenericMotionListener { view, event ->
          // Right mouse button release opens the clipboard menu for the selected text.
          if (event.action == MotionEvent.ACTION_BUTTON_RELEASE && event.actionButton == MotionEvent.BUTTON_SECONDARY) {
            // evaluateJavascript returns the result JSON-encoded, so handleSelectedText unescapes
            // it before use.
            it.evaluateJavascript("(function getSelectedText(){return window.getSelection().toString()})()") { selectedText ->
              handleSelectedText(selectedText)
            }
          }
          // Returns false so WebView still handles the motion event itself.
          false
        }
      }
      // Hands the new WebView to the activity after it is fully configured.
      delegate?.attachWebView(it)
    }
  }

  /**
   * Stores the unescaped selection in sessionToken, which menuItemClicked later passes to the
   * context-menu handler, then shows the clipboard menu with this fragment as listener; it does
   * nothing once the fragment is detached.
   */
  private fun handleSelectedText(value: String) {
    val result = DeviceCapabilities.unescapeJsonString(value)
    activity ?: return
    signingViewModel.sessionToken = result
    ClipboardMenuDialog().apply {
      setListener(this@SigningFragment)
    }.show(childFragmentManager, ClipboardMenuDialog.LOGTAG)
  }

  /**
   * Asks the page for the adopt-signature tab details and passes the parsed object, or null, to
   * the callback.
   */
  override fun requestAdoptSignatureTabDetails(signatureTabCallback: SigningApiFragment.ValueCallback<AdoptSignatureTabDetails?>) {
    evaluateSigningApiMethod("getAdoptSignatureTabDetails()") { returnValue: String? ->
      deliverAdoptSignatureTabDetails(signatureTabCallback, returnValue)
    }
  }

  private fun deliverAdoptSignatureTabDetails(
    signatureTabCallback: SigningApiFragment.ValueCallback<AdoptSignatureTabDetails?>,
    returnValue: String?,
  ) {
    signatureTabCallback.onReceiveValue(parseJson(returnValue, AdoptSignatureTabDetails::class.java, dsLogger))
  }

  override fun adoptSignature(adoptSignatureId: String?) {
    // The guid is JSON-encoded, so "abc" becomes "DSSigning.adoptSignature({ signatureGuid: "abc"
    // })" and embedded quotes are escaped.
    evaluateSigningApiMethod(java.lang.String.format("adoptSignature({ signatureGuid: %s })", jsStringLiteral(adoptSignatureId)), null)
  }

  override fun adoptInitials(adoptInitialsId: String?) {
    // Uses the same adoptSignature page method, keyed by initialsGuid instead of signatureGuid.
    evaluateSigningApiMethod(java.lang.String.format("adoptSignature({ initialsGuid: %s })", jsStringLiteral(adoptInitialsId)), null)
  }

  /**
   * Turns a value into a quoted JS string literal. A null input becomes the text "null" through
   * toString and then the literal "null". Gson also escapes quotes, backslashes and, by default,
   * HTML-sensitive characters such as '<'.
   */
  private fun jsStringLiteral(value: String?): String {
    return Gson().toJson(value.toString())
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Binds the layout to the view lifecycle, so LiveData in the layout stops updating when the
    // view is destroyed; the fragment is passed as the layout's presenter.
    super.onCreateView(inflater, container, savedInstanceState)
    binding = FragmentSigningBinding.inflate(inflater, container, false)
    binding.apply {
      lifecycleOwner = viewLifecycleOwner
      setViewModel(signingViewModel)
      setPresenter(this@SigningFragment)
    }
    return binding.root
  }

  /**
   * Asks the page for the consumer disclosure and passes the parsed object, or null, to the
   * callback.
   */
  override fun fetchConsumerDisclosure(disclosureCallback: SigningApiFragment.ValueCallback<SigningApiConsumerDisclosure?>) {
    evaluateSigningApiMethod("getConsumerDisclosure()") { returnValue: String? ->
      deliverConsumerDisclosure(disclosureCallback, returnValue)
    }
  }

  private fun deliverConsumerDisclosure(
    disclosureCallback: SigningApiFragment.ValueCallback<SigningApiConsumerDisclosure?>,
    returnValue: String?,
  ) {
    disclosureCallback.onReceiveValue(parseJson(returnValue, SigningApiConsumerDisclosure::class.java, dsLogger))
  }

  override fun acceptConsumerDisclosure() {
    // Tells the page the disclosure was accepted; like every guarded page call, this has no effect
    // before signing has started.
    evaluateSigningApiMethod("setConsumerDisclosureAccepted(true)", null)
  }

  override fun cancelAdoptSignatureOrInitials() {
    // Calling adoptSignature with no argument object is how the page is told to cancel the
    // adoption.
    evaluateSigningApiMethod("adoptSignature()", null)
  }

  /**
   * Shows a finishing progress dialog and posts completeTspRequested to the page; handleMessage
   * hides the progress bar when the page echoes that message. The transaction type is quoted by
   * jsStringLiteral.
   */
  override fun sendTspStatus(returnValue: String?) {
    if (activity?.applicationContext != null) {
      (activity as? BaseActivity)?.showProgress(R.string.Finishing_signing)
      evaluateSigningApiMethod("sendMessage('completeTspRequested', { transactionType : ${jsStringLiteral(returnValue)} })", null)
    } else {
      Toast.makeText(
        activity?.applicationContext,
        getString(R.string.dsapplication_cannot_connect),
        Toast.LENGTH_SHORT,
      ).show()
    }
  }

  /**
   * If the delegate is missing, the message is dropped entirely. While signingViewModel.active is
   * true, the start-up block runs before the message's own branch, whatever the message id.
   */
  private fun handleMessage(messageId: String, data: String) {
    dsLogger.logDebug("$TAG.handleMessage", "messageId: $messageId data: $data")
    delegate?.let { delegate ->
      if (signingViewModel.active) {
        // Start-up sequence: start the flow, hide progress, force non-responsive mode, register
        // with the delegate, refresh the decline state, then offer MelviRex or the next tooltip.
        signingViewModel.startSigningFlow()
        toggleProgressBar(false, null)
        (activity as? BaseActivity)?.dismissProgress()
        setResponsiveSigning(withResponsive = false)
        delegate.onSigningFragmentAttached(this)
        // The callback ignores the value because handleDeclineOptions has already updated
        // canDecline and notified the delegate.
        fetchDeclineOptions(object : SigningApiFragment.ValueCallback<DeclineOptions?> {
          // Only the decline state is needed here, which handleDeclineOptions updates.
          override fun onReceiveValue(value: DeclineOptions?) = Unit
        })
        if (signingViewModel.shouldShowMelviRex(reloadRequested)) {
          displayMelviRex()
        } else {
          checkForNextToolTip()
        }
        delegate.onRetryRequested()
      }
      // Unknown message ids fall through without any action.
      when (messageId) {
        "declineRequested" -> delegate.onDeclineOptionsLoaded(
          parseJson(data, DeclineOptions::class.java, dsLogger),
        )

        "acceptConsumerDisclosureRequested" -> fetchConsumerDisclosure(
          object : SigningApiFragment.ValueCallback<SigningApiConsumerDisclosure?> {
            override fun onReceiveValue(value: SigningApiConsumerDisclosure?) {
              delegate.onConsumerDisclosureAccepted(this@SigningFragment, value)
            }
          },
        )

        "inPersonSignerEmailRequested" -> {
          setInPersonSignerEmail(signingViewModel.recipient?.email)
        }

        "signingRendered" -> {
          // Certified-delivery recipients get a pending navigation that the next
          // isResponsiveChanged message consumes by turning responsive mode off.
          if (signingViewModel.recipient?.type == Recipient.Type.CertifiedDelivery) {
            signingViewModel.setPendingNavigation(true)
          }
          applyResponsiveDefault()
        }

        "canFinishChanged" -> {
          val message = parseJson(data, SigningApiCanFinishChanged::class.java, dsLogger)
          // A missing or unparsable payload counts as not able to finish.
          delegate.setLoadingVisible(message?.canFinish ?: false)
        }

        "currentTabChanged" -> {
          val message = signingViewModel.handleCurrentTabChanged(data)
          // The soft keyboard is requested only for a text-entry tab while some view in this
          // fragment has focus.
          if (message?.isTextEntryField == true && view?.findFocus() != null) {
            delegate.updateMenuOptionsAndDisplaySoftKeyboard(view?.findFocus(), true)
          } else {
            delegate.updateMenuOptionsAndDisplaySoftKeyboard(null, false)
          }
        }

        "currentPageChanged" -> {
          try {
            // The payload must be a plain integer such as "3"; anything else throws, and the error
            // is logged and the message skipped.
            signingViewModel.setCurrentStep(data.toInt())
            delegate.updateMenuOptions()
          } catch (ex: Throwable) {
            dsLogger.logError(TAG, ex.message ?: "")
          }
        }

        "signingErrorOccurred" -> {
          dsLogger.logInfo(TAG, "Signing Error called")
          hideLoading()
          // The "?: { ... }()" form invokes the lambda at once, so an unparsable error payload
          // shows the generic signing error text instead.
          parseJson(data, SigningErrorResponse::class.java, dsLogger)?.let {
            delegate.onEnvelopeResponse(it)
          } ?: {
            delegate.onUrlLoaded(getString(R.string.Signing_activity_signing_error))
          }()
        }

        "completeTspRequested" -> toggleProgressBar(false, null)

        "launchTspRequested" -> {
          toggleProgressBar(false, null)
          delegate.onStatusMessage(data)
        }

        "loadUniversalSignatureDirect" -> toggleProgressBar(false, null)

        "adoptFinished" -> {
          delegate.signingSignatureOrInitialsAdopted()
        }

        "adoptSignatureRequested" -> requestAdoptSignatureTabDetails(
          object : SigningApiFragment.ValueCallback<AdoptSignatureTabDetails?> {
            override fun onReceiveValue(value: AdoptSignatureTabDetails?) {
              delegate.onAdoptSignatureTabDetails(value)
            }
          },
        )

        "attachmentRequested" -> Unit

        "attachmentChanged" -> {
          val message = parseJson(data, AttachmentInfo::class.java, dsLogger)
          // The footer toolbar is shown only when the payload parses and its attachmentPaths list
          // exists and is empty.
          message?.attachmentPaths?.takeIf { it.isEmpty() }?.let {
            this@SigningFragment.delegate?.toggleFooterToolbarVisibility(true)
          }
        }

        "canSetResponsiveChanged" -> {
          signingViewModel.handleCanSetResponsive(data)
        }

        "isResponsiveChanged" -> {
          delegate.setUiEnabled(signingViewModel.handleResponsiveChanged(data))
          if (signingViewModel.consumePendingNavigation()) {
            setResponsiveSigning(false)
          }
        }

        "sessionAboutToEnd" -> {
          delegate.onLoadingStarted()
        }

        "geoLocationRequested" -> {
          // Sends the last known location at once. It tries the best enabled provider first, then
          // the passive provider. The return inside let leaves handleMessage when no
          // LocationManager exists.
          activity?.let { hostActivity ->
            val locationManager = hostActivity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (locationManager == null) {
              dsLogger.logInfo(TAG, "Error accessing location manager, no location updates")
              return
            }
            try {
              // With enabledOnly true, getBestProvider returns null when no provider is enabled,
              // and then nothing is sent.
              locationManager.getBestProvider(Criteria(), true)?.let { locationProvider ->
                var location = locationManager.getLastKnownLocation(locationProvider)
                if (location == null) {
                  location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                }
                if (location != null) {
                  onLocationChanged(location)
                } else {
                  dsLogger.logWarning(TAG, "lastKnownLocation is null")
                }
              }
            } catch (ex: IllegalArgumentException) {
              dsLogger.logException(TAG, "No location provider found", ex)
            } catch (ex: SecurityException) {
              dsLogger.logException(TAG, "Security Exception in getting location", ex)
            }
          }
        }

        "error" -> Unit

        "zoomChanged" -> {
          try {
            // Accepts an optional sign, digits and an optional decimal part: "125" and "-0.5"
            // pass, while "1e3" and "125%" are ignored.
            if(data.matches("[-+]?[0-9]*\\.?[0-9]+".toRegex())) {
              // The stored zoom also feeds getPageScale.
              signingViewModel.zoomScale = data.toFloat()
              this@SigningFragment.delegate?.setZoom(signingViewModel.zoomScale)
            }
          } catch (ex: NumberFormatException) {
            // An unparsable zoom value leaves the zoom unchanged.
          }
        }
      }
    }
  }

  /**
   * Prefixes the call with DSSigning, so "finish()" runs as "DSSigning.finish()". Before
   * signingStarted is set, nothing is evaluated and the callback is never invoked, so callers that
   * wait on it receive nothing.
   */
  fun evaluateSigningApiMethod(method: String, callback: android.webkit.ValueCallback<String>?) {
    if (signingViewModel.signingStarted) {
      evaluateJs(webView, java.lang.String.format("%s.%s", "DSSigning", method), callback)
    }
  }

  override fun clearResponsiveDefault() {
    // Only updates the stored default flag; the page is not called.
    signingViewModel.updateResponsiveDefault(false)
  }

  override fun resetSigningState() {
    // Sends setResponsive(false) only when the view model reports responsive mode.
    if (signingViewModel.responsive) {
      setResponsiveSigning(withResponsive = false)
    }
  }

  /**
   * Once signing has started, the page is asked to exit; before that, the delegate is told
   * directly that signing was canceled.
   */
  override fun cancelSigning() {
    if (signingViewModel.signingStarted) {
      evaluateSigningApiMethod("exit()", null)
    } else {
      delegate?.signingCanceled()
    }
  }

  override fun checkCanDecline(finishedCallback: SigningApiFragment.ValueCallback<Boolean>) {
    // Records the start time that handleUrl checks on session_timeout or ttl_expired, then
    // evaluates DSSigning.finish() and passes on its finished flag.
    signingViewModel.finishSigningStartTime = System.currentTimeMillis()
    this.evaluateSigningApiMethod("finish()") { returnValue: String? ->
      this.handleFinishResult(finishedCallback, returnValue)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Starts WebView setup with the current user and any stored session id.
    onUserLoaded(userInfo.getUser(), signingViewModel.sessionId)
    lifecycleScope.launch {
      // Each job runs while the view is at least STARTED; it is cancelled on stop and launched
      // again on the next start.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        runMelviRexStatusJob()
      }
    }
    lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        runSigningStatusJob()
      }
    }
  }

  private fun handleFinishResult(finishedCallback: SigningApiFragment.ValueCallback<Boolean>, returnValue: String?) {
    val finished = parseJson(returnValue, SigningApiFinish::class.java, dsLogger)
    // A null or unparsable finish() result reports false.
    finishedCallback.onReceiveValue(finished?.finished ?: false)
  }

  override fun onLocationChanged(location: Location) {
    // Updates that arrive before signing starts are dropped; the location is serialized with Gson
    // into the setGeoLocation argument.
    if (signingViewModel.signingStarted) {
      evaluateSigningApiMethod(java.lang.String.format("setGeoLocation(%s)", Gson().toJson(GeoLocation(location))), null)
    }
  }

  /**
   * Result of the permission request made in startSigning; only a grant starts location updates.
   */
  override fun locationAccessGranted(granted: Boolean) {
    if (!granted) {
      dsLogger.logInfo(TAG, "Location permission not granted")
    } else {
      dsLogger.logInfo(TAG, "Location permission granted")
      setupLocationListener()
    }
  }

  /**
   * Registers this fragment for location updates from the best enabled provider; onDestroyView
   * removes the registration.
   */
  private fun setupLocationListener() {
    activity?.let { hostActivity ->
      val locationManager = hostActivity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
      if (locationManager == null) {
        dsLogger.logInfo(TAG, "Error accessing location manager, no location updates")
        return
      }
      try {
        locationManager.getBestProvider(Criteria(), true)?.let { locationProvider ->
          locationManager.requestLocationUpdates(locationProvider, 60000L, 50.0f, this)
        }
      } catch (ex: IllegalArgumentException) {
        dsLogger.logWarning("$TAG.location", "No location provider found")
      } catch (ex: SecurityException) {
        dsLogger.logError(TAG, "SecurityException thrown: " + ex.message)
      }
    }
  }

  /**
   * Rewrites and extends the recipient URL, loads it, then gets location access. For example,
   * ".../Member/view?t=1" with language code "en" becomes
   * ".../signing/view?t=1&platform=android&version=1&locale=en"; every "Member" is replaced.
   */
  private fun startSigning(url: String) {
    val signingUrl = java.lang.String.format(
      "%s&platform=android&version=%d&locale=%s",
      url.replace("Member", "signing"),
      1,
      signingViewModel.languageCode,
    )
    webView?.loadUrl(signingUrl)
    // Location handling needs BaseActivity; with any other activity, no location is requested.
    if (activity is BaseActivity) {
      if ((activity as? BaseActivity)?.isLocationPermissionAlreadyGranted() == true) {
        setupLocationListener()
      } else {
        (activity as? BaseActivity)?.requestLocationAccess(this)
      }
    }
  }

  private fun autoNavigate() {
    // Asks the page to move to the next field; called when the clicked button is a next or start
    // button.
    evaluateSigningApiMethod("autoNavigate()", null)
  }

  private fun displayMelviRex() {
    val manager = childFragmentManager
    // The tag check keeps a second offer dialog from stacking when several messages run the
    // start-up block.
    if (manager.findFragmentByTag(MelviRexDialogFragment.getFragmentTag()) == null) {
      MelviRexDialogFragment.newInstance(SignerAction.SignAndReturn())
        .show(childFragmentManager.beginTransaction(), MelviRexDialogFragment.getFragmentTag())
    }
  }

  override fun fetchDeclineOptions(declineOptionsCallback: SigningApiFragment.ValueCallback<DeclineOptions?>) {
    evaluateSigningApiMethod("getDeclineOptions()") { returnValue: String? ->
      handleDeclineOptions(declineOptionsCallback, returnValue)
    }
  }

  /**
   * If the delegate is missing, neither the view model nor the callback is updated.
   */
  private fun handleDeclineOptions(declineOptionsCallback: SigningApiFragment.ValueCallback<DeclineOptions?>, returnValue: String?) {
    delegate?.let {
      // An empty result ("" or "{}") means the recipient cannot decline.
      val canDecline = returnValue != null && returnValue.length > 2
      // The delegate is notified only when the decline ability changes, not on every fetch.
      if (signingViewModel.canDecline != canDecline) {
        signingViewModel.canDecline = canDecline
        it.signingCanDeclineChanged(canDecline)
      }
      if (canDecline) {
        declineOptionsCallback.onReceiveValue(parseJson(returnValue, DeclineOptions::class.java, dsLogger))
      } else {
        declineOptionsCallback.onReceiveValue(null)
      }
    }
  }

  /**
   * Asks the page for its UI version first: below version 2, the version is handed back to the
   * caller; from version 2 on, the bitmap is adopted directly.
   */
  override fun saveSignatureImage(image: Bitmap, touchMode: Boolean, versionCallback: SigningApiFragment.ValueCallback<Int>) {
    evaluateSigningApiMethod("getUiVersion()") { returnValue: String? ->
      handleUiVersion(versionCallback, image, touchMode, returnValue)
    }
  }

  private fun handleUiVersion(
    versionCallback: SigningApiFragment.ValueCallback<Int>,
    image: Bitmap,
    touchMode: Boolean,
    returnValue: String?,
  ) {
    val version = try {
      // The result arrives JSON-quoted, so "\"3\"" becomes 3; a null or non-numeric result becomes
      // version 0.
      returnValue!!.replace("\"", "").toInt()
    } catch (ex: Throwable) {
      0
    }
    dsLogger.logInfo(TAG, "Signing UI version is $version")
    if (version < 2) {
      versionCallback.onReceiveValue(version)
    } else {
      // Newlines are removed because a line break inside the single-quoted JS literal would break
      // the statement.
      adoptSignatureOrInitials(image.encodeBitmapToDataUri(dsLogger, TAG)?.replace("\n", ""), touchMode)
    }
  }

  private fun adoptSignatureOrInitials(data: String?, touchMode: Boolean) {
    // The method tells the page whether the image was drawn on screen or came from an external
    // app.
    val type = if (touchMode) "draw" else "upload-external-app"
    evaluateSigningApiMethod(java.lang.String.format("adoptSignature({ imageData: '%s', method: '%s' })", data, type), null)
  }

  /**
   * Delivers a picked document to the pending chooser callback, with fileCallback checked first.
   */
  override fun openDocumentUri(pdfUri: Uri) {
    try {
      when {
        fileCallback != null -> {
          fileCallback?.onReceiveValue(pdfUri)
          fileCallback = null
        }

        filePathCallback != null -> {
          filePathCallback?.onReceiveValue(arrayOf(pdfUri))
          filePathCallback = null
        }
      }
    } catch (ex: Exception) {
      dsLogger.logError(TAG, "error adding document")
      activity?.let {
        Toast.makeText(
          activity?.applicationContext,
          getString(R.string.Signing_activity_attachment_error), Toast.LENGTH_LONG,
        ).show()
      }
    }
  }

  override fun checkSigningEnabled(isFreeformCallback: SigningApiFragment.ValueCallback<Boolean>) {
    // Runs without the signingStarted guard. It is true when the page has a 'ddFreeform' element
    // or DSSigning.isFreeform exists and returns truthy; %1$s puts "DSSigning" in both places.
    evaluateJs(webView, java.lang.String.format("GetE('ddFreeform') != null || (%1\$s.isFreeform && %1\$s.isFreeform())", "DSSigning")) { returnValue: String? ->
      deliverBooleanResult(isFreeformCallback, returnValue)
    }
  }

  private fun deliverBooleanResult(isFreeformCallback: SigningApiFragment.ValueCallback<Boolean>, returnValue: String?) {
    // parseBoolean accepts only "true" (any case); null or any other text gives false.
    isFreeformCallback.onReceiveValue(java.lang.Boolean.parseBoolean(returnValue))
  }

  override fun setAttachmentPath(path: String?) {
    // Only for in-person signers, the value is stored as the recipient's email, which
    // inPersonSignerEmailRequested later sends to the page.
    if (signingViewModel.recipient?.type == Recipient.Type.InPersonSigner) {
      signingViewModel.recipient?.email = path
    }
  }

  /**
   * Requires a user and an envelope id; otherwise nothing happens. The WebView is rebuilt before
   * the envelope and recipient are stored. If construction fails, the method returns early and the
   * session is not configured.
   */
  override fun startRecipientSigning(envelope: Envelope?, recipient: Recipient?, isRecipientSignable: Boolean, requestCcRecipients: Boolean) {
    if (userInfo.getUser() != null && envelope?.envelopeId != null) {
      signingViewModel.resetSigning()
      (activity as? BaseActivity)?.showProgress(R.string.SigningAPI_starting_signing)
      try {
        recreateWebView()
      } catch (t: Throwable) {
        dsLogger.logException(TAG, "cannot instantiate WebView", t)
        return
      }
      signingViewModel.envelope = envelope
      signingViewModel.sessionId = envelope.envelopeId?.toString()?:""
      signingViewModel.setCurrentEnvelope(signingViewModel.envelope)
      signingViewModel.recipient = recipient
      signingViewModel.awaitingSigning = isRecipientSignable
      // With the flag off, a signable recipient is reported to the host as unsupported, and no URL
      // is requested.
      if (!dsFeature.isValid(FeatureFlag.ENABLE_UNSUPPORTED_ENVELOPES_IN_WEBVIEW) && isRecipientSignable) {
        host?.onUnsupportedEnvelope()
      } else {
        // Observers are attached before loadRecipientUrl so the URL it produces reaches
        // handleDocumentUrl.
        initLiveDataObservers()
        signingViewModel.loadRecipientUrl(isRecipientSignable)
      }
    }
  }

  override fun onDestroyView() {
    // The cached attachment, location updates and WebView are all released before
    // super.onDestroyView, while binding is still valid.
    delegate?.clearCachedAttachment()
    (activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.removeUpdates(this)
    binding.webViewParent.removeAllViews()
    webView?.destroy()
    webView = null
    super.onDestroyView()
  }

  private fun initLiveDataObservers() {
    // Observers use viewLifecycleOwner, so they stop when the view is destroyed.
    signingViewModel.recipientUrl.observe(viewLifecycleOwner) { url -> handleDocumentUrl(url) }
    signingViewModel.completed.observe(viewLifecycleOwner) { finished -> onFinishReady(finished == true) }
    signingViewModel.showNextRecipient.observe(viewLifecycleOwner) { show -> onFinishRequestObserved(show == true) }
    signingViewModel.showAction.observe(viewLifecycleOwner) { showAction -> showFinishSigningDialog(showAction == true) }
  }

  /**
   * Clears the stored URL before acting on it. When awaitingSigning is set, the URL goes to the
   * delegate to open in a browser; otherwise it is loaded in the WebView.
   */
  private fun handleDocumentUrl(url: URL?) {
    url?.let {
      signingViewModel.clearRecipientUrl()
      if (signingViewModel.awaitingSigning) {
        toggleProgressBar(false, null)
        delegate?.transferSigningToBrowser(url.toString())
      } else {
        startSigning(url.toString())
      }
    }
  }

  override fun setResponsiveEnabled(enabled: Boolean) {
    // Records the undo request in the view model, then switches the page's responsive mode.
    signingViewModel.setUndoRequested(enabled)
    setResponsiveSigning(enabled)
  }

  private fun applyResponsiveDefault() {
    // Applies the stored default responsive preference only when the feature flag allows it.
    if (dsFeature.isValid(FeatureFlag.RESPONSIVE_SIGNING_DEFAULT_VIEW)) {
      setResponsiveSigning(SharedPrefsFactory.generalSettingsStore(requireContext()).getDefaultSigningResponsiveView())
    }
  }

  internal fun checkForNextToolTip() {
  }

  private fun navigateToPreviousPage() {
    evaluateSigningApiMethod("navigateToPreviousPage()", null)
  }

  /**
   * Next and previous navigation requests from the activity are forwarded to the page.
   */
  override fun onNavigateNextRequested() {
    navigateToNextPage()
  }

  override fun onNavigatePreviousRequested() {
    navigateToPreviousPage()
  }

  private fun navigateToNextPage() {
    evaluateSigningApiMethod("navigateToNextPage()", null)
  }

  private fun showFinishSigningDialog(showAction: Boolean) {
    if (showAction) {
      // The action flag is cleared before the dialog is shown, so a re-emitted value does not show
      // it twice; the dialog id is handled by the genericConfirmation methods.
      signingViewModel.hideShowAction()
      childFragmentManager.let {
        showDialog(
          it,
          "finishSigningDialog",
          "",
          getString(R.string.Signing_activity_confirm_Signing_finished_text),
          getString(R.string.Common_OK),
          getString(R.string.Cancel),
          null,
        )
      }
    }
  }

  /**
   * Shows a declining progress bar and passes the Gson-serialized decline result to the page's
   * decline method.
   */
  override fun showEnvelopeDetails(declineResult: ConsumerDisclosureResult) {
    toggleProgressBar(true, getString(R.string.Declining_signing))
    evaluateSigningApiMethod(java.lang.String.format("decline(%s)", Gson().toJson(declineResult)), null)
  }

  private fun onFinishRequestObserved(show: Boolean) {
    // Fetches the CC recipients and hands them to the delegate when the view model asks to show
    // the next recipient.
    if (show) requestCcRecipients()
  }

  private fun requestCcRecipients() {
    evaluateCcRecipients(object : SigningApiFragment.ValueCallback<SigningApiCCRecipients?> {
      override fun onReceiveValue(recipients: SigningApiCCRecipients?) {
        delegate?.onCcRecipientsChanged(recipients)
      }
    })
  }

  private fun onFinishReady(finished: Boolean) {
    if (finished) {
      // Certified delivery opens the documents instead of calling finish(); clearCompleted
      // afterwards stops the same value from acting again.
      if (signingViewModel.recipient?.type == Recipient.Type.CertifiedDelivery) {
        delegate?.finishAndOpenDocuments()
      } else {
        finishSigning()
      }
      signingViewModel.clearCompleted()
    }
  }

  /**
   * Shows finishing progress and evaluates DSSigning.finish(); onFinishEvaluated handles an
   * unfinished result.
   */
  internal fun finishSigning() {
    (activity as? BaseActivity)?.showProgress(R.string.Finishing_signing)
    evaluateSigningApiMethod("finish()") { returnValue: String? ->
      onFinishEvaluated(returnValue)
    }
  }

  private fun onFinishEvaluated(returnValue: String?) {
    val finish = parseJson(returnValue, SigningApiFinish::class.java, dsLogger)
    // Not finished, or an unparsable result, puts the recipient back to SENT. Progress is
    // dismissed here only for signature-provider recipients and otherwise stays visible.
    if (finish == null || !finish.finished) {
      signingViewModel.recipient?.status = Recipient.Status.SENT
      if (signingViewModel.recipient?.let { usesSignatureProvider(it) } == true) {
        toggleProgressBar(false, null)
        (activity as? BaseActivity)?.dismissProgress()
      }
    }
  }

  private fun setInPersonSignerEmail(email: String?) {
    email?.let { emailField ->
      evaluateSigningApiMethod(java.lang.String.format("setInPersonSignerEmail('%s')", org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(emailField)), null)
    }
  }

  internal fun showMelviRexDialog() {
    // The existing progress dialog is removed first, so at most one is shown at a time.
    dismissMelviRexDialog()
    MelviRexProgressDialogFragmentV2.newInstance().show(
      childFragmentManager,
      MelviRexProgressDialogFragmentV2.TAG,
    )
  }

  internal fun dismissMelviRexDialog() {
    // commit schedules the removal asynchronously rather than running it immediately.
    childFragmentManager.findFragmentByTag(MelviRexProgressDialogFragmentV2.TAG)?.let { dialog ->
      childFragmentManager.beginTransaction().remove(dialog).commit()
    }
  }

  internal fun resetAndReload() {
    // The flag is set before the reload so that isMelviRexUsed and shouldShowMelviRex see
    // the reload.
    reloadRequested = true
    // Clearing completed and the URL stops a stale finish or URL value from firing again after the
    // reload.
    signingViewModel.clearCompleted()
    signingViewModel.clearRecipientUrl()
    reload()
  }

  override fun reload() {
    webView?.reload()
  }

  /**
   * The view is the tapped button, and its label decides the next step when no save is pending.
   */
  override fun requestPreFinishSave(view: View) {
    evaluateSigningApiMethod("needsPreFinishSavePendingTabChanges()") { returnValue: String? ->
      handleNeedsPreFinishResult(view, returnValue)
    }
  }

  private fun handleNeedsPreFinishResult(view: View, returnValue: String?) {
    // Pending tab changes are saved first. Otherwise a next or start label auto-navigates, and any
    // other label updates the recipient status.
    if (java.lang.Boolean.parseBoolean(returnValue)) {
      preFinishSavePendingTabChanges()
    } else {
      val buttonText = (view as? Button)?.text?.toString()
      if (signingViewModel.isNextOrStartLabel(buttonText)) {
        autoNavigate()
      } else {
        signingViewModel.updateRecipientStatus()
      }
    }
  }

  private fun preFinishSavePendingTabChanges() {
    toggleProgressBar(true, getString(R.string.SigningAPI_starting_signing))
    evaluateSigningApiMethod("preFinishSavePendingTabChanges()", null)
  }

  private fun toggleProgressBar(show: Boolean, message: String? = null) {
    // The text is set even when hiding, so hiding with null clears it.
    binding.progressBarText.text = message
    binding.progressBarContainer.visibility = if (show) View.VISIBLE else View.GONE
  }

  fun getPageScale(): Float {
    // 65% of the zoom fraction: zoomScale 100 gives 0.65 and 150 gives 0.975.
    return 0.65f * (signingViewModel.zoomScale / 100f)
  }

  fun getWebViewHeight(): Int {
    // Returns 0 when no WebView exists.
    return webView?.height?: 0
  }

  fun getWebViewWidth(): Int {
    return webView?.width ?: 0
  }

  override fun setResponsiveSigning(withResponsive: Boolean) {
    // Sends setResponsive(true) or setResponsive(false) through the guarded page call.
    if (withResponsive) {
      "setResponsive(true)"
    } else {
      "setResponsive(false)"
    }.let { statement ->
      evaluateSigningApiMethod(statement, null)
    }
  }

  override fun menuItemClicked(title: String) {
    // Uses the selection stored by handleSelectedText.
    webView?.let {
      WebViewHelper.handleContextMenuAction(signingViewModel.sessionToken, requireContext(), title, it)
    }
  }

  inner class SigningWebViewClient : WebViewClient() {
    /**
     * A URL with an "event" query parameter ends the session: signingStarted becomes false, the
     * event is dispatched, and true stops the WebView from loading it. The event check applies
     * only when a delegate exists. getQueryParameter throws UnsupportedOperationException for
     * non-hierarchical URIs such as "mailto:...", which is logged and loaded normally.
     */
    private fun handleUrl(url: String): Boolean {
      try {
        val event = Uri.parse(url).getQueryParameter("event")
        if (event != null && delegate != null) {
          signingViewModel.signingStarted = false
          when {
            "signing_complete".contentEquals(event) -> {
              signingViewModel.logFinishSigningComplete(true)
              delegate?.signingFinished()
            }
            "decline".contentEquals(event) -> {
              delegate?.signingDeclined()
            }
            "cancel".contentEquals(event) -> {
              delegate!!.signingCanceled()
            }
            "exception".contentEquals(event) -> {
              childFragmentManager.let { manager ->
                showDialog(
                  manager,
                  "SigningExceptionDialog",
                  getString(R.string.Documents_Error_DocumentErrorOccurred),
                  getString(R.string.SigningAPI_generic_exception),
                  getString(CommonR.string.General_TryAgain),
                  getString(CommonR.string.Cancel),
                  null,
                )
              }
            }
            "session_timeout".contentEquals(event) || "ttl_expired".contentEquals(event) -> {
              // The finish is logged as failed only if a finish attempt was timed in
              // checkCanDecline.
              if (signingViewModel.finishSigningStartTime != null) {
                signingViewModel.logFinishSigningComplete(false)
              }
              delegate?.onSigningDetailsLoaded()
            }
            "access_code_failed".contentEquals(event) -> {
              childFragmentManager.let { manager ->
                showDialog(
                  manager,
                  "DidHandleURL",
                  getString(R.string.Network_AccessCodeFailed),
                  getString(R.string.Documents_Error_WrongAccessCode),
                  getString(CommonR.string.Common_OK),
                  null,
                  null,
                )
              }
            }
            "id_check_failed".contentEquals(event) -> {
              childFragmentManager.let { manager ->
                showDialog(
                  manager,
                  "IDCheckFailed",
                  getString(R.string.SigningAPI_id_check_failed_title),
                  getString(R.string.SigningAPI_id_check_failed_message),
                  getString(CommonR.string.Common_OK),
                  null,
                  null,
                )
              }
            }
            else -> {
              // Unknown events show a loading error that includes the event name.
              delegate?.let { delegate ->
                delegate.onUrlLoaded(getString(R.string.SigningAPI_error_loading_document, event))
              }
            }
          }
          return true
        }
        // No event: URLs containing "pdf" get the PDF download listener, then load normally.
        if (url.contains("pdf")) {
          webView?.setDownloadListener(PdfDownloadListener())
        }
        return false
      } catch (e: UnsupportedOperationException) {
        dsLogger.logError(TAG, "Error parsing URI $url ${e.message}")
        return false
      }
    }

    private fun clearWebView(view: WebView?) {
      view?.loadUrl("about:blank")
    }

    /**
     * Blanks the page, logs with code 101 and the session id, and shows a dialog whose id is the
     * error name, so the dialog handlers clear cookies for these errors.
     */
    private fun showSigningErrorDialog(view: WebView?, envelopeId: String?, description: String?, dialog: String) {
      clearWebView(view)
      dsLogger.logErrorWithCode(101, TAG, description ?: "", Throwable("${description}env Id : $envelopeId"))
      val dialogTitle = getString(R.string.Signing_activity_signing_error)
      val dialogMessage = getString(R.string.Signing_activity_unable_to_load_document)
      val dialogOkButton = getString(R.string.General_Finish)

      childFragmentManager.let { manager ->
        showDialog(
          manager,
          dialog,
          dialogTitle,
          dialogMessage,
          dialogOkButton,
          null,
          null,
        )
      }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
      signingViewModel.finishRecipientUrlTiming(false)
      description?.let { errorDescription ->
        if (errorDescription.uppercase(Locale.getDefault()).contains("ERR_CONNECTION_RESET")) {
          showSigningErrorDialog(view, signingViewModel.sessionId, description, "ERR_CONNECTION_RESET")
          return
        } else if (errorDescription.uppercase(Locale.getDefault()).contains("ERR_EMPTY_RESPONSE")) {
          showSigningErrorDialog(view, signingViewModel.sessionId, description, "ERR_EMPTY_RESPONSE")
          return
        }
      }
      dsLogger.logError(
        TAG,
        "onReceivedError called for request: " + failingUrl + " errorCode: " + errorCode + " errorDesc: " + description,
      )
      super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
      // Skipped when the activity is null or finishing. After each page load, it re-installs the
      // DSSigning bridge and hides the progress indicators.
      if (activity?.isFinishing == false) {
        signingViewModel.finishRecipientUrlTiming(true)
        initDsSigningBridge(webView)
        toggleProgressBar(false, null)
        (activity as? BaseActivity)?.dismissProgress()
      }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
      // Returns the result of handleUrl, so event URLs are consumed; a null URL loads normally.
      url?.let {
        return handleUrl(it)
      }
      return false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
      // Errors for subresources are ignored; only main-frame failures are reported.
      if (request?.isForMainFrame == false) {
        return
      }
      val failingUrl = request?.url?.toString()
      signingViewModel.finishRecipientUrlTiming(false)
      // -1 and null remain when no error object is supplied.
      var errorCode: Int = -1
      var description: String? = null
      error?.let {
        errorCode = it.errorCode
        description = it.description?.toString()
      }
      val errorDescription = "onReceivedError called for request: " + failingUrl + " errorCode: " + errorCode + " errorDesc: " + description
      // The composed text includes the original description, so the ERR_ name matching still works
      // in the older overload.
      onReceivedError(view, errorCode, errorDescription, null)
    }
  }

  private inner class SigningChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
      // Page console output goes to the debug log; returning true marks it handled.
      dsLogger.logDebug(TAG + ".console", "${consoleMessage?.message()}")
      return true
    }

    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
      // Confirms beforeunload prompts automatically, so navigation continues without a dialog.
      result?.confirm()
      return true
    }

    override fun onShowFileChooser(
      view: WebView?, filePath: android.webkit.ValueCallback<Array<Uri>>?,
      fileChooserParams: FileChooserParams?,
    ): Boolean {
      // A chooser that is still pending is cancelled with null before the new one replaces it.
      if (filePathCallback != null) {
        filePathCallback?.onReceiveValue(null)
      }
      filePathCallback = filePath
      fileChooserParams?.let {
        // The toolbar is enabled when the chooser accepts images only: a single image accept type
        // in open or open-multiple mode, or image types accepted in single open mode.
        val isImageTypeOnly = (it.mode == FileChooserParams.MODE_OPEN || it.mode == FileChooserParams.MODE_OPEN_MULTIPLE) &&
          (it.acceptTypes).size == 1 && it.acceptTypes[0].contains("image")
        val hasImageMimeType = it.mode == FileChooserParams.MODE_OPEN && acceptsImageTypes(it.acceptTypes)
        delegate?.setToolbarEnabled(enabled = isImageTypeOnly || hasImageMimeType)
        // Returning true tells WebView a chooser result will be delivered later through
        // filePathCallback.
        return true
      }
      return false
    }
  }

  override fun clearFinishedFlag() {
    // Requests the recipient URL again with isRecipientSignable false.
    signingViewModel.loadRecipientUrl(false)
  }
}
