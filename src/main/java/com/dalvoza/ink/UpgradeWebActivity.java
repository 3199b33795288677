package com.dalvoza.ink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dalvoza.common.DSFragmentContainerActivity;
import storage.prefs.UserSessions;

/**
 * Shows the web upgrade (checkout) page for accounts that cannot upgrade in the app. Reaching the
 * checkout success page ends the screen with RESULT_OK, so the caller can reload the plan.
 */
public class UpgradeWebActivity extends DSFragmentContainerActivity<UpgradeWebFragment>
        implements UpgradeWebFragment.IDSUpgrade
{
    private static final String EXTRA_JAVASCRIPT = "com.dalvoza.ink.DSWebActivity.javascript";

    /**
     * @param javaScriptEnabled whether the checkout page may run JavaScript
     */
    public static Intent createIntent(Context context, boolean javaScriptEnabled)
    {
        return new Intent(context, UpgradeWebActivity.class)
                .putExtra(EXTRA_JAVASCRIPT, javaScriptEnabled);
    }

    public static Intent getUpgradeIntent(Context context, boolean javaScriptEnabled)
    {
        return createIntent(context, javaScriptEnabled);
    }

    @Override
    protected UpgradeWebFragment createFragment()
    {
        return UpgradeWebFragment.newInstance(
                getString(R.string.Upgrade_Upgrade),
                Uri.parse(UserSessions.getHostStore(this).getAccountServerHost()).buildUpon()
                        .appendEncodedPath("upgrade").toString(),
                null,
                getIntent().getBooleanExtra(EXTRA_JAVASCRIPT, true),
                true);
    }

    // region IDSUpgrade
    @Override
    public void upgradeSuccess(UpgradeWebFragment frag)
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setTitle(DSWebFragment request, String title)
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    public void setContentView(DSWebFragment request, WebView webView)
    {
        // The fragment hands its WebView to the host, which shows it in the container.
        mWebViewContainer.addView(webView);
    }

    @Override
    public boolean isFinishing(DSWebFragment request)
    {
        return isFinishing();
    }

    /**
     * The upgrade page is on the account server of the host setting; a failed load leaves the
     * setting as it is, and the fragment's error dialog tells the user.
     */
    @Override
    public void checkResetCustomUrl()
    {
    }
    // endregion
}
