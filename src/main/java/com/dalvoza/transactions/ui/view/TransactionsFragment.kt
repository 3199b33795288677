/*
 * Hosts a WebView that shows the transactions page and turns the page's events and file-chooser
 * requests into native actions. onViewCreated configures the WebView and its JavaScript interface,
 * then asks the view model for a console link. The observers load that link with the user agent
 * suffix and account cookie set. Page events reach TransactionsEventInterface on a background
 * thread and are moved to the UI thread. There they are parsed and sent to the hosting activity's
 * TransactionsListener. File inputs store the WebView callback and pass through camera permission,
 * a photo sheet and the chooser delegate before the picked URIs are delivered.
 */
package com.dalvoza.transactions.ui.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import bridge.TransactionsBridge
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.transactions.domain.event.TransactionsEventData
import ui.binding2.WebViewFragmentBinding
import app.ui5.ActivityDialogHost
import app.ui5.ClipboardMenuDialog
import app.tracking.EnvelopeAction
import app.chooser.BrowseFilesDelegate
import app.chooser.ChooserImage
import app.chooser.FilePickerCallbackHandler
import app.chooser.PhotoChooserDelegate
import app.ui3.DeviceCapabilities
import app.ui3.UiUtils
import app.ui3.UiUtils.isSmallScreen
import app.ui3.WebViewHelper
import javax.inject.Inject
import app.util.logging.DsLogger
import app.ui.fragments.ProfilePhotoDialog
import app.prefs2.SharedPrefsFactory
import app.res.DrawableIds
import resources.RedirectPreparer
import app.res.StringIds
import app.resources7.StringResourceIds
import app.transactions.viewmodel.TransactionsViewModel
import app.ui2.configureSettings
import app.ui2.loadUrlInExternalBrowser
import app.ui2.removeJavascriptBridges

internal class TransactionsFragment : TransactionsBaseFragment(),
    ClipboardMenuDialog.ClipboardMenuListener,
    ActivityDialogHost.GenericConfirmationDialogListener, BaseActivity.ICameraAccess, BaseActivity.IStorageAccess,
    ProfilePhotoDialog.ProfilePhotoListener {

    companion object {
        val TAG = TransactionsFragment::class.java.name
        
        @JvmStatic
        fun newInstance(redirectUrl: String?): TransactionsFragment {
            val fragment = TransactionsFragment()
            val args = Bundle()
            args.putString("redirectUrl", redirectUrl)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The host activity must implement this. onAttach casts the context to it, and a context that
     * does not implement it throws ClassCastException there.
     */
    interface TransactionsListener {
        fun onEnvelopeDetailsRequested(data: TransactionsEventData)
        fun onOpenInPrepareRequested(data: TransactionsEventData)
        fun onCorrectRequested(data: TransactionsEventData)
        fun onSignOrViewRequested(data: TransactionsEventData)
        /**
         * Read only by onCreateOptionsMenu to set the title and home-as-up indicator. When it is
         * null, the action bar is left as it is.
         */
        val actionBar: ActionBar?
    }

    /**
     * Created in onCreateView and used by onShowFileChooser, so a chooser request can only be
     * served once the view exists.
     */
    private lateinit var photoBottomSheet: ProfilePhotoDialog
    private lateinit var imageChooserDelegate: PhotoChooserDelegate
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var activityResultHandler: FilePickerCallbackHandler? = null
    /**
     * Holds the WebView's callback while the camera permission answer is pending. It is cleared
     * when the chooser lambda runs, or answered with null on denial, so the callback is not
     * answered twice.
     */
    private var pendingFilePathCallback: ValueCallback<Array<Uri>>? = null
    @Inject lateinit var dsLogger: DsLogger
    private var listener: TransactionsListener? = null
    lateinit var binding: WebViewFragmentBinding
    /**
     * Makes TransactionsBridge.connect run once per fragment instance, on the first finished page,
     * rather than on every page load.
     */
    private var javascriptBridgeConnected: Boolean = false
    private val viewModel: TransactionsViewModel by viewModels()

    inner class ChromeClient : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // Page console output is logged under TAG, with "NA" when the message is null.
            dsLogger.info(TAG, consoleMessage?.message() ?: "NA")
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onJsBeforeUnload(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult,
        ): Boolean {
            // The unload prompt is confirmed automatically, and true is returned to mark it
            // handled. No dialog is shown, so leaving a page is never held up by the page.
            result.confirm()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            setProgress(newProgress)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            val activity = activity
            if (activity is BaseActivity) {
                // True here means the permission is already granted, so the photo sheet is shown
                // at once. Otherwise the activity asks for camera access and answers in
                // cameraAccessGranted.
                val requestPermission = activity.isCameraPermissionAlreadyGranted

                viewModel.fileChooserParams = fileChooserParams
                pendingFilePathCallback = filePathCallback

                // The lambda captures this request's filePathCallback, so each chooser answers its
                // own input. Gallery picks deliver every URI: two photos give an array of two. Any
                // other source delivers a one-item array.
                viewModel.fileChooserCallback = { image, uris, uri ->
                    pendingFilePathCallback = null
                    when (image) {
                        is ChooserImage.GalleryImage -> {
                            // Gallery flow
                            if (uris != null && filePathCallback != null) {
                                filePathCallback.onReceiveValue(uris.toTypedArray())
                            }
                        }

                        else -> {
                            // Camera flow (non-gallery): deliver one-item array
                            if (uri != null && filePathCallback != null) {
                                filePathCallback.onReceiveValue(listOf(uri).toTypedArray())
                            }
                        }
                    }
                }
                // Lets the delegate allow several picks when the page's file input accepts
                // multiple files.
                imageChooserDelegate.setAllowMultiple(WebViewHelper.isMultipleFileMode(fileChooserParams))
                if (requestPermission) {
                    photoBottomSheet.show(childFragmentManager, ProfilePhotoDialog.TAG)
                } else {
                    activity.requestCameraAccess(this@TransactionsFragment)
                }
            }
            // Returning true tells the WebView that the fragment will answer the callback itself.
            return true
        }
    }

    inner class WebClient : WebViewClient() {
        /**
         * Runs on every finished page. It hides the progress bar and re-lays out the view, then
         * connects the bridge on the first page only, and only while the activity is alive and not
         * finishing.
         */
        override fun onPageFinished(view: WebView, url: String) {
            dsLogger.info(TAG, "In onPageFinished $url")
            setProgressBarVisible(false)

            view.requestLayout()

            val activity = activity
            if (activity != null && !activity.isFinishing && !javascriptBridgeConnected) {
                javascriptBridgeConnected = true
                dsLogger.debug(TAG, "Connecting Javascript bridge")
                TransactionsBridge.connect(binding.webView)
            }
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String,
        ) {
            try {
                setProgressBarVisible(false)

                // The failure is reported with its URL, code and description before any dialog is
                // shown.
                viewModel.trackWebViewError(failingUrl, errorCode, description)

                // A failing URL that contains "authorize" gets the retry dialog. Its positive
                // button reloads once (see genericConfirmationPositiveAction). Any other URL gets
                // "ErrorDialog", which closes the screen.
                val dialogTag =
                    if (!failingUrl.contains("authorize"))
                        "ErrorDialog"
                    else
                        "RetryAuthorizeDialog"

                val message = getString(StringResourceIds.dswebactivity_page_load_error)
                // Passed positionally, so the load-error text becomes the dialog title and no
                // message is set.
                showErrorDialog(dialogTag, message)
            } catch (e: Throwable) {
                dsLogger.info(TAG, e.message.toString())
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            dsLogger.info(TAG, url)
            // True means the fragment handled the URL. False lets the WebView load it itself.
            return handleUrlOverride(view, url)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as TransactionsListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so onCreateOptionsMenu is called, which is the hook this fragment uses to set up
        // the action bar.
        setHasOptionsMenu(true)

        imageChooserDelegate = PhotoChooserDelegate(requireActivity(), false, dsLogger)
    }

    /**
     * No menu items are inflated here. Only the action bar title and up indicator are set.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (activity == null) {
            return
        }

        val actionBar: ActionBar? = listener?.actionBar ?: return

        // Shows the workspaces header when the view model enables workspaces, and the transactions
        // header otherwise.
        actionBar?.title = if (viewModel.isWorkspacesEnabled())
            getString(StringIds.workspaces_header) else getString(StringIds.transactions_header)

        actionBar?.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
        // The up button shows only on small screens, using the menu icon as its indicator.
        actionBar?.setDisplayHomeAsUpEnabled(requireContext().isSmallScreen())
        actionBar?.setHomeAsUpIndicator(DrawableIds.ic_menu_dark)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = WebViewFragmentBinding.inflate(inflater)

        photoBottomSheet = ProfilePhotoDialog.newInstance()
        // Activity results go to activityResultHandler, which is built just below with this
        // launcher.
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                activityResultHandler?.onActivityResult(result)
            }
        activityResultHandler =
            FilePickerCallbackHandler(
                requireContext(),
                BrowseFilesDelegate(requireContext()),
                activityResultLauncher
            )

        return binding.root
    }

    override fun onDestroyView() {
        dsLogger.debug(TAG, "Removing Javascript bridge")
        // Uses the same name as the interface registered in configureWebView, so the WebView drops
        // its reference to this fragment before the view goes away.
        binding.webView.removeJavascriptInterface("DSTransactionApplication")
        super.onDestroyView()
    }

    override fun onPause() {
        // Releases the orientation lock while paused. onResume locks it again to the current
        // orientation.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        super.onPause()
        setProgressBarVisible(false)
    }

    override fun onResume() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the WebView's back/forward state in the saved bundle.
        binding.webView.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = binding.webView

        // Must come before any load, so the clients, interface and settings apply to the first
        // page.
        configureWebView(webView)

        // Resets the one-retry flag that the authorize retry dialog uses, so each new view gets
        // one retry.
        viewModel.fileChooserActive = false

        // Set host path from initial redirectUrl argument
        val redirectUrl = arguments?.getString("redirectUrl", "/")
        redirectUrl?.let { viewModel.hostPath = it }

        // The load itself happens in the consoleLinkData observer that observeViewModel registers.
        viewModel.startConsoleLinkLoad()
        observeViewModel()
    }

    /**
     * Every photo option, whatever which is, goes through the camera permission request first.
     */
    override fun onPhotoOption(which: Int) {
        (activity as BaseActivity?)?.requestCameraAccess(this)
    }

    /**
     * Despite its name, this launches the gallery flow. It does nothing when no chooser callback
     * is stored.
     */
    override fun onCameraSelected() {
        viewModel.fileChooserCallback?.let { callback ->
            val success = imageChooserDelegate.launch(callback, ChooserImage.GalleryImage)
            if (!success) {
                Toast.makeText(
                    requireContext(),
                    StringIds.Error_UnableToPickPhoto,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun menuItemClicked(title: String) {
        // currentUrl holds the text that the secondary-click listener selected, not a page
        // address.
        WebViewHelper.handleContextMenuAction(
            viewModel.currentUrl, requireContext(),
            title, binding.webView
        )
    }

    override fun genericConfirmationBackPressed(tag: String) {
        // Only the error dialog closes the screen on back. Other tags are ignored.
        if (tag == "ErrorDialog") activity?.onBackPressed()
    }

    override fun genericConfirmationNegativeAction(tag: String) {
        // not doing anything
    }

    override fun genericConfirmationNeutralAction(tag: String) {
        // not doing anything
    }

    /**
     * For the retry dialog, the first press sets fileChooserActive and reloads the console link. A
     * second failure and press finds the flag set and closes the screen instead.
     */
    override fun genericConfirmationPositiveAction(tag: String) {
        if (tag == "ErrorDialog") activity?.onBackPressed()

        if (tag == "RetryAuthorizeDialog") {
            if (viewModel.fileChooserActive) {
                activity?.onBackPressed()
            } else {
                viewModel.fileChooserActive = true
                viewModel.startConsoleLinkLoad()
            }
        }
    }

    override fun onDeletePhoto() {
        // not doing anything
    }

    /**
     * When granted, the camera flow is launched with the stored callback. When denied, the pending
     * WebView callback gets null, so the page's file input is not left waiting.
     */
    override fun cameraAccessGranted(isGranted: Boolean) {
        if (isGranted) {
            viewModel.fileChooserCallback?.let { callback ->
                val success = imageChooserDelegate.launch(callback, ChooserImage.CameraImage)
                if (!success) {
                    Toast.makeText(
                        requireContext(),
                        StringIds.Error_UnableToCapturePhoto,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else {
            pendingFilePathCallback?.onReceiveValue(null)
            pendingFilePathCallback = null
        }
    }

    override fun storageAccessGranted(isGranted: Boolean) {
        if (isGranted) {
            // A storage answer resumes the capture only if a chooser callback is still stored.
            retryPendingCapture()
        }
    }

    private fun retryPendingCapture() {
        if (viewModel.fileChooserCallback != null) {
            viewModel.resumeFileChooser()
        }
    }

    /**
     * Returns true when the WebView went back a page. False lets the caller handle back itself.
     */
    fun goBackInWebView(): Boolean {
        val webView = binding.webView
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    private fun launchEmail(mailTo: String) {
        val sendTo = Intent(Intent.ACTION_SENDTO, mailTo.toUri())
        val activityInfoList = activity?.packageManager?.queryIntentActivities(sendTo, 0)
        // Only an empty list of email apps shows the missing-app dialog. Otherwise a chooser is
        // opened with the mailto intent.
        if (activityInfoList != null && activityInfoList.isEmpty()) {
            val title = getString(StringResourceIds.missing_email_app)
            val message = getString(StringResourceIds.missing_email_app_detail);
            showErrorDialog(null, title, message)
        } else {
            val chooser = Intent.createChooser(
                sendTo,
                getString(StringResourceIds.Common_Action_SendEmail),
            )
            startActivity(chooser)
        }
    }

    private fun observeViewModel() {
        // The observers are bound to the view lifecycle, so they stop when the view is destroyed.
        // A null link is ignored.
        viewModel.consoleLinkData.observe(viewLifecycleOwner) { link ->
            link?.let {
                loadUrl(it, viewModel.getAccountParam())
            }
        }

        // Any error value falls back to loading the transactions URL with the same account
        // parameter.
        viewModel.errorData.observe(viewLifecycleOwner) {
            loadUrl(viewModel.getTransactionsUrl(), viewModel.getAccountParam())
        }

        viewModel.loadingData.observe(viewLifecycleOwner) { isLoading ->
            setProgressBarVisible(isLoading)
        }

        // A chooser resumed after the storage permission answer goes on with the capture.
        viewModel.resumeChooserData.observe(viewLifecycleOwner) { resume ->
            if (resume) {
                viewModel.onFileChooserResumed()
                cameraAccessGranted(true)
            }
        }
    }

    /**
     * specificTag becomes the tag that the dialog passes back to the genericConfirmation
     * callbacks. The dialog has an OK button only.
     */
    private fun showErrorDialog(specificTag: String? = null, title: String, message: String? = null) {
        val args = Bundle()
        args.putString(ActivityDialogHost.SPECIFIC_TAG_KEY, specificTag)
        args.putString(ActivityDialogHost.TITLE_KEY, title)
        if (message != null) {
            args.putString(ActivityDialogHost.MESSAGE_KEY, message)
        }
        args.putString(ActivityDialogHost.POSITIVE_KEY, getString(android.R.string.ok))
        ActivityDialogHost.newInstance(args)
            .show(childFragmentManager)
    }

    private fun setupMiddleClickListener(webView: WebView) {
        // Only on Chromebooks: releasing the secondary mouse button reads the current page
        // selection through JavaScript.
        if (DeviceCapabilities.isChromebook()) {
            webView.setOnGenericMotionListener { _, event ->
                if (event.action == MotionEvent.ACTION_BUTTON_RELEASE &&
                    event.actionButton == MotionEvent.BUTTON_SECONDARY
                ) {
                    // Use JavaScript to get selected text
                    webView.evaluateJavascript(
                        "(function getSelectedText(){return window.getSelection().toString()})()"
                    ) { selectedText ->

                        // Remove quotes and handle escaped characters
                        val text = DeviceCapabilities.unescapeJsonString(selectedText)

                        activity?.let {
                            // The selected text is stored as currentUrl, which menuItemClicked
                            // later passes to the context menu action.
                            viewModel.currentUrl = text

                            val dialog = ClipboardMenuDialog()
                            dialog.setListener(this)
                            dialog.show(childFragmentManager, ClipboardMenuDialog.LOGTAG)
                        }
                    }
                }

                // Returns false so the motion event is not consumed and the WebView still receives
                // it.
                false
            }
        }
    }

    private fun configureWebView(webView: WebView) {
        // When the restrictions store enables the embedded browser, long-press and haptic feedback
        // are turned off.
        if (SharedPrefsFactory.restrictionsStore(requireContext()).isEmbeddedBrowserEnabled()) {
            webView.isLongClickable = false
            webView.isHapticFeedbackEnabled = false
        }

        dsLogger.debug(TAG, "Adding Javascript bridge")
        // The page reaches handleTransactionEvent through this name, and onDestroyView removes it
        // by the same name.
        webView.addJavascriptInterface(
            TransactionsEventInterface(this, dsLogger),
            "DSTransactionApplication",
        )
        webView.removeJavascriptBridges()

        webView.webChromeClient = ChromeClient()
        webView.webViewClient = WebClient()
        // Set this to true to make sure tapjacking doesn't work
        webView.rootView.filterTouchesWhenObscured = true

        // settings
        webView.configureSettings(true, false, true)

        setupMiddleClickListener(webView)
    }

    private fun updateUserAgent() {
        val settings = binding.webView.settings
        val suffix = "${viewModel.userAgent}"
        // The endsWith check keeps repeated loads from stacking the suffix. After the first call
        // the string already ends with it, so later calls leave it unchanged.
        if (!settings.userAgentString.endsWith(suffix)) {
            settings.userAgentString += suffix
        }
    }

    // This fires for messages coming from the web view.
    class TransactionsEventInterface(
        private val transactionsFragment: TransactionsFragment,
        private val dsLogger: DsLogger,
    ) {

        /**
         * JavaScript interface methods run on a background thread, so the event is posted to the
         * UI thread. It is dropped when the fragment has no activity.
         */
        @JavascriptInterface
        fun handleTransactionEvent(data: String) {
            dsLogger.debug(TAG + " .receivedTransactionEvent", "data: $data");
            transactionsFragment.activity?.runOnUiThread {
                transactionsFragment.handleEvent(data)
            }
        }
    }

    /**
     * Unparseable data is ignored. Every parsed event reaches the view model, but only events with
     * an envelope id go on to update the host path and reach the listener.
     */
    private fun handleEvent(data: String) {
        dsLogger.verbose("$TAG.handleEvent", "data: $data")
        val eventData = TransactionsBridge.parseEvent(data, TransactionsEventData::class.java, dsLogger)
            ?: return

        viewModel.onHandoffEvent(eventData)

        eventData.envelopeId ?: return

        // Set hostPath from redirectUrl
        eventData.redirectUrl?.let { redirectUrl ->
            RedirectPreparer.prepare()
            viewModel.hostPath = redirectUrl
        }

        // Copy is routed to the open-in-prepare callback, and sign and view share one callback.
        // Event names not listed here are ignored.
        when (eventData.eventName) {
            EnvelopeAction.ACTION_ENVELOPE_DETAILS.eventName -> {
                listener?.onEnvelopeDetailsRequested(eventData)
            }

            EnvelopeAction.ACTION_OPEN_IN_PREPARE.eventName -> {
                listener?.onOpenInPrepareRequested(eventData)
            }

            EnvelopeAction.ACTION_COPY.eventName -> {
                listener?.onOpenInPrepareRequested(eventData)
            }

            EnvelopeAction.ACTION_CORRECT.eventName -> {
                listener?.onCorrectRequested(eventData)
            }

            EnvelopeAction.ACTION_SIGN.eventName,
            EnvelopeAction.ACTION_VIEW.eventName -> {
                listener?.onSignOrViewRequested(eventData)
            }
        }
    }

    private fun loadUrl(
        url: String,
        accountParam: String?,
    ) {
        updateUserAgent()
        // Removes the redirect argument so a recreated view does not reuse it.
        arguments?.remove("redirectUrl")

        // Sets the account cookie on the rooms base URL without clearing existing cookies. Without
        // an account parameter, no cookie is set.
        if (accountParam != null) {
            setCookies(
                viewModel.getRoomsBaseUrl(),
                accountParam,
                false,
            )
        }
        dsLogger.info(TAG, "Loading url $url")
        loadUrlInWebView(url)
    }

    private fun loadUrlInWebView(url: String) {
        binding.webView.loadUrl(url)
        dsLogger.verbose(TAG, url)
        val cookieManager = CookieManager.getInstance()
        // Read after the load starts, for the log line below only.
        val currentCookies = cookieManager.getCookie(url)
        // Cookie values are session credentials, so only their presence is logged
        dsLogger.verbose(TAG, if (currentCookies == null) "" else "cookies present")
    }

    /**
     * Every call here passes false for removeAllCookies. Third-party cookies are allowed for this
     * WebView.
     */
    private fun setCookies(url: String, cookie: String, removeAllCookies: Boolean) {
        dsLogger.info(TAG, "Setting cookies")

        if (removeAllCookies) {
            CookieManager.getInstance().removeAllCookies(null)
        }

        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie(url, cookie)
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)
    }

    fun handleUrlOverride(view: WebView, url: String): Boolean {
        // The device language is inserted before "/home". With language "de", the support home URL
        // becomes its "/de/home" form. Every "/home" in the URL is replaced.
        if (url.startsWith("https://support.example/home", ignoreCase = true)) {
            val languageCode = WebViewHelper.getLanguageCode(requireContext())
            val replacementUrl = url.replace("/home", "/$languageCode/home")
            view.loadUrl(replacementUrl)
        } else if (url.startsWith("http://")) {
            // Plain http URLs open in the external browser. https URLs fall through to the
            // WebView.
            view.loadUrlInExternalBrowser(url)
        } else if (url.trim { it <= ' ' }.startsWith("mailto:")) {
            launchEmail(url)
            return true
        } else {
            return false
        }
        return true
    }

    fun setProgress(progress: Int) {
        val progressBar = binding.progressBar
        // The WebView reports progress from 0 to 100.
        progressBar.progress = progress
    }

    fun setProgressBarVisible(isVisible: Boolean) {
        // GONE hides the bar without keeping its space in the layout.
        binding.progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
