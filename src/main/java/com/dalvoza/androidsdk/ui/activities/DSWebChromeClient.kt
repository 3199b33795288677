/*
 * Passes Chrome-client events from a WebView to an optional WebChromeClientCallback such as
 * DSWebActivity. Where no decision from the callback is needed, it gives fixed answers itself.
 */
package com.dalvoza.androidsdk.ui.activities

import android.net.Uri
import android.os.Message
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

internal class DSWebChromeClient constructor(internal var webChromeClientCallback: WebChromeClientCallback?) :
    WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        webChromeClientCallback?.onProgressChanged(view, newProgress)
    }

    override fun onCreateWindow(
        view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message
    ): Boolean {
        // With no callback, false lets the WebView ignore the new-window request.
        return webChromeClientCallback?.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            ?: false
    }

    override fun onShowFileChooser(
        view: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?
    ): Boolean {
        webChromeClientCallback?.onFileChooser(view, callback, params)
        // True is returned even when the callback is null. WebView then treats the chooser as
        // handled and waits for callback to be invoked.
        return true
    }

    override fun onJsBeforeUnload(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // Confirming without a dialog lets every navigation away from a page with a beforeunload
        // handler go ahead.
        result?.confirm()
        return true
    }

}
