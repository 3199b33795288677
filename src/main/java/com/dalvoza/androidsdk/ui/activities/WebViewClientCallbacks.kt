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
 * Callbacks mirroring the [android.webkit.WebViewClient] methods.
 * */
interface WebViewClientCallbacks {
    /**
     * Notify the host application that a page has started loading.
     * Note that this method is called once for each main frame load so a page with iFrames or
     * framesets can call onPageStarted one time for the main frame and then at least once for
     * each subframe.
     *
     * @param view    The WebView that initiates the callback
     * @param url     The url of the page
     * @param favicon The favicon for this page if it already exists in the database
     */
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    /**
     * Notify the host application that a page has finished loading. This method is called only
     * for main frame. When onPageFinished() is called, the rendering picture may not be updated
     * yet.
     * To get the notification for the new Picture, use
     * [WebView.PictureListener.onNewPicture].
     *
     * @param view The WebView that initiates the callback
     * @param url  The url of the page
     */
    fun onPageFinished(view: WebView?, url: String?)

    /**
     * Give the host application a chance to take control when a URL is about to be loaded
     * in the current WebView.
     *
     * @param view The WebView that initiates the callback.
     * @param url  The URL to be loaded.
     * @return True if the host application handles the URL itself, otherwise return false
     */
    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean

    /**
     * Notify the host application of a resource request and allow the
     * application to return the data.  If the return value is null, the WebView
     * will continue to load the resource as usual.  Otherwise, the return
     * response and data will be used.
     *
     * @param view    The [WebView] that is requesting the resource.
     * @param request Object containing the details of the request.
     * @return A [WebResourceResponse] containing the response information or null if the
     * WebView should load the resource itself
     */
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?

    /**
     * Report an error to the host application. These errors are unrecoverable
     * (e.g. the server is not reachable, etc.) and require navigating
     * off the current page to a new page.
     *
     * @param view The WebView that initiates the callback.
     * @param errorCode The error code corresponding to an ERROR_* value.
     * @param description A String describing the error.
     * @param failingUrl The url that failed to load.
     */
    fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    )

    /**
     * Report a web resource loading error to the host application.
     *
     * @param view The WebView that received the error.
     * @param request The originating request.
     * @param errorResponse Information about the error occurred.
     */
    fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceError?
    )

    /**
     * Notify the host application that the WebView received an HTTP authentication request.
     *
     * @param view    The WebView that initiates the callback.
     * @param handler The handler used to respond to the request.
     * @param host    The host requiring authentication.
     * @param realm   The realm for which authentication is required.
     */
    fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    )

    /**
     * Notify the host application that an SSL error occurred while loading a resource. The
     * host application must call either {@link SslErrorHandler#cancel} or {@link
     * SslErrorHandler#proceed}. Note that the decision may be retained for use in response to
     * future SSL errors. The default behavior is to cancel the load.
     *
     * @param view The WebView that received the SSL error.
     * @param handler An SslErrorHandler object that will handle the user's response.
     * @param error The SSL error object.
     */
    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?)

    /**
     * Notify the host application that a request to automatically log in the
     * user has been processed.
     *
     * @param view        The WebView requesting the login.
     * @param realm       The account realm used to look up accounts.
     * @param account     An optional account. If not null, the account should be
     * checked against accounts on the device. If it is a valid
     * account, it is used to log in the user. No user prompt is
     * necessary.
     * @param args        Authenticator specific arguments used to log in the user.
     */
    fun onReceivedLoginRequest(
        view: WebView?,
        realm: String?,
        account: String?,
        args: String?
    )
}
