/*
 * Declares each WebViewClient event that the web-view screen must answer. None has a default body,
 * so an implementing screen supplies all nine, including both onReceivedError forms.
 */
package com.dalvoza.androidsdk.ui.activities

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * What DSWebViewClient hands on to the screen that shows the web view, with the nullability that
 * WebViewClient gives each call.
 */
interface WebViewClientCallback {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    fun onPageFinished(view: WebView, url: String)

    fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError)

    /**
     * The older error form, with a numeric code and the failing URL in place of the request and
     * error objects that WebViewClient's newer form passes.
     */
    fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String)

    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean

    /**
     * The result is nullable because, as in WebViewClient, null leaves the request for the web
     * view to load itself.
     */
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?

    fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?)

    fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?)

    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?)
}
