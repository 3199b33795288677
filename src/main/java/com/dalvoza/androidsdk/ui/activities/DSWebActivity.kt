/*
 * Base activity that handles all web view events for its subclasses. setWebViewClient and
 * setWebChromeClient wrap this activity in DSWebViewClient and DSWebChromeClient, which pass each
 * WebView event back here. Page start and finish show and hide the subclass's progress bar, and
 * HTTP authentication and certificate errors are cancelled. When the stored preference disables
 * third-party URLs, every request whose host is outside a fixed allow-list gets an empty 403
 * response. setWebViewClient also copies the content and file access flags from preferences into
 * the web view settings.
 */
package com.dalvoza.androidsdk.ui.activities

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog


abstract class DSWebActivity : DSIActivity(), WebViewClientCallback, WebChromeClientCallback {

    /**
     * Subclasses supply the progress bar. It is fetched on every page start and finish, so it must
     * exist before the first page loads.
     */
    abstract fun retrieveProgressBar(): ProgressBar

    // region WebViewClientCallback methods
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        retrieveProgressBar().visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        retrieveProgressBar().visibility = View.GONE
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // URLs under the REST base URL are not loaded by the web view itself.
        return url.startsWith(DSMCore.getInstance().networkConfig.restBaseUrl, true)
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        // Cancelling refuses the credential challenge, so pages behind HTTP authentication fail
        // instead of prompting.
        handler?.cancel()
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {}

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling makes the WebView abort any load that hits a certificate error rather than
        // proceed.
        handler?.cancel()
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val restBaseUrl = DSMCore.getInstance().networkConfig.restBaseUrl
        val accountServerBaseUrl = DSMCore.getInstance().networkConfig.accountServerBaseUrl
        // A null view or context counts as not disabled, so filtering is on only when the
        // preference can be read and returns true.
        val thirdPartyUrlsDisabled = view != null && view.context?.let {
                DSISharedPreferences(it).isThirdPartyUrlsDisabled()
            } == true

        // A non-null response replaces the network load. Returning null at the end lets the
        // WebView fetch the resource normally.
        if (thirdPartyUrlsDisabled && !isDocusignUrl(request, restBaseUrl, accountServerBaseUrl)) {
            // deny access
            return WebResourceResponse("", "", 403, "Web url access denied", null, null)
        }

        return null
    }

    /**
     * A null request, URL or host counts as outside the allow-list, so with filtering on such
     * requests are denied.
     */
    private fun isDocusignUrl(
        request: WebResourceRequest?,
        restBaseUrl: String,
        accountServerBaseUrl: String
    ) = (request != null
            && request.url != null
            && (request.url.host != null)
            && (isSameHost(request.url.host, restBaseUrl)
            || isSameHost(request.url.host, accountServerBaseUrl)
            || isSameHost(request.url.host, "https://docucdn-a.akamaihd.net/")
            || isSameHost(request.url.host, "https://a.dalvoza.com/")))

    /**
     * Only hosts are compared, ignoring scheme, port and path. A base URL that parses to no host
     * gives null, which never equals a real host.
     */
    private fun isSameHost(host: String, baseUrl: String): Boolean =
        host.equals(Uri.parse(baseUrl).host, ignoreCase = true)
    // endregion

    // region WebChromeClientCallback methods
    override fun onProgressChanged(view: WebView, newProgress: Int) {

    }

    override fun onCreateWindow(
        view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message
    ): Boolean {
        // Returning true claims the new-window request, but resultMsg is never sent, so no child
        // window is created.
        return true
    }
    // endregion

    fun setWebChromeClient(webView : WebView){
        webView.setWebChromeClient(DSWebChromeClient(this))
    }

    fun setWebViewClient(webView : WebView){
        // Each flag is read from a new preferences wrapper when this method runs, so later
        // preference changes do not reach a web view that is already configured.
        webView.setWebViewClient(DSWebViewClient(this))
        webView.settings.setAllowContentAccess(
            DSISharedPreferences(
                webView.context
            ).isThirdPartyAllowContentAccess()
        )
        DSMLog.d(this.javaClass.simpleName,
            "Third Party Content access: " + DSISharedPreferences(
                webView.context
            ).isThirdPartyAllowContentAccess())

        webView.settings.setAllowFileAccess(
            DSISharedPreferences(
                webView.context
            ).isFileAccessEnable()
        )
        // The same file-access preference also decides whether file URLs may read other file URLs.
        webView.settings.setAllowFileAccessFromFileURLs(
            DSISharedPreferences(
                webView.context
            ).isFileAccessEnable()
        )
        DSMLog.d(this.javaClass.simpleName,
            "file access: " + DSISharedPreferences(
                webView.context
            ).isFileAccessEnable())
    }
}
