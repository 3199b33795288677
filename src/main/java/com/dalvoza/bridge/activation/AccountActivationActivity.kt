/*
 * Hosts the account-activation web screen. It closes itself for an untrusted launch URI, builds an
 * AccountActivationFragment from the launching intent's extras, and sets the web toolbar both on
 * create and when the options menu is created. createFragment reads the start URL from the
 * WebView.StartURL extra and falls back to the intent's data URI when that extra is missing.
 */
package com.dalvoza.bridge.activation

import android.os.Bundle
import android.view.Menu
import dagger.hilt.android.AndroidEntryPoint
import app.ui2.isTrustedUrl

@AndroidEntryPoint
class AccountActivationActivity : Hilt_AccountActivationActivity() {

    override fun createFragment(): AccountActivationFragment {
        val title = intent.getIntExtra("WebView.title", 0)
        val startUrl: String = intent.getStringExtra("WebView.StartURL") ?: intent.data.toString()
        val loadBase64Html = intent.getBooleanExtra("WebView.loadBase64Html", false)

        return AccountActivationFragment.newInstance(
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
        // intent.data is nullable, so a launch with no data URI reaches the check as the text
        // "null". finish() only schedules the close, so super.onCreate and the toolbar setup below
        // still run.
        if (!isTrustedUrl(intent.data.toString())) {
            finish()
        }

        super.onCreate(savedInstanceState)
        setToolbarForWeb()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        setToolbarForWeb()
        return true
    }
}
