/*
 * Hosts a WebView that loads a start URL or an HTML string taken from the fragment arguments
 * written by newInstance. Page loads drive a progress bar, and a load error shows a dialog whose
 * buttons finish the host activity. Links are routed by handleUrl, which can rewrite a support
 * URL, open an email chooser or hand a link to another app. On Chromebooks a secondary-button
 * release reads the page's selected text into the shared view model for a clipboard menu. The host
 * activity or parent fragment must implement IWebView to receive the title and network-error
 * callbacks.
 */
package com.dalvoza.core.ui.rewrite

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import ui.binding2.WebViewFragmentBinding
import app.ui5.ActivityDialogHost
import app.ui5.ClipboardMenuDialog
import app.util.logging.DsLogger
import com.dalvoza.ink.R
import app.prefs2.SharedPrefsFactory
import app.ui3.DeviceCapabilities
import app.ui3.NetworkUtils
import app.ui3.WebViewHelper
import app.analytics2.AppViewModel
import app.ui2.configureSettings
import java.nio.charset.StandardCharsets
import javax.inject.Inject

@AndroidEntryPoint
open class WebViewFragment : Hilt_WebViewFragment(), ClipboardMenuDialog.ClipboardMenuListener,
        ActivityDialogHost.GenericConfirmationDialogListener {
    /**
     * Callback contract for the container; onAttach takes it from the host activity first, then
     * from the parent fragment.
     */
    interface IWebView {
        fun setTitle(title: String?)
        fun onNetworkError()
    }

    @Inject
    lateinit var dsLogger: DsLogger

    private val viewModel: AppViewModel by viewModels()
    private lateinit var webViewInterface: IWebView
    private lateinit var binding: WebViewFragmentBinding
    /**
     * Starts true but onCreateView overwrites it whenever arguments exist; a bundle missing the
     * key yields false, while a null bundle keeps true.
     */
    private var clearCookies: Boolean = true
    /**
     * The key read for this must match the one written in newInstance, leading space included.
     */
    private var closeOnBack: Boolean = false

    protected inner class ChromeClient : WebChromeClient() {
        override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
            // A null console message is logged as "NA".
            dsLogger.log(TAG, message?.message() ?: "NA")
            return super.onConsoleMessage(message)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            setProgress(newProgress)
        }
    }

    // Returns true when the URL was handled here instead of being loaded by the WebView
    open fun handleUrl(view: WebView, url: String): Boolean {
        if (url.startsWith("https://support.dalvoza.com/home", true)) {
            val langcode: String = WebViewHelper.getLanguageCode(requireContext())
            val newurl: String = url.replace("/home", "/" + langcode + "/home", false)
            view.loadUrl(newurl)
            return true
        } else if (!url.startsWith("http://", false)) {
            val trimurl: String = url.trim { it <= ' ' }
            if (trimurl.startsWith("mailto:", false)) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                // Only the trimmed copy is checked for the mailto: prefix; the intent is built
                // from the untrimmed url.
                val chooser: List<ResolveInfo>? = activity?.packageManager?.queryIntentActivities(intent, 0)
                // The error dialog appears only when the query returns an empty list; a null
                // result (no activity) falls through to the chooser.
                if (chooser?.isEmpty() == true) {
                    val title: String = getString(R.string.missing_email_app)
                    val message: String = getString(R.string.missing_email_app_detail)
                    showErrorDialog(null, title, message)
                } else {
                    startActivity(Intent.createChooser(intent, getString(R.string.Common_Action_SendEmail)))
                }
            } else {
                return false
            }
            return true
        }
        view.context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    protected inner class ViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            setLoadingVisible(false)
            view.requestLayout()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            val path: String? = url.toUri().lastPathSegment

            // Every page start whose last path segment begins with "MemberLogin.aspx" stops the
            // load and finishes the host activity, since shouldCheckSessionEnd returns true.
            if (path != null && path.startsWith("MemberLogin.aspx", false)
                && shouldCheckSessionEnd()) {
                Toast.makeText(view.context.getApplicationContext(), getString(R.string.dswebactivity_Login_forced_session_end),
                        Toast.LENGTH_LONG).show()
                view.stopLoading()
                activity?.finish()
                return
            }

            //Show progress indicator on load start
            setLoadingVisible(true)
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            try {
                setLoadingVisible(false)
                //Show a dialog with appropriate error message
                val title: String = getString(R.string.dswebactivity_page_load_error)
                // The "ReceiveErrorDialog" tag makes the positive and back-press handlers below
                // finish the activity.
                showErrorDialog("ReceiveErrorDialog", title, description)

                //Special handling for network errors
                if (errorCode == ERROR_BAD_URL || errorCode == ERROR_HOST_LOOKUP) {
                    webViewInterface.onNetworkError()
                }
            } catch (thr: Throwable) {
                dsLogger.log(TAG, thr.message.toString())
            }
        }

        @SuppressLint("RequiresFeature")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true cancels the WebView's own load of this URL.
            return handleUrl(view, url)
        }
    }

    private fun newChromeClient(): ChromeClient {
        return ChromeClient()
    }

    private fun newViewClient(): ViewClient {
        return ViewClient()
    }

    protected fun shouldCheckSessionEnd(): Boolean {
        return true
    }

    fun setProgress(progress: Int) {
        // Receives the 0–100 progress values passed by ChromeClient.onProgressChanged.
        binding.progressBar.progress = progress
    }

    fun setLoadingVisible(visible: Boolean) {
        binding.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webview: WebView = binding.webView

        // When the embedded-browser restriction is on, long presses and their haptic feedback are
        // disabled on the WebView.
        if (SharedPrefsFactory.restrictionsStore(requireContext()).isEmbeddedBrowserEnabled()) {
            webview.isLongClickable = false
            webview.isHapticFeedbackEnabled = false
        }
        webview.webChromeClient = newChromeClient()
        webview.webViewClient = newViewClient()
        // Drops touches delivered while another visible window covers this one.
        webview.getRootView().setFilterTouchesWhenObscured(true)

        if (DeviceCapabilities.isChromebook()) {
            webview.setOnGenericMotionListener { v: View, event: MotionEvent? ->
                this.handleContextClick(
                    webview, this, v,
                    event!!
                )
            }
        }

        webview.configureSettings(
            arguments?.getBoolean("WebView.javascript", false),
            clearCookies
        )

        // restoreState returns null when there was no saved bundle or it held no history; only
        // then is content loaded from the arguments.
        val restored = if (savedInstanceState == null) null else
            webview.restoreState(savedInstanceState)
        if (restored == null) {
            val url: String? = arguments?.getString("WebView.StartURL")
            val html: String? = arguments?.getString("WebView.html")
            val loadBase64 = arguments?.getBoolean("WebView.loadBase64Html", false)
            // A start URL takes priority, so the html argument is ignored whenever one is present.
            if (url != null) {
                loadUrl(url)
            } else if (html != null) {
                if (loadBase64 == true) {
                    loadBase64Html(html)
                } else {
                    loadHtml(html)
                }
            }
        }
    }

    private fun handleContextClick(webview: WebView, fragment: WebViewFragment, v: View, event: MotionEvent): Boolean {
        // Only the release of the secondary (right) button triggers the selection lookup; all
        // other generic motion events pass through.
        if (event.action == MotionEvent.ACTION_BUTTON_RELEASE && event.actionButton == MotionEvent.BUTTON_SECONDARY) {
            // evaluateJavascript delivers the result as a JSON-encoded string, which is why
            // showSelectedTextDialog unescapes it.
            webview.evaluateJavascript("(function getSelectedText(){return window.getSelection().toString()})()") { value ->
                this@WebViewFragment.showSelectedTextDialog(fragment, value)
            }
        }
        // Returning false leaves the event unconsumed, so default handling still runs.
        return false
    }

    private fun showSelectedTextDialog(fragment: WebViewFragment, value: String) {
        val newSelectedValue: String = DeviceCapabilities.unescapeJsonString(value)
        // The text is stored in the view model only while the fragment has an activity;
        // menuItemClicked later reads it from there.
        fragment.activity?.let {
            fragment.viewModel.selectedValue = newSelectedValue
            val dialog = ClipboardMenuDialog()
            dialog.setListener(fragment)
            dialog.show(fragment.childFragmentManager, ClipboardMenuDialog.LOGTAG)
        }
    }

    /**
     * The tag is put in the arguments so the confirmation callbacks can recognise which dialog
     * fired; null gives an untagged dialog.
     */
    private fun showErrorDialog(tag: String?, title: String, message: String) {
        val arguments: Bundle = Bundle()
        arguments.putString(ActivityDialogHost.SPECIFIC_TAG_KEY, tag)
        arguments.putString(ActivityDialogHost.TITLE_KEY, title)
        arguments.putString(ActivityDialogHost.MESSAGE_KEY, message)
        arguments.putString(ActivityDialogHost.POSITIVE_KEY, getString(android.R.string.ok))
        val dialog = ActivityDialogHost.newInstance(arguments)
        dialog.show(childFragmentManager)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // WebView history is saved unless the argument is explicitly false; a missing key or
        // missing bundle counts as true here.
        if (arguments?.getBoolean("WebView.SaveInstanceState", true) == true) {
            binding.webView.saveState(outState)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // An unusable network finishes the activity, but the title is still set below.
            if (!NetworkUtils.isNetworkUsable(requireContext())) {
                Toast.makeText(
                    requireContext().applicationContext,
                    getString(R.string.dsapplication_cannot_connect),
                    Toast.LENGTH_SHORT
                ).show()
                activity?.finish()
            }
            val res = arguments?.getInt("WebView.title")
            // A zero resource id leaves the title unchanged. A null bundle gives null, which is
            // not 0, so the app name is used; an id that getString cannot resolve also falls back
            // to the app name.
            if (res != 0) {
                var title: String
                try {
                    title = getString(res ?: R.string.app_name)
                } catch (ex: Exception) {
                    title = getString(R.string.app_name)
                }
                webViewInterface.setTitle(title)
            }
        } catch (e: Exception) {
            dsLogger.log(TAG, e.message.toString())
        }
    }

    override fun onPause() {
        super.onPause()
        setLoadingVisible(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        webViewInterface = if (context is IWebView) {
            context
        } else {
            // The cast throws if neither the activity nor the parent fragment implements IWebView.
            parentFragment as IWebView
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WebViewFragmentBinding.inflate(inflater)
        arguments?.let {
            clearCookies = it.getBoolean("WebView.clearCookies")
            closeOnBack = it.getBoolean(" WebView.closeOnBack")
        }
        return binding.root
    }

    override fun onCancel(dialog: DialogInterface) {
        // Stops any load in progress and closes the host activity when the dialog is cancelled.
        binding.webView.stopLoading()
        activity?.finish()
    }

    /**
     * Returns true only when a step back in WebView history was taken, letting the caller decide
     * how to handle back otherwise.
     */
    fun goBackIfPossible(): Boolean {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return true
        }
        return false
    }

    /**
     * Loads a full-page HTML view
     * @param html containing an entire document
     */
    fun loadHtml(html: String) {
        binding.webView.loadData(html, "text/html", "UTF-8")
        setLoadingVisible(true)
    }

    /**
     * Loads an HTML page which is encoded as Base64
     * @param html containing an entire document
     */
    fun loadBase64Html(html: String) {
        // The plain HTML is encoded to Base64 here as UTF-8 bytes, so callers pass unencoded
        // markup; the charset in the MIME type tells WebView how to decode those bytes.
        val data: String = Base64.encodeToString(html.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)
        binding.webView.loadData(data, "text/html; charset=utf-8", "base64")
        setLoadingVisible(true)
    }

    fun loadUrl(url: String) {
        // Cookies are cleared before each URL load unless the clearCookies argument disabled it.
        if (clearCookies) {
            WebViewHelper.clearCookies()
        }
        binding.webView.loadUrl(url)
        setLoadingVisible(true)
    }

    override fun menuItemClicked(title: String) {
        // Uses the selection stored by showSelectedTextDialog together with the chosen menu title.
        WebViewHelper.handleContextMenuAction(viewModel.selectedValue, requireContext(), title,
                binding.webView)
    }

    override fun genericConfirmationNegativeAction(tag: String) {}

    override fun genericConfirmationNeutralAction(tag: String) {}

    override fun genericConfirmationBackPressed(tag: String) {
        if (tag == "ReceiveErrorDialog") {
            activity?.finish()
        }
    }

    override fun genericConfirmationPositiveAction(tag: String) {
        if (tag == "ReceiveErrorDialog") {
            activity?.finish()
        }
    }

    companion object {
        /**
         * Simple class name, used as the logging tag throughout.
         */
        val TAG: String = WebViewFragment::class.java.getSimpleName()

        fun newInstance (
            title: Int, startUrl: String?,  html: String?,
            javascript: Boolean?, clearCookies: Boolean?,
            closeOnBack: Boolean?, loadBase64Html: Boolean?,
            saveInstanceState: Boolean?
        ): WebViewFragment {

            // Null parameters get defaults: JavaScript, closeOnBack and Base64 loading off; cookie
            // clearing and state saving on. The keys must match the ones read in onCreateView,
            // onViewCreated, onResume and onSaveInstanceState.
            val args = Bundle().apply {
                putInt("WebView.title", title)
                putString("WebView.StartURL", startUrl)
                putString("WebView.html", html)
                putBoolean("WebView.javascript", javascript ?: false)
                putBoolean("WebView.clearCookies", clearCookies ?: true)
                putBoolean(" WebView.closeOnBack", closeOnBack ?: false)
                putBoolean("WebView.loadBase64Html", loadBase64Html ?: false)
                putBoolean("WebView.SaveInstanceState", saveInstanceState ?: true)
            }
            return WebViewFragment().apply {
                arguments = args
            }
        }

    }
}
