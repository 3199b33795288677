package com.dalvoza.androidsdk.ui.activities

import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/** What DSWebChromeClient hands on to the screen that shows the web view. */
interface WebChromeClientCallback {
    fun onProgressChanged(view: WebView, newProgress: Int)

    fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean

    /**
     * DSWebChromeClient claims every file chooser, so the callback must always be answered; a
     * screen that offers no chooser answers it with no files.
     */
    fun onFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        filePathCallback?.onReceiveValue(null)
    }
}
