/*
 * Lets the user sign up or sign in through a social login provider using the JREngage library.
 * newInstance stores the AuthAction in the arguments, onCreate reads it back, and onCreateView
 * uses it to label the main button and builds a popup menu for the other providers.
 * showAuthentication checks connectivity, registers this fragment as a delegate on the shared
 * JREngage instance and opens its dialog. The success, failure, not-completed, dialog-failure and
 * token-URL-failure callbacks each remove the delegate again. On success the token and profile
 * reach the host through IJalnoza on a later pass of the message loop, and only if the fragment is
 * still added.
 */
package com.dalvoza.ink;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.jalnoza.android.engage.JREngage;
import com.jalnoza.android.engage.JREngageDelegate;
import com.jalnoza.android.engage.JREngageError;
import com.jalnoza.android.engage.net.async.HttpResponseHeaders;
import com.jalnoza.android.engage.types.JRActivityObject;
import com.jalnoza.android.engage.types.JRDictionary;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JalnozaFragment extends DSFragment<JalnozaFragment.IJalnoza>
    implements JREngageDelegate
{
    public static final String TAG = JalnozaFragment.class.getSimpleName();
    public static final String JALNOZA_DOCUSIGN_USERNAME = "Jalnoza";
    public static final String PARAM_AUTH_ACTION = "AuthAction";

    // Jalnoza Providers
    private static final String JALNOZA_PROVIDER_FACEBOOK = "facebook";
    private static final String JALNOZA_PROVIDER_GOOGLE_PLUS = "googleplus";
    private static final String JALNOZA_PROVIDER_YAHOO = "yahoo";
    private static final String JALNOZA_PROVIDER_TWITTER = "twitter";
    private static final String JALNOZA_PROVIDER_WINDOWS_LIVE = "live_id";

    /**
     * Lookup from a short key to the provider name that showAuthentication expects, for example
     * "fb" gives the facebook provider; the other two keys map to themselves, and the unmodifiable
     * wrapper makes any put fail at runtime.
     */
    public static final Map<String,String> SUPPORTED_PROVIDERS;
    static {
        Map<String,String> sp = new HashMap<>();
        sp.put(JALNOZA_PROVIDER_GOOGLE_PLUS, JALNOZA_PROVIDER_GOOGLE_PLUS);
        sp.put("fb", JALNOZA_PROVIDER_FACEBOOK);
        sp.put(JALNOZA_PROVIDER_YAHOO, JALNOZA_PROVIDER_YAHOO);
        SUPPORTED_PROVIDERS = Collections.unmodifiableMap(sp);
    }

    /**
     * Host callback that receives the provider profile and token once authentication succeeds;
     * getInterface() supplies the host's implementation.
     */
    public interface IJalnoza {
        void authenticateWithJalnoza(JRDictionary authInfo, String jrToken);
    }

    public enum AuthAction {
        SIGN_UP,
        SIGN_IN
    }
    /**
     * Stays null when the fragment was built without arguments, and onCreateView then shows the
     * sign-in label because only SIGN_UP selects the sign-up text.
     */
    private AuthAction mAuthAction;

    public static JalnozaFragment newInstance(AuthAction authAction) {
        JalnozaFragment jf = new JalnozaFragment();
        Bundle b = new Bundle();
        // Kept in the arguments bundle rather than a field so the action survives the fragment
        // being recreated.
        b.putSerializable(PARAM_AUTH_ACTION, authAction);
        jf.setArguments(b);
        return jf;
    }

    public JalnozaFragment() {
        super(IJalnoza.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // A bundle without this key yields null, which leaves the sign-in behaviour.
            mAuthAction = (AuthAction) b.getSerializable(PARAM_AUTH_ACTION);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.jalnoza_fragment, container, false);
        Button google = layout.findViewById(R.id.jalnoza_google);
        if (mAuthAction == AuthAction.SIGN_UP) {
            google.setText(getString(R.string.Jalnoza_Google_SignUp));
        } else {
            google.setText(getString(R.string.Jalnoza_Google_SignIn));
        }
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthentication(JALNOZA_PROVIDER_GOOGLE_PLUS);
            }
        });
        View othersButton = layout.findViewById(R.id.jalnoza_other);
        // Menu items other than the two handled ids are consumed with no action, because the
        // listener returns true for every item.
        final PopupMenu othersMenu = new PopupMenu(getActivity(), othersButton);
        othersMenu.inflate(R.menu.jalnoza);
        othersMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.jalnoza_facebook:
                    {
                        showAuthentication(JALNOZA_PROVIDER_FACEBOOK);
                        break;
                    }
                    case R.id.jalnoza_yahoo:
                    {
                        showAuthentication(JALNOZA_PROVIDER_YAHOO);
                        break;
                    }
                }
                return true;
            }
        });

        othersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                othersMenu.show();
            }
        });
        // The drag-to-open touch listener is attached only on API 19 and later, which is why the
        // method carries the KitKat target annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            othersButton.setOnTouchListener(othersMenu.getDragToOpenListener());
        }

        return layout;
    }

    public void showAuthentication(String provider) {
        // When offline, only a toast is shown and no delegate is registered, so no callback
        // cleanup is needed on this path.
        if (!((DSApplication)getActivity().getApplication()).isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
            return;
        }

        // Set ALWAYS FORCE REAUTHENTICATION option
        // describes what to do if the user has already previously authenticated with a provider.
        // if true, tokenUrl delegate method will be called as if no authentication has occurred.
        JREngage mJREngage = JREngage.getInstance();
        mJREngage.setAlwaysForceReauthentication(true);
        mJREngage.addDelegate(this); //register this fragment as delegate; removed again in the callbacks
        // The delegate registered above must be removed by one of the callbacks below; otherwise
        // each later call to this method would add another registration.
        mJREngage.showAuthenticationDialog(getActivity(),true,provider);
    }

    @Override
    public void jrAuthenticationDidSucceedForUser(String token, JRDictionary profile, String provider) {
        // The provider name is sent as the analytics label so successes can be told apart per
        // provider.
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("social_login", "login_success", provider, null);
        JREngage.getInstance().removeDelegate(this);
        // Clears every cookie in the WebView cookie store, not only the cookies for the provider
        // just used.
        CookieManager.getInstance().removeAllCookie();
        // The Handler binds to the Looper of the thread running this callback. Posting defers the
        // host call, and the isAdded check drops the result if the fragment was detached in the
        // meantime.
        Handler handler = new Handler();
        final String auth_info_token = token;
        final JRDictionary auth_info = profile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    getInterface().authenticateWithJalnoza(auth_info, auth_info_token);
                }
            }
        });
    }

    /**
     * Reaching the token URL needs no action here, and the delegate stays registered on this path.
     */
    @Override
    public void jrAuthenticationDidReachTokenUrl(String tokenUrl, HttpResponseHeaders response, String tokenUrlPayload, String provider) {}

    @Override
    public void jrAuthenticationDidFailWithError(JREngageError error, String provider) {
        // The failure event carries no provider label, unlike the success event.
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("social_login", "LoginFailed", null, null);
        JREngage.getInstance().removeDelegate(this);
    }

    @Override
    public void jrSocialDidPublishJRActivity(JRActivityObject activity, String provider) {}

    @Override
    public void jrSocialPublishJRActivityDidFail(JRActivityObject activity, JREngageError error, String provider) {}

    @Override
    public void jrSocialDidNotCompletePublishing(){}

    @Override
    public void jrSocialDidCompletePublishing() {}

    @Override
    public void jrAuthenticationDidNotComplete() {
        // Remove latest delegate when it is no longer needed
        JREngage.getInstance().removeDelegate(this);
    }

    @Override
    public void jrEngageDialogDidFailToShowWithError(JREngageError error) {
        // The dialog never opened, so the registration made in showAuthentication is undone here.
        JREngage.getInstance().removeDelegate(this);
    }

    @Override
    public void jrAuthenticationCallToTokenUrlDidFail(String tokenUrl, JREngageError error, String provider) {
        // Remove delegate when it is no longer needed
        JREngage.getInstance().removeDelegate(this);
    }
}
