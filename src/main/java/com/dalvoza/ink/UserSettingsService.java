package com.dalvoza.ink;

import android.app.IntentService;
import android.content.Intent;

import com.dalvoza.bizobj.Setting;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.dalvoza.settings.domain.models.UserSettingsModelV2;

import app.settings.UserSettingsApplierKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs on the IntentService worker thread. It fetches three settings lists for the current user
 * and stores each setting it recognises through ObjectPersistenceFactory.
 */
public class UserSettingsService extends IntentService {

    public static final String TAG = UserSettingsService.class.getSimpleName();

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public UserSettingsService() {
        super(TAG);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate. This service acts as an asynchronous interface to
     * retrieve the user settings, thus cannot be run on the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        DSApplication application = (DSApplication) getApplication();
        User currentUser = application.getCurrentUser();

        // With no signed-in user, or one still awaiting activation, nothing is fetched and the
        // stored values stay as they were.
        if (currentUser != null) {

            if (!currentUser.getM_IsAwaitingActivation()) {
                List<Setting> settings;

                try {
                    // Load Account settings
                    settings = Forklift.getSync(DataAccessFactory.getFactory().settingsManager().getAccountSettings(currentUser)).get();

                    // Names not listed here are ignored. If a name repeats, the last value written
                    // wins.
                    for (Setting setting : settings) {
                        switch (setting.getName()) {
                            case "signDateFormat":
                                ObjectPersistenceFactory.buildIDateFormat(this.getApplicationContext())
                                        .setDateFormat(setting.getValue());
                                break;
                            // The value is in minutes and is stored as milliseconds, e.g. "15"
                            // becomes 900000. A null or non-numeric value is skipped and the
                            // stored timeout stays as it was.
                            case "mobileSessionTimeout":
                                try {
                                    ObjectPersistenceFactory.buildITimeout(this.getApplicationContext())
                                            .setTimeoutDuration(TimeUnit.MINUTES.toMillis(Integer.valueOf(setting.getValue())));
                                } catch (NumberFormatException e) {
                                    // Keep the previously stored timeout.
                                }
                                break;
                            // Boolean.valueOf gives true only for "true" in any case; null or any
                            // other text stores false.
                            case "enableRecipientDomainValidation":
                                ObjectPersistenceFactory.buildIRecipientAccessRestricted(this.getApplicationContext())
                                        .setRecipientAccessRestricted(Boolean.valueOf(setting.getValue()));
                                break;
                            // The correct-access store is written from all three lists:
                            // allowEnvelopeCorrect here, advancedCorrect from the VDev list, and
                            // lock and scratchpad rights from the user list.
                            case "allowEnvelopeCorrect":
                                ObjectPersistenceFactory.buildICorrectAccess(this.getApplicationContext())
                                        .setAllowEnvelopeCorrect(Boolean.valueOf(setting.getValue()));
                                break;
                        }
                    }

                    // Load VDev Account settings
                    settings = Forklift.getSync(DataAccessFactory.getFactory().settingsManager().getVdevAccountSettings(currentUser)).get();

                    for (Setting setting : settings) {
                        switch (setting.getName()) {
                            case "allowServerTemplates":
                                ObjectPersistenceFactory.buildIAllowServerTemplates(this.getApplicationContext())
                                        .setAllowServerTemplates(Boolean.valueOf(setting.getValue()));
                                break;
                            case "advancedCorrect":
                                ObjectPersistenceFactory.buildICorrectAccess(this.getApplicationContext())
                                        .setAdvancedCorrect(Boolean.valueOf(setting.getValue()));
                                break;
                        }
                    }

                    // Load user settings: the model's known fields go to their stores.
                    UserSettingsModelV2 userSettings = Forklift.getSync(DataAccessFactory.getFactory().settingsManager().getUserSettings(currentUser)).get();
                    if (userSettings != null) {
                        UserSettingsApplierKt.applySettings(userSettings, this.getApplicationContext());
                    }
                } catch (ChainLoaderException e) {
                    // A failed load skips the remaining settings.
                }
            }
        }
    }
}
