package storage.prefs;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The ids of the users signed in on this device, kept as one string set in their own
 * preferences file. Each user's session lives in a preferences file named after that id.
 */
public class UserListStore {

    private static final String KEY_USER_IDS = "UserIds";

    private final SharedPreferences prefs;

    public UserListStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** A copy: changing it does not change the stored set. */
    public Set<String> getUserIds() {
        return new HashSet<>(prefs.getStringSet(KEY_USER_IDS, new HashSet<String>()));
    }

    public void addUserId(UUID userId) {
        Set<String> ids = getUserIds();
        if (ids.add(userId.toString())) {
            prefs.edit().putStringSet(KEY_USER_IDS, ids).apply();
        }
    }

    public void removeUserId(UUID userId) {
        Set<String> ids = getUserIds();
        if (ids.remove(userId.toString())) {
            prefs.edit().putStringSet(KEY_USER_IDS, ids).apply();
        }
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
