/*
 * Hosts the OAuth web login and turns its results into calls on the parent's
 * LoginFragmentListener. onCreate reads the adding-user options when the server flag for adding
 * users is on. onCreateView inflates the container and calls showLoginForm, which creates the
 * child OAuthLoginFragment under its TAG, or reloads it if it already exists. The child reports
 * back through the OAuthLoginListener methods: its web view is attached to loginContainer, titles
 * go to the action bar, and a chosen user is passed up as found accounts. loginWithUser records
 * the user's base URL and posts a LoginRunnable, whose loader callback selects or reports
 * accounts.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.config.FeatureFlag;
import app.config3.EventHandler;
import app.envelope.UrlHelper;
import app.prefs2.SharedPrefsFactory;
import signing.LoginTrackingViewModel;
import storage.prefs.UserSessions;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginFragment extends
                           TypedDialogFragment<LoginFragment.LoginFragmentListener>
                           implements OAuthLoginFragment.OAuthLoginListener,
                                      ConfirmationDialogFragment.ConfirmationListener
{
    /**
     * Read once at construction from the application; its ENABLE_ADDING_USERS check decides which
     * branch onCreate and showLoginForm take.
     */
    private final EventHandler dsFeature = DSApplication.getInstance().getDsFeature();
    /**
     * This and addingUser stay false unless the adding-users flag is on, since only then does
     * onCreate read them from the arguments.
     */
    private boolean leaveAccountChoiceToParent;
    private boolean addingUser;
    /**
     * Assigned in onCreateView; attachWebView adds the child's web view here, so the view must
     * already exist.
     */
    private FrameLayout loginContainer;
    /**
     * Obtained from the activity-scoped ViewModelProvider and assigned only when adding users is
     * enabled; showLoginForm reads its current step only after addingUser is true, which requires
     * that flag.
     */
    private LoginTrackingViewModel viewModel;
    /**
     * Holds the last hidden value passed to setNavigationHidden and is returned by getLoginResult.
     */
    private boolean loginResult;

    public LoginFragment()
    {
        super(LoginFragmentListener.class);
    }

    /**
     * New instance of this fragment
     * @param email User's email; can be null; can be empty string.
     * @return login fragment
     */
    public static LoginFragment newInstance(String email)
    {
        LoginFragment loginFragment = new LoginFragment();

        Bundle args = new Bundle();
        // Only the email is stored; the adding-user keys are absent, so onCreate reads them as
        // false.
        args.putString("LoginFragment.email", email);

        loginFragment.setArguments(args);

        return loginFragment;
    }

    /**
     * New instance of this fragment
     * @param email User's email; can be null; can be empty string.
     * @param addingUser Boolean that indicates if another user is being added.
     * @return login fragment
     */
    public static LoginFragment newInstanceWithOptions(String email,
                                                       boolean addingUser,
                                                       boolean leaveAccountChoiceToParent) {
        LoginFragment loginFragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putString("LoginFragment.email", email);
        // These two flags are read only when adding users is enabled on the server; otherwise they
        // are ignored.
        args.putBoolean("LoginFragment.addingUser", addingUser);
        args.putBoolean("LoginFragment.leaveAccountChoiceToParent",
            leaveAccountChoiceToParent);

        loginFragment.setArguments(args);

        return loginFragment;
    }

    /**
     * Paints the window background, then shows the OAuth login page, choosing the URL builder by
     * the adding-users flag; called from onCreateView and refreshLoginForm.
     */
    private void showLoginForm()
    {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(R.color.ds_light_gray_background));
        }

        // An existing child found by its TAG is reused and only reloaded, so repeated calls never
        // stack a second login fragment.
        OAuthLoginFragment loginFragment =
                (OAuthLoginFragment)getChildFragmentManager().
                        findFragmentByTag(OAuthLoginFragment.TAG);

        //Server based flag for adding users
        if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
            // A null email always falls back to the stored session value. An empty one falls back
            // only when no user is being added; for example, addingUser true with "" keeps the
            // empty email.
            String email = getArguments().getString("LoginFragment.email", "");
            // Fall back to the last used email if none is provided and no user is being added
            if (email == null || (email.equals("") && !addingUser)) {
                // Get the last logged in user email from the local storage
                email = SharedPrefsFactory.loginStore(
                    activity.getApplication()).getSessionStatus();
            }

            // The last URL argument is true only when a user is being added and the shared view
            // model already has a current step.
            if (loginFragment == null) {
                getChildFragmentManager().beginTransaction().replace(
                    R.id.login_global,
                    OAuthLoginFragment.newInstanceWithUserOptions(
                        0,
                        OAuthLoginFragment.getAuthUrlForEnvironment(activity, email,
                            addingUser && viewModel.getCurrentStep() != null),
                        null,
                        true,
                        true,
                        addingUser, leaveAccountChoiceToParent),
                    OAuthLoginFragment.TAG).commit();
            } else {
                // An existing child keeps its state; only its web view loads the newly built URL.
                loginFragment.getWebView().loadUrl(OAuthLoginFragment.getAuthUrlForEnvironment(
                    activity, email, addingUser && viewModel.getCurrentStep() != null));
            }
        } else {
            // Without the flag, the URL comes from getAuthUrl and the adding-user options are not
            // passed to the child.
            if (loginFragment == null) {
                String email = getArguments().getString("LoginFragment.email", "");
                if (email == null || email.equals("")) {
                    email = SharedPrefsFactory.loginStore(
                        getActivity().getApplication()).getSessionStatus();
                }

                getChildFragmentManager().beginTransaction().replace(
                    R.id.login_global,
                    OAuthLoginFragment.newInstance(
                        0, OAuthLoginFragment.getAuthUrl(getActivity(), email), null, true, true),
                    OAuthLoginFragment.TAG).commit();
            } else {
                // This reload passes the argument email as stored, without the session fallback
                // used when the child is first created.
                loginFragment.getWebView().loadUrl(OAuthLoginFragment.getAuthUrl(
                    getActivity(), getArguments().getString("LoginFragment.email", "")));
            }
        }
    }

    @Override
    public boolean isActivityGone(WebViewBaseFragment fragment)
    {
        // Answers true both when detached with no activity and while the activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void setNavigationHidden(boolean hidden)
    {
        if(hidden)
        {
            // The cast assumes the host activity is a DSActivity. Hiding also swaps the up
            // indicator to a back arrow, and in either case the hidden value is kept as the login
            // result.
            DSActivity dsActivity = (DSActivity)getActivity();

            ActionBar actionBar = dsActivity.getSupportActionBar();
            if(actionBar != null)
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);
        }

        setLoginResult(hidden);
    }

    /**
     * Displays a modal dialog with the login fail error message.
     */
    public void showLoginFailedDialog()
    {
        // Uses the fixed tag "LoginFragment"; LoginLoadCallback calls this when no account can be
        // chosen or loading fails.
        showDialog("LoginFragment", null, getString(R.string.Login_failed_alert),
                   getString(R.string.General_TryAgain), null, null);
    }

    @Override
    public void attachWebView(WebViewBaseFragment fragment, WebView view)
    {
        // Depends on loginContainer having been set in onCreateView.
        loginContainer.addView(view);
    }

    public OAuthLoginFragment getLoginFragment() {
        // Returns null until the transaction committed in showLoginForm has run and placed the
        // child.
        return (OAuthLoginFragment) getChildFragmentManager().findFragmentByTag(OAuthLoginFragment.TAG);
    }

    public Boolean getLoginResult() { return loginResult; }

    @Override
    public void onTitleChanged(WebViewBaseFragment fragment, String title) {
        FragmentActivity activity = getActivity();
        // Only an AuthenticationActivity host gets the page title and a close icon; other hosts
        // are left unchanged.
        if (activity instanceof AuthenticationActivity) {
            AuthenticationActivity dsActivity = ((AuthenticationActivity) activity);
            ActionBar actionBar = dsActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark);
            }
        }
    }

    @Override
    public void onLoginCancelled(OAuthLoginFragment fragment) { }

    @Override
    public void onAccessTokenReceived(OAuthLoginFragment fragment, AccessToken accessToken)
    {
        // Shows the token's error description as a long toast; the token is used for nothing else
        // here.
        Toast.makeText(getActivity(), accessToken.getMErrorDescription(), Toast.LENGTH_LONG).show();
    }

    /**
     * Is the given url not one of the debug environment urls?
     */
    public boolean isProductionUrl(String url)
    {
        // Example: a host listed in debug_signup_environment_urls gives false, and any other
        // string, including null, gives true.
        List<String> debugOrigins = new ArrayList<String>(
            Arrays.asList(getResources().
                getStringArray(R.array.debug_signup_environment_urls)));
        if(!debugOrigins.contains(url))
            return true;
        else
            return false;
    }

    public void loginWithUser(String email, User user)
    {
        // For a known user, a host-change event is sent with the old and new base URL and account
        // ID (empty strings when absent), and the user's base URL becomes the stored REST host. A
        // null user skips both steps.
        if (user != null)
        {
            User currentUser = DSApplication.getInstance().getCurrentUser();
            String currentBaseUrl = currentUser != null ? currentUser.getBaseURL() : "";
            String currentAccountID = currentUser != null && currentUser.getAccountID() != null ? currentUser.getAccountID().toString() : "";
            String nextBaseUrl = user.getBaseURL();
            String nextAccountId = user.getAccountID() != null ? user.getAccountID().toString() : "";
            UrlHelper.sendRestHostChangeTelemetry(currentBaseUrl, nextBaseUrl, currentAccountID, nextAccountId, "LoginFragment performEASLogin");
            //save baseUrl only when user exists in the login fragment
            UserSessions.getLoginHostStore(getActivity()).setRestHost(user.getBaseURL());
        }
        // The login is posted to the main thread's queue, so it runs after the current call
        // returns, even when called from the main thread.
        new Handler(Looper.getMainLooper())
            .post(new LoginRunnable(this, email, user));
    }

    @Override
    public void refreshEnvironment()
    {
        // Acts only when the child login fragment exists: a stored REST host outside the debug
        // list causes the host store to be cleared and saved.
        OAuthLoginFragment oAuthFrag = (OAuthLoginFragment) getChildFragmentManager().findFragmentByTag(OAuthLoginFragment.TAG);
        if (oAuthFrag != null)
        {
            boolean isProductionUrl = isProductionUrl(UserSessions.getLoginHostStore(getActivity()).getRestHost());
            if (isProductionUrl)
            {
                UserSessions.getLoginHostStore(getActivity()).clear();
                UserSessions.getLoginHostStore(getActivity()).save();
            }
        }
    }

    @Override
    public void onUserChoiceCancelled()
    {
        // Cancelling the account choice is passed to the parent as a back request.
        getInterface().onBackRequested();
    }

    /**
     * None of the confirmation callbacks take any action here.
     */
    @Override
    public void genericConfirmationPositiveAction(String tag) { }

    @Override
    public void genericConfirmationNegativeAction(String tag) { }

    @Override
    public void genericConfirmationBackPressed(String tag) { }

    @Override
    public void genericConfirmationNeutralAction(String tag) { }

    public void setLoginResult(Boolean success) { this.loginResult = success; }

    @Override
    public void onUserChosen(OAuthLoginFragment fragment, User user) {
        // A single chosen user is passed up as a one-element account list.
        getInterface().onAccountsFound(this, Collections.singletonList(user));
    }

    public void refreshLoginForm()
    {
        showLoginForm();
    }

    /**
     * Implemented by the parent. onAccountsFound and onAccountSelected carry accounts from the
     * child and from LoginLoadCallback; onBackRequested carries a cancelled choice.
     */
    public interface LoginFragmentListener {
        void onAccountsFound(LoginFragment loginFragment, List<User> users);
        void onAccountSelected(LoginFragment loginFragment, List<User> users, String email);
        void onBackRequested();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
            // Scoped to the activity, so every fragment of that activity gets the same view model
            // instance.
            viewModel = new ViewModelProvider(getActivity()).get(LoginTrackingViewModel.class);
            addingUser = getArguments().getBoolean("LoginFragment.addingUser");
            leaveAccountChoiceToParent = getArguments().
                getBoolean("LoginFragment.leaveAccountChoiceToParent");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Also assumes a DSActivity host; the up button is shown with a close icon.
        DSActivity dsActivity = (DSActivity)getActivity();

        ActionBar actionBar = dsActivity.getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // Needed so that onCreateOptionsMenu is called to set up the action bar.
        setHasOptionsMenu(true);

        loginContainer = view.findViewById(R.id.login_global);

        // loginContainer is assigned first because attachWebView adds the child's web view to it.
        showLoginForm();

        return view;
    }
}
