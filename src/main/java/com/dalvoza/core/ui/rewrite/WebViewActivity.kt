/*
 * Hosts one web page screen under a toolbar. onCreate inflates the layout and installs its toolbar
 * as the action bar. onStart then adds a web fragment built from the launching intent's extras,
 * but only if none with its tag is present, so a recreated activity keeps the restored one. Back
 * steps through the fragment's history first, and the toolbar's home button closes the activity.
 */
package com.dalvoza.core.ui.rewrite

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import ui.binding2.ToolbarContainerBinding
import dagger.hilt.android.AndroidEntryPoint
import app.resources7.DrawableResources
import app.resources7.LayoutIds
import app.resources7.ViewIds

@AndroidEntryPoint
open class WebViewActivity : Hilt_WebViewActivity(), WebViewFragment.IWebView {
    private lateinit var binding: ToolbarContainerBinding

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and the tag check keeps it from
        // replacing the fragment each time.
        if (supportFragmentManager.findFragmentByTag(WebViewFragment.TAG) == null) {
            val webViewFragment = buildFragment()
            supportFragmentManager.beginTransaction()
                .replace(
                    ViewIds.web_view_fragment_container,
                    webViewFragment,
                    WebViewFragment.TAG,
                )
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.web_view_activity)

        setSupportActionBar(binding.primaryToolbar.toolbar)
    }

    /**
     * Open so subclasses can supply their own fragment. Missing extras fall back to the given
     * defaults: cookies are cleared and state is saved unless the intent says otherwise,
     * JavaScript stays off, and URL and HTML may be null.
     */
    open fun buildFragment(): WebViewFragment {
        return WebViewFragment.newInstance(
            intent.getIntExtra("WebView.title", 0),
            intent.getStringExtra("WebView.StartURL"),
            intent.getStringExtra("WebView.html"),
            intent.getBooleanExtra("WebView.javascript", false),
            intent.getBooleanExtra("WebView.clearCookies", true),
            intent.getBooleanExtra(" WebView.closeOnBack", false),
            intent.getBooleanExtra("WebView.loadBase64Html", false),
            intent.getBooleanExtra("WebView.SaveInstanceState", true),
        )
    }

    /**
     * onCreateOptionsMenu also sets the up indicator, so whichever of these runs last decides
     * which close icon shows.
     */
    fun applyCloseNavigation() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)

            actionBar.setHomeAsUpIndicator(DrawableResources.ic_close_dark)
        }
    }

    override fun onNetworkError() {  }

    override fun setTitle(title: String?) {
        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.setTitle(title)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(DrawableResources.ic_close_default)
        }

        return true
    }

    /**
     * The home button, drawn as a close icon, finishes the activity at once instead of stepping
     * back through the web history.
     */
    override fun onOptionsItemSelected(
        item: MenuItem
    ): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The press is consumed only when the fragment is found and goBackIfPossible returns true.
     * Otherwise, including when no fragment is attached yet, the default back handling runs.
     */
    override fun onBackPressed() {
        val fragmentInManager =
            supportFragmentManager.findFragmentByTag(WebViewFragment.TAG)
        val webViewFragment = fragmentInManager as? WebViewFragment

        if (webViewFragment != null &&
            webViewFragment.goBackIfPossible()
        ) {
            return
        }

        super.onBackPressed()
    }
}
