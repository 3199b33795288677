package core.data.persistence;

import android.content.Context;

import app.prefs2.GeneralSettings;
import app.prefs2.SharedPrefsFactory;

/**
 * Hands out the sending preferences kept between sessions, read from the general settings store
 * (the same value that the tagging screen reads for responsive sending).
 */
public final class ObjectPersistenceFactory {

    private ObjectPersistenceFactory() {
    }

    public static SendingPersistence create(Context context) {
        final GeneralSettings settings = SharedPrefsFactory.generalSettingsStore(context);
        return new SendingPersistence() {
            @Override
            public boolean isResponsiveSendingEnabled() {
                return settings.getEnableResponsiveSigning();
            }
        };
    }
}
