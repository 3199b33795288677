package com.dalvoza.ink;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;

import java.util.List;

/**
 * A service that logs the current user in again and refreshes its account.
 */
public class PackageUpdateService extends IntentService {
    public static final String TAG = PackageUpdateService.class.getCanonicalName();

    // Action to get user information
    public static final String ACTION_GET_USER_INFO = TAG + ".action.LOGIN.INFO";

    /**
     * Default Constructor
     */
    public PackageUpdateService() {
        super("DocuSign PackageUpdate Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with any other action do nothing.
        if (ACTION_GET_USER_INFO.equals(intent.getAction())) {
            User user = ((DSApplication)getApplicationContext()).getCurrentUser();
            String email = user.getEmail();
            String password = user.getM_Password();
            // Matched by string equality against each returned user's getAccountIdInt.
            String accountId = user.getAccountIdInt();
                try {
                    // Blocks until login finishes. This is allowed because IntentService runs
                    // onHandleIntent on a worker thread.
                    List<User> users = Forklift.getSync(DataAccessFactory.getFactory().accountManager(false).loginAccount(email, password)).get();
                    boolean isUserAvailable = false;
                    for (User tempUser : users) {
                        // Find the account matching the current user
                        if (tempUser.getAccountIdInt().equals(accountId)) {
                            // Update the current user and register it with the GCM service.
                            isUserAvailable = true;
                            // Only the account ID is taken from the fresh login result; the
                            // current user object is otherwise kept as it was.
                            user.setAccountID(tempUser.getAccountID());
                            ((DSApplication) getApplication()).setCurrentUser(user);
                            startService(new Intent(this, DSGCMService.class).setAction(DSGCMService.ACTION_REGISTER)
                                    .putExtra("com.dalvoza.ink.EXTRA_USER", (Parcelable) ((DSApplication) getApplication()).getCurrentUser()));
                            // The first matching account wins.
                            break;
                        }
                    }
                    // If we couldn't find the account, log out and go back to the home screen.
                    if (!isUserAvailable) {
                        logout();
                    }
                } catch (ChainLoaderException e) {
                    logout();
                } finally {
                    // Runs on a match, on no match and on ChainLoaderException, so the progress
                    // bar is always dismissed.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_DISMISS_PROGRESS_BAR"));
                }
        }
    }

    /**
     * Logs out the user
     */
    private void logout() {
        ((DSApplication) getApplication()).setCurrentUser(null);
        // NEW_TASK is required when starting an activity from a non-activity context.
        Intent intent = new Intent().setClass(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

}
