package app.webview

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalvoza.core.ui.rewrite.WebViewActivity
import com.dalvoza.signing.ui.DimenResources
import com.dalvoza.signing.ui.StringResources

/**
 * Builds an intent that asks the system to view the given URL.
 */
fun Fragment.createViewUrlIntent(url: String): Intent {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    return intent
}

/**
 * Opens WebViewActivity with the given HTML, cookies kept and JavaScript off. The height is capped
 * by the max_modal_height dimension, and the title is a disclosure string resource.
 */
fun Fragment.createWebViewIntent(html: String?): Intent {
    // requireContext throws if the fragment is not attached to a context.
    val intent = Intent(requireContext(), WebViewActivity::class.java)
    intent.putExtra("WebView.html", html)
    intent.putExtra("WebView.clearCookies", false)
    intent.putExtra("WebView.javascript", false)
    intent.putExtra("forceOverrideHeight", resources
            .getDimensionPixelSize(DimenResources.max_modal_height))
    intent.putExtra("WebView.title", StringResources
            .ConsumerDisclosure_ConsumerDisclosure)
    return intent
}
