/*
 * Hosts the web sign-up screen. It builds a WebSignUpFragment from the launching intent's extras
 * and applies the web toolbar on create and whenever the options menu is created. Unlike the
 * activation activity, it does not check the data URI on create; only the fragment's putStartArgs
 * filters the start URL through isTrustedUrl.
 */
package com.dalvoza.bridge.activation

import android.os.Bundle
import android.view.Menu
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class WebSignUpActivity : Hilt_WebSignUpActivity() {

    override fun createFragment(): WebSignUpFragment {
        val title = intent.getIntExtra("WebView.title", 0)
        // Falls back to the data URI when no WebView.StartURL extra is given; a missing URI
        // becomes the text "null".
        val startUrl: String = intent.getStringExtra("WebView.StartURL") ?: intent.data.toString()
        val loadBase64Html = intent.getBooleanExtra("WebView.loadBase64Html", false)

        return WebSignUpFragment.newInstance(
            title,
            startUrl,
            intent.getStringExtra("WebView.html"),
            intent.getBooleanExtra("WebView.javascript", true),
            intent.getBooleanExtra("WebView.clearCookies", false),
            intent.getBooleanExtra(" WebView.closeOnBack", false),
            loadBase64Html,
            intent.getBooleanExtra("WebView.SaveInstanceState", true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarForWeb()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        setToolbarForWeb()

        return true
    }
}
