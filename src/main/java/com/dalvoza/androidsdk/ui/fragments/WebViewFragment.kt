/*
 * Base fragment for screens that host a WebView. Subclasses supply the progress bar and call
 * setWebViewClient and setWebChromeClient, which pass this fragment as the callback for page
 * events. Content and file access settings come from DSISharedPreferences. The progress bar is
 * shown when a page starts and hidden when it finishes. When third-party URLs are disabled in
 * preferences, shouldInterceptRequest answers any request outside four allowed hosts with a 403.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.ui.activities.DSWebChromeClient
import com.dalvoza.androidsdk.ui.activities.DSWebViewClient
import com.dalvoza.androidsdk.ui.activities.WebChromeClientCallback
import com.dalvoza.androidsdk.ui.activities.WebViewClientCallback

open abstract class WebViewFragment : DSMIFragment(), WebViewClientCallback, WebChromeClientCallback {

    companion object {
        /**
         * Only the host part of these constants is used, through isHostOf, as entries in the
         * allowed-host list.
         */
        const val ONLINE_SIGNING_ARYA_URL = "https://a.signing.example/"

        // Content delivery network host for online signing images
        const val ONLINE_SIGNING_OLIVE_IMAGES_URL = "https://images.signing.example/"
    }

    /**
     * Implement this method in subclasses to return the progress bar view
     */
    abstract fun retrieveProgressBar(): ProgressBar

    /**
     * Sets up a new DSWebViewClient class
     * @param webView the WebView
     */
    fun setWebViewClient(webView: WebView) {
        webView.webViewClient = DSWebViewClient(this)
        val webViewSettings = webView.settings
        val context = webView.context
        // Each setting reads the preference through a new DSISharedPreferences instance, so it
        // reflects the stored value at the time of the call.
        webViewSettings.allowContentAccess = DSISharedPreferences(context).isThirdPartyAllowContentAccess()
        DSMLog.d(
            javaClass.simpleName,
            "Third Party Content access: " + DSISharedPreferences(context).isThirdPartyAllowContentAccess()
        )

        webViewSettings.allowFileAccess = DSISharedPreferences(context).isFileAccessEnable()
        // Both file-access flags follow the same single preference.
        webViewSettings.allowFileAccessFromFileURLs = DSISharedPreferences(context).isFileAccessEnable()
        DSMLog.d(javaClass.simpleName, "file access: " + DSISharedPreferences(context).isFileAccessEnable())
    }

    /**
     * Sets up a new DSWebChromeClient class
     * @param webView the WebView
     */
    fun setWebChromeClient(webView: WebView) {
        webView.webChromeClient = DSWebChromeClient(this)
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        return true
    }

    override fun onProgressChanged(view: WebView, progress: Int) {
    }

    override fun onPageFinished(view: WebView, url: String) {
        retrieveProgressBar().visibility = View.GONE
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        retrieveProgressBar().visibility = View.VISIBLE
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Case-insensitive prefix match, so any URL beginning with restBaseUrl yields true.
        return url.startsWith(DSMCore.getInstance().networkConfig.restBaseUrl, ignoreCase = true)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val restUrl = DSMCore.getInstance().networkConfig.restBaseUrl
        val accountServerUrl: String = DSMCore.getInstance().networkConfig.accountServerBaseUrl
        var isSubdomain = false

        val context = view?.context
        val restrictNonDSDomain: Boolean =
            context?.let { DSISharedPreferences(it).isThirdPartyUrlsDisabled() } ?: false

        if (restrictNonDSDomain) {
            request?.url?.host?.let { host ->
                if (isHostOf(restUrl, host) ||
                    isHostOf(accountServerUrl, host) ||
                    isHostOf(ONLINE_SIGNING_OLIVE_IMAGES_URL, host) ||
                    isHostOf(ONLINE_SIGNING_ARYA_URL, host)
                ) {
                    isSubdomain = true
                }
            }

            if (!isSubdomain) {
                // The 403 response has an empty MIME type and encoding, and null headers and body.
                return WebResourceResponse(
                    "", "", 403, "Web url access denied",
                    null, null
                )
            }
        }
        // Null is returned when the restriction is off or the host is allowed, so no replacement
        // response is supplied.
        return null
    }

    private fun isHostOf(url: String, host: String): Boolean {
        // A URL without a parsable host never matches.
        val urlHost = Uri.parse(url).host ?: return false
        return urlHost.equals(host, ignoreCase = true)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        return
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        return
    }
}
