/*
 * Drives sign-in and sign-out through a browser custom tab using the AppAuth library. onCreate
 * picks login, logout or an immediate finish from intent extras, and startLogin runs a logout pass
 * first when cookies must be cleared or a saved environment exists. Logout loads a logout URL
 * through SessionLauncher; its result under request code 101 either resumes with beginLogin, when
 * pendingLogout is set, or ends with RESULT_OK. Login builds an AuthState and an
 * AuthorizationRequest for the current REST host and opens the browser under request code 100. It
 * then exchanges the returned code for tokens, loads the user list through a loader, and either
 * takes the single user or shows an account picker, with tagged confirmation dialogs guarding any
 * change of user before finishLogin. authService, authRequest and customTabsIntent are shared
 * mutable state, cleared by resetAuthService and rebuilt in the order startAuthorization,
 * buildAuthRequest, launchAuthTab, then openBrowser.
 */
package com.dalvoza.ink;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.Loader;

import com.dalvoza.androidsdk.core.DSMCore;
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException;
import com.dalvoza.androidsdk.core.security.DSMSecureStore;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AccountServerManager;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.framework.uicomponent.ProgressActivity;
import com.dalvoza.ink.biometrics.BiometricAuthActivity;
import com.dalvoza.onboarding.OnboardingWelcome;

import accountpicker.AccountPickerDialog;
import accounts.SwitchAccountsDialogFragment;
import app.analytics.DsAnalytics;
import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.config.FeatureFlag;
import app.config3.EventHandler;
import storage.prefs.UserSessions;
import app.offline4.OfflineBridge;
import app.prefs2.SharedPrefsFactory;
import app.session.SessionBridge;
import signing.LoginTrackingViewModel;
import session.SessionStore;
import app.envelope.AppLog;
import app.envelope.AuthSessionTelemetry;
import app.envelope.UrlHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.browser.BrowserAllowList;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserMatcher;
import net.openid.appauth.browser.DelimitedVersion;
import net.openid.appauth.browser.VersionRange;
import net.openid.appauth.browser.VersionedBrowserMatcher;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

/**
 * The account-switch listener and the confirmation-dialog listener both report back here, and
 * their callbacks steer the flow to finishLogin, to a cancelled result, or to the home screen.
 */
public class CustomTabsAuthenticationActivity extends CustomTabsAuthenticationActivityBase implements SwitchAccountsDialogFragment.SwitchAccountsListener, ConfirmationDialogFragment.ConfirmationListener {
    private static final String TAG = CustomTabsAuthenticationActivity.class.getSimpleName();
    /**
     * Resolved once when the class is first loaded, so the application instance must already exist
     * by then; only launchCustomTab reads it.
     */
    private static final int toolbarColor = DSApplication.getInstance().getResources().getColor(R.color.bt_black);
    private static final VersionedBrowserMatcher authConfig;
    /**
     * Static, so it reflects whichever instance last ran onResume or onPause, and it is true only
     * between those two callbacks.
     */
    public static boolean isResumed = false;
    private AuthorizationService authService;
    private AuthorizationRequest authRequest;
    private CustomTabsIntent customTabsIntent;
    /**
     * Fetched lazily by getAuthHelper; startLogin and doLogout also assign it directly before the
     * flow starts.
     */
    private AuthStateStore authHelper;
    /**
     * Restored from saved state or read from the login store in onCreate; the dialogConfirmLogin
     * negative action writes it back as the session token when it is not empty.
     */
    private String originalEmail;
    private LoginTrackingViewModel viewModel;
    private String recipientEmail;
    private String clientId;
    /**
     * Set only by chooseUserChosen before dialogConfirmLoginAsADifferentUser is shown; a null
     * value in the positive action clears the current user instead of clearing the database for a
     * user.
     */
    private User pendingUser;
    /**
     * Set by startLogin before a logout pass so that the request-code-101 result continues with
     * beginLogin instead of finishing with RESULT_OK.
     */
    private boolean pendingLogout;
    private boolean addUserMode;
    private boolean leaveAccountToParent;
    /**
     * Counts ChosenAction 3 restarts in onNewIntent; the first one restarts login and any later
     * one finishes the activity.
     */
    private int restartCount = 0;

    EventHandler featureFlags;

    DsAnalytics logger;

    static {
        // A third allowed browser, matched by package name, the single signature hash in the set,
        // custom-tab use set to true, and a minimum version; createAuthConfiguration places it
        // beside the two stock custom-tab matchers.
        authConfig = new VersionedBrowserMatcher("com.microsoft.emmx",
                Collections.singleton("Ivy-Rk6ztai_IudfbyUrSHugzRqAtHWslFvHT0PTvLMsEKLUIgv7ZZbVxygWy_M5mOPpfjZrd3vOx3t-cA6fVQ=="),
                true, VersionRange.atLeast(DelimitedVersion.parse("44.11.24.4098")));
    }

    /**
     * When the clear-cookies extra, the oauthLogoutStore granted flag or the denied flag is set,
     * login waits behind a logout pass; otherwise the REST host is refreshed from the account
     * server and the authorization flow starts at once.
     */
    private void startLogin() {
        if (shouldClearCookies() || hasSavedEnvironment()) {
            pendingLogout = true;
            startLogout();
        } else {
            SharedPrefsFactory.accountServerLoginStore(this).setServerLoginOverride(1);
            User currentUser = DSApplication.getInstance().getCurrentUser();
            UrlHelper.sendRestHostChangeTelemetry(currentUser != null ? currentUser.getBaseURL() : "",
                    UserSessions.getHostStore(this).getRestHost(),
                    currentUser != null && currentUser.getAccountID() != null ? currentUser.getAccountID().toString() : "",
                    "",
                    "CustomTabsAuthenticationActivity doGlobalLogin setDefaultRestHostByASHost");
            // Recomputes the REST host from the account server host; startAuthorization later
            // reads this host to build the authorization and token endpoints.
            UserSessions.getHostStore(this).updateRestHostFromAccountServer();
            authHelper = AuthStateStore.getInstance(this);
            beginLogin();
        }
    }

    private void startLogout() {
        doLogout();
    }

    /**
     * Opens the logout page in a custom tab; the result returns to onActivityResult under request
     * code 101 through SessionLauncher. resetAuthService runs first, so the tab builder and the
     * browser descriptor come from a fresh AuthorizationService.
     */
    private void doLogout() {
        SharedPrefsFactory.accountServerLoginStore(this).setServerLoginOverride(1);
        viewModel.trackLoginStep(logger, "CustomTabs_DoLogout");
        User currentUser = DSApplication.getInstance().getCurrentUser();
        UrlHelper.sendRestHostChangeTelemetry(currentUser != null ? currentUser.getBaseURL() : "",
                UserSessions.getHostStore(this).getRestHost(),
                currentUser != null && currentUser.getAccountID() != null ? currentUser.getAccountID().toString() : "",
                "",
                "CustomTabsAuthenticationActivity doLogout setDefaultRestHostByASHost");
        UserSessions.getHostStore(this).updateRestHostFromAccountServer();
        authHelper = AuthStateStore.getInstance(this);
        resetAuthService();
        clientId = "YOUR_CLIENT_ID";
        CustomTabsIntent.Builder builder;
        final boolean lightColor;
        final Uri logoutUri;
        // With a saved environment the logout URL comes from UrlHelper; otherwise it is the REST
        // host followed by "logout". Both append the same client id, response mode and redirect
        // query, and lightColor records which branch ran so that SessionCallback can update the
        // matching flag.
        if (hasSavedEnvironment()) {
            lightColor = true;
            logoutUri = Uri.parse(UrlHelper.getLogoutUrl(this) + "?client_id=" + clientId + "&response_mode=logout_redirect&response_type=code&redirect_uri=exampleapp://oauth/cb");

        } else {
            lightColor = false;
            logoutUri = Uri.parse(UserSessions.getHostStore(this).getRestHost() + "logout" + "?client_id=" + clientId + "&response_mode=logout_redirect&response_type=code&redirect_uri=exampleapp://oauth/cb");
        }

        builder = authService.createCustomTabsIntentBuilder(logoutUri);
        // Scheme value 1 is the light color scheme constant of CustomTabsIntent, so all three bars
        // use the default background color in light mode.
        builder.setColorSchemeParams(1,
                new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ContextCompat.getColor(this, R.color.bg_color_default))
                        .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.bg_color_default))
                        .setNavigationBarColor(ContextCompat.getColor(this, R.color.bg_color_default))
                        .build());
        builder.setShowTitle(true);
        customTabsIntent = builder.build();
        // The data is set explicitly because SessionLauncher starts this intent directly rather
        // than through AppAuth.
        customTabsIntent.intent.setData(logoutUri);
        Handler mainThread = new Handler();
        final BrowserDescriptor browserConfig = authService.getBrowserDescriptor();
        // Pins the intent to the browser that AppAuth matched; when no allowed browser matched,
        // the package is left unset and the system resolves the intent.
        if (browserConfig != null) {
            customTabsIntent.intent.setPackage(browserConfig.packageName);
        }
        // Posted to the current thread's looper, so the session setup and the launch run after the
        // calling lifecycle method returns.
        mainThread.post(new SessionLauncher(this, lightColor));
    }

    /**
     * Exchanges the authorization code for tokens; the outcome continues in onTokenExchanged.
     */
    private void handleAuthResponse(AuthorizationResponse authResponse) {
        AuthSessionTelemetry.logStepName("valid_auth_response_received");
        viewModel.trackLoginStep(logger, "CustomTabs_valid_auth_response_received");
        performTokenRequest(authResponse.createTokenExchangeRequest(), this::onTokenExchanged);
    }

    /**
     * Creates the {@link Intent} to launch this activity in order to start the authentication
     * flow.
     *
     * @param context        the current context
     * @param recipientEmail the e-mail address of the signer
     * @param forceNewLogin  if set to <tt>true</tt>, will force a new login even if a token was previously issued
     * @return the created intent
     */
    public static Intent createLoginIntent(Context context, String recipientEmail, boolean forceNewLogin) {
        Intent loginIntent = new Intent(context, CustomTabsAuthenticationActivity.class);
        // shouldClearCookies reads this extra, so true makes startLogin run a logout pass before
        // the new login.
        loginIntent.putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", forceNewLogin);
        loginIntent.putExtra("RecipientEmail", recipientEmail);
        // AuthType 0 is the value onCreate checks to start login; any other value or an absent
        // extra leads to logout or to finish.
        loginIntent.putExtra("AuthType", 0);
        return loginIntent;
    }

    private AuthStateStore getAuthHelper() {
        if (authHelper == null) {
            authHelper = AuthStateStore.getInstance(this);
        }
        return authHelper;
    }

    /**
     * Only browsers that match one of these three matchers are accepted by AppAuth for the
     * authorization and logout tabs.
     */
    private static BrowserMatcher createAuthConfiguration() {
        return new BrowserAllowList(VersionedBrowserMatcher.CHROME_CUSTOM_TAB, authConfig, VersionedBrowserMatcher.SAMSUNG_CUSTOM_TAB);
    }

    /**
     * Carries no AuthType extra, so onCreate sees its default of 1 and takes the DoLogout branch.
     */
    public static Intent createLogoutIntent(Context context) {
        Intent loginIntent = new Intent(context, CustomTabsAuthenticationActivity.class);
        loginIntent.putExtra("DoLogout", true);
        return loginIntent;
    }

    /**
     * Builds a throwaway AuthorizationService only to ask which allowed browser is installed, then
     * disposes it; the result is null when no allowed browser is present.
     */
    public static BrowserDescriptor getBrowserConfig(Context context) {
        AppAuthConfiguration config = new AppAuthConfiguration.Builder().setBrowserMatcher(createAuthConfiguration()).build();
        AuthorizationService authService = new AuthorizationService(context, config);
        BrowserDescriptor browserConfig = authService.getBrowserDescriptor();
        authService.dispose();
        return browserConfig;
    }

    /**
     * Handle exchanged tokens.
     *
     * @param response  token response object.
     * @param exception exception, if any, from the request, `null` will be passed if no
     *                  exception occurred.
     */
    private void onTokenExchanged(TokenResponse response, AuthorizationException exception) {
        // The token callback can arrive after the activity has begun finishing; returning here
        // avoids starting a loader or showing a dialog on it.
        if (isFinishing()) {
            return;
        }
        AuthStateStore authHelper = getAuthHelper();
        // The response or error is folded into the stored AuthState first, so isAuthorized below
        // reflects this exchange.
        authHelper.updateAfterTokenResponse(response, exception);
        AccessToken accessToken;
        if (authHelper.getCurrent().isAuthorized() && response != null) {
            if (response.accessToken != null) {
                AuthSessionTelemetry.logStepName("valid_auth_code_exchange");
                // accessTokenExpirationTime is an absolute time in epoch milliseconds, so
                // subtracting the current time gives the remaining lifetime; for example,
                // 3,600,000 ms ahead becomes 3600 seconds.
                long timeLeftInSeconds = TimeUnit.MILLISECONDS.toSeconds(response.accessTokenExpirationTime - System.currentTimeMillis());
                accessToken = new AccessToken(response.tokenType, response.accessToken, response.refreshToken, timeLeftInSeconds, 1);
                // Loader id 0 is destroyed in the finally block, so a later restartLoader with the
                // same id always begins a fresh user-info request.
                getSupportLoaderManager().restartLoader(0, null,
                        wrapLoaderDialog(0, getString(R.string.Login_logging_in), new AccountServerManager.GetUserInfo(accessToken) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<List<User>>> loader, ChainResult<List<User>> userListResult) {
                                try {
                                    // Any exception thrown by get() or by the user handling that
                                    // follows ends in onUsersLoadFailed and the failure dialog.
                                    List<User> users = userListResult.get();
                                    SharedPrefsFactory.loginStore(CustomTabsAuthenticationActivity.this.getApplication()).setUserInfoLoaded(true);
                                    CustomTabsAuthenticationActivity.onUsersLoaded(CustomTabsAuthenticationActivity.this, users);
                                } catch (Exception exception) {
                                    CustomTabsAuthenticationActivity.onUsersLoadFailed(CustomTabsAuthenticationActivity.this);
                                } finally {
                                    CustomTabsAuthenticationActivity.this.getSupportLoaderManager().destroyLoader(0);
                                }
                            }
                        }));
            } else {
                // Authorized but without an access token counts as a failure.
                showFailureDialog();
            }
        } else if (exception != null && exception.getCause() instanceof SSLHandshakeException &&
                exception.getCause().toString().contains("CertPathValidatorException")) {
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
                    AnalyticsEvent.Certificate_Issue,
                    FeatureArea.Login,
                    AnalyticsProperty.Domain,
                    customTabsIntent.intent.getData().getHost());
            showDialog("dialogAccessDenied", getString(R.string.rooted_device_no_access_title),
                    getString(R.string.Network_ErrorCertificatePinningError),
                    getString(R.string.Common_OK), null, null);
        } else {
            showFailureDialog();
        }
    }

    /**
     * Endpoints are formed by appending "oauth/auth" and "oauth/token" to the REST host string as
     * it is, so the host must end with a path separator for the URIs to be well formed.
     */
    private void startAuthorization() {
        resetAuthService();

        String baseUrl = UserSessions.getHostStore(this).getRestHost();
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(Uri.parse(baseUrl + "oauth/auth"),
                Uri.parse(baseUrl + "oauth/token"));
        // Replacing the AuthState discards any tokens and state from an earlier flow before the
        // new request is built.
        getAuthHelper().replace(new AuthState(serviceConfiguration));

        restartAuthFlow();
    }

    private void launchAuthRequest() {
        buildAuthRequest(recipientEmail);
        launchAuthTab();
    }

    /**
     * clientId must be set before launchAuthRequest, because buildAuthRequest reads it into the
     * request.
     */
    private void restartAuthFlow() {
        clientId = "YOUR_CLIENT_ID";
        launchAuthRequest();
    }

    /**
     * Hands the user back to the caller and completes the session; finish is passed as the
     * completion callback, so the activity closes only after SessionBridge is done.
     */
    private void finishLogin(User user) {
        viewModel.trackLoginStep(logger, "CustomTabs_LogUserInAndFinish");
        AuthSessionTelemetry.logStepName("login_finished");
        DSApplication.getInstance().setDisplayAnimation(true);
        DSApplication.getInstance().stopFabAnimationClicked = false;
        Intent result = new Intent();
        result.putExtra("User", (Parcelable) user);
        // In add-user mode the user travels only under "User"; otherwise it is also placed under
        // DSOAuthActivity.EXTRA_USER.
        if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS) && addUserMode) {
            DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Add_User_Success, FeatureArea.Settings);
        } else {
            result.putExtra(DSOAuthActivity.EXTRA_USER, (Parcelable) user);
        }

        viewModel.trackLoginStep(logger, "CustomTabs_Result_OK");
        setResult(RESULT_OK, result);

        // A caller whose class name contains the biometric activity name is marked through
        // EXTRA_FROM_BIOMETRICS on the result intent.
        if (getCallingActivity() != null && getCallingActivity().getClassName().contains(BiometricAuthActivity.class.getName())) {
            result.putExtra(DSOAuthActivity.EXTRA_FROM_BIOMETRICS, true);
        }
        if (featureFlags.isSupported(FeatureFlag.ENABLE_ADDING_USERS)) {
            DSApplication.getInstance().setOAuthInProgress(false);
        }
        SessionBridge.INSTANCE.completeLogin(this, user, this::finish);
    }

    /**
     * Compares the new user with the session saved in the login store. A different account id or
     * user id stops at the dialogConfirmLogin confirmation, with the user parked in the view model
     * for the positive action, while the same user with a stored database has that database
     * restored.
     */
    private void onLoginSucceeded(User user) {
        viewModel.trackLoginStep(logger, "CustomTabs_LoginSucceeded");
        if (SharedPrefsFactory.loginStore(getApplicationContext()).isSessionReady()) {
            UUID previousUserId = SharedPrefsFactory.loginStore(getApplicationContext()).getUserId();
            UUID previousAccountId = SharedPrefsFactory.loginStore(getApplicationContext()).getSessionId();
            String previousDatabase = SharedPrefsFactory.loginStore(getApplicationContext()).getSessionToken();
            // Both ids must differ only in one part to count as a change; for example, the same
            // account with a new user id still asks for confirmation.
            if (!user.getAccountID().equals(previousAccountId) || !user.getUserID().equals(previousUserId)) {
                AppLog.logDebug(TAG, "Login from different user or account than previous, asking user whether they wish to proceed...");
                AuthSessionTelemetry.logStepName("confirm_user_or_account_change");
                viewModel.setUser(user);
                this.showDialog("dialogConfirmLogin", this.getString(R.string.Authentication_confirm_login_title), this.getString(R.string.Authentication_confirm_login_desc), this.getString(R.string.Login_action), this.getString(android.R.string.cancel), null);

                return;
            } else if (previousDatabase != null) {
                AppLog.logDebug(TAG, "Login from the same user or account than previous, preserving database...");
                UserDB.INSTANCE.restoreDBFromPriorLogin(user, previousDatabase);
                // The saved session is cleared once its database has been restored, so a later
                // login cannot restore it twice.
                SharedPrefsFactory.loginStore(getApplicationContext()).clearSession();
            }
        } else {
            AppLog.logDebug(TAG, "Login with no prior user or account, ceating new database for newly logged in user...");
            // With no prior session, the restored flag is reset and, when the offline signing flag
            // is cached, photo signing is turned off.
            SharedPrefsFactory.generalSettingsStore(this).setRestoredFromPriorLogin(false);
            if (featureFlags.isCached(FeatureFlag.OFFLINE_SIGNING_SDK)) {
                OfflineBridge.INSTANCE.enablePhotoSigning(false);
            }
        }
        // The session token store keeps the user's e-mail after every successful path through this
        // method.
        SharedPrefsFactory.loginStore(DSApplication.getInstance()).setSessionToken(user.getEmail());
        finishLogin(user);
    }

    /**
     * True when the intent asks for a new login, or when the oauthLogoutStore granted flag
     * persists from an earlier logout that did not complete online or from a declined account
     * change.
     */
    private boolean shouldClearCookies() {
        if (getIntent().getBooleanExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", false)) {
            return true;
        }
        return SharedPrefsFactory.oauthLogoutStore(getApplicationContext()).isPermissionGranted();
    }

    /**
     * Reads the oauthLogoutStore denied flag, which launchCustomTab sets and SessionCallback
     * updates after a logout from a saved environment.
     */
    private boolean hasSavedEnvironment() {
        return SharedPrefsFactory.oauthLogoutStore(getApplicationContext()).isPermissionDenied();
    }

    /**
     * Opens the support page in the allowed browser with the same extras as the login tab. It then
     * sets the denied flag, so the next startLogin runs a logout pass first through
     * hasSavedEnvironment.
     */
    public static void launchCustomTab(Context context) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(toolbarColor);
        builder.setShowTitle(true);
        final CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.putExtra("android.intent.extra.REFERRER", Uri.parse(("android-app://" + context.getPackageName())));
        customTabsIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true);
        customTabsIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true);
        final BrowserDescriptor browserConfig = getBrowserConfig(context);
        if (browserConfig != null) {
            customTabsIntent.intent.setPackage(browserConfig.packageName);
        }
        customTabsIntent.intent.setData(Uri.parse(UrlHelper.getSupportUrl(context)));
        ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
        SharedPrefsFactory.oauthLogoutStore(context).setPermissionDenied(true);
    }

    private void chooseEnvironment(String environment) {
        String previousEnv = environment;
        String source;

        User currentUser = DSApplication.getInstance().getCurrentUser();
        if (environment.toLowerCase().startsWith("https://account")) {
            SessionBridge.INSTANCE.setAccountServer(environment);

            previousEnv = UserSessions.getHostStore(this).getRestHost();
            UserSessions.getHostStore(CustomTabsAuthenticationActivity.this).setAccountServerHost(environment);
            UserSessions.getHostStore(CustomTabsAuthenticationActivity.this).updateRestHostFromAccountServer();
            source = "CustomTabsAuthenticationActivity chooseEnvironment setDefaultRestHostByASHost";
        } else {
            UserSessions.getHostStore(this).setRestHost(environment);
            source = "CustomTabsAuthenticationActivity Choose Environment";
        }

        UrlHelper.sendRestHostChangeTelemetry(currentUser != null ? currentUser.getBaseURL() : "",
                previousEnv,
                currentUser != null && currentUser.getAccountID() != null ? currentUser.getAccountID().toString() : "",
                "",
                source);

        beginLogin();
    }

    /**
     * startAuthorization must run before openBrowser, because openBrowser reads the authRequest
     * and customTabsIntent that it builds.
     */
    private void beginLogin() {
        HashMap ht = new HashMap();
        ht.put("Rest_Host", UserSessions.getHostStore(this).getRestHost());
        AuthSessionTelemetry.sendStep("initiate_login", ht);
        viewModel.trackLoginStep(logger, "initiate_login");
        startAuthorization();
        openBrowser();
    }

    /**
     * Client authentication comes from the current AuthState; an unsupported method shows the
     * failure dialog and sends no request. The service is recreated if it is null, because the
     * token callback may outlive a reset.
     */
    private void performTokenRequest(TokenRequest request, AuthorizationService.TokenResponseCallback callback) {
        ClientAuthentication clientAuthentication;
        try {
            clientAuthentication = getAuthHelper().getCurrent().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            showFailureDialog();
            return;
        }

        if (authService == null) {
            authService = createAuthService();
        }
        authService.performTokenRequest(request, clientAuthentication, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose of the authorization service
        if (authService != null) {
            authService.dispose();
        }
    }

    /**
     * Disposes the previous service and drops the request and the tab intent, so a new flow cannot
     * reuse values from the last one; callers must rebuild both before launching anything.
     */
    private void resetAuthService() {
        if (authService != null) {
            authService.dispose();
        }
        authService = createAuthService();
        authRequest = null;
        customTabsIntent = null;
    }

    /**
     * Shows the dialog under the dialogConfirmFailure tag, whose positive action returns
     * RESULT_CANCELED with ResetLogin false.
     */
    private void showFailureDialog() {
        viewModel.trackLoginStep(logger, "CustomTabs_ShowFailureDialog");
        this.showDialog("dialogConfirmFailure", null, this.getString(R.string.Network_ErrorCommunicatingWithServer), this.getString(R.string.Common_OK), null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing ChosenAction extra reads as 0, so such an intent is treated as an environment
        // choice and must carry ChosenEnvironment.
        int action = intent.getIntExtra("ChosenAction", 0);
        if (action == 0) {
            String environment = intent.getExtras().getString("ChosenEnvironment");
            chooseEnvironment(environment);
        } else if (action == 3) {
            // Post-increment makes this true once: the first call compares 0 with 1 and restarts
            // login, and a second call compares 1 with 1 and finishes. Setting the granted flag
            // makes the restarted login run a logout pass first.
            if (restartCount++ < 1) {
                SharedPrefsFactory.oauthLogoutStore(getApplicationContext()).setPermissionGranted(true);
                startLogin();
            } else {
                finish();
            }
        } else if (action == 4) {
            startLogin();
        }
    }

    @Override
    public void userChoiceCancelled() {
        // No result is set, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    /**
     * Called each time a user is chosen from the user picker dialog. If the user chosen is a
     * different user than the original user, a confirmation dialog is shown to allow the user to
     * decide whether the login for the new user should proceed.
     *
     * @param chosenUser the chosen user
     */
    @Override
    public void chooseUserChosen(User chosenUser) {
        AuthSessionTelemetry.logAccountChoice(chosenUser);
        User originalUser = DSApplication.getInstance().getCurrentUser();
        // With no current user, or the same user, the REST host switches to the chosen user's base
        // URL and login continues. With a different user, the choice either goes back to the
        // caller when adding users is enabled and the account choice is left to the parent, or
        // waits for a confirmation dialog.
        if (originalUser == null || originalUser.equals(chosenUser)) {
            UrlHelper.sendRestHostChangeTelemetry(originalUser != null ? originalUser.getBaseURL() : "",
                    chosenUser.getBaseURL(),
                    originalUser != null && originalUser.getAccountID() != null ? originalUser.getAccountID().toString() : "",
                    chosenUser.getAccountID() != null ? chosenUser.getAccountID().toString() : "",
                    "CustomTabsAuthenticationActivity chooseUserChosen");
            UserSessions.getHostStore(this).setRestHost(chosenUser.getBaseURL());
            onLoginSucceeded(chosenUser);
        } else {
            if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS) && leaveAccountToParent) {
                viewModel.trackLoginStep(logger, "CustomTabs_Result_OK");
                Intent choice = new Intent();
                choice.putExtra("User", (Parcelable) chosenUser);
                setResult(RESULT_OK, choice);
                finish();
            } else {
                AuthSessionTelemetry.logStepName("confirm_account_change");
                pendingUser = chosenUser;
                this.showDialog("dialogConfirmLoginAsADifferentUser", this.getString(R.string.Authentication_confirm_login_title), this.getString(R.string.Authentication_confirm_login_desc), this.getString(R.string.Login_action), this.getString(android.R.string.cancel), null);
            }
        }
    }

    /**
     * Generic listener; handles back button clicked in confirmation dialog.
     *
     * @param dialogTag the generic dialog tag
     */
    @Override
    public void genericConfirmationBackPressed(String dialogTag) {
        switch (dialogTag) {
            // Pressing back on dialogConfirmLogin counts as declining; every other tag is left to
            // the base class.
            case "dialogConfirmLogin":
                genericConfirmationNegativeAction(dialogTag);
                break;
            default:
                super.genericConfirmationBackPressed(dialogTag);
                break;
        }
    }

    /**
     * Generic listener; handles negative value in confirmation dialog.
     *
     * @param dialogTag the generic dialog tag
     */
    @Override
    public void genericConfirmationNegativeAction(String dialogTag) {
        switch (dialogTag) {
            case "dialogConfirmLogin":
                // Declining the change clears the current and parked users and restores the
                // previous session token when one exists. It also sets the granted flag so the
                // next login clears cookies, and then returns RESULT_CANCELED with ResetLogin
                // true.
                AppLog.logDebug(TAG, "User chose NOT to login and clear old database");
                AuthSessionTelemetry.logStepName("user_or_account_change_no");
                viewModel.trackLoginStep(logger, "CustomTabs_user_or_account_change_no");
                DSApplication.getInstance().setCurrentUser(null);
                viewModel.setUser(null);
                if (!TextUtils.isEmpty(originalEmail)) {
                    SharedPrefsFactory.loginStore(getApplication()).setSessionToken(originalEmail);
                }
                SharedPrefsFactory.oauthLogoutStore(getApplicationContext()).setPermissionGranted(true);
                viewModel.trackLoginStep(logger, "CustomTabs_Result_Cancelled");
                setResult(RESULT_CANCELED, new Intent().putExtra("ResetLogin", true));
                finish();
                break;
            case "dialogConfirmLoginAsADifferentUser":
                AuthSessionTelemetry.logStepName("account_change_no");
                // In add-user mode, declining returns to the caller without a reset. Otherwise the
                // current user is cleared, the next login is marked to clear cookies, and the home
                // screen is started while this activity stays open.
                if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS) && addUserMode) {
                    viewModel.trackLoginStep(logger, "CustomTabs_Result_Cancelled");
                    setResult(RESULT_CANCELED, new Intent().putExtra("ResetLogin", false));
                    finish();
                } else {
                    DSApplication.getInstance().setCurrentUser(null);

                    SharedPrefsFactory.oauthLogoutStore(getApplicationContext()).setPermissionGranted(true);
                    startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance().getApplicationContext()));
                }
                break;
            default:
                super.genericConfirmationNegativeAction(dialogTag);
                break;
        }
    }

    /**
     * Generic listener; handles positive value in confirmation dialog.
     *
     * @param dialogTag the generic dialog tag
     */
    @Override
    public void genericConfirmationPositiveAction(String dialogTag) {
        switch (dialogTag) {
            case "dialogConfirmLogin":
                // The parked user from onLoginSucceeded is read back from the view model, which
                // keeps it across configuration changes while the dialog is shown.
                AppLog.logDebug(TAG, "User chose to login and clear old database");
                AuthSessionTelemetry.logStepName("account_change_yes");
                DSApplication.getInstance().clearDBToLogInNewUser(viewModel.getUser());
                finishLogin(viewModel.getUser());
                break;
            case "dialogConfirmFailure":
            // Acknowledging either error dialog ends the flow as cancelled without resetting
            // login.
            case "dialogAccessDenied":
                viewModel.trackLoginStep(logger, "CustomTabs_Result_Cancelled");
                setResult(RESULT_CANCELED, new Intent().putExtra("ResetLogin", false));
                finish();
                break;
            case "dialogConfirmLoginAsADifferentUser":
                AppLog.logDebug(TAG, "User chose to login and clear old database after clicking on Sign in as a different user from relogin screen");
                AuthSessionTelemetry.logStepName("user_or_account_change_yes");
                // With a parked user, its database is cleared for the new login, and in add-user
                // mode the current user is cleared first; without one, only the current user is
                // cleared.
                if (pendingUser != null) {
                    if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS) && addUserMode) {
                        DSApplication.getInstance().setCurrentUser(null);
                    }
                    DSApplication.getInstance().clearDBToLogInNewUser(pendingUser);
                } else {
                    DSApplication.getInstance().setCurrentUser(null);
                }
                if (featureFlags.isSupported(FeatureFlag.ENABLE_ADDING_USERS) && addUserMode) {
                    DSApplication.getInstance().setOAuthInProgress(false);
                }
                startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance()));
                break;
            default:
                super.genericConfirmationPositiveAction(dialogTag);
        }
    }

    @Override
    public void logoutUserChosen(User logoutUser, User currentUser) {
        /*Do Nothing just override*/
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // A cancelled result carrying data leads to the onboarding screen, while a
                // cancelled result without data takes no action and the activity stays open.
                if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                            DSApplication.getInstance().setOAuthInProgress(false);
                        }
                        viewModel.trackLoginStep(logger, "CustomTabs_NavigateToOnboardingWelcome");
                        startActivity(new Intent(this, OnboardingWelcome.class));
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } else {
                    AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(data);
                    AuthorizationException authException = AuthorizationException.fromIntent(data);

                    // The stored AuthState is updated whenever the intent carries either a
                    // response or an error.
                    if (authResponse != null || authException != null) {
                        getAuthHelper().updateAfterAuthorization(authResponse, authException);
                    }

                    if (authResponse != null && authResponse.authorizationCode != null) {
                        getAuthHelper().updateAfterAuthorization(authResponse, authException);
                        handleAuthResponse(authResponse);
                    } else if (authException != null && authException.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code) {
                        viewModel.trackLoginStep(logger, "CustomTabs_Result_Cancelled");
                        setResult(RESULT_CANCELED, new Intent().putExtra("ResetLogin", true));
                        finish();
                    } else {
                        showFailureDialog();
                    }
                }
                break;
            case 101: //101 is the code we recieve after coming back from logout
                // After a logout pass that was started by startLogin, login resumes through a post
                // to the current thread's looper, so it runs after this callback returns; a plain
                // logout ends with RESULT_OK.
                if (pendingLogout) {
                    pendingLogout = false;
                    Handler mainThread = new Handler();
                    mainThread.post(() -> beginLogin());
                } else {
                    viewModel.trackLoginStep(logger, "CustomTabs_Result_OK");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 14:
                // For request code 14, only RESULT_OK is forwarded to the caller, and the activity
                // finishes whatever the result.
                if (resultCode == RESULT_OK) {
                    viewModel.trackLoginStep(logger, "CustomTabs_Result_OK");
                    setResult(RESULT_OK);
                }
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(LoginTrackingViewModel.class);
        // Recreation restores the e-mail saved in onSaveInstanceState; a fresh start reads it from
        // the login store instead.
        if (savedInstanceState != null) {
            originalEmail = savedInstanceState.getString("OriginalEmail");
        } else {
            originalEmail = SharedPrefsFactory.loginStore(getApplication()).getSessionStatus();
        }
        recipientEmail = getIntent().getStringExtra("RecipientEmail");
        // The add-user extras are read only when the flag is valid, so both modes stay false
        // otherwise.
        if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
            addUserMode = getIntent().getBooleanExtra("AddUser", false);
            leaveAccountToParent = getIntent().getBooleanExtra("leaveAccountChoiceToParent", false);
        }
        // The flow starts only on a fresh creation; after recreation, the browser's result still
        // arrives through onActivityResult.
        if (savedInstanceState == null) {
            // The AuthType default of 1 means only intents from createLoginIntent, which carry 0,
            // start a login; a DoLogout extra starts a logout, and anything else finishes at once.
            if (getIntent().getIntExtra("AuthType", 1) == 0) {
                startLogin();
            } else if (getIntent().getBooleanExtra("DoLogout", false)) {
                startLogout();
            } else {
                viewModel.trackLoginStep(logger, "CustomTabsActivity_FinishInOnCreate");
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (originalEmail != null) {
            outState.putString("OriginalEmail", originalEmail);
        }
    }

    @Override
    protected boolean shouldFinishOnLogout() {
        return false;
    }

    /**
     * Prepares and builds the Auth request to be fired
     */
    private void buildAuthRequest(String email) {
        AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                getAuthHelper().getCurrent().getAuthorizationServiceConfiguration(),
                clientId,
                "code",
                Uri.parse("exampleapp://oauth/cb"))
                .setScope("signature extended dtr models_read public_dms_document_read user_read service_protection_api");

        // An empty e-mail falls back to the home URL value from the restrictions store as the
        // login hint.
        if (TextUtils.isEmpty(email)) {
            email = SharedPrefsFactory.restrictionsStore(this).getHomeUrl();
        }

        authRequestBuilder.setLoginHint(email);

        String locale = null;
        try {
            // The default locale's toString, such as "en_US", becomes the UI locale; a blank value
            // or an exception leaves it null.
            String currentLocale = Locale.getDefault().toString();
            if (!TextUtils.isEmpty(currentLocale.trim()))
                locale = currentLocale;
        } catch (Exception ex) {

        }
        authRequestBuilder.setUiLocales(locale);

        // hide the navigation footer, cancellation, sign-up and advertisements
        Map<String, String> additionalParameters = new HashMap<>();
        additionalParameters.put("ui_flavors", "no_footer no_cancellation no_sign_up no_advertisement");

        // The DS_A parameter is added only when the session store holds a value.
        if (SessionStore.INSTANCE.getCurrentValue() != null)
            additionalParameters.put("DS_A", SessionStore.INSTANCE.getCurrentValue());

        authRequestBuilder.setAdditionalParameters(additionalParameters);
        try {
            DSMSecureStore secureStore = DSMCore.getInstance().getSecureStore();
            if (secureStore != null) {
                // Only the UTF-8 text "true" stored under logoutClicked adds the "login" prompt.
                // Secure-store errors are logged and the request is still built without it.
                byte[] logoutClicked = secureStore.getData("logoutClicked");
                if ((logoutClicked != null) && (new String(logoutClicked, StandardCharsets.UTF_8).equals("true"))) {
                    authRequestBuilder.setPrompt("login");
                }
            }
        } catch (DSMCoreException e) {
            AppLog.logErrorThrowable(TAG, "Error logging into Secure Store", e);
        }
        authRequest = authRequestBuilder.build();
    }

    /**
     * Configures AppAuth with the three-browser allow list and the default connection builder.
     */
    private AuthorizationService createAuthService() {
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        builder.setBrowserMatcher(createAuthConfiguration());
        builder.setConnectionBuilder(DefaultConnectionBuilder.INSTANCE);
        return new AuthorizationService(this, builder.build());
    }

    /**
     * Requires authService and authRequest to be set; it stores the resulting intent in
     * customTabsIntent, which openBrowser and SessionLauncher read.
     */
    private void launchAuthTab() {
        CustomTabColorSchemeParams.Builder colorSchemeParamsBuilder =
                new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ContextCompat.getColor(this, R.color.bg_color_default))
                        .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.bg_color_default))
                        .setNavigationBarColor(ContextCompat.getColor(this, R.color.bg_color_default));
        CustomTabsIntent.Builder builder = authService.createCustomTabsIntentBuilder(authRequest.toUri());
        builder.setColorSchemeParams(
                1,
                colorSchemeParamsBuilder.build());

        // AllowChangeOptions defaults to true, and createLoginIntent uses AuthType 0, so its login
        // tab gets the server-choice menu item. The PendingIntent reopens the options activity
        // with SINGLE_TOP and CLEAR_TOP, and FLAG_IMMUTABLE is required for PendingIntents on
        // recent Android versions.
        if (getIntent().getBooleanExtra("AllowChangeOptions", true) &&
                getIntent().getIntExtra("AuthType", 1) != 1) {
            Intent newSettingsIntent = new Intent(this, CustomTabsAuthenticationOptionsActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            builder.addMenuItem(getString(R.string.Authentication_choose_server_action),
                    PendingIntent.getActivity(this, 1, newSettingsIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        builder.setShowTitle(true);

        customTabsIntent = builder.build();
        // Adds the referrer and Chrome-specific extras that hide the star and download buttons in
        // the tab.
        customTabsIntent.intent.putExtra("android.intent.extra.REFERRER", Uri.parse(("android-app://" + getPackageName())));
        customTabsIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true);
        customTabsIntent.intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true);
    }

    private void openBrowser() {
        final Intent browserIntent;
        try {
            // When no browser can handle the request, the caller gets RESULT_CANCELED with
            // browserNotFound true.
            browserIntent = authService.getAuthorizationRequestIntent(authRequest, customTabsIntent);
        } catch (ActivityNotFoundException exception) {
            viewModel.trackLoginError(logger, "browserNotFound");
            setResult(RESULT_CANCELED, new Intent().putExtra("browserNotFound", true));
            finish();
            return;
        }

        Handler mainThread = new Handler();
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // A tab session with a navigation callback is set up only when the matched browser
                // is not the Samsung browser package; for that browser the request is launched
                // without a callback.
                if (!getBrowserConfig(CustomTabsAuthenticationActivity.this).packageName.equals("com.sec.android.app.sbrowser")) {

                    CustomTabsSession session;
                    // NAVIGATION_STARTED marks the tab launched and opens ProgressActivity. After
                    // that, NAVIGATION_ABORTED closes the progress screen and sends ChosenAction 3
                    // back to this activity, while NAVIGATION_FINISHED or NAVIGATION_FAILED only
                    // close it, and the finished flag ignores any later events.
                    session = getAuthService(CustomTabsAuthenticationActivity.this).getCustomTabManager().createSession(new CustomTabsCallback() {
                        private boolean launched = false;
                        private boolean finished = false;

                        @Override
                        public void onNavigationEvent(int navigationEvent, Bundle args) {
                            super.onNavigationEvent(navigationEvent, args);
                            AuthSessionTelemetry.logNavigation(navigationEvent);
                            viewModel.trackCustomTabNavigation(logger, navigationEvent);
                            if (!finished) {
                                if (navigationEvent == NAVIGATION_STARTED) {
                                    launched = true;
                                    viewModel.trackLoginStep(logger, "CustomTabs_Progress_Launched");
                                    startActivity(new Intent(CustomTabsAuthenticationActivity.this, ProgressActivity.class));
                                } else if (launched == true) {
                                    if (navigationEvent == NAVIGATION_ABORTED) {
                                        finished = true;
                                        LocalBroadcastManager.getInstance(CustomTabsAuthenticationActivity.this).
                                                sendBroadcast(new Intent("ProgressActivity.action.PROGRESS_FINISHED"));

                                        Intent i = new Intent(CustomTabsAuthenticationActivity.this, CustomTabsAuthenticationActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.putExtra("ChosenAction", 3);
                                        viewModel.trackLoginStep(logger, "CustomTabs_Launched");
                                        startActivity(i);
                                    } else if (navigationEvent == NAVIGATION_FINISHED || navigationEvent == NAVIGATION_FAILED) {
                                        finished = true;
                                        viewModel.trackLoginStep(logger, "CustomTabs_Progress_Finished");
                                        LocalBroadcastManager.getInstance(CustomTabsAuthenticationActivity.this).sendBroadcast(new Intent("ProgressActivity.action.PROGRESS_FINISHED"));

                                    }
                                }
                            }

                        }
                    });
                    if (session != null) {
                        try {
                            Method getBinderMethod = null;
                            // Takes the first declared method whose name contains "getBinder" and
                            // makes it accessible.
                            for (Method m : CustomTabsSession.class.getDeclaredMethods()) {
                                if (m.getName().contains("getBinder")) {
                                    m.setAccessible(true);
                                    getBinderMethod = m;
                                    break;
                                }
                            }
                            if (getBinderMethod != null) {
                                // Passing null as the varargs array invokes the method with no
                                // arguments. The binder goes into the tab intent under the
                                // custom-tab session key, so the browser ties the tab to this
                                // session and its callback, and a reflection failure is only
                                // logged before the launch goes ahead.
                                IBinder binder = (IBinder) getBinderMethod.invoke(session, null);
                                Bundle bundle = new Bundle();
                                BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", binder);
                                getCustomTabsIntent(CustomTabsAuthenticationActivity.this).intent.putExtras(bundle);
                            }

                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                            AppLog.logInfoCore(101, TAG, "Reflective call failed", e, 1);
                        }
                    }
                }

                // Request code 100 routes the browser's result to the authorization branch of
                // onActivityResult; if nothing resolves the intent, only a toast is shown and the
                // activity stays open.
                if (browserIntent.resolveActivity(DSApplication.getInstance().getPackageManager()) != null) {
                    CustomTabsAuthenticationActivity.this.startActivityForResult(browserIntent, 100);
                    AuthSessionTelemetry.logStepName("browser_launched");
                    viewModel.trackLoginStep(logger, "browser_launched");
                } else {
                    Toast.makeText(CustomTabsAuthenticationActivity.this, R.string.Signing_activity_Browser_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    static String getTag() {
        return TAG;
    }

    /**
     * These package-level accessors let SessionLauncher and SessionCallback reach the activity's
     * private tab intent, service and view model.
     */
    static CustomTabsIntent getCustomTabsIntent(CustomTabsAuthenticationActivity incoming) {
        return incoming.customTabsIntent;
    }

    static AuthorizationService getAuthService(CustomTabsAuthenticationActivity incoming) {
        return incoming.authService;
    }

    static LoginTrackingViewModel getLogger(CustomTabsAuthenticationActivity incoming) {
        return incoming.viewModel;
    }

    /**
     * Called from the anonymous loader callback to reach the private account-list and failure
     * handling.
     */
    static void onUsersLoaded(CustomTabsAuthenticationActivity incoming, List<User> users) {
        incoming.handleAccountList(users);
    }

    static void onUsersLoadFailed(CustomTabsAuthenticationActivity incoming) {
        incoming.showFailureDialog();
    }

    /**
     * Handle the account list
     */
    private void handleAccountList(List<User> currentUsers) {
        viewModel.trackLoginStep(logger, "CustomTabs_AccountLoggedIn");
        AuthSessionTelemetry.logUserInfo(currentUsers);
        if (currentUsers.size() == 1) {
            chooseUserChosen(currentUsers.get(0));
        } else {
            AuthSessionTelemetry.logStepName("multi_accounts_available");
            if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                SwitchAccountsDialogFragment.newInstance(currentUsers).showAllowingStateLoss(getSupportFragmentManager(), null);
            } else {
                AccountPickerDialog.newInstance(currentUsers).showAllowingStateLoss(getSupportFragmentManager(), null);
            }
            overridePendingTransition(0, 0);
        }
    }

    /**
     * When GoogleAddonActivity is running, a webview login is tracked and false is returned.
     * Otherwise a matched browser is tracked as a custom-tab login, and no match is tracked as a
     * webview login that also returns false.
     */
    public static boolean isChromeCustomTabLogin(Context context) {
        BrowserDescriptor browserConfig = getBrowserConfig(context);
        boolean isLoginFromChromeCustomTab = false;

        if (GoogleAddonActivity.isRunning) {
            DSAnalyticsUtil.getTrackerInstance(context).track(
                    AnalyticsEvent.WebView_Login,
                    FeatureArea.Authentication);
        } else {
            if (browserConfig != null) {
                DSAnalyticsUtil.getTrackerInstance(context).track(
                        AnalyticsEvent.Chrome_Custom_Tab_Login,
                        FeatureArea.Authentication);
                // The result is the matched browser's custom-tab flag.
                isLoginFromChromeCustomTab = browserConfig.useCustomTab;
            } else {
                DSAnalyticsUtil.getTrackerInstance(context).track(
                        AnalyticsEvent.WebView_Login,
                        FeatureArea.Authentication);
            }
        }
        return isLoginFromChromeCustomTab;
    }
}
