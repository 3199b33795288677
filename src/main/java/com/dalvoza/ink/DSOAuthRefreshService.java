/*
 * Refreshes the signed-in user's OAuth token on the IntentService worker thread. A wakeful
 * broadcast receiver starts the service. The service asks the account server for a new token,
 * waits for the result, and stores the returned user on the application. If the refresh fails, the
 * same user is kept but its token is replaced by an error token. The wake lock is released once
 * handling ends.
 */
package com.dalvoza.ink;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.restapi.models.AccountServerException;

/**
 * Refresh the Oauth Token and store it for future use.
 */
public class DSOAuthRefreshService extends IntentService {

    static final public String TAG = DSOAuthRefreshService.class.getSimpleName();

    public DSOAuthRefreshService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no current user or no token, nothing is refreshed or stored.
        User currentUser = ((DSApplication)getApplication()).getCurrentUser();
        if(currentUser != null) {
            AccessToken accessToken = currentUser.getOAuthToken();
            if (accessToken != null) {
                User newUser = null;
                try {
                    // getSync blocks until the chained load finishes, and get() yields the
                    // refreshed user that is stored below.
                    newUser = Forklift.getSync(DataAccessFactory
                            .getFactory()
                            .accountServerManager(false)
                            .refreshAccessToken(currentUser, accessToken)
                    ).get();
                }
                catch (AccountServerException exception) {
                    // A server error code is lowercased to match an AccessToken.Error constant
                    // name. If the exception has no code, or a code that matches no constant, the
                    // token is marked unrecoverable.
                    AccessToken.Error errorId = AccessToken.Error.unrecoverable;
                    try {
                        errorId = AccessToken.Error.valueOf(
                            exception.getError() == null ? errorId.toString() : exception.getError().toLowerCase()
                        );
                    } catch (IllegalArgumentException ignored) {
                        errorId = AccessToken.Error.unrecoverable;
                    }
                    // The existing User instance is reused and only its token is swapped, so the
                    // stored user keeps all its other data.
                    newUser = currentUser;
                    newUser.setOAuthToken(
                        new AccessToken(errorId, exception.getErrorMessage())
                    );
                }
                catch (ChainLoaderException exception) {
                    // Loader failures carry no server code, so they always become an unrecoverable
                    // token with a localized logged-out message.
                    newUser = currentUser;
                    newUser.setOAuthToken(
                        new AccessToken(AccessToken.Error.unrecoverable, getString(R.string.Oauth_Error_LoggedOutForSecurityPurposes))
                    );
                }
                ((DSApplication)getApplication()).setCurrentUser(newUser);
            }
        }
        // Runs whether or not a refresh was attempted, releasing the wake lock taken by
        // startWakefulService so the device can sleep again.
        DSOAuthRefreshReceiver.completeWakefulIntent(intent);
    }

    /**
     * Only starts the service. The refresh itself blocks, so it runs in the service rather than in
     * onReceive.
     */
    static public class DSOAuthRefreshReceiver extends WakefulBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Explicitly specify that DSOAuthRefreshService will handle the intent.
            Intent service = new Intent(context, DSOAuthRefreshService.class);
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, service);
        }
    }
}
