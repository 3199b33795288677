/*
 * Runs the OAuth sign-in page in a WebView and catches the redirect to the app's callback URI.
 * That redirect becomes either an error for the listener or an authorization code. A loader
 * exchanges the code for a list of users: a single user is used directly, and any other count
 * opens a picker whose choice returns through chooseUserChosen. That method hands the user to the
 * listener, returns it to the parent activity, or asks before switching away from the current
 * user. In the last case it keeps the candidate in pendingUser for the dialog callbacks. With the
 * adding-users flag on, arguments and a shared LoginTrackingViewModel decide which hosts are used
 * and restored.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.Loader;

import accounts.SwitchAccountsDialogFragment;
import accountpicker.AccountPickerDialog;
import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.config.FeatureFlag;
import app.config3.EventHandler;
import app.envelope.AppLog;
import app.envelope.UrlHelper;
import app.network.client.TrackingState;
import app.prefs2.SharedPrefsFactory;
import app.session.SessionBridge;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.restrictions.EmbeddedBrowserRestriction;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AccountServerManager;
import com.dalvoza.forklift.ChainResult;
import signing.LoginTrackingViewModel;
import storage.prefs.UserSessions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Web View Fragment for OAuth Authentication flows
 */
public class OAuthLoginFragment extends WebViewBaseFragment<OAuthLoginFragment.OAuthLoginListener>
        implements SwitchAccountsDialogFragment.SwitchAccountsListener,
        ConfirmationDialogFragment.ConfirmationListener
{
    public static final String TAG = "k0";
    /**
     * Every ENABLE_ADDING_USERS check below goes through this handler. The handler is fetched
     * once, when the fragment object is built.
     */
    private final EventHandler dsFeature = DSApplication.getInstance().getDsFeature();

    // Allows the activity to handle the login/user picking if true
    private boolean leaveAccountChoiceToParent;

    public OAuthLoginFragment()
    {
        super(OAuthLoginListener.class);
    }

    /**
     * A list of exactly one user skips the picker and goes straight to chooseUserChosen. Any other
     * size, including an empty list, opens a picker: the switch-accounts dialog when adding users
     * is enabled, and the plain account picker otherwise. Both are shown allowing state loss, so
     * showing them after the fragment's state was saved does not throw.
     */
    private void showUserChoice(List<User> users)
    {
        if (users.size() == 1)
            chooseUserChosen(users.get(0));
        else
        {
            if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                SwitchAccountsDialogFragment.newInstance(users).showAllowingStateLoss(getChildFragmentManager(), null);
            } else {
                AccountPickerDialog.newInstance(users).showAllowingStateLoss(getChildFragmentManager(), null);
            }
        }
    }

    /**
     * Entry point for the loader callbacks, which pass OAuthLoginFragment.this.
     */
    static void chooseUsersFromList(OAuthLoginFragment fragment, List<User> users)
    {
        fragment.showUserChoice(users);
    }

    /**
     * Fills the given builder in place. The path replaces any path the host URL had, then the
     * fixed client, response type, redirect, UI and scope parameters are added. The redirect URI
     * here must stay equal to the prefix tested in shouldOverrideUrlLoading, or the callback would
     * load as an ordinary page instead of being caught. ui_locales takes Locale.toString(), e.g.
     * "en_US" for US English.
     */
    private static String buildAuthUrl(Uri.Builder baseUri, Context context, String username)
    {
        baseUri.path("oauth/auth")
               .appendQueryParameter("client_id", "YOUR_OAUTH_CLIENT_ID")
               .appendQueryParameter("response_type", "code")
               .appendQueryParameter("redirect_uri", "docusign://oauth/cb")
               .appendQueryParameter("ui_locales", Locale.getDefault().toString())
               .appendQueryParameter("ui_flavors", "no_footer no_cancellation no_sign_up no_advertisement")
               .appendQueryParameter("scope", "signature extended dtr models_read public_dms_document_read user_read service_protection_api");
        // The session token parameter is added only when a token exists.
        if (TrackingState.instance.getSessionToken() != null) {
            baseUri.appendQueryParameter("DS_A", TrackingState.instance.getSessionToken());
        }
        // login_hint comes from the username argument when that is non-empty. Otherwise it comes
        // from the restrictions store's home URL value when that is non-empty. With neither, no
        // hint is sent.
        String restrictionUserName = SharedPrefsFactory.restrictionsStore(context).getHomeUrl();
        if (!TextUtils.isEmpty(username))
        {
            baseUri.appendQueryParameter("login_hint", username);
        }
        else if (!TextUtils.isEmpty(restrictionUserName))
            baseUri.appendQueryParameter("login_hint", restrictionUserName);

        return baseUri.build().toString();
    }

    /**
     * Decides what to do with the user picked from the list, or with the only one returned, by
     * comparing it with the application's current user.
     */
    @Override
    public void chooseUserChosen(User user)
    {
        User currentUser = DSApplication.getInstance().getCurrentUser();
        if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
            // When adding a user, a candidate with the same user ID and account ID as the current
            // user is treated as already added, but only if the current user holds an unexpired
            // OAuth token with no error code. In that case a toast is shown and the screen closes
            // as cancelled. If the current user's token has expired or carries an error, the
            // candidate falls through and can sign in again.
            if (isAddingUser && currentUser != null) {
                if (currentUser.getOAuthToken() != null && !(currentUser.getOAuthToken().hasExpired())
                        && (currentUser.getOAuthToken().getErrorCode() == null)
                        && user.getUserID().toString().equals(currentUser.getUserID().toString())
                        && user.getAccountID().toString().equals(currentUser.getAccountID().toString())) {

                    Toast.makeText(getContext(), getString(R.string.switch_user_account_already_added),
                            Toast.LENGTH_LONG).show();
                    finishWithCancel();
                    return;
                }
            }
        }
        // Cleared before any branch below runs; skipped when the fragment is detached and has no
        // context.
        if (getContext() != null) {
            SharedPrefsFactory.generalSettingsStore(getContext()).setRefreshRequired(false);
        }
        // A different current user triggers a switch: either the parent activity takes the user,
        // or the user confirms through a dialog. With no current user, or the same one, the else
        // branch signs in directly.
        if ((currentUser != null) && !currentUser.equals(user)) {
            // The parent path puts the user as a Parcelable extra under "User" and finishes with
            // RESULT_OK; nothing is stored in this fragment.
            if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS) && leaveAccountChoiceToParent) {
                Intent result = new Intent();
                result.putExtra("User", (Parcelable) user);
                Activity activity = getActivity();
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            } else {
                // The dialog shown depends on whether the new user's ID is among the IDs the
                // application already knows. Both dialogs keep the user in pendingUser, and their
                // answers come back to the genericConfirmation methods with the same context
                // strings.
                boolean hasUserExistInDocuSign = false;
                final String newUserId = user.getUserID().toString();
                for (String userId : DSApplication.getInstance().getAllUserIds()) {

                    if (userId.equals(newUserId)) {
                        pendingUser = user;
                        hasUserExistInDocuSign = true;
                        break;
                    }
                }
                if (hasUserExistInDocuSign) {
                    pendingUser = user;
                    showDialog("dialogConfirmLoginAsADifferentExistingUser", getString(R.string.Authentication_confirm_login_existing_user_title),
                            getString(R.string.Authentication_confirm_login_existing_user_desc),
                            getString(R.string.SigningDeepLink_switch_user_option_1),
                            null, getString(android.R.string.cancel));
                } else {
                    pendingUser = user;
                    showDialog("dialogConfirmLoginAsADifferentUser", getString(R.string.Authentication_confirm_login_title),
                            getString(R.string.Authentication_confirm_login_desc),
                            getString(R.string.Login_action),
                            null, getString(android.R.string.cancel));
                }
            }
        }
        else {
            // Telemetry records the REST host change. When there is no current user, the old host
            // is the literal "null" and the old account ID is empty.
            String oldBaseUrl = currentUser != null ? currentUser.getBaseURL(): "null";
            String oldAccountId = currentUser != null && (currentUser.getAccountID() != null) ?
                    currentUser.getAccountID().toString() : "";
            String newBaseUrl = user.getBaseURL();
            String newAccountId = user.getAccountID() != null ? user.getAccountID().toString() : "";
            String source = "DSOauthFragment chooseUserChosen";
            UrlHelper.sendRestHostChangeTelemetry(oldBaseUrl, newBaseUrl, oldAccountId, newAccountId, source);
            // The host store is updated before onUserChosen, so the listener already sees the new
            // user's REST host.
            UserSessions.getHostStore(getActivity()).setRestHost(user.getBaseURL());
            getInterface().onUserChosen(this, user);
        }
    }

    @Override
    protected boolean shouldEndSessionOnLogin() {
        return false;
    }

    /**
     * Returns TRUE after stepping the WebView back one history entry. Returns FALSE, without
     * navigating, when there is no history.
     */
    public Boolean tryGoBack()
    {
        if (getWebView().canGoBack())
        {
            getWebView().goBack();
            return Boolean.TRUE;
        }
        else
            return Boolean.FALSE;
    }

    /**
     * Packs the start options into the argument bundle. This form leaves addingUser and
     * leaveAccountChoiceToParent unset, so onCreate reads them as false.
     */
    public static OAuthLoginFragment newInstance(int titleResId, String startURL, String htmlResource,
                                                 boolean useJavascript, boolean clearCookies)
    {
        OAuthLoginFragment fragment = new OAuthLoginFragment();
        Bundle arguments = new Bundle();

        arguments.putInt("com.dalvoza.ink.DSActivity.title", titleResId);
        arguments.putSerializable("com.dalvoza.ink.DSWebActivity.StartURL", startURL);
        arguments.putString("com.dalvoza.ink.DSActivity.html", htmlResource);
        arguments.putBoolean("com.dalvoza.ink.DSWebActivity.javascript", useJavascript);
        arguments.putBoolean("com.dalvoza.ink.DSWebActivity.clear.cookies", clearCookies);

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Takes the same arguments as newInstance plus two flags that onCreate reads back. onCreate
     * reads them only when ENABLE_ADDING_USERS is valid at that moment; otherwise they are
     * ignored.
     */
    public static OAuthLoginFragment newInstanceWithUserOptions(int titleResId, String startURL, String htmlResource,
                                                 boolean useJavascript, boolean clearCookies, boolean addingUser,
                                                 boolean leaveAccountChoiceToParent) {
        OAuthLoginFragment fragment = new OAuthLoginFragment();
        Bundle arguments = new Bundle();

        arguments.putInt("com.dalvoza.ink.DSActivity.title", titleResId);
        arguments.putSerializable("com.dalvoza.ink.DSWebActivity.StartURL", startURL);
        arguments.putString("com.dalvoza.ink.DSActivity.html", htmlResource);
        arguments.putBoolean("com.dalvoza.ink.DSWebActivity.javascript", useJavascript);
        arguments.putBoolean("com.dalvoza.ink.DSWebActivity.clear.cookies", clearCookies);
        arguments.putBoolean("com.dalvoza.ink.DSWebActivity.addingUser", addingUser);
        arguments.putBoolean("com.dalvoza.ink.DSWebActivity.leaveAccountChoiceToParent", leaveAccountChoiceToParent);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Supplies the chrome client that shows JavaScript alerts as this fragment's dialogs.
     */
    @Override
    protected WebViewBaseFragment<OAuthLoginListener>.FileChooserChromeClient createChromeClient()
    {
        return new AlertWebChromeClient(this);
    }

    /**
     * Both fields are set in onCreate only when adding users is enabled; otherwise oauthViewModel
     * stays null. isAddingUser can be true only after oauthViewModel has been set, and the
     * view-model calls guarded only by isAddingUser rely on that.
     */
    private LoginTrackingViewModel oauthViewModel;
    private boolean isAddingUser;

    /**
     * Builds the sign-in URL on the account server host of the regular host store.
     */
    public static String getAuthUrl(Context context, String username)
    {
        final Uri.Builder baseUri = Uri.parse(UserSessions.getHostStore(context).getAccountServerHost()).buildUpon();
        return buildAuthUrl(baseUri, context, username);
    }

    /**
     * Works like getAuthUrl, except that isDemoEnv switches the base to the login host store's
     * account server host.
     */
    public static String getAuthUrlForEnvironment(Context context, String username, boolean isDemoEnv){
        final Uri.Builder baseUri = Uri.parse((isDemoEnv ? UserSessions.getLoginHostStore(context)
                : UserSessions.getHostStore(context)).getAccountServerHost()).buildUpon();
        return buildAuthUrl(baseUri, context, username);
    }

    /**
     * Forwarded unchanged to the listener.
     */
    @Override
    public void userChoiceCancelled() {
        getInterface().onUserChoiceCancelled();
    }

    /**
     * Exchanges the code from the redirect for the users it grants, using a loader wrapped in a
     * progress dialog. The result goes to chooseUsersFromList, and any failure shows the
     * login-failed dialog.
     */
    private void loginWithAuthCode(final String code)
    {

        View view;

        // Hides the soft keyboard left open by the sign-in form before the progress dialog
        // appears.
        if ((view = getActivity().getCurrentFocus()) != null)
        {
            final InputMethodManager inputManager =
                    (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS) && isAddingUser) {
            String currentEnv;
            String loginBaseUrl = null;
            if (oauthViewModel.getLastError() != null) {
                currentEnv = oauthViewModel.getLastError().toLowerCase();
                if (currentEnv.startsWith("https://account")) {
                    loginBaseUrl = UserSessions.getLoginHostStore(getContext().getApplicationContext()).getAccountServerHost();
                }
                else {
                    loginBaseUrl = UserSessions.getLoginHostStore(getContext().getApplicationContext()).getRestHost();
                }
            }
            else {
                loginBaseUrl = UserSessions.getHostStore(getContext().getApplicationContext()).getAccountServerHost();
            }
            // A host that cannot be parsed stops here with the failure dialog, before any loader
            // starts.
            URL url = null;
            try {
                url = new URL(loginBaseUrl);
            } catch (MalformedURLException mue) {
                showDialog(
                        TAG,
                        null, // title
                        getString(R.string.Login_failed_alert),
                        getString(R.string.General_TryAgain),
                        null, // cancel
                        null  // neutral
                );
                return;
            }
            // Both paths use loader ID 0, and restartLoader discards an earlier loader with that
            // ID. A second code therefore replaces the first exchange instead of running beside
            // it.
            getLoaderManager().restartLoader(0,
                    null,
                    wrapLoaderDialog(0, getString(R.string.Login_logging_in),
                            new AccountServerManager.GetAccessToken(url, code){
                                @Override
                                public void onLoadFinished(Loader<ChainResult<List<User>>> loader, ChainResult<List<User>> data) {
                                    try {
                                        // data.get() throws when the exchange failed, and the
                                        // catch turns that into the login-failed dialog. Focus is
                                        // cleared only after a successful get.
                                        List<User> users = data.get();
                                        getWebView().clearFocus();
                                        chooseUsersFromList(OAuthLoginFragment.this, users);
                                    } catch (Exception e) {
                                        showDialog(
                                                TAG,
                                                null, // title
                                                getString(R.string.Login_failed_alert),
                                                getString(R.string.General_TryAgain),
                                                null, // cancel
                                                null  // neutral
                                        );
                                    }
                                }
                            }));
        } else {
            // Without adding users, the code goes to the one-argument GetAccessToken, with no
            // explicit URL.
            getLoaderManager().restartLoader(0,
                    null,
                    wrapLoaderDialog(0, getString(R.string.Login_logging_in),
                            new AccountServerManager.GetAccessToken(code){
                                @Override
                                public void onLoadFinished(Loader<ChainResult<List<User>>> loader, ChainResult<List<User>> data) {
                                    try {
                                        List<User> users = data.get();
                                        // The login store marks the session active before the user
                                        // choice, and nothing in this class resets that mark if
                                        // the picker is later cancelled.
                                        SharedPrefsFactory.loginStore(getActivity().getApplication()).setSessionActive(true);
                                        getWebView().clearFocus();
                                        chooseUsersFromList(OAuthLoginFragment.this, users);
                                    } catch (Exception e) {
                                        showDialog(
                                                TAG,
                                                null, // title
                                                getString(R.string.Login_failed_alert),
                                                getString(R.string.General_TryAgain),
                                                null, // cancel
                                                null  // neutral
                                        );
                                    }
                                }
                            }));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every touch on the page is routed to onWebViewTouch.
        getWebView().setOnTouchListener((v, event) -> onWebViewTouch(v, event));
        // The adding-user fields are read only when ENABLE_ADDING_USERS is valid. Otherwise they
        // keep false and null for the fragment's life.
        if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
            // The provider is scoped to the activity, so this LoginTrackingViewModel instance is
            // shared with the activity and its other fragments.
            oauthViewModel = new ViewModelProvider(getActivity()).get(LoginTrackingViewModel.class);
            isAddingUser = getArguments().getBoolean("com.dalvoza.ink.DSWebActivity.addingUser", false);
            leaveAccountChoiceToParent = getArguments().getBoolean("com.dalvoza.ink.DSWebActivity.leaveAccountChoiceToParent", false);
        }
    }

    /**
     * Catches and consumes the OAuth callback. For other URLs it updates the title and navigation
     * or applies the embedded-browser allow-list, then defers to the base class unless the URL is
     * blocked.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Stays null when the fragment has no context, and then the allow-list branch below is
        // skipped.
        EmbeddedBrowserRestriction embeddedBrowserRestriction = null;
        if (getContext() != null) {
            embeddedBrowserRestriction = SharedPrefsFactory.restrictionsStore
                    (getContext().getApplicationContext()).getEmbeddedBrowserRestriction();
        }
        if ((url != null) && (url.startsWith("docusign://oauth/cb")))
        {
            // Find what happened in the redirect
            final Uri uri = Uri.parse(url);

            // Parameters come from the query, or from the part after '#' when there is no query.
            String query = uri.getQuery();
            if (query == null)
                query = uri.getFragment();
            final Map<String, String> params = new HashMap<>();

            // Each '&'-separated token is split on '=': "code=abc&state=x" gives code "abc" and
            // state "x". A bare token such as "flag" maps to "", and in "a=b=c" only "b" is kept.
            // A repeated name keeps its last value.
            final String [] paramTokens = query.split("&");

            for (final String nameValueString : paramTokens)
            {
                final String [] nameValue = nameValueString.split("=");
                params.put(nameValue[0], nameValue.length == 1 ? "" : nameValue[1]);
            }
            String authCode = params.get("code");
            String error = params.get("error");
            String scope = params.get("scope");
            String provider = params.get("provider");

            // Read description, note: it is NOT required and an error might not always include one.
            String description = params.get("error_description");

            // An error parameter wins over a code. A "social_handoff" error with a provider is
            // only logged, and any other error goes to showLoginError with the optional
            // description. With neither an error nor a code, an unrecoverable communication error
            // is reported.
            if (error != null)
            {
                if (error.equals("social_handoff") && !provider.isEmpty())
                {
                    // This route attempted to use social auth, which is no longer supported.
                    AppLog.logError(TAG, "Social auth invocation was attempted. Social auth is no longer supported.");
                }
                else
                    showLoginError(error, description);
            }
            else if (authCode != null)
                loginWithAuthCode(authCode);
            else
                showLoginError(AccessToken.Error.unrecoverable.toString(),
                            getString(R.string.Network_ErrorCommunicatingWithServer));

            // Returns true in every callback case, so the WebView never loads the callback URI
            // itself.
            return true;
        }

        // A forgot-password page changes the title, refreshes the activity's options menu and
        // hides navigation. The allow-list is not checked for these URLs.
        if( url != null && ( url.contains("/forgotpassword?") || url.contains("Member/MemberForgotPassword.aspx"))) {
            getInterface().onTitleChanged(this, getResources().getString(R.string.Login_forgot_password_no_question));
            if (getActivity() instanceof AuthenticationActivity) {
                ((AuthenticationActivity) getActivity()).supportInvalidateOptionsMenu();
            }
            getInterface().setNavigationHidden(true);
        }
        else if (embeddedBrowserRestriction != null && Boolean.TRUE.equals(embeddedBrowserRestriction.getEnableEmbeddedBrowserLogin())){
            // Reached only when the restriction exists and enables embedded-browser login. A
            // missing or empty allow-list lets every URL through. Otherwise a URL whose host
            // matches no entry is consumed and not loaded, and a null URL never matches. An
            // allowed URL keeps the current title and navigation.
            Boolean allowURL = false;

            // Compare the allow-listed domains to the passed in url
            String[] allowListURLs = embeddedBrowserRestriction.getAllowListDomains();

            // Without allow-listed domains the url is not filtered
            if (allowListURLs != null && allowListURLs.length > 0) {
                // An allow-list entry matches when the URL's host is that domain or a subdomain of it.
                String host = url != null ? Uri.parse(url).getHost() : null;
                // Matching ignores case. Entry E matches host E or any host ending in "." + E; a
                // host that only ends with E's letters, without the dot, is rejected.
                for (String currURL : allowListURLs){
                    if (host != null && (host.equalsIgnoreCase(currURL)
                            || host.toLowerCase(Locale.ROOT).endsWith("." + currURL.toLowerCase(Locale.ROOT)))){
                        allowURL = true;
                        break;
                    }
                }
                //If after we exit our loop, we did not find the URL, we will return not to show it
                if (!allowURL) return true;
            }

        }
        else
        {
            // Any other URL restores the login title and shows navigation again.
            if (getActivity() instanceof AuthenticationActivity) {
                ((AuthenticationActivity) getActivity()).supportInvalidateOptionsMenu();
            }
            getInterface().setNavigationHidden(false);
            getInterface().onTitleChanged(this, getResources().getString(R.string.Login_action));
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void logoutUserChosen(User oldUser, User newUser) {

    }

    /**
     * Handles the positive answer to the two switch-user dialogs opened by chooseUserChosen; both
     * branches end by starting the home activity.
     */
    @Override
    public void genericConfirmationPositiveAction(String contextString)
    {
        switch (contextString)
        {
            case "dialogConfirmLoginAsADifferentUser":
                AppLog.logDebug(TAG, "User chose to login and clear old database after clicking on Sign in as a " +
                        "different user from relogin screen");
                // With adding users enabled and a pending user, the database is cleared for that
                // user and completeAddUser restarts the session. When adding, the current user is
                // dropped first. Without a pending user, only the current user is cleared. The
                // OAuth-in-progress mark is lowered only on the adding path.
                if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                    if (pendingUser != null) {
                        if (isAddingUser) {
                            DSApplication.getInstance().setCurrentUser(null);
                        }
                        DSApplication.getInstance().clearDBToLogInNewUser(pendingUser);
                        completeAddUser(pendingUser);
                    } else {
                        DSApplication.getInstance().setCurrentUser(null);
                    }
                    if (isAddingUser) {
                        DSApplication.getInstance().setOAuthInProgress(false);
                    }
                } else {
                    // With the flag off, the database is only cleared for the pending user; no
                    // session restart happens here.
                    if (pendingUser != null) {
                        DSApplication.getInstance().clearDBToLogInNewUser(pendingUser);
                    } else {
                        DSApplication.getInstance().setCurrentUser(null);
                    }
                }
                startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance()));
                break;
            case "dialogConfirmLoginAsADifferentExistingUser":
                // The tracked user count is taken before the switch, from the IDs known at this
                // moment.
                DSAnalyticsUtil.getTrackerInstance(getActivity())
                        .track(AnalyticsEvent.Loaded_New_User, FeatureArea.Settings,
                                AnalyticsProperty.User_Count, Integer.toString
                                        (DSApplication.getInstance().getAllUserIds().size()));
                DSApplication.getInstance().setCurrentUser(null);

                DSApplication.getInstance().clearDBToLogInNewUser(pendingUser);
                String currentEnv;
                // oauthViewModel is checked for null because chooseUserChosen can open this dialog
                // with adding users off. The environment is applied only for an account-server
                // URL.
                if (oauthViewModel != null && oauthViewModel.getLastError() != null) {
                    currentEnv = oauthViewModel.getLastError().toLowerCase();
                    if (currentEnv.startsWith("https://account")) {
                        SessionBridge.INSTANCE.applyEnvironment(oauthViewModel.getLastError());
                    }
                }
                SessionBridge.INSTANCE.restartSession(getActivity(), pendingUser);
                DSApplication.getInstance().setOAuthInProgress(false);
                startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance()));
                break;
            default:
                break;
        }
    }

    /**
     * Closes the activity with RESULT_CANCELED and a "ResetLogin" extra of false, and does nothing
     * when the fragment is detached. When adding users, it first restores the host store from the
     * view model's current step. An account-server URL sets the account server host and derives
     * the REST host from it; any other value sets the REST host.
     */
    private void finishWithCancel() {
        Activity activity = getActivity();

        if (activity != null) {
            if (isAddingUser) {
                if (oauthViewModel.getCurrentStep() != null) {
                    String currentEnv = oauthViewModel.getCurrentStep().toLowerCase();
                    if (currentEnv.startsWith("https://account")) {
                        UserSessions.getHostStore(activity).setAccountServerHost(oauthViewModel.getCurrentStep());
                        UserSessions.getHostStore(activity).updateRestHostFromAccountServer();
                    } else {
                        UserSessions.getHostStore(activity).setRestHost(oauthViewModel.getCurrentStep());
                    }
                }
            }
            activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("ResetLogin", false));
            activity.finish();
        }
    }

    /**
     * Set by chooseUserChosen before either confirmation dialog opens, and read when that dialog
     * is answered.
     */
    private User pendingUser;

    /**
     * Only when adding users does it apply an account-server environment from the view model and
     * record Add_User_Success. The session restart for the user happens in every case.
     */
    private void completeAddUser(User user) {
        if (isAddingUser) {
            if (oauthViewModel.getLastError() != null) {
                String lastError = oauthViewModel.getLastError().toLowerCase();
                if (lastError.startsWith("https://account")) {
                    SessionBridge.INSTANCE.applyEnvironment(oauthViewModel.getLastError());
                }
            }
            DSAnalyticsUtil.getTrackerInstance(getActivity())
                    .track(AnalyticsEvent.Add_User_Success, FeatureArea.Settings);
        }
        SessionBridge.INSTANCE.restartSession(getActivity(), user);
    }

    @Override
    public void genericConfirmationNeutralAction(String contextString)
    {
    }

    /**
     * Back on the new-user dialog cancels the screen only when adding users. Every other case,
     * including the existing-user dialog, is ignored.
     */
    @Override
    public void genericConfirmationBackPressed(String contextString)
    {
        switch (contextString)
        {
            case "dialogConfirmLoginAsADifferentUser":
            {
                if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                    if (isAddingUser) {
                        finishWithCancel();
                    }
                }
            }
            default:
                break;
        }
    }

    /**
     * Declining the new-user dialog cancels the screen while adding. Otherwise it clears the
     * current user and starts the home activity. Declining the existing-user dialog always
     * cancels.
     */
    @Override
    public void genericConfirmationNegativeAction(String contextString)
    {
        switch (contextString)
        {
            case "dialogConfirmLoginAsADifferentUser":
                if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                    if (isAddingUser) {
                        finishWithCancel();
                        break;
                    }
                }
                DSApplication.getInstance().setCurrentUser(null);
                startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance().getApplicationContext()));
                break;
            case "dialogConfirmLoginAsADifferentExistingUser":
                finishWithCancel();
            default:
                break;
        }
    }

    /**
     * Wraps the error in an AccessToken, so the listener receives errors through the same callback
     * as tokens. error must be the exact name of an AccessToken.Error constant, because
     * Enum.valueOf throws IllegalArgumentException for any other text.
     */
    private void showLoginError(String error, String description)
    {
        AccessToken dummyToken = new AccessToken(AccessToken.Error.valueOf(error), description);
        getInterface().onAccessTokenReceived(this, dummyToken);
    }

    /**
     * Every touch reports onLoginCancelled to the listener. Returning false leaves the touch
     * unconsumed, so the WebView still handles it.
     */
    private boolean onWebViewTouch(final View v, final MotionEvent event)
    {
        getInterface().onLoginCancelled(OAuthLoginFragment.this);

        return false;
    }

    /**
     * Callbacks this fragment sends through getInterface(): tokens or errors, the chosen user,
     * picker cancellation, navigation visibility and login cancellation.
     */
    public interface OAuthLoginListener extends WebListener
    {
        void onAccessTokenReceived(OAuthLoginFragment fragment, AccessToken accessToken);
        void onUserChosen(OAuthLoginFragment fragment, User user);
        void onUserChoiceCancelled();
        void setNavigationHidden(boolean hidden);
        void onLoginCancelled(OAuthLoginFragment loginFragment);
    }
}
