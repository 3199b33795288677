package app.data.persistence;

import android.content.Context;

import app.prefs2.GeneralSettings;
import app.prefs2.SharedPrefsFactory;

/**
 * Hands out the store that keeps the app's objects between sessions.
 */
public final class ObjectPersistenceFactory {

    private ObjectPersistenceFactory() {
    }

    public static GreenSqlDatabaseHelper getObjectPersistence(Context context) {
        return new GreenSqlDatabaseHelper(context);
    }

    /** The account settings, read from the general settings store. */
    public static SettingsPersistence getSettings(Context context) {
        final GeneralSettings settings = SharedPrefsFactory.generalSettingsStore(context);
        return new SettingsPersistence() {
            @Override
            public String getAccountPlanType() {
                String paymentMethod = settings.getPaymentMethod();
                return paymentMethod == null ? "" : paymentMethod;
            }
        };
    }
}
