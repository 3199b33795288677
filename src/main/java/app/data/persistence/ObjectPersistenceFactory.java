package app.data.persistence;

import android.content.Context;

/**
 * Hands out the store that keeps the app's objects between sessions.
 */
public final class ObjectPersistenceFactory {

    private ObjectPersistenceFactory() {
    }

    public static GreenSqlDatabaseHelper getObjectPersistence(Context context) {
        return new GreenSqlDatabaseHelper(context);
    }
}
