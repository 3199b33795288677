/*
 * Loads a URL passed in arguments into a WebView and reports the tspStatus value found in later
 * navigations to a TspStatusListener. newInstance stores the URL in arguments and sets the
 * delegate. onCreate reads the URL and fetches a logger from the Hilt singleton component.
 * onViewCreated then builds a fresh WebView in the container and starts the load. TspWebViewClient
 * shows an indeterminate progress bar on each navigation, hides it when a page finishes, and
 * passes any status to the delegate without stopping the navigation.
 */
package app.signing.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.prefs2.SharedPrefsFactory
import com.dalvoza.core.ui.rewrite.BaseDialogLauncher
import app.util.logging.DsLogger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import signing.databinding.SigningWebViewBinding

class TspWebFragment : BaseDialogLauncher() {
    private lateinit var binding: SigningWebViewBinding
    private lateinit var webViewParent: ViewGroup
    private lateinit var progressBar: ProgressBar
    /**
     * Readable from outside but assigned only in createWebView, so it can be used only after
     * onViewCreated.
     */
    lateinit var webView: WebView
        private set
    private var tspUrl: String? = null
    /**
     * Must be set, normally by newInstance, before any status URL arrives, because the client
     * calls it with no initialization check.
     */
    private lateinit var delegate: TspStatusListener

    private lateinit var logger: DsLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pulled from the application's Hilt component through LoggerEntryPoint instead of being
        // injected, so it is ready before the view and client log anything.
        logger = EntryPointAccessors.fromApplication(requireContext(), LoggerEntryPoint::class.java).logger()
        setHasOptionsMenu(true)
        arguments?.apply {
            tspUrl = getString("TspUrl")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SigningWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = binding.progressBar
        webViewParent = binding.webViewContainer
        createWebView()
        tspUrl?.let {
            val trimmedUrl = it.trim()
            // A null, empty or whitespace-only URL loads nothing, and the progress bar keeps the
            // visibility the layout gave it.
            if (trimmedUrl.isNotEmpty()) {
                logger.log(TAG, it)
                progressBar.visibility = View.VISIBLE
                progressBar.isIndeterminate = true
                webView.loadUrl(it)
            }
        }
    }

    private fun createWebView() {
        webView = WebView(requireContext())
        // A new WebView is built on each view creation. Clearing the container first keeps exactly
        // one in it.
        webViewParent.removeAllViews()
        webViewParent.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        activity?.apply {
            // Restriction blocks long-press actions on the page
            if (SharedPrefsFactory.restrictionsStore(this).isEmbeddedBrowserEnabled()) {
                webView.setOnLongClickListener { v: View? -> true }
                webView.setLongClickable(false)
                webView.isHapticFeedbackEnabled = false
            }
        }
        webView.isFocusable = true
        webView.requestFocus()
        setUpWebViewDefaults(webView)
        // Removes any JavaScript objects registered under these names before the first page loads
        // into this WebView.
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
        webView.webViewClient = TspWebViewClient()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebViewDefaults(webView: WebView) {
        val settings: WebSettings = webView.settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // This call is static, so it turns off contents debugging for every WebView in the
        // process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false)
        settings.allowFileAccess = false
    }

    fun setDelegate(delegate: TspStatusListener) {
        this.delegate = delegate
    }

    private inner class TspWebViewClient : WebViewClient() {
        override fun onPageFinished(
            view: WebView,
            url: String
        ) {
            logger.log(TAG, url)
            // Pairs with the shows in onViewCreated and shouldOverrideUrlLoading, so each finished
            // page hides the bar.
            progressBar.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(
            view: WebView, url: String
        ): Boolean {
            logger.log(TAG, url)
            progressBar.visibility = View.VISIBLE
            progressBar.isIndeterminate = true
            // Example: a URL ending in /signing/?tsp=true&tspStatus=done contains this text, and
            // getQueryParameter yields done. The substring must match exactly, so the parameters
            // in another order are not detected.
            val TSP_STATUS = "/signing/?tsp=true&tspStatus"
            // The signing page redirects with the TSP status as a query parameter
            if (url.contains(TSP_STATUS)) {
                val status = Uri.parse(url).getQueryParameter("tspStatus")
                logger.log(TAG, "status received is $status")
                // A matching URL whose status parameter cannot be read is only logged, and the
                // delegate is not called.
                if (status != null) {
                    delegate.onTspStatusReceived(this@TspWebFragment, status)
                }
            }
            // Returning false lets the WebView load the URL itself, so reporting a status never
            // stops the navigation.
            return false
        }
    }

    interface TspStatusListener {
        fun onTspStatusReceived(fragment: TspWebFragment, status: String)
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface LoggerEntryPoint {
        fun logger(): DsLogger
    }

    companion object Factory {
        val TAG = TspWebFragment::class.java.simpleName

        /**
         * The delegate is set on the instance, not in arguments, so a fragment the system
         * recreates from arguments alone has none.
         */
        fun newInstance(tspUrl: String?, delegate: TspStatusListener): TspWebFragment {
            val fragment = TspWebFragment()
            val bundle = Bundle()
            bundle.putString("TspUrl", tspUrl)
            fragment.arguments = bundle
            fragment.setDelegate(delegate)
            return fragment
        }
    }
}
