package app.webview

import android.annotation.SuppressLint
import android.webkit.WebView

fun WebView.disableLongClickFeedback() {
    // Disable long click and WebView haptic response 
    isLongClickable = false
    isHapticFeedbackEnabled = false
}

@SuppressLint("SetJavaScriptEnabled")
fun WebView.configureWebView() {
    val webViewSettings = settings
    webViewSettings.javaScriptEnabled = true
    webViewSettings.builtInZoomControls = true
    // Pinch zoom stays on while the on-screen zoom buttons are hidden.
    webViewSettings.displayZoomControls = false
    // Disable Chrome remote debugging of web contents
    WebView.setWebContentsDebuggingEnabled(false)
}
