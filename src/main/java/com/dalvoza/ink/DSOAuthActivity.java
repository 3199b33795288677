/*
 * Hosts the OAuth login page in a web screen and turns the login fragment's callbacks into an
 * activity result. A chosen user ends the screen with RESULT_OK and the user, while a received
 * access token ends it with RESULT_CANCELED and that token's error code. The login fragment is
 * built from intent extras, and a variant with user options is used when the adding-users feature
 * flag is on. While the fragment hides navigation, Back and Up step the login page back instead of
 * closing. A menu item opens biometric authentication with request code 14, and its result is
 * handed straight back before the screen finishes.
 */
package com.dalvoza.ink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.biometrics.BiometricAuthActivity;

public class DSOAuthActivity extends DSWebActivity<OAuthLoginFragment> implements OAuthLoginFragment.OAuthLoginListener
{
    /**
     * Static, so shared across instances: set true in onResume and false in onPause.
     */
    public static boolean isResumed = false;
    /**
     * Keys are prefixed with the simple class name, so this one is "DSOAuthActivity.extraUser".
     */
    public static final String EXTRA_USER = DSOAuthActivity.class.getSimpleName() + ".extraUser";
    public static final String EXTRA_ERROR = DSOAuthActivity.class.getSimpleName() + ".extraError";
    public static final String EXTRA_FROM_BIOMETRICS = DSOAuthActivity.class.getSimpleName() + ".fromBiometrics";
    public static final String EXTRA_NATIVE_AUTH = DSOAuthActivity.class.getSimpleName() + ".nativeAuth";

    /**
     * Set through setNavigationHidden; onBackPressed clears it and sends Back to the fragment.
     */
    private boolean loginPending = false;

    /**
     * The start URL is passed through OAuthLoginFragment.getAuthUrl before storing; the extra keys
     * must match the ones createFragment reads.
     */
    public static Intent createIntent(Context context, String startUrl, boolean javascript, boolean clearCookies)
    {
        return new Intent(context, DSOAuthActivity.class)
                .putExtra("com.dalvoza.ink.DSWebActivity.javascript", javascript)
                .putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", clearCookies)
                .putExtra("com.dalvoza.ink.DSWebActivity.StartURL", OAuthLoginFragment.getAuthUrl(context, startUrl));
    }

    /**
     * Same as createIntent plus the addingUser flag, which createFragment reads only when the
     * adding-users feature flag is enabled.
     */
    public static Intent createAddingUserIntent(Context context, String startUrl, boolean javascript, boolean clearCookies, boolean addingUser)
    {
        return new Intent(context, DSOAuthActivity.class)
                .putExtra("com.dalvoza.ink.DSWebActivity.javascript", javascript)
                .putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", clearCookies)
                .putExtra("com.dalvoza.ink.DSWebActivity.addingUser", addingUser)
                .putExtra("com.dalvoza.ink.DSWebActivity.StartURL", OAuthLoginFragment.getAuthUrl(context, startUrl));
    }

    // region OAuthLoginListener overrides
    @Override
    public boolean isActivityGone(WebViewBaseFragment fragment)
    {
        // Becomes true as soon as finish() has been called, even before destruction.
        return isFinishing() || isDestroyed();
    }

    /** The login page's WebView goes into this screen's container, as DSWebActivity does it. */
    @Override
    public void attachWebView(WebViewBaseFragment fragment, android.webkit.WebView view)
    {
        mWebViewContainer.addView(view);
    }

    @Override
    public void onTitleChanged(WebViewBaseFragment fragment, String title)
    {
        // The action bar can be absent, so the title is set only when there is one.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    public void onUserChoiceCancelled()
    {
    }

    @Override
    public void setNavigationHidden(boolean hidden)
    {
        // Hidden navigation means a login step is in progress, and Back should return within the
        // page rather than close the screen.
        setLoginPending(hidden);
    }

    @Override
    public void onLoginCancelled(OAuthLoginFragment fragment)
    {
    }

    @Override
    public void onAccessTokenReceived(OAuthLoginFragment fragment, AccessToken accessToken)
    {
        // Rebuilds the token from its error code with null as the second argument, so only the
        // error code is passed back.
        accessToken = new AccessToken(accessToken.getErrorCode(), null);
        Intent intent = new Intent().putExtra(EXTRA_ERROR, (Parcelable) accessToken);
        // Any token reaching this screen ends it as cancelled; callers read EXTRA_ERROR for the
        // reason.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onUserChosen(OAuthLoginFragment fragment, User user)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USER, (Parcelable) user);

        // getCallingActivity is null unless the screen was started for a result, so then no
        // biometrics flag is added; the class name only has to contain BiometricAuthActivity's
        // name.
        if (getCallingActivity() != null && getCallingActivity().getClassName().contains(BiometricAuthActivity.class.getName()))
        {
            intent.putExtra(EXTRA_FROM_BIOMETRICS, true);
        }

        setResult(RESULT_OK, intent);
        finish();
    }
    // endregion

    @Override
    protected OAuthLoginFragment createFragment()
    {
        Intent intent = getIntent();
        // With the flag on, addingUser and leaveAccountChoiceToParent are read too, both
        // defaulting to false.
        if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(app.config.FeatureFlag.ENABLE_ADDING_USERS))
        {
            return OAuthLoginFragment.newInstanceWithUserOptions(
                    intent.getIntExtra("com.dalvoza.ink.DSActivity.title", 0),
                    intent.getStringExtra("com.dalvoza.ink.DSWebActivity.StartURL"),
                    intent.getStringExtra("com.dalvoza.ink.DSActivity.html"),
                    intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.javascript", false),
                    intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", false),
                    intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.addingUser", false),
                    intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.leaveAccountChoiceToParent", false));
        }

        // Unlike DSWebActivity, clearing cookies defaults to false here.
        return OAuthLoginFragment.newInstance(
                intent.getIntExtra("com.dalvoza.ink.DSActivity.title", 0),
                intent.getStringExtra("com.dalvoza.ink.DSWebActivity.StartURL"),
                intent.getStringExtra("com.dalvoza.ink.DSActivity.html"),
                intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.javascript", false),
                intent.getBooleanExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 14 must match the one used when the biometric item is chosen.
        switch (requestCode)
        {
            // Result of the biometric authentication screen
            case 14:
                if (resultCode == RESULT_OK)
                    setResult(RESULT_OK, data);
                // On failure no new result is set, so the caller sees RESULT_CANCELED unless a
                // result was set earlier.
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        // When login is pending, the flag is cleared, the title reset and the fragment asked to go
        // back; with no fragment, Back falls through to DSWebActivity's handling.
        if (isLoginPending()){
            setLoginPending(false);
            OAuthLoginFragment fragment =  getFragment();
            if (fragment != null){
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(R.string.Login_action);
                fragment.tryGoBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On large screens the fragment container wraps its content instead of keeping its layout
        // height.
        if (getResources().getBoolean(R.bool.isLarge))
        {
            FrameLayout fragmentContainer = findViewById(R.id.fragment_container);
            if (fragmentContainer != null)
            {
                ViewGroup.LayoutParams layoutParams = fragmentContainer.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                fragmentContainer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflated before super, whose DSWebActivity version sets up the action bar and always
        // returns true, so the menu is shown.
        getMenuInflater().inflate(R.menu.activity_oauth, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up goes through onBackPressed so a pending login steps back first.
                onBackPressed();
                return true;

            case R.id.menu_show_biometric:
                // Clears the OAuth-in-progress flag before leaving for biometrics; the outcome
                // comes back in onActivityResult under code 14.
                DSApplication.getInstance().setOAuthInProgress(false);
                startActivityForResult(BiometricAuthActivity.getStartIntent(DSOAuthActivity.this, true, false, false), 14);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        isResumed = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem biometricOption = menu.findItem(R.id.menu_show_biometric);

        if (biometricOption != null)
        {
            boolean displayBiometricOption;

            User user = DSApplication.getInstance().getCurrentUser();

            // Shown only when biometrics are available and the current user's token holds the
            // error biometrics_cancelled; each null check guards the call after it.
            displayBiometricOption = DSUtil.areBiometricsAvailable(this) && user != null && user.getOAuthToken() != null && user.getOAuthToken().getErrorCode() != null && user.getOAuthToken().getErrorCode().equals(AccessToken.Error.biometrics_cancelled);

            biometricOption.setVisible(displayBiometricOption);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isResumed = true;
        // Makes onPrepareOptionsMenu recompute the biometric item each time the screen returns to
        // the foreground.
        invalidateOptionsMenu();
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }
}
