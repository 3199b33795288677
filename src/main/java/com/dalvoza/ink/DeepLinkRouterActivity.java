package com.dalvoza.ink;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;

import app.config3.EventHandler;
import app.prefs2.SharedPrefsFactory;

import java.util.List;

import javax.inject.Inject;

/**
 * Base of the screens that links into the app open. It keeps the link and the signed-in user,
 * handles an inactive session and the login (request code 13, which the subclasses start), and
 * hands the routing to its subclasses: the link's own checks (isValidDeepLink, isAccessAllowed),
 * what to do once a user is signed in (onSignInComplete, processDeepLink), without one
 * (onUserLoggedOut, showLogin), and when the link cannot be served (onDeepLinkFailed).
 */
public abstract class DeepLinkRouterActivity extends Hilt_DeepLinkRouterActivity {
    /** Request code of the login that the link screens start. */
    protected static final int REQUEST_LOGIN = 13;

    @Inject
    EventHandler featureFlags;

    /** The link that opened the screen. */
    protected Uri deepLinkUri;
    /** The signed-in user the link is served for; null with nobody signed in. */
    protected User activeUser;
    /** Raised while a login started here is showing. */
    protected boolean loginInProgress = false;
    /** Raised once this screen started a login, so that it starts only one. */
    protected boolean logoutClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deepLinkUri = getIntent() != null ? getIntent().getData() : null;
        activeUser = DSApplication.getInstance().getCurrentUser();
    }

    /** Whether the link is one that this screen serves; by default, whether access is allowed. */
    public boolean isValidDeepLink() {
        return isAccessAllowed();
    }

    /** Whether the link leads somewhere in the app; by default, when there is a link. */
    public boolean isAccessAllowed() {
        return deepLinkUri != null;
    }

    /** Serves the link for the signed-in user; by default it opens home. */
    public void processDeepLink() {
        startActivity(DSUtil.createHomeActivityIntent(this));
        finish();
    }

    /** A user is signed in: serves the link, or gives up on it when it leads nowhere. */
    public void onSignInComplete() {
        if (isAccessAllowed()) {
            processDeepLink();
        } else {
            onDeepLinkFailed();
        }
    }

    /** Nobody is signed in to serve the link: asks for a login. */
    void onUserLoggedOut() {
        showLogin();
    }

    /** Starts the login (custom tab where possible), once. */
    public void showLogin() {
        if (logoutClicked) {
            return;
        }
        logoutClicked = true;
        loginInProgress = true;
        Class<?> loginActivity = CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this)
                ? CustomTabsAuthenticationActivity.class : AuthenticationActivity.class;
        startActivityForResult(new Intent(this, loginActivity).putExtra("AuthType", 0), REQUEST_LOGIN);
    }

    /** The link cannot be served here: the screen closes. */
    public void onDeepLinkFailed() {
        finish();
    }

    public boolean hasActiveUser() {
        if (activeUser == null) {
            activeUser = DSApplication.getInstance().getCurrentUser();
        }
        return activeUser != null;
    }

    /** True when a user is signed in; otherwise the logged-out handling runs and false comes back. */
    boolean checkUserLoggedIn() {
        if (hasActiveUser()) {
            return true;
        }
        onUserLoggedOut();
        return false;
    }

    /** True when the signed-in user's session ran past its inactivity timeout. */
    boolean isTimedOut() {
        return hasActiveUser() && SharedPrefsFactory.timeoutStore(this).isTimeoutExpired();
    }

    /** Ends the inactive session and asks for a new login. */
    void logoutForInactivity() {
        SharedPrefsFactory.timeoutStore(this).clearTimeoutState();
        DSApplication.getInstance().setCurrentUser(null);
        activeUser = null;
        onUserLoggedOut();
    }

    void handleSessionTimeout() {
        logoutForInactivity();
    }

    /**
     * An intent that opens the link (the given one, else the screen's) in an app other than this
     * one, such as a browser; null when no other app can.
     */
    Intent getNonDsUrlIntent(Uri uri) {
        Uri link = uri != null ? uri : deepLinkUri;
        if (link == null) {
            return null;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        List<ResolveInfo> handlers = getPackageManager().queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo handler : handlers) {
            if (handler.activityInfo != null && !getPackageName().equals(handler.activityInfo.packageName)) {
                return new Intent(view).setPackage(handler.activityInfo.packageName);
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        loginInProgress = false;
        Parcelable user = data != null ? data.getParcelableExtra("User") : null;
        if (resultCode == RESULT_OK && user instanceof User) {
            activeUser = (User) user;
            DSApplication.getInstance().setCurrentUser(activeUser);
            onSignInComplete();
        } else if (data != null && data.getBooleanExtra("ResetLogin", false)) {
            // The login asked to start over.
            logoutClicked = false;
            showLogin();
        } else {
            onDeepLinkFailed();
        }
    }
}
