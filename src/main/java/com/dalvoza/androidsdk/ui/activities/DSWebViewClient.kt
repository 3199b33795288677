/*
 * Relays every WebViewClient event it overrides to an optional WebViewClientCallback, which
 * DSWebActivity.setWebViewClient sets to the activity. When the callback is null, void events are
 * dropped. In that case URL overrides return false, so the WebView loads normally, and
 * interception returns null, so requests go to the network. The request-based
 * shouldOverrideUrlLoading reduces to the string variant, so a callback implements only one
 * override check.
 */
package com.dalvoza.androidsdk.ui.activities

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The callback is a mutable internal field. Setting it to null detaches the host and brings back
 * the default WebView behaviour described above.
 */
internal class DSWebViewClient constructor(internal var webViewClientCallback: WebViewClientCallback?) :
    WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        webViewClientCallback?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        webViewClientCallback?.onPageFinished(view, url)
    }

    /**
     * This request-based overload is called on newer platform releases. The errorCode overload
     * below serves older ones, and both are forwarded unchanged.
     */
    @TargetApi(23)
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        webViewClientCallback?.onReceivedError(view, request, error)
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        webViewClientCallback?.onReceivedError(view, errorCode, description, failingUrl)
    }

    @TargetApi(23)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Only the URL string is kept, so the redirect and main-frame details in the request are
        // not seen by the callback. Both override paths share one decision.
        return shouldOverrideUrlLoading(view, request.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return webViewClientCallback?.shouldOverrideUrlLoading(view, url) ?: false
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A null return, including when no callback is set, lets the WebView load the resource
        // itself.
        return webViewClientCallback?.shouldInterceptRequest(view, request)
    }

    override fun onReceivedLoginRequest(
        view: WebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        webViewClientCallback?.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        webViewClientCallback?.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        webViewClientCallback?.onReceivedSslError(view, handler, error)
    }

}
