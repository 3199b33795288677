/*
 * Turns JavaScript alerts from the login page into the fragment's OK-only dialog, and keeps the
 * file-chooser handling of the chrome client it extends.
 */
package com.dalvoza.ink;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Chrome client for DS authentication that shows JavaScript alerts as a dialog.
 */
class AlertWebChromeClient extends  WebViewBaseFragment<OAuthLoginFragment.OAuthLoginListener>.FileChooserChromeClient
{
    final OAuthLoginFragment fragment;

    AlertWebChromeClient(final OAuthLoginFragment fragment)
    {
        // FileChooserChromeClient is an inner class, so the fragment supplies its enclosing
        // instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    {
        fragment.showDialog(
                "." + "dialogJSAlert",
                null, // title
                message,
                fragment.getString(android.R.string.ok),
                null, // cancel
                null  // neutral
        );

        // The alert is confirmed at once, so the page's script goes on without waiting for the
        // dialog. Returning true stops WebView from showing its own alert.
        result.confirm();

        return true;
    }
}
