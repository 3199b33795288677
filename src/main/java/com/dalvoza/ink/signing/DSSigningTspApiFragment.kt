/*
 * Shows a signing page in a WebView that is built at runtime, and reports a status that the page
 * sends back through a navigation URL. newInstance stores the URL in the arguments bundle,
 * onCreate reads it, and onViewCreated finds the views, builds the WebView and loads the URL. The
 * inner client shows the progress bar on each navigation and hides it when a page finishes. When a
 * URL carries the TSP status marker, the client passes the tspStatus value to the delegate.
 * mWebView and mProgressBar are set only in onViewCreated.
 */
package com.dalvoza.ink.signing

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.dalvoza.common.DSFragment
import com.dalvoza.ink.R
import app.envelope.AppLog
import app.prefs2.SharedPrefsFactory

class DSSigningTspApiFragment// Required empty public constructor
: DSFragment<DSSigningTspApiFragment.DSSigningTspApiFragmentDelegate>(DSSigningTspApiFragmentDelegate::class.java) {

    // ----------------------------------------------
    // region Private Members

    private lateinit var mWebView: WebView
    // This container is emptied and refilled each time a WebView is created.
    private lateinit var mWebViewParent: ViewGroup
    // The URL comes from the arguments; when it is null or blank, nothing is loaded.
    private var mTspUrl: String? = null

    private lateinit var mProgressBar: ProgressBar

    // endregion

    /**
     * Creates the WebView instance
     */
    private fun createWebView() {
        // requireContext throws if the fragment is not attached.
        mWebView = WebView(requireContext())
        // Removing old children keeps exactly one WebView in the container.
        mWebViewParent.removeAllViews()
        // -1 is MATCH_PARENT for both width and height, so the WebView fills its parent.
        mWebViewParent.addView(mWebView, FrameLayout.LayoutParams(-1, -1))

        val activity = activity
        // Under this restriction the long-press listener returns true, which consumes every long
        // press before WebView can act on it.
        if (activity != null && SharedPrefsFactory.restrictionsStore(activity).isEmbeddedBrowserEnabled()) {
            mWebView.setOnLongClickListener { true }
            mWebView.isLongClickable = false
            mWebView.isHapticFeedbackEnabled = false
        }

        mWebView.isFocusable = true
        mWebView.requestFocus()
        setUpWebViewDefaults(mWebView)

        //Removing injected JavaScript bridges interfaces
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_")
        // Removes any interfaces registered under these names, so page script cannot reach them.
        mWebView.removeJavascriptInterface("accessibility")
        mWebView.removeJavascriptInterface("accessibilityTraversal")
        // From here on, every navigation in this WebView passes through the inner client.
        mWebView.webViewClient = DSSigningTspApiWebViewClient()
    }

    /**
     * Applies the default settings to the WebView
     *
     * @param webView The WebView instance to configure
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebViewDefaults(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true

        // Enable zoom controls.
        settings.builtInZoomControls = true
        // Pinch zoom still works, but no on-screen zoom buttons are drawn.
        settings.displayZoomControls = false

        // This is a static call, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false)

        // The page cannot load file URLs.
        settings.allowFileAccess = false
    }

    fun getWebView(): WebView {
        // This throws UninitializedPropertyAccessException if it is called before onViewCreated.
        return mWebView
    }

    // ----------------------------------------------
    // region Fragment methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        arguments?.let {
            // The key must match the one written by newInstance.
            mTspUrl = it.getString("TspUrl")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_signing_api, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mProgressBar = view.findViewById(R.id.fragment_signing_progress_bar)
        mWebViewParent = view.findViewById<View>(R.id.signing_webView_parent) as ViewGroup
        createWebView()

        mTspUrl?.let {
            // A whitespace-only URL is skipped; otherwise the spinner shows until onPageFinished
            // hides it.
            if (it.trim().isNotEmpty()) {
                AppLog.logDebug(TAG, mTspUrl)
                mProgressBar.visibility = View.VISIBLE
                mProgressBar.isIndeterminate = true
                mWebView.loadUrl(it)

            }
        }

    }

    // endregion

    // ----------------------------------------------
    // region Interfaces

    interface DSSigningTspApiFragmentDelegate {
        fun sendTspStatus(signingFragment: DSSigningTspApiFragment?, tspStatus: String?)
    }

    // endregion

    // ---------------------------------------------
    // region DSSigningTspApiWebViewClient

    private inner class DSSigningTspApiWebViewClient : WebViewClient() {

        // region Overridden
        override fun onPageFinished(view: WebView, url: String) {
            AppLog.logDebug(TAG, url)
            // It hides after any finished page, including intermediate redirects.
            mProgressBar.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            AppLog.logDebug(TAG, url)
            // show ProgressBar to reflect navigation
            mProgressBar.visibility = View.VISIBLE
            mProgressBar.isIndeterminate = true


            // Plain substring test anywhere in the URL; for example
            // ".../signing/?tsp=true&tspStatus=done" yields "done".
            if (url.contains("/signing/?tsp=true&tspStatus")) {
                val tspStatus = Uri.parse(url).getQueryParameter("tspStatus")
                AppLog.logDebug(TAG, "status received is $tspStatus")
                // The delegate is called only when the parameter is present, and only if
                // getInterface returns an instance.
                if (tspStatus != null) {
                    getInterface()?.sendTspStatus(this@DSSigningTspApiFragment, tspStatus)
                }
            }

            //returning false lets WebView (this) handle redirection (or similar)
            return false
        }
        // endregion
    }

    // endregion

    // ----------------------------------------------
    // region Static

    companion object {
        /**
         * Used as the tag for this class's log messages.
         */
        val TAG = DSSigningTspApiFragment::class.java.simpleName

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameter.
         *
         * @return A new instance of DSSigningTspApiFragment.
         */

        fun newInstance(
            tspUrl: String?
        ): DSSigningTspApiFragment {
            // The bundle survives fragment recreation, so onCreate can read the URL again.
            val fragment = DSSigningTspApiFragment()
            val bundle = Bundle()
            // A null URL is accepted; in that case no page loads.
            bundle.putString("TspUrl", tspUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

}
// endregion
