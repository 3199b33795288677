/*
 * Acts as an entry activity that never stays on screen. On create it first closes a repeated
 * launcher start, then sends the user to the biometric check or to the home screen, and finishes
 * itself. While the app is coming back from the background it raises the SessionManager foreground
 * flag, and it lowers that flag again at the end. It also clears the shared
 * sCanShowBiometricsAuthLaunch flag.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.SessionManager;
import com.dalvoza.ink.utils.Logger;

public class BaseLauncherActivity extends DSActivity {

    private static final String TAG = BaseLauncherActivity.class.getSimpleName();

    @Override
    public void continueWithoutBiometrics() {
        Logger.debug(TAG, "calling HomeActivity set with flag singleTask");
        startActivity(DSUtil.createHomeActivityIntent(getApplicationContext()));
    }

    @Override
    public int getRequestCodeForBiometric() {
        return 10;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent is checked only when another activity already sits below this one in the
        // task. A launcher MAIN intent in that case closes this activity at once, so the existing
        // task is shown rather than routed again.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                Logger.debug(TAG, "Activity closed as it is not the task root.");
                finish();
                return;
            }
        }

        // Coming back from the background uses the no-clear home intent. The foreground flag is
        // raised before isBiometricsNeeded is asked and is lowered below once routing is done.
        if (DSApplication.getInstance().isBackgrounded()) {

            Logger.debug(TAG, "calling HomeActivity set with no task clear");

            SessionManager.setAppForegroundedForBiometrics(true);
            if (isBiometricsNeeded()) {
                startBiometricActivity();
            } else {
                startActivity(DSUtil.createHomeActivityIntentNoClear(getApplicationContext()));
            }
        } else {

            Logger.debug(TAG, "checking for Biometrics");

            if (isBiometricsNeeded()) {
                startBiometricActivity();
            } else {
                continueWithoutBiometrics();
            }
        }

        //never show the biometrics dialog on launch once a launcher activity has run
        sCanShowBiometricsAuthLaunch = false;
        // Routing has finished, so the foreground flag is reset to false on every path that gets
        // this far.
        SessionManager.setAppForegroundedForBiometrics(false);

        // Every path ends in finish, so this activity never stays in the back stack.
        finish();
    }
}
