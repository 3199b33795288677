/*
 * Runs one signing session inside a WebView and turns what the page reports into native dialogs,
 * toolbar state, telemetry and callbacks to the host activity. onViewCreated reads the arguments,
 * configures the main WebView and loads a URL chosen by signing mode. The page then talks back two
 * ways: script messages through SigningEventInterface, which handleMessage processes on the UI
 * thread, and navigations with an "event" query parameter, which shouldOverrideUrlLoading passes
 * to didHandleUrlEvent. Every dialog is tracked in currentDialog and tagged with a companion
 * constant, and the genericConfirmation callbacks act on that tag. Pages that open new windows get
 * a second WebView with a print bridge, shown in webView2Layout.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.print.PrintAttributes
import android.print.PrintManager
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMNetworkUtils
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails
import com.dalvoza.androidsdk.domain.models.SigningApiCanFinishChanged
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions
import com.dalvoza.androidsdk.domain.models.SigningApiError
import com.dalvoza.androidsdk.domain.models.SigningApiGeoLocation
import com.dalvoza.androidsdk.domain.models.SigningApiSigningError
import com.dalvoza.androidsdk.domain.util.LocationUpdatesManager
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity
import com.dalvoza.androidsdk.ui.activities.DSIActivity
import com.dalvoza.androidsdk.ui.activities.DSWebChromeClient
import com.dalvoza.androidsdk.ui.activities.DSWebViewClient
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.util.UIUtils
import com.dalvoza.androidsdk.ui.viewmodels.DownloadFileViewModel
import com.dalvoza.androidsdk.ui.viewmodels.OnlineSigningFragmentViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Locale

/**
 * Results go to the host activity through getInterface(), and nothing is reported when the
 * activity does not implement IOnlineSigningApiFragment. Location callbacks come from
 * LocationUpdatesManager and DSIActivity, and dialog button presses come back through the three
 * interfaces listed here.
 */
internal class OnlineSigningFragment : OnlineSigningApiFragment(), LocationUpdatesManager.ILocationUpdate,
    DSIActivity.ILocationAccess, DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface {

    /**
     * Read from the arguments in onViewCreated, defaulting to false when the key is absent.
     */
    private var isSignerAlsoSender: Boolean? = null
    /**
     * Read from the arguments. It appears in the start and error telemetry maps under "envelopeID"
     * and is left out when null.
     */
    private var envelopeId: String? = null
    /**
     * Read from the arguments. It appears in telemetry under "recipientID" and is left out when
     * null.
     */
    private var recipientId: String? = null
    /**
     * Used as the host activity title, or an empty string when null.
     */
    private var envelopeName: String? = null
    /**
     * When set, the subtitle shows the "now signing" string formatted with this name. When both
     * this and currentSignerType are null, telemetry adds the "is_captive_signing_with_url" key.
     */
    private var currentSignerName: String? = null
    /**
     * Cast from a serializable argument, and null when absent or of another type. When present it
     * gives the telemetry "signing_type" value through RecipientUtils.
     */
    private var currentSignerType: DSRecipientType? = null
    /**
     * Set only by getDeclineOptions, which tells the host only when the value actually changes.
     */
    private var canDecline = false
    /**
     * Set from each "canFinishChanged" message. updateFinishButton uses it to label the toolbar
     * button Finish instead of Next.
     */
    private var canFinish = false
    /**
     * The raw signing URL from the arguments. The popup WebView compares each link's host with
     * this URL's host to decide whether the link stays in the popup or opens externally.
     */
    private var webViewUrl: String? = null
    /**
     * Read from the arguments. When true, the bottom toolbar is hidden and a captive signing URL
     * is loaded instead of the localized one.
     */
    private var isCaptiveSigning: Boolean = false
    /**
     * Stays false until onViewCreated reads it from shared preferences. When true, it behaves like
     * captive signing for the toolbar, the URL choice and the native consent and full-screen
     * handling.
     */
    private var isNativeComponentsInOnlineSigningDisabled: Boolean = false
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause.
     */
    private var connectivityReceiver: BroadcastReceiver? = null
    /**
     * The main signing WebView, bound in onCreateView and configured by createWebView.
     */
    private lateinit var webView: WebView
    /**
     * The popup WebView built in onCreateWindow. It is null until a page first opens a window.
     */
    private var webView2: WebView? = null
    /**
     * Created along with each popup WebView and exposed to its page as DS_PRINT_INTERFACE.
     */
    private var printInterface: PrintInterface? = null
    /**
     * Holds the popup WebView. It is made visible in onCreateWindow and cleared and hidden by
     * onResume, onBackPressed and the print bridge's "close" message.
     */
    private lateinit var webView2Layout: RelativeLayout
    /**
     * Container of the Next/Finish button. It is hidden for captive or no-native signing and
     * toggled by the full-screen messages.
     */
    private lateinit var bottomToolbarContainer: ViewGroup
    /**
     * True while a signing error dialog that ends signing is showing. While it is true, further
     * "signingErrorOccurred" messages are ignored, and the positive action on
     * DIALOG_SHOW_ERROR_FINISH clears it.
     */
    private var isSigningErrorDialogDisplayed: Boolean = false
    /**
     * The whole bottom toolbar. updateFinishButton shows it only when signing is interactive and
     * native components are in use.
     */
    private lateinit var bottomToolbar: ViewGroup
    private var brandId: String? = null
    /**
     * Always non-null after onViewCreated, because Bundle.getBoolean falls back to false. It
     * therefore always lands in the start telemetry.
     */
    private var hasSupplementalDocs: Boolean? = null
    /**
     * At most one dialog is tracked at a time. Each place that shows a dialog first dismisses the
     * previous one with state loss allowed, so a stale dialog never stays on screen behind a new
     * one.
     */
    private var currentDialog: DSMGenericConfirmationDialogFragment? = null
    /**
     * Set just before the first load in onViewCreated. handleMessage subtracts it on the first
     * page message to get the launch duration.
     */
    private var startLoadTime: Long = 0
    /**
     * Cleared by the first message from the page, so the one-time readiness work in handleMessage
     * runs exactly once per fragment instance.
     */
    private var awaitingFirstEvent = true

    /**
     * Created by createWebView and shared by the main WebView and every popup WebView.
     * onCreateWindow relies on it having been created first.
     */
    private lateinit var signingEventInterface: SigningEventInterface
    private lateinit var nextButton: Button
    private lateinit var progressBar: ProgressBar

    /**
     * The view model is told first, and then the host hears that signing was cancelled.
     * DIALOG_SIGNING_DISCARD and the back press on DIALOG_SIGNING_ERROR_RELOAD end here.
     */
    fun cancelSigning() {
        viewModel.cancelSigning()
        getInterface()?.signingCanceled()
    }


    /**
     * Overlay shown by toggleProgressBar. Its background is white when a message is shown and
     * transparent otherwise.
     */
    private lateinit var progressBarContainer: ViewGroup
    private lateinit var progressBarText: TextView

    /**
     * Scoped to this fragment and created in onCreate only when an activity is present. Most
     * methods below assume it exists.
     */
    private lateinit var viewModel: OnlineSigningFragmentViewModel
    /**
     * Owns the download completion receiver and the permission checks. onViewCreated observes its
     * LiveData to open finished downloads.
     */
    private lateinit var downloadFileViewModel: DownloadFileViewModel

    /**
     * This and the adopt methods below only forward the host's answer to the view model, which
     * reports back to the signing page.
     */
    fun acceptConsumerDisclosure() {
        viewModel.acceptConsumerDisclosure()
    }

    fun adoptInitials(initialsImageId: String) {
        viewModel.adoptInitials(initialsImageId)
    }

    fun adoptSignature(signatureImageId: String) {
        viewModel.adoptSignature(signatureImageId)
    }

    fun adoptSignatureOrInitials(base64Image: String, shouldAdoptInitials: Boolean) {
        viewModel.adoptSignatureOrInitials(base64Image, shouldAdoptInitials)
    }


    fun cancelAdoptSignatureOrInitials() {
        viewModel.cancelAdoptSignatureOrInitials()
    }

    /**
     * The "return" inside let leaves the whole method, so nothing happens when the fragment is
     * detached. The overlay shows a declining message before the view model starts the decline.
     */
    fun declineSigning(declineReason: String?, showAsDeclined: Boolean) {
        activity?.let { activity ->
            if (!isAdded || context == null) return
            toggleProgressBar(true, this.getString(R.string.ds_signing_declining_signing))
            viewModel.declineSigning(declineReason, showAsDeclined)
        }
    }

    /**
     * Back on a dialog. Finishing and session-expiry tags end signing with an error, and the
     * reload tag re-registers the script bridge and then cancels. Connection error tags match no
     * branch of the when, so they fall through to the cookie clear and cancel below. For example,
     * a dialog tagged "ERR_CONNECTION_RESET" clears WebView cookies and reports signingCanceled.
     */
    override fun genericConfirmationBackPressed(specificTag: String?) {
        // The two network error codes double as dialog tags. showErrorDialog uses them as tags
        // when onReceivedError detects them in an error description.
        val isConnectionError = when (specificTag) {
            SIGNING_ERR_CONNECTION_RESET_EXCEPTION,
            SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION -> true

            else -> false
        }
        specificTag?.apply {
            when (specificTag) {
                DIALOG_SHOW_ERROR_FINISH -> {
                    if (getInterface() != null) {
                        getInterface()?.finishSigningWithError("Error while Signing the envelope")
                    }
                }

                DIALOG_SESSION_ABOUT_TO_EXPIRE -> {
                    if (getInterface() != null) {
                        getInterface()?.finishSigningWithError("Signing session is expired")
                    }
                }

                DIALOG_SIGNING_ERROR_RELOAD -> {
                    // The interface is re-added before cancelSigning, so the main WebView still
                    // exposes it under the same name.
                    reloadSigningEventInterface()
                    cancelSigning()
                }
            }
        }
        if (isConnectionError) {
            DSMUtils.clearWebViewCookies()
            getInterface()?.signingCanceled()
        }
    }

    /**
     * Negative (cancel) button. Declining to continue an expiring session ends signing with an
     * error, and declining the form fields offer passes false to applyFormFields. Connection error
     * dialogs are cancelled the same way as in the back-press handler.
     */
    override fun genericConfirmationNegativeAction(specificTag: String?) {
        val connectionError = when (specificTag) {
            SIGNING_ERR_CONNECTION_RESET_EXCEPTION,
            SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION -> true

            else -> false
        }
        specificTag?.apply {
            when (specificTag) {
                DIALOG_SESSION_ABOUT_TO_EXPIRE -> {
                    getInterface()?.finishSigningWithError("Signing session is expired")
                }

                DIALOG_SIGNING_APPLY_FORM_FIELDS -> viewModel.applyFormFields(false)
            }
        }

        if (connectionError) {
            DSMUtils.clearWebViewCookies()
            getInterface()?.signingCanceled()
        }
    }

    /**
     * No tag defines a neutral action, so this does nothing for any dialog.
     */
    override fun genericConfirmationNeutralAction(specificTag: String?) {

    }

    /**
     * Positive button. Each tag maps to one outcome: restart, finish with an error, keep the
     * session alive, apply form fields, or report a failed identity or access code check.
     * Connection error tags match no branch and instead clear cookies and restart signing below.
     */
    override fun genericConfirmationPositiveAction(specificTag: String?) {
        val isConnectionError = when (specificTag) {
            SIGNING_ERR_CONNECTION_RESET_EXCEPTION,
            SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION -> true

            else -> false
        }

        activity?.let { activity ->
            if (!isAdded || context == null) return
            // With the fragment state saved, the method returns before acting and also leaves
            // currentDialog as it is.
            if (childFragmentManager.isStateSaved) return
            if (specificTag == null) return
            specificTag.apply {
                when (specificTag) {
                    DIALOG_SIGNING_DISCARD -> cancelSigning()
                    // Signing errors with a redirect URL, and session timeouts, use this tag, so
                    // their OK button ends signing with an error.
                    DIALOG_SIGNING_ERROR_CANCEL_SIGNING -> getInterface()?.finishSigningWithError("Error while Signing the envelope")
                    DIALOG_SIGNING_ERROR_TRY_AGAIN -> getInterface()?.restartSigning(this@OnlineSigningFragment)
                    DIALOG_SIGNING_ERROR_CORRECT_TRY_AGAIN -> getInterface()?.finishSigningWithError(
                        "The sender is currently correcting this document. " +
                                "Please try accessing it again later."
                    )

                    DIALOG_SIGNING_ERROR_RELOAD -> getInterface()?.restartSigning(this@OnlineSigningFragment)
                    DIALOG_SHOW_ERROR_FINISH -> {
                        // The flag is cleared before finishing, so later "signingErrorOccurred"
                        // messages can show a dialog again.
                        isSigningErrorDialogDisplayed = false
                        getInterface()?.finishSigningWithError("Error while Signing the envelope")
                    }

                    DIALOG_SESSION_ABOUT_TO_EXPIRE -> viewModel.keepSessionAlive()
                    // The camera-denied notice has nothing to do beyond being dismissed below.
                    DIALOG_SHOW_CAMERA_DENIED_ERROR_OK -> {
                    }

                    DIALOG_SIGNING_EXCEPTION -> getInterface()?.restartSigning(this@OnlineSigningFragment)
                    DIALOG_SIGNING_APPLY_FORM_FIELDS -> viewModel.applyFormFields(true)
                    DIALOG_ID_CHECK_FAILED -> getInterface()?.signingCanceled()
                    DIALOG_ACCESS_CODE_FAILED -> getInterface()?.signingFailedAccessCode()
                }
            }
            // The attachment checks are repeated because the when branches above may already have
            // handed control to the host activity.
            if (isConnectionError) {
                DSMUtils.clearWebViewCookies()
                if (getActivity() != null && context != null && isAdded && !childFragmentManager.isStateSaved) {
                    getInterface()?.restartSigning(this)
                }
            }
            // Every tag that gets past the early returns reaches this step, so the tracked dialog
            // never outlives its own button press.
            currentDialog?.dismissAllowingStateLoss()
            currentDialog = null
        }
    }

    /**
     * Builds a string map in which each null value is simply left out. For example, envelopeId
     * "E1", a null recipientId, reason "-2: net error" and non-captive signing give envelopeID=E1,
     * error_reason=-2: net error and is_captive_signing=false. The map gets
     * is_captive_signing_with_url too when no signer name or type was passed. The event is cached
     * through the core telemetry delegate under the online signing error category.
     */
    private fun cacheSigningErrorTelemetryEvent(reason: String?) {
        val map: HashMap<String, String> = HashMap()
        envelopeId?.apply { map["envelopeID"] = this }
        recipientId?.apply { map["recipientID"] = this }
        reason?.apply { map["error_reason"] = this }
        map["is_captive_signing"] = isCaptiveSigning.toString()
        if (currentSignerName == null && currentSignerType == null) {
            map["is_captive_signing_with_url"] = isCaptiveSigning.toString()
        }
        val telemetryDelegate = DSMCore.getInstance().telemetryDelegate
        val category = TelemetryEventCategory.ONLINE_SIGNING_ERROR
        telemetryDelegate.cacheTelemetryEvent(
            category.category,
            category.event,
            map
        )
    }

    /**
     * Called once, on the first page message. launch_duration is added only for a non-null value
     * of zero or more: 2500 gives "2500", while a negative length is left out. brandId and
     * has_supplemental_docs are added when present, and the signer type is mapped to its telemetry
     * name through RecipientUtils.
     */
    @Throws(DSMCoreException::class)
    private fun cacheStartSigningTelemetryEvent(envelopeId: String?, recipientId: String?, length: Long?) {
        val map: HashMap<String, String> = HashMap()
        currentSignerType?.apply {
            map["signing_type"] = RecipientUtils.getSignerType(this).type
        }
        envelopeId?.apply { map["envelopeID"] = this }
        recipientId?.apply { map["recipientID"] = this }
        if (length != null && length >= 0) {
            map["launch_duration"] = length.toString()
        }
        map["is_captive_signing"] = isCaptiveSigning.toString()
        brandId?.apply { map["brandId"] = this }
        hasSupplementalDocs?.apply { map["has_supplemental_docs"] = this.toString() }
        if (currentSignerName == null &&
            currentSignerType == null
        ) {
            map["is_captive_signing_with_url"] = isCaptiveSigning.toString()
        }
        val telemetryDelegate = DSMCore.getInstance().telemetryDelegate
        val category = TelemetryEventCategory.ONLINE_SIGNING_START_SIGNING
        telemetryDelegate.cacheTelemetryEvent(
            category.category,
            category.event,
            map
        )
    }

    /**
     * Must run after onCreateView has bound webView and after the arguments have set
     * isCaptiveSigning, because the user agent suffix depends on that flag. onViewCreated calls it
     * before loading any URL. With multiple-window support on and script-opened windows allowed, a
     * page's window.open asks the chrome client for a new window, and that is served by
     * onCreateWindow below.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun createWebView() {
        webView.isFocusable = true
        webView.requestFocus()
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportMultipleWindows(true)

        // This switch is static and applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false)
        // Pages are always fetched from the network rather than the WebView cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Append an SDK marker to the default user agent.
        val isAuthenticationRequired = DSISharedPreferences(webView.context).isAuthNeeded()
        // The suffix is added to whatever user agent the WebView already has. Captive signing with
        // authentication needed adds the captive marker, captive signing without it adds the URL
        // signing marker, and all other signing adds the online signing marker. For example,
        // non-captive signing ends up with the default agent followed by " - DROIDSDK Signing".
        webSettings.userAgentString += if (isCaptiveSigning) {
            if (isAuthenticationRequired) {
                USER_AGENT_CAPTIVE_SIGNING
            } else {
                USER_AGENT_CAPTIVE_SIGNING_URL
            }
                // To differentiate between captive signing templates and  online signing templates.
        } else {
            USER_AGENT_ONLINE_SIGNING
        } // To differentiate between captive and online signing.
        // DOM storage follows a stored SDK preference instead of being always on.
        webSettings.domStorageEnabled = DSISharedPreferences(webView.context).isDomStorageEnabled()
        // Kept in a field so reloadSigningEventInterface and each popup WebView reuse the same
        // bridge object.
        signingEventInterface = SigningEventInterface(this)
        webView.addJavascriptInterface(signingEventInterface, DS_SIGNING_EVENT_INTERFACE)
        // Remove the platform's built-in JavaScript interfaces
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")

        setWebViewClient(webView)
        setWebChromeClient(webView)
    }

    /**
     * Returns true when the URL was consumed here and false to leave it unhandled. It consumes zip
     * download URLs, and any URL carrying an "event" query parameter while a host interface
     * exists. Every event URL first makes signing non-interactive and hides the overlay, then maps
     * the event to a host callback, a tagged dialog or an external viewer. For example, a URL
     * ending "?event=decline" calls signingDeclined.
     */
    private fun didHandleUrlEvent(url: String): Boolean {
        // A detached fragment or a saved state means no dialog can be shown, so the URL is left
        // unhandled.
        if (activity == null || !isAdded || context == null) return false
        if (childFragmentManager == null || childFragmentManager.isStateSaved) return false



        return try {
            val uri: Uri = Uri.parse(url)
            val event: String? = uri.getQueryParameter("event")
            // This is checked before the event parameter, so a zip URL is loaded in the main
            // WebView even if it carries an event. The download listener attached afterwards
            // decides whether the resulting file is downloaded.
            if (url.contains("download/zip", true)) {
                webView.loadUrl(url)
                webView.setDownloadListener(downloadListener)
                return true
            }
            // Ordinary navigation has no event parameter and is left for the WebView to load.
            if (event == null || getInterface() == null) return false
            viewModel.isInteractable = false
            toggleProgressBar(false)
            when (event) {
                "ttl_expired" -> getInterface()?.finishSigningWithError("Signing session is expired");
                "viewing_complete" -> getInterface()?.signingFinished()
                "signing_complete" -> getInterface()?.signingFinished()
                "decline" -> getInterface()?.signingDeclined()
                "cancel" -> getInterface()?.signingCanceled()
                "session_timeout" -> getInterface()?.finishSigningWithError("Signing session is expired")
                "id_check_failed" -> {
                    // The dialog has only a positive button, and its tag makes that button report
                    // signingCanceled.
                    val title = getString(R.string.ds_signing_id_check_failed_title)
                    cacheSigningErrorTelemetryEvent(title)
                    currentDialog?.dismissAllowingStateLoss()
                    currentDialog = null
                    currentDialog = displayDialog(
                        childFragmentManager,
                        DIALOG_ID_CHECK_FAILED,
                        title,
                        getString(R.string.ds_signing_id_check_failed_message),
                        getString(android.R.string.yes), null, null, false
                    )
                }

                "access_code_failed" -> {
                    // The positive button of this dialog calls signingFailedAccessCode on the
                    // host.
                    val title = getString(R.string.ds_signing_access_code_failed)
                    cacheSigningErrorTelemetryEvent(title)
                    currentDialog?.dismissAllowingStateLoss()
                    currentDialog = null
                    currentDialog = displayDialog(
                        childFragmentManager,
                        DIALOG_ACCESS_CODE_FAILED,
                        title,
                        getString(R.string.ds_signing_wrong_cccess_code),
                        getString(android.R.string.yes), null, null, false
                    )
                }

                "fax_pending" -> {
                    // The flag makes onResume reload the main page once the user comes back from
                    // the external app opened here.
                    viewModel.faxPending = true
                    val faxIntent = Intent(Intent.ACTION_VIEW)
                    faxIntent.setData(Uri.parse(url))
                    startActivity(faxIntent)
                }

                "exception" -> {
                    // "Try again" on this dialog restarts signing through the host, and cancel
                    // does nothing beyond closing.
                    val title = getString(R.string.ds_signing_document_error_occurred)
                    cacheSigningErrorTelemetryEvent(title)
                    currentDialog?.dismissAllowingStateLoss()
                    currentDialog = null
                    currentDialog = displayDialog(
                        childFragmentManager,
                        DIALOG_SIGNING_EXCEPTION,
                        title,
                        getString(R.string.ds_signing_generic_exception),
                        getString(R.string.ds_try_again), getString(android.R.string.cancel)
                    )
                }

                else -> {
                    // An unrecognised event is handed to whatever app handles the URL, and the URL
                    // counts as consumed.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    startActivity(intent)
                }
            }
            true
        } catch (e: UnsupportedOperationException) {
            DSMLog.d(TAG, "Error parsing URI $url error: ${e.message}")
            cacheSigningErrorTelemetryEvent(e.message)
            false
        }
    }

    /**
     * Runs the page's getDeclineOptions() script and receives its raw result text. Any result
     * longer than two characters counts as declinable, so "{}" or an empty JSON string disables
     * decline. The host is told only when that verdict changes. The callback gets the leniently
     * parsed options when declinable and null otherwise, and it is never called when no host
     * interface exists.
     */
    fun getDeclineOptions(
        declineOptionsCallback: OnlineSigningFragmentViewModel.SigningValueCallback<SigningApiDeclineOptions?>
    ) {
        viewModel.evaluateSigningApiMethod(
            "getDeclineOptions()"
        ) { result: String? ->
            if (getInterface() == null) return@evaluateSigningApiMethod
            val canDecline = result != null && result.length > 2
            if (this.canDecline != canDecline) {
                this.canDecline = canDecline
                getInterface()?.signingCanDeclineChanged(this.canDecline)
            }
            if (this.canDecline && result != null) {
                val gson: Gson = GsonBuilder().setLenient().create()
                declineOptionsCallback.onReceiveValue(
                    UIUtils.parseJsonResponse<SigningApiDeclineOptions>(
                        gson,
                        result,
                        SigningApiDeclineOptions::class.java
                    )
                )
            } else {
                declineOptionsCallback.onReceiveValue(null)
            }
        }
    }

    /**
     * Null when the fragment has no activity or when the activity does not implement the
     * interface, so every host callback here is optional.
     */
    private fun getInterface(): IOnlineSigningApiFragment? {
        return if (activity is IOnlineSigningApiFragment) {
            activity as IOnlineSigningApiFragment
        } else null
    }

    /**
     * Lists one gallery-pick intent for each app that handles it. When the camera flag is set, it
     * also creates a temp JPEG, stores its content URI in photoUri and adds capture intents that
     * write there. The last intent becomes the chooser's main target and the rest go into
     * EXTRA_INITIAL_INTENTS: for example, two gallery apps and one camera app give a chooser on
     * the camera with both gallery intents listed first. It returns null when no app handles any
     * intent.
     */
    private fun getPickImageIntent(context: Context, fileChooserParams: Boolean): Intent? {
        var chooserIntent: Intent? = null
        var intentList: MutableList<Intent> = ArrayList()
        val galleryIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        intentList = addIntentsToList(context, intentList, galleryIntent)
        if (fileChooserParams) {
            val takePhoto = UIUtils.createTempFile(context, "DS_SDK_SWP", ".jpg")
            photoUri = FileProvider.getUriForFile(
                context.applicationContext,
                UIUtils.getFileProviderAuthority(context), takePhoto
            )
            val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                MediaStore.EXTRA_OUTPUT, photoUri
            )
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Capture intents are added only when some activity can take the image capture intent.
            if (context.packageManager?.let { takePhotoIntent.resolveActivity(it) } != null) {
                intentList = addIntentsToList(context, intentList, takePhotoIntent)
            }
        }
        if (intentList.size > 0) {
            chooserIntent = Intent.createChooser(intentList.removeAt(intentList.size - 1), "Choose")
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intentList.toTypedArray()
            )
        }
        return chooserIntent
    }

    /**
     * Adds one copy of the intent to the list for each activity that can handle it, each pinned to
     * that activity's package, and returns the same list it was given.
     */
    private fun addIntentsToList(context: Context, list: MutableList<Intent>, intent: Intent): MutableList<Intent> {
        val resInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, 0)
        for (resInfo in resInfoList) {
            val packageName = resInfo.activityInfo.packageName
            val intentClone = Intent(intent)
            intentClone.setPackage(packageName)
            list.add(intentClone)
        }
        return list
    }

    /**
     * The overlay shows the finishing message while the view model finishes. The completion
     * callback ignores its result, so the rest of the outcome depends on the page reporting back
     * through the interface.
     */
    private fun handleFinishSigning() {
        if (activity == null || !isAdded || context == null) return
        toggleProgressBar(true, this.getString(R.string.ds_signing_finishing_signing))
        viewModel.finishSigning(object : OnlineSigningFragmentViewModel.SigningValueCallback<Boolean?> {
            override fun onReceiveValue(parsedResult: Boolean?) {
            }
        })
    }

    /**
     * Shared by the main WebView (for zip URLs) and the popup WebView (for document URLs).
     * Downloads are started only for the document, printable, zip and sign-on-paper URL patterns,
     * and anything else is silently skipped. Before the download starts, it registers the
     * completion receiver and records that in the view model so onDestroy unregisters it.
     */
    private val downloadListener =
        DownloadListener { url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long ->
            val context: Context? = activity
            // The URL is lowercased first, so the pattern checks ignore case.
            if (!(url.lowercase(Locale.getDefault()).contains("envelopepdf.aspx")
                        || url.lowercase(Locale.getDefault()).contains(
                    "envelopeesign.aspx"
                )
                        || url.lowercase(Locale.getDefault()).contains(
                    "printableversiondocumentpdf.aspx"
                )
                        || url.lowercase(Locale.getDefault()).contains(
                    "download/zip",
                    true
                )
                        || url.lowercase(Locale.getDefault()).contains(
                    "signonpaper/download", false
                )
                        )
            ) {
                return@DownloadListener
            }
            // A receiver is registered each time a matching download starts, and onDestroy
            // unregisters it only once.
            context?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(
                        downloadFileViewModel.downloadReceiver,
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                        Context.RECEIVER_EXPORTED
                    )
                } else {
                    registerReceiver(
                        downloadFileViewModel.downloadReceiver,
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    )
                }
                viewModel.downloadReceiverRegistered = true
            }
            val downloadUrl = DownloadFileViewModel.DownloadUrl(
                url,
                mimetype,
                userAgent
            )
            // The view model checks storage permission before it downloads. Permission results
            // return through onRequestPermissionsResult below.
            activity?.let { downloadFileViewModel.checkPermissionsAndDownloadFile(it, downloadUrl) }
        }

    /**
     * Called on the UI thread by SigningEventInterface. Messages that arrive while the fragment is
     * detached, its state is saved or no host interface exists are dropped, and that includes the
     * first one. The first accepted message makes signing interactive, hides the overlay, checks
     * for freeform signing, records the launch time and fetches decline options. After that, each
     * messageId is mapped to a dialog, toolbar change or host callback, and unknown ids are
     * ignored.
     */
    private fun handleMessage(messageId: String, data: String) {
        DSMLog.i("$TAG.handleMessage", "messageId: $messageId data: $data")

        if (activity == null ||
            !isAdded ||
            context == null ||
            childFragmentManager == null ||
            childFragmentManager.isStateSaved ||
            getInterface() == null
        ) return

        // Only the first event marks the signing page as ready.
        if (awaitingFirstEvent) {
            awaitingFirstEvent = false
            viewModel.isInteractable = true
            toggleProgressBar(false)
            signingIsReady()
            // Milliseconds from the start of loading to the first page message: a start at 1000
            // with this message at 3500 gives 2500.
            val loadedTime = System.currentTimeMillis() - startLoadTime
            cacheStartSigningTelemetryEvent(envelopeId, recipientId, loadedTime)
            // The callback is empty. The call is made so that getDeclineOptions updates canDecline
            // and tells the host.
            getDeclineOptions(object :
                OnlineSigningFragmentViewModel.SigningValueCallback<SigningApiDeclineOptions?> {
                override fun onReceiveValue(parsedResult: SigningApiDeclineOptions?) {
                }
            })
        }
        when (messageId) {
            "signingErrorOccurred" -> {
                DSMLog.d(TAG, "Signing Error called")
                if (!isSigningErrorDialogDisplayed) {
                    toggleProgressBar(false)
                    val signingApiSigningError =
                        UIUtils.parseJsonResponse(data, SigningApiSigningError::class.java)
                    signingApiSigningError?.apply {
                        showSigningErrorFragment(this)
                    } ?: run {
                        val errorMsg = getString(R.string.ds_signing_signing_error);
                        showErrorAndFinish(errorMsg);
                    }
                }
            }

            "applyFormFieldsRequested" -> getInterface()?.signingFoundFormFields(this)
            "declineRequested" -> {
                val signingApiDeclineOptions =
                    UIUtils.parseJsonResponse(data, SigningApiDeclineOptions::class.java)
                // The parsed options may be null when the data does not parse, and they are passed
                // on as they are.
                getInterface()?.signingDeclineRequested(signingApiDeclineOptions)
            }

            "error" -> {
                val signingApiError = UIUtils.parseJsonResponse(data, SigningApiError::class.java)
                signingApiError?.apply {
                    val errorMsg: String = this.value ?: return
                    showErrorAndFinish(errorMsg)
                }
            }

            "sessionAboutToEnd" -> {
                currentDialog?.dismissAllowingStateLoss()
                currentDialog = null
                currentDialog = displayDialog(
                    childFragmentManager, DIALOG_SESSION_ABOUT_TO_EXPIRE,
                    getString(R.string.ds_signing_session_about_to_expire_title),
                    getString(R.string.ds_signing_session_about_to_expire_message),
                    getString(R.string.ds_continue),
                    getString(android.R.string.cancel)
                )
            }

            "adoptFinished" -> getInterface()?.signingSignatureOrInitialsAdopted()
            "canFinishChanged" -> {
                // Missing or unparsable data counts as "cannot finish".
                val signingApiCanFinishChanged: SigningApiCanFinishChanged? = UIUtils.parseJsonResponse(
                    data,
                    SigningApiCanFinishChanged::class.java
                )
                this.canFinish = signingApiCanFinishChanged?.canFinish ?: false
                getInterface()?.updateMenuOptions()
            }

            "adoptSignatureRequested" -> viewModel.getCurrentSignatureTabDetails(
                object :
                    OnlineSigningFragmentViewModel.SigningValueCallback<AdoptSignatureTabDetails?> {
                    override fun onReceiveValue(parsedResult: AdoptSignatureTabDetails?) {
                        getInterface()?.signingAdoptSignatureOrInitials(
                            this@OnlineSigningFragment,
                            parsedResult
                        )
                    }
                })

            "geoLocationRequested" -> if (activity != null) {
                // Only the last known location is sent. onLocationUpdate forwards it only while
                // signing is interactive, and the first-message handling above has already made it
                // so.
                val lastLocation =
                    LocationUpdatesManager.lastKnownLocation(
                        DSMCore.getInstance().context
                    )
                if (lastLocation != null) {
                    onLocationUpdate(lastLocation)
                } else {
                    DSMLog.w(TAG, "lastKnownLocation is null")
                }
            }

            "progressFinished" -> toggleProgressBar(false)
            "acceptConsumerDisclosureRequested" ->

                if (!isCaptiveSigning && !isNativeComponentsInOnlineSigningDisabled) {
                    viewModel.getConsumerDisclosure(
                        object : OnlineSigningFragmentViewModel.SigningValueCallback<SigningApiConsumerDisclosure?> {
                            override fun onReceiveValue(parsedResult: SigningApiConsumerDisclosure?) {
                                getInterface()?.signingConsumerDisclosureConsentRequested(
                                    this@OnlineSigningFragment,
                                    parsedResult
                                )
                            }
                        })
                }

            "inPersonSignerEmailRequested" -> getInterface()?.signingInPersonSignerEmailRequested(this)
            "fullScreenActivityStarted" -> if (!isCaptiveSigning && !isNativeComponentsInOnlineSigningDisabled) {
                bottomToolbarContainer.visibility = GONE
            }

            "fullScreenActivityEnded" -> if (!isCaptiveSigning && !isNativeComponentsInOnlineSigningDisabled) {
                bottomToolbarContainer.visibility = VISIBLE
                updateFinishButton()
            }
        }
    }

    /**
     * The dialog tag is the error code itself, so its buttons follow the connection error paths in
     * the dialog callbacks.
     */
    private fun logAndShowErrorDialog(webView: WebView, envelopeId: String?, description: String, errorCode: String) {
        showErrorDialog(errorCode)
    }

    /**
     * The bridge is removed and re-added on the main WebView only. The WebView applies interface
     * changes once the next page has loaded.
     */
    private fun reloadSigningEventInterface() {
        webView.removeJavascriptInterface(DS_SIGNING_EVENT_INTERFACE)
        webView.addJavascriptInterface(signingEventInterface, DS_SIGNING_EVENT_INTERFACE)
    }


    /**
     * Exposed to page scripts as DS_SIGNING_EVENT_INTERFACE. WebView calls JavascriptInterface
     * methods on a background thread, so each message is posted to the UI thread. Messages are
     * dropped when the fragment has no activity.
     */
    class SigningEventInterface(private val onlineSigningFragment: OnlineSigningFragment) {
        @JavascriptInterface
        fun receiveMessage(messageId: String, data: String) {
            DSMLog.i("$TAG .receiveMessage", "messageId: $messageId data: $data")
            val activity: Activity? = onlineSigningFragment.activity
            activity?.runOnUiThread {
                onlineSigningFragment.handleMessage(messageId, data)
            }
        }
    }

    /**
     * Exposed only in popup WebViews, as DS_PRINT_INTERFACE. "print" sends the popup's current
     * page to the system print service, "close" tears the popup down, and any other value is
     * ignored.
     */
    class PrintInterface(private val onlineSigningFragment: OnlineSigningFragment) {

        @JavascriptInterface
        fun receiveMessage(data: String) {
            DSMLog.i("$TAG .receiveMessage", "data: $data")
            val activity: Activity? = onlineSigningFragment.activity
            activity?.runOnUiThread {
                if (data == "print") {
                    val printManager = onlineSigningFragment.activity?.getSystemService(
                        Context.PRINT_SERVICE
                    ) as? PrintManager
                    if (printManager != null) {
                        onlineSigningFragment.webView2?.apply {
                            // The document name is the part of the URL after the last "ti=".
                            val fileName = url?.split("ti=")
                                ?.let { if (it.isNotEmpty()) it[it.size - 1] else "" } ?: ""
                            val docTitle = "Document $fileName"
                            val printAdapter = createPrintDocumentAdapter(docTitle)
                            printManager.print(
                                docTitle,
                                printAdapter,
                                PrintAttributes.Builder().build()
                            )
                        }
                    }
                } else if (data == "close") {
                    // A "close" does nothing unless the popup is showing. Closing also hides any
                    // overlay the popup left.
                    if (onlineSigningFragment.webView2Layout.visibility == VISIBLE) {
                        onlineSigningFragment.apply {
                            toggleProgressBar(false)
                            webView2Layout.removeAllViews()
                            webView2Layout.visibility = GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Used for connection reset and empty response load errors, with the error code as the tag.
     * The only button is Finish, and its press takes the connection error path: cookies are
     * cleared and signing restarts.
     */
    private fun showErrorDialog(errorCode: String) {
        activity?.let { activity ->
            if (!isAdded || context == null) return
            if (childFragmentManager != null && !childFragmentManager.isStateSaved) {
                currentDialog?.dismissAllowingStateLoss()
                currentDialog = null
                currentDialog = displayDialog(
                    childFragmentManager,
                    errorCode,
                    getString(R.string.ds_signing_signing_error),
                    getString(R.string.ds_signing_unable_to_load_document),
                    getString(R.string.ds_finish),
                    null,
                    null
                )
            }
        }
    }

    /**
     * Shows a titleless message with OK and the DIALOG_SHOW_ERROR_FINISH tag. Both OK and back end
     * signing with an error.
     */
    private fun showErrorAndFinish(message: String) {
        activity?.let { activity ->
            if (!isAdded || context == null) return
            if (childFragmentManager != null && !childFragmentManager.isStateSaved) {
                currentDialog?.dismissAllowingStateLoss()
                currentDialog = null
                currentDialog = displayDialog(
                    childFragmentManager,
                    DIALOG_SHOW_ERROR_FINISH,
                    null,
                    message,
                    getString(android.R.string.ok),
                    null
                )
            }
        }
    }


    /**
     * Picks the dialog's text and tag from the error. A timeout gets fixed text, OK and the
     * cancel-signing tag. Otherwise, reload gives Continue and the reload tag, a redirect URL
     * gives a cancel button with the cancel-signing tag, and anything else gives OK with the
     * finish tag and sets isSigningErrorDialogDisplayed. The Next button is disabled and restyled,
     * the message is cached to telemetry, and then the dialog is shown.
     */
    @Throws(DSMCoreException::class)
    private fun showSigningErrorFragment(signingApiSigningError: SigningApiSigningError) {
        activity?.let { activity ->
            if (!isAdded || context == null) return
            if (childFragmentManager != null && !childFragmentManager.isStateSaved) {
                currentDialog?.dismissAllowingStateLoss()
                currentDialog = null
                var dialogTitle: String = ""
                var dialogMessage: String? = ""
                var positiveCta: String = ""
                var dialogTag: String = DIALOG_SIGNING_ERROR_CANCEL_SIGNING
                // The message is wrapped in an Exception only so the shared timeout check can
                // inspect it.
                if (DSMUtils.isTimeOutException(Exception(signingApiSigningError.errorMessage))) {
                    dialogTitle = getString(R.string.ds_signing_timeout_error)
                    dialogMessage = getString(R.string.ds_signing_session_timed_out)
                    positiveCta = getString(R.string.ds_ok)
                } else {
                    dialogTitle = signingApiSigningError.title
                        ?: getString(R.string.ds_signing_error_title)
                    // Line breaks in the server message arrive as "<br />" tags and become
                    // newlines for the plain-text dialog.
                    dialogMessage = signingApiSigningError.errorMessage?.replace("<br />", "\n")
                    if (signingApiSigningError.reload) {
                        positiveCta = getString(R.string.ds_continue)
                        dialogTag = DIALOG_SIGNING_ERROR_RELOAD
                    } else if (signingApiSigningError.redirectUrl != null) {
                        positiveCta = getString(R.string.ds_signing_cancel_signing)
                    } else {
                        positiveCta = getString(android.R.string.ok)
                        isSigningErrorDialogDisplayed = true
                        dialogTag = DIALOG_SHOW_ERROR_FINISH
                    }
                }
                this.nextButton.setEnabled(false)
                BrandingUtils.applyToolBarButtonStyle(DSMCore.getInstance().appearance, nextButton, bottomToolbarContainer)
                cacheSigningErrorTelemetryEvent(dialogMessage)
                currentDialog?.dismissAllowingStateLoss()
                currentDialog = null
                currentDialog = displayDialog(
                    childFragmentManager,
                    dialogTag,
                    dialogTitle,
                    dialogMessage,
                    positiveCta,
                    null
                )
            }
        }
    }

    /**
     * Runs on the first page message. A null answer from the view model does nothing. Any other
     * answer refreshes the host's menu on the UI thread, and freeform signing, meaning an envelope
     * with no tabs, also gets an error dialog that ends signing.
     */
    private fun signingIsReady() {
        if (activity == null ||
            !isAdded ||
            context == null
        ) return
        viewModel.isFreeform(object : OnlineSigningFragmentViewModel.SigningValueCallback<Boolean?> {
            override fun onReceiveValue(isFreeform: Boolean?) {
                val activity: Activity? = activity
                // Comparing with TRUE turns a null answer into false without throwing.
                val isFreeformSigning = java.lang.Boolean.TRUE == isFreeform
                if (isFreeform != null) {
                    activity?.runOnUiThread {
                        if (isFreeformSigning) {
                            showErrorAndFinish(getString(R.string.ds_signing_no_tabs))
                        }
                        getInterface()?.updateMenuOptions()
                    }
                }
            }
        })
    }

    /**
     * Text is given when the overlay should cover the page: the background is white and the text
     * is shown. Without text the overlay is transparent and its text is cleared. The Next button
     * is disabled while the overlay shows and re-enabled when it hides. A fragment with no context
     * returns before any view is touched.
     */
    private fun toggleProgressBar(shouldShow: Boolean, text: String? = null) {
        val color: Int =
            if (text != null) R.color.ds_white else android.R.color.transparent
        if (this.context == null) return
        progressBarContainer.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), color
            )
        )
        progressBarText.text = text
        progressBarContainer.setVisibility(if (shouldShow) VISIBLE else GONE)
        progressBarContainer.bringToFront()
        nextButton.setEnabled(!shouldShow)
        BrandingUtils.applyToolBarButtonStyle(DSMCore.getInstance().appearance, nextButton, bottomToolbarContainer)
    }

    /**
     * The toolbar shows only when signing is interactive and neither captive signing nor the
     * no-native preference is active. The label is Finish when canFinish is set and Next
     * otherwise. The click listener in onViewCreated compares against exactly these two strings.
     */
    private fun updateFinishButton() {
        val shouldShow: Boolean =
            viewModel.isInteractable && !isCaptiveSigning && !isNativeComponentsInOnlineSigningDisabled
        bottomToolbar.setVisibility(if (shouldShow) VISIBLE else GONE)
        if (viewModel.isInteractable) {
            nextButton.setEnabled(true)
            BrandingUtils.applyToolBarButtonStyle(DSMCore.getInstance().appearance, nextButton, bottomToolbarContainer)
        }
        if (canFinish) {
            nextButton.setText(R.string.ds_finish)
        } else {
            nextButton.setText(R.string.ds_next)
        }
    }

    /**
     * Reflects the last getDeclineOptions result and is false until it has run.
     */
    fun canDecline(): Boolean {
        return canDecline
    }

    fun isDeclineToSignOnlineSigningOptionVisible(): Boolean {
        return viewModel.isDeclineToSignOnlineSigningOptionVisible
    }

    fun getUiVersion(apiVersionCallback: OnlineSigningFragmentViewModel.SigningValueCallback<Int>) {
        viewModel.getUiVersion(apiVersionCallback)
    }

    /**
     * False until the first page message, and false again after any event URL in
     * didHandleUrlEvent.
     */
    fun isSigningReady(): Boolean {
        return viewModel.isInteractable
    }

    fun setInPersonSignerEmail(inPersonSignerEmail: String?) {
        viewModel.setInPersonSignerEmail(inPersonSignerEmail)
    }

    /**
     * When a popup is showing, back only closes it. Otherwise a discard confirmation is shown
     * through the activity's fragment manager, and its DIALOG_SIGNING_DISCARD tag makes the
     * positive button call cancelSigning.
     */
    fun onBackPressed() {
        if (activity == null || !isAdded || context == null) return
        toggleProgressBar(false)
        if (webView2Layout.visibility == VISIBLE) {
            webView2Layout.removeAllViews()
            webView2Layout.visibility = GONE
        } else {
            val data = Bundle()
            data.putString(
                DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG,
                DIALOG_SIGNING_DISCARD
            );
            data.putString(
                DSMGenericConfirmationDialogFragment.PARAM_TITLE,
                getString(R.string.ds_signing_discard_agreement)
            );
            data.putString(
                DSMGenericConfirmationDialogFragment.PARAM_MESSAGE,
                getString(R.string.ds_signing_discard_agreement_message)
            );
            data.putString(
                DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA,
                getString(R.string.ds_signing_discard)
            );
            data.putString(
                DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA,
                getString(R.string.ds_common_cancel)
            );

            val activity = getActivity()
            if (activity != null) {
                currentDialog?.dismissAllowingStateLoss()

                currentDialog = DSMGenericConfirmationDialogFragment.newInstance(data)
                currentDialog?.show(activity.supportFragmentManager)
            }
        }
    }

    /**
     * Both view models come from the same factory and are scoped to this fragment, so they survive
     * configuration changes along with it. The location listener is registered here so that
     * onLocationUpdate receives updates started later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getActivity() != null) {
            viewModel = ViewModelProvider(
                this,
                ViewModelFactory()
            )[OnlineSigningFragmentViewModel::class.java]

            downloadFileViewModel = ViewModelProvider(
                this,
                ViewModelFactory()
            )[DownloadFileViewModel::class.java]
        }

        setHasOptionsMenu(true)
        LocationUpdatesManager.setLocationListener(this)
    }

    /**
     * Refreshes the title, the subtitle when a signer name exists, and the toolbar each time the
     * menu is created.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        getInterface()?.setTitle(envelopeName?.let { envelopeName } ?: "")
        // The subtitle is only set while the fragment is attached to a context.
        if (currentSignerName != null && activity != null && isAdded && context != null) {
            getInterface()?.setSubTitle(
                resources.getString(
                    R.string.ds_signing_actionbar_now_signing,
                    currentSignerName
                )
            )
        }
        updateFinishButton()
    }

    /**
     * Binds every view the other methods use. The powered-by image and text show unless the
     * branding turns them off, and they default to visible when no branding exists. The no-native
     * flag is assigned only later in onViewCreated, so a freshly created fragment takes the
     * visible branch here, and onViewCreated hides the container if needed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.ds_online_signing_fragment, container, false)
        progressBar = view.findViewById(R.id.ds_online_signing_progress_bar)
        webView = view.findViewById(R.id.ds_online_signing_web_view)
        webView2Layout = view.findViewById(R.id.ds_online_signing_web_view_2_layout)
        bottomToolbar = view.findViewById(R.id.bottom_toolbar)
        nextButton = view.findViewById(R.id.bottom_toolbar_action)
        progressBarContainer = view.findViewById(R.id.ds_online_signing_progress_bar_container)
        progressBarText = view.findViewById(R.id.ds_online_signing_progress_bar_text)
        bottomToolbarContainer = view.findViewById(R.id.bottom_toolbar_action_container)
        val branding = DSMCore.getInstance().appearance

        val showPoweredByImage =
            branding?.bottomToolbarAppearance?.bottomToolbarDocuSignImageVisibility ?: true
        view.findViewById<ImageView>(R.id.bottom_toolbar_docusign_image).visibility =
            if (showPoweredByImage) VISIBLE else GONE
        view.findViewById<TextView>(R.id.bottom_toolbar_powered_by_text).visibility =
            if (showPoweredByImage) VISIBLE else GONE

        if (isNativeComponentsInOnlineSigningDisabled) {
            bottomToolbar.visibility = GONE
        } else {
            bottomToolbar.visibility = VISIBLE
            BrandingUtils.applyToolBarButtonStyle(branding, nextButton, bottomToolbar)
        }

        return view
    }

    /**
     * Serves a page's request for a new window. It shows the popup layout with a transparent
     * overlay and builds a second WebView with the signing bridge and a new print bridge. The
     * popup is stricter than the main view: no file or content access, and scripts cannot open
     * further windows. The new WebView is handed back through the message's WebViewTransport, and
     * returning true accepts the window.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        webView2Layout.visibility = VISIBLE
        webView2Layout.removeAllViews()
        toggleProgressBar(true)
        webView2 = WebView(requireContext()).apply {
            addJavascriptInterface(signingEventInterface, DS_SIGNING_EVENT_INTERFACE)
            // Remove the platform's built-in JavaScript interfaces
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")

            // Each popup gets a new PrintInterface, and the field always refers to the latest one.
            printInterface = PrintInterface(this@OnlineSigningFragment)
            addJavascriptInterface(printInterface, DS_PRINT_INTERFACE)

            val webSettings: WebSettings = settings
            webSettings.javaScriptEnabled = true
            webSettings.builtInZoomControls = true
            webSettings.displayZoomControls = false
            webSettings.allowFileAccess = false
            webSettings.allowContentAccess = false
            webSettings.javaScriptCanOpenWindowsAutomatically = false

            webSettings.domStorageEnabled = DSISharedPreferences(context).isDomStorageEnabled()
            WebView.setWebContentsDebuggingEnabled(false)
        }

        webView2?.apply {
            webViewClient = object : WebViewClient() {
                // Document and print URLs stay in the popup with the print bridge attached. Any
                // other URL whose host is not the main signing URL's host opens in an external
                // app. The rest load inside the popup.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // When the main URL is null, every non-document link in the popup opens
                    // externally. For example, a popup link whose host differs from the main URL's
                    // host, ignoring case, starts an ACTION_VIEW activity.
                    val webURL: String? =
                        webViewUrl?.let { Uri.parse(webViewUrl).host }
                    val lowercaseUrl = url.lowercase(Locale.getDefault())
                    if (
                        lowercaseUrl.contains("envelopepdf.aspx") ||
                        lowercaseUrl.contains("printableversiondocumentpdf.aspx") ||
                        lowercaseUrl.contains("envelopeesign.aspx") ||
                        lowercaseUrl.contains("signonpaper/download")
                    ) {
                        viewModel.connectPrintInterface(webView2!!)
                        view.loadUrl(url)
                        webView2?.setDownloadListener(downloadListener)
                        return true
                    } else if (webURL == null || !webURL.equals(Uri.parse(url).host, ignoreCase = true)) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                    return false
                }

                // Hides the overlay that onCreateWindow showed when the popup opened.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    toggleProgressBar(false)
                }
            }
        }

        webView2?.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        webView2Layout.addView(webView2)

        // The WebView contract requires the new WebView to be placed in the transport and the
        // message to be sent, or the page's window request is never answered.
        val webViewTransport: WebView.WebViewTransport = resultMsg.obj as WebView.WebViewTransport
        webViewTransport.webView = webView2
        resultMsg.sendToTarget()

        return true
    }

    /**
     * Releases what the fragment registered elsewhere. Location updates stop, the script bridge is
     * removed, and the client callbacks are cleared so the WebView clients no longer reach this
     * fragment. The tracked dialog is dismissed, and the download receiver is unregistered if the
     * flag says it was registered. Unregistering exceptions are logged and ignored.
     */
    @SuppressLint("WebViewApiAvailability")
    override fun onDestroy() {
        LocationUpdatesManager.stopLocationUpdates(DSMCore.getInstance().context)
        webView.removeJavascriptInterface(DS_SIGNING_EVENT_INTERFACE)
        if (webView.webViewClient is DSWebViewClient) {
            (webView.webViewClient as DSWebViewClient).webViewClientCallback = null
        }
        if (webView.webChromeClient is DSWebChromeClient) {
            (webView.webChromeClient as DSWebChromeClient).webChromeClientCallback = null
        }
        currentDialog?.dismissAllowingStateLoss()
        currentDialog = null
        try {
            if (viewModel.downloadReceiverRegistered) {
                activity?.unregisterReceiver(downloadFileViewModel.downloadReceiver)
                viewModel.downloadReceiverRegistered = false
            }
        } catch (exception: Exception) {
            DSMLog.d(TAG, exception)
        }
        super.onDestroy()
    }

    /**
     * Only a CaptiveSigningActivity host is served. Without camera permission it asks first. When
     * access is granted, a chooser with gallery and camera is started with request code 1001 and
     * the callback is registered with the new photoUri. When access is denied, a notice is shown
     * and the stored callback gets null. With permission already granted, the chooser starts at
     * once. In every case, the final step registers filePathCallback and the current photoUri with
     * the activity.
     */
    override fun onFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        if (activity is CaptiveSigningActivity) {
            val captiveSigningActivity = activity as CaptiveSigningActivity
            val isCameraPermissionGranted = captiveSigningActivity.isCameraPermissionAlreadyGranted()
            if (!isCameraPermissionGranted) {
                captiveSigningActivity.requestCameraAccess(object : DSIActivity.ICameraAccess {
                    override fun onCameraAccessGranted(shouldShowRationale: Boolean) {
                        // Here the parameter signals that camera access was granted, which decides
                        // between opening the chooser and showing the denial notice.
                        if (shouldShowRationale) {
                            val context = context
                            val pickIntent =
                                if (context != null) getPickImageIntent(
                                    context,
                                    shouldShowRationale
                                ) else null
                            (activity as? CaptiveSigningActivity)?.fileCallback(filePathCallback, photoUri)
                            startActivityForResult(pickIntent!!, 1001)
                        } else {
                            if (context != null && isAdded && childFragmentManager != null && !childFragmentManager.isStateSaved) {
                                currentDialog?.dismissAllowingStateLoss()
                                currentDialog = null
                                currentDialog = displayDialog(
                                    childFragmentManager,
                                    DIALOG_SHOW_CAMERA_DENIED_ERROR_OK,
                                    null,
                                    getString(R.string.ds_camera_access_denied_permission_how_to_turn_on_permission),
                                    getString(android.R.string.ok),
                                    null
                                )
                            }

                            if (activity is CaptiveSigningActivity) {
                                val currentActivity: CaptiveSigningActivity =
                                    activity as CaptiveSigningActivity
                                val fileCallback: ValueCallback<Array<Uri>>? =
                                    currentActivity.fileCallback
                                // Passing null answers the page's pending file request, so the
                                // page does not wait for a file.
                                fileCallback?.onReceiveValue(null)
                            }
                        }
                    }
                })
            } else {
                val context = context
                val pickIntent =
                    if (context != null) getPickImageIntent(
                        context,
                        isCameraPermissionGranted
                    ) else null
                startActivityForResult(pickIntent!!, 1001)
            }
        }
        if (activity is CaptiveSigningActivity) {
            (activity as CaptiveSigningActivity).fileCallback(filePathCallback, photoUri)
        }
    }

    /**
     * A true argument means the location permission was granted, and only then do updates start.
     */
    override fun onLocationAccessGranted(shouldShowRationale: Boolean) {
        if (!shouldShowRationale) {
            DSMLog.d(TAG, "Location permission not granted")
        } else {
            DSMLog.d(TAG, "Location permission granted")
            LocationUpdatesManager.requestLocationUpdates(DSMCore.getInstance().context)
        }
    }


    /**
     * Locations are sent to the page only while signing is interactive, and null locations are
     * ignored.
     */
    override fun onLocationUpdate(location: Location?) {
        if (!viewModel.isInteractable) return
        if (location == null) return
        val geoLocation = SigningApiGeoLocation(location)
        viewModel.setGeoLocation(geoLocation)
    }

    /**
     * Runs after each main page load. It connects the event interface through the view model,
     * records a render timestamp for the host, and hides the overlay.
     */
    override fun onPageFinished(view: WebView, url: String) {
        viewModel.connectSigningEventInterface()
        getInterface()?.cacheSigningRenderTelemetryEvent(System.currentTimeMillis())
        toggleProgressBar(false)
    }

    /**
     * Paired with onResume: location updates stop and the connectivity receiver registered there
     * is removed. Unregistering a receiver that was never registered throws, and that exception is
     * logged and ignored.
     */
    override fun onPause() {
        LocationUpdatesManager.stopLocationUpdates(DSMCore.getInstance().context)
        super.onPause()
        try {
            activity?.unregisterReceiver(connectivityReceiver)
        } catch (exception: Exception) {
            DSMLog.d(TAG, exception)
        }
    }

    // Legacy error callback: connection reset and empty response errors show an error dialog.
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
        // Only two error codes get a dialog, found by substring in the uppercased description. For
        // example, "net::ERR_EMPTY_RESPONSE" becomes "NET::ERR_EMPTY_RESPONSE", which contains
        // ERR_EMPTY_RESPONSE, so the empty-response dialog is shown. Any other error is logged and
        // passed to the superclass.
        DSMLog.e(
            TAG,
            "onReceivedError called for request: $failingUrl errorCode: $errorCode errorDesc: $description"
        )
        cacheSigningErrorTelemetryEvent("$errorCode: $description")
        if (description.uppercase(Locale.ENGLISH).contains(SIGNING_ERR_CONNECTION_RESET_EXCEPTION)) {
            logAndShowErrorDialog(
                webView,
                envelopeId,
                description,
                SIGNING_ERR_CONNECTION_RESET_EXCEPTION
            )
        } else if (description.uppercase(Locale.ENGLISH).contains(SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION)) {
            logAndShowErrorDialog(
                webView,
                envelopeId,
                description,
                SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION
            )
        } else {
            DSMLog.e(
                TAG,
                "onReceivedError called for request: $failingUrl errorCode: $errorCode errorDesc: $description"
            )
            super.onReceivedError(webView, errorCode, description, failingUrl)
        }
    }

    /**
     * HTTP authentication is always refused, and signing then ends through the error-and-finish
     * dialog.
     */
    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        handler?.cancel()
        DSMLog.e(TAG, "onReceivedHttpAuthRequest")
        if (activity != null && isAdded && context != null) {
            showErrorAndFinish(getString(R.string.ds_error_signing_envelope))
        }
    }

    /**
     * Login requests are not served. Signing ends through the error-and-finish dialog.
     */
    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        DSMLog.e(TAG, "onReceivedLoginRequest")
        if (activity != null && isAdded && context != null) {
            showErrorAndFinish(getString(R.string.ds_error_signing_envelope))
        }
    }

    /**
     * The handler is cancelled, so the page with the certificate error never loads, and signing
     * ends through the error-and-finish dialog.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler?.cancel()
        DSMLog.e(TAG, "onReceivedSslError")
        if (activity != null && isAdded && context != null) {
            showErrorAndFinish(getString(R.string.ds_error_signing_envelope))
        }
    }

    /**
     * All permission results go to the download view model, which is where the storage permission
     * was requested. requireContext throws if the fragment is detached.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val context = requireContext()
        downloadFileViewModel.onRequestPermissionsResult(
            context,
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Any popup is removed on each resume. A pending fax reloads the main page once, and the
     * overlay is hidden. A new connectivity receiver is registered and then removed in onPause.
     * When a connectivity broadcast finds no available network while the fragment is attached,
     * signing ends with the network-required message.
     */
    override fun onResume() {
        super.onResume()
        webView2Layout.removeAllViews()
        webView2Layout.visibility = GONE
        if (viewModel.faxPending) {
            webView.reload()
            viewModel.faxPending = false
        }
        toggleProgressBar(false)
        activity?.let { activity ->
            connectivityReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (!DSMNetworkUtils.getInstance().getNetworkAndAvailability().available &&
                        this@OnlineSigningFragment.activity != null &&
                        this@OnlineSigningFragment.isAdded
                    ) {
                        this@OnlineSigningFragment.showErrorAndFinish(
                            this@OnlineSigningFragment.getString(
                                R.string.ds_signing_requires_network_connection
                            )
                        )
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(
                    connectivityReceiver,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                activity.registerReceiver(
                    connectivityReceiver,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
            }
        }
    }

    /**
     * The order matters. Arguments come first, then the title, the no-native preference, toolbar
     * visibility and the button listener. The load start time is set next, cookies are cleared,
     * the WebView is configured and handed to the view model, and then the chosen URL is loaded.
     * Location access and the download observer are set up last. Signing stays non-interactive
     * until the page's first message.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            // only when the fragment is used in a context where it can call
            // 'requireContext' it should carry on with this call.
            if (!isAdded || context == null) return
            arguments?.apply {
                envelopeId = getString(EXTRA_ENVELOPE_ID)
                recipientId = getString(EXTRA_RECIPIENT_ID)
                envelopeName = getString(EXTRA_ENVELOPE_NAME)
                currentSignerName = getString(EXTRA_CURRENT_SIGNER_NAME)
                // Anything other than a DSRecipientType, including a missing value, leaves the
                // signer type null.
                getSerializable(EXTRA_CURRENT_SIGNER_TYPE).apply {
                    currentSignerType = this as? DSRecipientType?
                }
                isSignerAlsoSender = getBoolean(EXTRA_SIGNER_ALSO_SENDER, false)
                webViewUrl = getString(EXTRA_WEB_URL)
                isCaptiveSigning = getBoolean(EXTRA_IS_CAPTIVE_SIGNING, false)
                brandId = getString(EXTRA_BRAND_ID, null)
                hasSupplementalDocs = getBoolean(EXTRA_HAS_SUPPLEMENTAL_DOCS, false)
            }

            getInterface()?.setTitle(envelopeName ?: "")
            currentSignerName?.let {
                activity.let {
                    getInterface()?.setSubTitle(
                        resources.getString(
                            R.string.ds_signing_actionbar_now_signing,
                            currentSignerName
                        )
                    )
                }
            }

            // This is read before the toolbar check below, so the check, the URL choice and the
            // later handlers see the stored preference.
            isNativeComponentsInOnlineSigningDisabled =
                DSISharedPreferences(requireContext()).getDisableNativeComponentsInOnlineSigning()

            if (isCaptiveSigning || isNativeComponentsInOnlineSigningDisabled) {
                bottomToolbarContainer.setVisibility(GONE)
            }

            // The action depends on the label set by updateFinishButton: Next asks the view model
            // to move to the next field, and Finish records a tap event and then finishes signing.
            // Any other label does nothing.
            nextButton.setOnClickListener(View.OnClickListener {
                if (nextButton.text == resources.getString(R.string.ds_next)) {
                    viewModel.autoNavigate()
                } else if (nextButton.text == resources.getString(R.string.ds_finish)) {
                    DSMCore.getInstance().telemetryDelegate.cacheButtonTapEvent(
                        envelopeId,
                        recipientId, OnlineSigningFragment::class.java.simpleName,
                        nextButton.getText().toString()
                    )
                    handleFinishSigning()
                }
            })

            // Set before the WebView is configured and the URL loaded, so the launch duration
            // covers the whole page load.
            startLoadTime = System.currentTimeMillis()
            // Cookies are cleared so no earlier session carries into this load.
            DSMUtils.clearWebViewCookies()
            createWebView()
            viewModel.webView = webView
            // Stays false until the first page message, so location updates and the toolbar stay
            // inactive while the page loads.
            viewModel.isInteractable = false

            // Captive or no-native signing loads a captive URL, with branding when the preference
            // enables it. Otherwise the localized signing URL is loaded. Nothing is loaded when no
            // URL was passed.
            if (webViewUrl != null) {
                // Pick the signing URL that matches the signing mode.
                val url: String? =
                    if (isCaptiveSigning || isNativeComponentsInOnlineSigningDisabled) {
                        if (DSISharedPreferences(requireContext()).getEnableBrandingInCaptiveSigning()) {
                            viewModel.getCaptiveSigningUrlWithBranding(webViewUrl!!)
                        } else {
                            viewModel.getCaptiveSigningUrl(webViewUrl!!)
                        }
                    } else {
                        viewModel.getLocalizedSigningUrl(webViewUrl!!)
                    }

                DSMLog.d(TAG, "webView Url: $url")
                webView.loadUrl(url)
            }

            if (getActivity() is DSIActivity) {
                // Updates start at once when permission is already held. Otherwise the activity
                // asks, and the answer comes back through onLocationAccessGranted. When the
                // activity is not a DSIActivity, the as? cast yields null and no request is made.
                val isLocationPermissionGranted = (getActivity() as DSIActivity).isLocationPermissionAlreadyGranted()
                if (isLocationPermissionGranted) {
                    LocationUpdatesManager.requestLocationUpdates(
                        DSMCore.getInstance().context
                    )
                } else {
                    (activity as? DSIActivity)?.requestLocationAccess(this)
                }
            } else {
                (activity as? DSIActivity)?.requestLocationAccess(this)
            }

            // Observed with the activity as lifecycle owner. Loading shows a transparent overlay.
            // Success opens the file: a URI containing ".zip" or ".html" opens the system
            // downloads screen, and any other URI is opened as a PDF. Errors only hide the overlay
            // and log.
            downloadFileViewModel.downloadFileLiveDataWrapper.observe(activity) {
                when (it.status) {
                    ResourceStatus.LOADING -> toggleProgressBar(true)
                    ResourceStatus.SUCCESS -> {
                        toggleProgressBar(false)
                        (it.data as Uri?)?.apply {
                            if (toString()
                                    .contains(".zip") || toString().contains(".html")
                            ) {
                                val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivity(intent)
                            } else {
                                val openIntent = Intent(Intent.ACTION_VIEW)
                                openIntent.setDataAndType(this, "application/pdf")
                                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivity(openIntent)
                            }
                        }
                    }

                    ResourceStatus.ERROR -> {
                        toggleProgressBar(false)
                        (it.exception as DSSigningException?)?.apply { DSMLog.e(TAG, this) }
                    }
                }
            }
        }
    }

    /**
     * Gives the superclass the progress bar bound in onCreateView.
     */
    override fun retrieveProgressBar(): ProgressBar {
        return progressBar
    }


    /**
     * Any request made over plain "http" removes the signing event bridge from the main WebView.
     * The removal is posted to the WebView's own thread. The response itself comes from the
     * superclass either way.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (request != null && request.url.scheme == "http") {
            // Remove the DS_SIGNING_EVENT_INTERFACE from the main thread since this method runs
            // on a different thread and is not allowed to run there.
            webView.post(Runnable { webView.removeJavascriptInterface(DS_SIGNING_EVENT_INTERFACE) })
        }

        return super.shouldInterceptRequest(view, request)
    }

    /**
     * When the stored preference disables third-party URLs, only hosts that appear as a substring
     * of the REST base URL or of two fixed SDK host strings reach didHandleUrlEvent, and every
     * other URL returns false. Without that preference every URL goes to didHandleUrlEvent.
     * Without a context it returns false.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        DSMLog.d(TAG, "url: $url")
        val restBaseUrl: String = DSMCore.getInstance().networkConfig.restBaseUrl

        val uri: Uri = Uri.parse(url)
        context?.apply {
            if (DSISharedPreferences(this).isThirdPartyUrlsDisabled()) {
                val host: String? = uri.host
                // Hosts outside the REST base URL and the SDK's own hosts are not handled here.
                if (host == null ||
                    !(restBaseUrl.contains(host) ||
                            "https://cdn.vendor.example/".contains(host) ||
                            "https://app.vendor.example/".contains(host))
                ) {
                    return false
                }
            }
            return didHandleUrlEvent(url)
        }
        return false
    }

    /**
     * Only main-frame failures count. The failure is cached to telemetry and passed to the older
     * onReceivedError with a description that embeds the platform's error text, so the substring
     * check there still finds ERR_CONNECTION_RESET or ERR_EMPTY_RESPONSE.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (!request.isForMainFrame) {
            return
        }
        val url = request.url.toString()
        val errorCode = error.errorCode
        val errorDesc = error.description?.toString()
        cacheSigningErrorTelemetryEvent("$errorCode: $errorDesc")
        onReceivedError(view, errorCode, "onReceivedError called for request: $url errorCode: $errorCode errorDesc: $errorDesc", url)

    }

    companion object {
        /**
         * Used as the log tag in every log call in this class.
         */
        val TAG = OnlineSigningFragment::class.java.simpleName

        // Extras
        const val EXTRA_RECIPIENT_ID = "RecipientId"
        const val EXTRA_IS_CAPTIVE_SIGNING = "isCaptiveSigning"
        const val EXTRA_ENVELOPE_NAME = "envelopeName"
        const val EXTRA_CURRENT_SIGNER_NAME = "currentSignerName"
        const val EXTRA_CURRENT_SIGNER_TYPE = "currentSignerType"
        const val EXTRA_ENVELOPE_ID = "EnvelopeId"
        const val EXTRA_SIGNER_ALSO_SENDER = "isSignerAlsoSender"
        const val EXTRA_WEB_URL = "webUrl"
        const val EXTRA_BRAND_ID = "brandId"
        const val EXTRA_HAS_SUPPLEMENTAL_DOCS = "hasSupplementalDocs"

        // Constants
        private const val WEB_VIEW_BLANK_PAGE = "about:blank"
        /**
         * Page scripts reach SigningEventInterface.receiveMessage through a global object with
         * this name, in the main WebView and in popups.
         */
        private const val DS_SIGNING_EVENT_INTERFACE = "DSSigningApplication"
        /**
         * Name of the print bridge, exposed only in popup WebViews.
         */
        private const val DS_PRINT_INTERFACE = "DSSigningApplicationPrint"
        /**
         * Appended to the WebView's default user agent, chosen by createWebView from the captive
         * flag and the authentication preference.
         */
        private const val USER_AGENT_CAPTIVE_SIGNING_URL = " - DROIDSDK URL Signing"
        private const val USER_AGENT_CAPTIVE_SIGNING = " - DROIDSDK Captive Signing"
        private const val USER_AGENT_ONLINE_SIGNING = " - DROIDSDK Signing"
        /**
         * Matched by substring against uppercased error descriptions, and also used as the tags of
         * the resulting dialogs.
         */
        private const val SIGNING_ERR_CONNECTION_RESET_EXCEPTION = "ERR_CONNECTION_RESET"
        private const val SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION = "ERR_EMPTY_RESPONSE"

        // Tags
        private const val DIALOG_SESSION_ABOUT_TO_EXPIRE = "DialogSessionAboutToExpire"
        private const val DIALOG_SHOW_ERROR_FINISH = "DialogShowErrorAndFinish"
        private const val DIALOG_SHOW_CAMERA_DENIED_ERROR_OK = "DialogShowCameraDeniedErrorOK"
        private const val DIALOG_SIGNING_ERROR_TRY_AGAIN = "DialogSigningErrorTryAgain"
        const val DIALOG_SIGNING_ERROR_CORRECT_TRY_AGAIN = "DialogSigningErrorCorrectTryAgain"
        const val DIALOG_SIGNING_DISCARD = "DialogSigningDiscard"
        const val DIALOG_SIGNING_APPLY_FORM_FIELDS = "DialogSigningApplyFormFields"
        private const val DIALOG_SIGNING_ERROR_CANCEL_SIGNING = "DialogSigningErrorCancelSigning"
        private const val DIALOG_SIGNING_ERROR_RELOAD = "DialogSigningErrorReload"
        private const val DIALOG_ID_CHECK_FAILED = "DialogIDCheckFailed"
        private const val DIALOG_ACCESS_CODE_FAILED = "DialogAcessCodeFailed"
        private const val DIALOG_SIGNING_EXCEPTION = "DialogSigningException"

        /**
         * Held in the companion object, so all instances share the last camera output URI set by
         * getPickImageIntent.
         */
        private var photoUri: Uri? = null

        /**
         * Creates a OnlineSigningFragment instance with the provided properties
         *
         * @param envelopeId          the ID of the envelope being signed.
         * @param recipientId         the ID of the recipient adding signatures and initials.
         * @param envelopeName        the name of the envelope being signed.
         * @param currentSignerName   the name of the signer that is currently signing.
         * @param currentSignerType   the type of the recipient that is currently signing.
         * @param isSignerAlsoSender  whether the signer is also the sender.
         * @param webUrl              the URL to navigate to in the WebView.
         * @param isCaptiveSigning    whether the signing is captive signing.
         * @param brandId             the brand ID, if any.
         * @param hasSupplementalDocs whether the envelope has supplemental documents.
         */
        fun newInstance(
            envelopeId: String,
            recipientId: String?,
            envelopeName: String?,
            currentSignerName: String?,
            currentSignerType: DSRecipientType?,
            isSignerAlsoSender: Boolean,
            webUrl: String,
            isCaptiveSigning: Boolean,
            brandId: String?,
            hasSupplementalDocs: Boolean?
        ): OnlineSigningFragment {
            // Nullable values are left out of the bundle rather than stored as null, and
            // onViewCreated reads them back as null, or as false for the supplemental docs flag.
            // For example, a null brandId produces no EXTRA_BRAND_ID key, and getString then
            // returns its null default.
            val bundle = Bundle().apply {
                putString(EXTRA_ENVELOPE_ID, envelopeId)
                recipientId?.apply {
                    putString(EXTRA_RECIPIENT_ID, this)
                }
                // nullable field
                envelopeName?.apply {
                    putString(EXTRA_ENVELOPE_NAME, this)
                }
                // nullable field
                currentSignerName?.apply {
                    putString(EXTRA_CURRENT_SIGNER_NAME, this)
                }
                currentSignerType?.apply {
                    putSerializable(EXTRA_CURRENT_SIGNER_TYPE, this)
                }
                putBoolean(EXTRA_SIGNER_ALSO_SENDER, isSignerAlsoSender)
                putString(EXTRA_WEB_URL, webUrl)
                putBoolean(EXTRA_IS_CAPTIVE_SIGNING, isCaptiveSigning)
                brandId?.apply { putString(EXTRA_BRAND_ID, this) }

                hasSupplementalDocs?.apply { putBoolean(EXTRA_HAS_SUPPLEMENTAL_DOCS, this) }
            }

            return OnlineSigningFragment().apply {
                arguments = bundle
            }
        }
    }
}
