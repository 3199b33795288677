package app.data.persistence;

import android.content.Context;

import com.dalvoza.core.data.user.User;

import storage.prefs.UserSessions;

/**
 * Keeps the app's objects that outlive a session: a user is written to the user session store,
 * from which the app restores its logged-in users.
 */
public class GreenSqlDatabaseHelper {

    private final Context mContext;

    GreenSqlDatabaseHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Writes the user (with its tokens and authorizations) back to the session store. */
    public void updateUser(User user) {
        UserSessions.saveUserSession(mContext, user);
    }
}
