/*
 * Static helpers that give each user a separate SharedPreferences file, named with a shared prefix
 * followed by the user ID, and record the known IDs in a separate user-list file. Saving writes
 * the encrypted record and then adds the ID to the list; removing and clearing empty the files and
 * update the list, and clearAllUsers uses the list to find every user's file. Host settings come
 * from two distinct files, one for general hosts and one for login hosts. getUserStore instead
 * opens the prefix file with no ID suffix unless cachedUserStore has been set.
 */
package storage.prefs;

import android.content.Context;

import com.dalvoza.core.data.user.User;

import java.util.Set;

import app.prefs2.CurrentUserStore;
import app.prefs2.TextSettings;

public class UserSessions {
    /**
     * Package-private and never assigned in this class, so getUserStore builds a new store on each
     * call while it stays null.
     */
    static CurrentUserStore cachedUserStore;

    /**
     * The user ID must be non-null, because toString is called on it to build the file name.
     */
    public static void saveUserSession(Context context, User user) {
        CurrentUserStore userStore = new UserPrefsStore(context
                .getApplicationContext()
                .getSharedPreferences("DocuSign.LoggedInUser" + user.getUserID().toString(), Context.MODE_PRIVATE));
        userStore.setCurrentUser(user);

        UserListStore userListStore = new UserListStore(context.getApplicationContext()
                .getSharedPreferences("DocuSign.UserList", Context.MODE_PRIVATE));
        userListStore.addUserId(user.getUserID());
    }


    public static TextSettings getHostStore(Context context) {
        // Each call returns a new HostSettings, but all of them share this file, so their state
        // lives in the preferences rather than in the instance.
        return new HostSettings(context.getApplicationContext().getSharedPreferences("DocuSign.Host", Context.MODE_PRIVATE));
    }

    public static TextSettings getLoginHostStore(Context context) {
        return new HostSettings(context.getApplicationContext().getSharedPreferences("DocuSign.Login_Host", Context.MODE_PRIVATE));
    }

    public static CurrentUserStore getUserStore(Context context) {
        // This file has no ID suffix, so it is not one of the per-user files written by
        // saveUserSession.
        if (cachedUserStore == null) {
            return new UserPrefsStore(context.getApplicationContext()
                    .getSharedPreferences("DocuSign.LoggedInUser", Context.MODE_PRIVATE));
        } else {
            return cachedUserStore;
        }
    }


    public static void clearAllUsers(Context context) {
        UserListStore userListStore = new UserListStore(context
                .getApplicationContext()
                .getSharedPreferences("DocuSign.UserList", Context.MODE_PRIVATE));
        // Only IDs in the list are cleared; a per-user file whose ID was never added stays
        // untouched.
        for (String userId : userListStore.getUserIds()) {
            UserPrefsStore userStore = new UserPrefsStore(context
                    .getApplicationContext()
                    .getSharedPreferences("DocuSign.LoggedInUser" + userId, Context.MODE_PRIVATE));
            userStore.clear();
        }

        userListStore.clear();
    }

    public static void removeUser(Context context, User user) {
        // A null user or ID is ignored, with no change to any file.
        if (user != null && user.getUserID() != null) {
            CurrentUserStore userStore = new UserPrefsStore(context
                    .getApplicationContext()
                    .getSharedPreferences("DocuSign.LoggedInUser" + user.getUserID().toString(), Context.MODE_PRIVATE));
            userStore.clear();


            UserListStore userListStore = new UserListStore(context.getApplicationContext()
                    .getSharedPreferences("DocuSign.UserList", Context.MODE_PRIVATE));
            userListStore.removeUserId(user.getUserID());
        }
    }

    public static Set<String> getUserIds(Context context) {

        UserListStore userListStore = new UserListStore(context
                .getApplicationContext()
                .getSharedPreferences("DocuSign.UserList", Context.MODE_PRIVATE));
        return userListStore.getUserIds();
    }

    /**
     * The ID is not checked against the list; an unknown ID gives a store over an empty file,
     * whose getCurrentUser returns null.
     */
    public static CurrentUserStore getUserStoreById(Context context, String userId) {
        return new UserPrefsStore(context
                .getApplicationContext()
                .getSharedPreferences("DocuSign.LoggedInUser" + userId, Context.MODE_PRIVATE));
    }
}
