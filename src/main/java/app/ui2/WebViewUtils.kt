/*
 * WebView helpers that open a URL outside the view, remove three named JavaScript interfaces and
 * apply a fixed set of settings.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import app.ui3.WebViewHelper

/**
 * Open url in browser
 */
fun WebView.loadUrlInExternalBrowser(
    url: String
) {
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
        // NEW_TASK lets startActivity work when the view's context is not an Activity.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(this)
    }
}

/**
 * Removes JavaScript interfaces being specified as security issue
 */
fun WebView.removeJavascriptBridges() {
    removeJavascriptInterface("searchBoxJavaBridge_")
    removeJavascriptInterface("accessibility")
    removeJavascriptInterface("accessibilityTraversal")
}

/**
 * Set default WebView settings
 */
fun WebView.configureSettings(javaScriptEnabled: Boolean?, clearCookies: Boolean, allowFileAccess: Boolean = false) {
    settings.apply {
        // A null flag leaves JavaScript disabled.
        setJavaScriptEnabled(javaScriptEnabled ?: false)
        // Every load bypasses the cache, and neither form data nor passwords are stored.
        cacheMode = WebSettings.LOAD_NO_CACHE
        saveFormData = false
        savePassword = false
        setAllowFileAccess(allowFileAccess)
        domStorageEnabled = true
        // Appends a fixed suffix to the existing agent string, only when that string is non-null.
        settings.userAgentString?.let { userAgentString = it + ", Acme" }
    }

    scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

    if (clearCookies) {
        WebViewHelper.clearCookies()
    }
}
