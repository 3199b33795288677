package com.dalvoza.ink;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DSOAuthFragment extends DSWebFragment<DSOAuthFragment.IDSOAuth>
        implements ChooseUserDialogFragment.IChooseUser {

    /**
     * Callbacks the hosting screen implements: login errors, the chosen user, web view touches,
     * forgot-password page changes and social sign-in hand-offs.
     */
    public interface IDSOAuth extends IDSWeb {
        void handleError(DSOAuthFragment dsOAuthFragment, AccessToken a);
        void authedUser(DSOAuthFragment dsOAuthFragment, User u);
        void onWebViewTouch(DSOAuthFragment dsOAuthFragment);
        void forgotPasswordWebClick(boolean isForgotPassword);
        void ssoSocialWebClick(String social);
    }

    public static final String TAG = DSOAuthFragment.class.getSimpleName();
    /**
     * A single loader id, so restartLoader for a new code discards any earlier exchange still
     * loading.
     */
    private static final int LOADER_OAUTH = 0;

    public DSOAuthFragment() {
        super(IDSOAuth.class);
    }

    @Override
    protected boolean shouldLoginForceSessionEnd() {
        return false;
    }

    /**
     * @return Builds an oauth URL for login, redirecting back to docusign://oauth/cb.
     * @param ctx Context to retrieve environment from
     */
    public static String getOAuthUrl(Context ctx, String email){
        return getOAuthUrl(ctx, email, true);
    }

    /**
     * Uri.Builder encodes each parameter; path replaces any path on the account host with
     * oauth/auth. With SSO off and a null email, the query ends at ui_flavors; passing an email
     * appends it as login_hint.
     */
    public static String getOAuthUrl(Context ctx, String email, boolean isSSO_On){
        // account server will redirect us back here from /oauth/auth.
        Uri.Builder oauthBuilder = Uri.parse(((DSApplication) ctx.getApplicationContext())
                .getAccountHost()).buildUpon().path("oauth/auth")
                .appendQueryParameter("client_id", "YOUR_OAUTH_CLIENT_ID")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", "docusign://oauth/cb")
                .appendQueryParameter("ui_locales", Locale.getDefault().toString())
                .appendQueryParameter("ui_flavors", "no_footer no_cancellation no_header no_sign_up no_advertisement");
        if(isSSO_On)
            oauthBuilder.appendQueryParameter("enable_social_auth", "googleplus facebook yahoo");
        if(email != null)
            oauthBuilder.appendQueryParameter("login_hint", email);

        Uri oauthUri = oauthBuilder.build();

        return oauthUri.toString();
    }

    public static DSOAuthFragment newInstance(String title, String url, String html,
                                              boolean JSEnabled) {
        DSOAuthFragment dswf = new DSOAuthFragment();

        Bundle b = new Bundle();

        // The URL is stored with putSerializable while the other three arguments use typed puts.
        b.putString("com.dalvoza.ink.DSActivity.title", title);
        b.putSerializable("com.dalvoza.ink.DSWebActivity.StartURL", url);
        b.putString("com.dalvoza.ink.DSActivity.html", html);
        b.putBoolean("com.dalvoza.ink.DSWebActivity.javascript", JSEnabled);
        dswf.setArguments(b);
        return dswf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                getInterface().onWebViewTouch(DSOAuthFragment.this);
                // Returning false lets the web view still handle the touch after the host is told.
                return false;
            }

        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The callback's parameters are read from the query, then the fragment, then treated as
        // empty; returning true keeps the web view from loading the custom scheme.
        if (url != null && url.startsWith("docusign://oauth/cb")) {
            // try query first, if not, fragment.
            String data = Uri.parse(url).getQuery();
            if (data == null) {
                data = Uri.parse(url).getFragment();
            }
            if (data == null) {
                data = "";
            }

            HashMap<String,String> values = new HashMap<>();
            // hand made tiny parse of the parameters
            for (String s : data.split("&")) {
                String[] pieces = s.split("=", 2);
                values.put(Uri.decode(pieces[0]),pieces.length==1?"":Uri.decode(pieces[1]));
            }
            String code = values.get("code");
            String error = values.get("error");
            String scope = values.get("scope");
            String provider = values.get("provider");
            String error_description = values.get("error_description");
            // An error wins over a code; social_handoff with a non-empty provider goes to the
            // host, and any other error, including social_handoff without a provider, is reported.
            if (error != null) {
                if(error.equals("social_handoff") && provider != null && !provider.isEmpty()){
                    getInterface().ssoSocialWebClick(provider);
                }
                else {
                    handleError(error, error_description);
                }
            } else if (code != null) {
                handleCode(code);
            } else {
                // no error, no code, badness.
                handleError(AccessToken.Error.unrecoverable+"", getString(R.string.Network_ErrorCommunicatingWithServer));
            }
            // stop loading the url.
            return true;
        } else {
            // Ordinary pages update the title and the environment switch by whether this is the
            // forgot-password page, then defer to the base handling.
            if (url != null && url.contains("Member/MemberForgotPassword.aspx")) {
                getInterface().setTitle(this, getResources().getString(R.string.Login_forgot_password_no_question));
                if (getActivity() instanceof AuthenticationActivity)
                    ((AuthenticationActivity) getActivity()).hideChangeEnvironment();
                getInterface().forgotPasswordWebClick(true);
            } else {
                if (getActivity() instanceof AuthenticationActivity)
                    ((AuthenticationActivity) getActivity()).showChangeEnvironment();
                getInterface().forgotPasswordWebClick(false);
                getInterface().setTitle(this, getResources().getString(R.string.Login_action));
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void handleCode(String authCode) {
        // do a code request
        getLoaderManager().restartLoader(LOADER_OAUTH, null, wrapLoaderDialog(LOADER_OAUTH,
                    getString(R.string.Login_logging_in), new AccountManager.GetAccessToken(authCode) {
                @Override
                public void onLoadFinished(Loader<ChainResult<List<User>>> loader,
                                           ChainResult<List<User>> res) {
                    try {
                        List<User> users = res.get();
                        // The logged-in flag is set before the user is chosen, so it is recorded
                        // even if chooseUserChosen then reports a different-user error.
                        ObjectPersistenceFactory.buildILogin(getActivity().getApplication()).setHasLoggedIn(true);
                        accountLoggedIn(users);
                    } catch (Exception e) {
                        DSAnalyticsUtil.getTrackerInstance(getActivity())
                                .sendEvent("login", "LoginFailed", "account_server_login", null);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                        alertBuilder.setPositiveButton(getString(R.string.General_TryAgain), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertBuilder.setMessage(getString(R.string.Login_failed_alert));
                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                    }
                }
            }));

    }

    private void handleError(String error, String error_description) {
        // The error string must be the name of an AccessToken.Error constant, since valueOf throws
        // IllegalArgumentException for any other.
        AccessToken at = new AccessToken(AccessToken.Error.valueOf(error), error_description);
        getInterface().handleError(this, at);
    }

    @Override
    public void chooseUserChosen(ChooseUserDialogFragment chooseUserDialogFragment, User u) {
        // a different user already logged in is reported as an error, except for IPS login.
        User existingUser = ((DSApplication) getActivity().getApplication()).getCurrentUser();
        // A different user already logged in blocks a normal login; an IPS login passes the user
        // through without changing the host, while a normal login first points the app at the
        // user's base URL.
        if(existingUser != null && !existingUser.equals(u) && !(getActivity() instanceof IpsAuthenticationActivity)) {
            handleError(AccessToken.Error.unrecoverable + "", getString(R.string.Oauth_LoggedInWithDifferentUser));
        }
        else {
            if (getActivity() instanceof IpsAuthenticationActivity){
                getInterface().authedUser(this, u);
            } else {
                ((DSApplication)getActivity().getApplication()).setHost(u.getBaseURL());
                getInterface().authedUser(this, u);
            }
        }
    }

    public void accountLoggedIn(List<User> users) {
        // One user skips the dialog, passing null as the chooser; an empty list also takes the
        // dialog branch.
        if (users.size() == 1) {
            chooseUserChosen(null, users.get(0));
        } else {
            // Ask the user which user to proceed with.
            ChooseUserDialogFragment.newInstance(users).showAllowingStateLoss(getChildFragmentManager(), null);
        }
    }

    public Boolean webviewBack()
    {
        Boolean returnVal = false;
        // Returns true only when the web view had history and went back, so the caller can consume
        // the back press.
        if(getWebView().canGoBack()){
            getWebView().goBack();
            returnVal = true;
        }
        return returnVal;
    }
}
