package com.dalvoza.bridge.activation;

import android.os.Bundle;

import com.dalvoza.ink.WebViewFragment;

/**
 * The web fragment of the activation and web sign-up screens. Their factories put the page options
 * under "WebView.*" keys; this carries them over to the keys that WebViewFragment reads before it
 * builds the web view. Subclasses decide which URLs they take over in shouldOverrideUrlLoading.
 */
public abstract class BaseWebFragment extends WebViewFragment<WebViewFragment.WebHostCallbacks> {

    protected BaseWebFragment() {
        super(WebViewFragment.WebHostCallbacks.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("com.dalvoza.ink.DSActivity.title", args.getInt("WebView.title", 0));
            args.putSerializable("com.dalvoza.ink.DSWebActivity.StartURL", args.getString("WebView.StartURL"));
            args.putString("com.dalvoza.ink.DSActivity.html", args.getString("WebView.html"));
            args.putBoolean("com.dalvoza.ink.DSWebActivity.javascript", args.getBoolean("WebView.javascript", true));
            args.putBoolean("com.dalvoza.ink.DSWebActivity.clear.cookies", args.getBoolean("WebView.clearCookies", true));
            args.putBoolean("com.dalvoza.ink.DSWebActivity.closeOnBack", args.getBoolean(" WebView.closeOnBack", false));
            args.putBoolean("com.dalvoza.ink.DSWebActivity.loadBase64Html", args.getBoolean("WebView.loadBase64Html", false));
            args.putBoolean("com.dalvoza.ink.DSWebActivity.SaveInstanceState", args.getBoolean("WebView.SaveInstanceState", true));
        }
        super.onCreate(savedInstanceState);
    }
}
