/*
 * Shows an upgrade checkout page in a web view and tells the host when a URL it is offered
 * contains the checkout success path. newInstance packs the page settings into arguments for the
 * DSWebFragment base, and shouldOverrideUrlLoading checks each URL before passing it on to the
 * base.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.webkit.WebView;

public class UpgradeWebFragment extends DSWebFragment<UpgradeWebFragment.IDSUpgrade>
{
    /**
     * Callback invoked when the web page navigates to the checkout success URL.
     */
    public interface IDSUpgrade extends DSWebFragment.IDSWeb {
        /**
         * Called when a loaded URL indicates that the upgrade checkout succeeded.
         */
        public void upgradeSuccess(UpgradeWebFragment frag);
    }

    public static final String TAG = UpgradeWebFragment.class.getSimpleName();

    public static UpgradeWebFragment newInstance(String title, String url, String html,
                                                 boolean JSEnabled, boolean clearCookies)
    {
        UpgradeWebFragment uwf = new UpgradeWebFragment();
        Bundle b = new Bundle();
        // Keys are fixed strings; the start URL is stored with putSerializable, while the other
        // values use typed setters.
        b.putString("com.dalvoza.ink.DSActivity.title", title);
        b.putSerializable("com.dalvoza.ink.DSWebActivity.StartURL", url);
        b.putString("com.dalvoza.ink.DSActivity.html", html);
        b.putBoolean("com.dalvoza.ink.DSWebActivity.javascript", JSEnabled);
        b.putBoolean("com.dalvoza.ink.DSWebActivity.clear.cookies", clearCookies);
        uwf.setArguments(b);
        return(uwf);
    }


    public UpgradeWebFragment()
    {
        super(IDSUpgrade.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The success path may appear anywhere in the URL, and the host is notified again each
        // time such a URL is offered.
        if (url != null && url.contains("checkoutds/checkout/success/"))
        {
            getInterface().upgradeSuccess(this);
        }
        // The host is notified, but the base class still decides how loading proceeds, so reaching
        // the success URL does not by itself stop navigation.
        return(super.shouldOverrideUrlLoading(view, url));
    }

}
