/*
 * A web fragment that watches URL loads and tells its CheckoutListener when a URL contains the
 * checkout success path, then still leaves the load decision to WebViewBaseFragment. newInstance
 * packs the title resource, start URL, HTML, JavaScript flag and cookie-clearing flag into the
 * arguments under the keys the base class reads.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Web fragment that notifies its listener when the checkout success page is loaded.
 */
public class CheckoutWebFragment
        extends WebViewBaseFragment<CheckoutWebFragment.CheckoutListener> {
    public final static String TAG = "qg";


    public CheckoutWebFragment() {
        super(CheckoutListener.class);
    }

    /**
     * formLayout is stored under the javascript argument key, and the start URL is put as a
     * Serializable string rather than with putString.
     */
    public static CheckoutWebFragment newInstance(
            int titleId, String argLoginUrl, String argHtml, boolean formLayout,
            boolean clearCookies) {

        CheckoutWebFragment fragment = new CheckoutWebFragment();
        Bundle args = new Bundle();
        args.putInt("com.dalvoza.ink.DSActivity.title", titleId);
        args.putSerializable("com.dalvoza.ink.DSWebActivity.StartURL", argLoginUrl);
        args.putString("com.dalvoza.ink.DSActivity.html", argHtml);
        args.putBoolean("com.dalvoza.ink.DSWebActivity.javascript", formLayout);
        args.putBoolean("com.dalvoza.ink.DSWebActivity.clear.cookies", clearCookies);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Null URLs are skipped, and the path may appear anywhere in the URL; a match calls
        // onCheckoutSuccess on every such load, not just the first.
        if (url != null && url.contains("checkoutds/checkout/success/")) {
            getInterface().onCheckoutSuccess(this);
        }

        // The listener is told first, and the base class decision is returned unchanged, so a
        // success page is handled like any other URL.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public interface CheckoutListener extends WebViewBaseFragment.WebListener {
        public void onCheckoutSuccess(CheckoutWebFragment fragment);
    }
}
