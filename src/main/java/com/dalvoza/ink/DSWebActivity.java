/*
 * Generic web screen that hosts a fragment of type T and, by default, builds a WebViewFragment
 * from intent extras; DSOAuthActivity overrides createFragment with a login fragment. As the
 * fragment's host it adds the fragment's WebView to mWebViewContainer and copies page titles into
 * the action bar. Back walks the WebView history before closing, after first relaunching Sign Up
 * when that screen opened this one. Up shows a close icon and goes through Back when a caller is
 * named, logging a dismiss event for the signing screen; with no caller it finishes directly.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSFragmentContainerActivity;
import com.dalvoza.onboarding.OnboardingSignUp;

import java.util.Locale;

public class DSWebActivity<T extends androidx.fragment.app.Fragment> extends DSFragmentContainerActivity<T> implements WebViewFragment.WebHostCallbacks
{
    // region WebHostCallbacks overrides
    /**
     * This screen draws no loading state of its own: the fragment shows its progress, except while
     * the screen is closing.
     */
    @Override
    public boolean isLoadingHandled(WebViewFragment fragment)
    {
        // Returns true only while finishing.
        return isFinishing();
    }

    @Override
    public void setPageTitle(WebViewFragment fragment, String title)
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    public void onWebViewReady(WebViewFragment fragment, WebView webView)
    {
        mWebViewContainer.addView(webView);
    }

    public void onWebLoadCompleted()
    {
    }

    /**
     * The fragment's error dialog already tells the user and closes the page; the screen adds
     * nothing.
     */
    @Override
    public void onNetworkError()
    {
    }
    // endregion

    @Override
    protected T createFragment()
    {
        Intent intent = getIntent();
        // Unchecked cast: unless a subclass overrides this, T must accept a WebViewFragment.
        // Defaults: clear cookies and save instance state true, every other flag false.
        return (T) WebViewFragment.newInstance(
                intent.getIntExtra("com.dalvoza.ink.DSActivity.title", 0),
                intent.getStringExtra("com.dalvoza.ink.DSWebActivity.StartURL"),
                intent.getStringExtra("com.dalvoza.ink.DSActivity.html"),
                intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.javascript", false),
                intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", true),
                intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.closeOnBack", false),
                intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.loadBase64Html", false),
                intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.SaveInstanceState", true),
                intent.getStringExtra("callerActivity"),
                intent.getBooleanExtra("enableUpload", false)
        );
    }

    @Override
    public void onBackPressed()
    {
        // Return to the Sign Up screen when it opened this activity
        if (getIntent().getStringExtra("callerActivity") != null && getIntent().getStringExtra("callerActivity").equals(OnboardingSignUp.class.getSimpleName())) {
            Intent in = new Intent(this, OnboardingSignUp.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            // Zero resources turn off the transition animation for the relaunch.
            overridePendingTransition(0, 0);
        }

        WebView webView;
        // Any fragment that is not a WebViewBaseFragment is cast to WebViewFragment.
        webView = (getFragment() instanceof WebViewBaseFragment) ? ((WebViewBaseFragment) getFragment()).getWebView() : ((WebViewFragment) getFragment()).getWebView();
        // Steps back through page history, so the screen closes only from the first page.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                if(getIntent().getStringExtra("callerActivity") != null) {
                    // Compared with Class.toString(), which gives "class " followed by the full
                    // name, ignoring case, a different form from the simple name checked in
                    // onBackPressed.
                    if (getIntent().getStringExtra("callerActivity")
                            .equalsIgnoreCase(SigningActivity.class.toString())) {
                        DSAnalyticsUtil.getTrackerInstance(this).track(app.analytics.AnalyticsEvent.Dismiss_Webview,
                                app.analytics.FeatureArea.Signing, app.analytics.AnalyticsProperty.Country_Code, Locale.getDefault().getCountry());
                    }
                    // Any caller name routes Up through onBackPressed, so Up steps the WebView
                    // history just as Back does.
                    onBackPressed();
                }
                else
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
