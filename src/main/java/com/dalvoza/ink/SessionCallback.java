/*
 * Watches the navigation of the logout tab that SessionLauncher opens, and records in
 * oauthLogoutStore whether the logout must run again on the next login. It always updates the
 * granted flag, and it also updates the denied flag when the logout started from a saved
 * environment. Only the first terminal event is acted on; each one clears the session through
 * SessionBridge, and a finished or failed load then sends the owning activity back to the top.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

import app.prefs2.SharedPrefsFactory;
import app.session.SessionBridge;

import com.dalvoza.common.DSApplication;

class SessionCallback extends CustomTabsCallback {

    /**
     * Set only in the failed branch, so a finished event that follows no failure is still handled.
     */
    private boolean launched = false;
    private boolean finished = false;

    final SessionLauncher launcher;

    SessionCallback(SessionLauncher incoming) {
        super();
        this.launcher = incoming;
    }

    private void relaunchOnline() {
        // SINGLE_TOP with CLEAR_TOP brings the existing activity instance forward through
        // onNewIntent, where ChosenAction 2 matches none of its branches.
        Intent i = new Intent( this.launcher.owner, CustomTabsAuthenticationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("ChosenAction", 2);
        CustomTabsAuthenticationActivity.getLogger(launcher.owner).trackLoginStep(launcher.owner.logger,"CustomTabs_Launched");
        launcher.owner.startActivity(i);
    }

    private void relaunchOffline() {
        Intent i = new Intent( this.launcher.owner, CustomTabsAuthenticationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("ChosenAction", 2);
        CustomTabsAuthenticationActivity.getLogger(launcher.owner).trackLoginStep(launcher.owner.logger,"CustomTabs_Launched");
        launcher.owner.startActivity(i);
    }

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle args) {
        super.onNavigationEvent(navigationEvent, args);
        // Events after the first terminal one are ignored.
        if(finished) {
            return;
        }

        CustomTabsAuthenticationActivity.getLogger(launcher.owner).trackCustomTabNavigation(launcher.owner.logger, navigationEvent);
        // For a finished load, the flags are set to the inverse of connectivity: online sets them
        // false, so the next startLogin skips the logout pass, while offline sets them true.
        if(navigationEvent == NAVIGATION_FINISHED && ! launched) {
            finished = true;
            // the logout stays pending only while offline
            final boolean isOnline = DSApplication.getInstance().isConnected();
            SharedPrefsFactory.oauthLogoutStore(launcher.owner.getApplicationContext()).setPermissionGranted(!isOnline);
            if(launcher.hasSavedEnvironment)
                SharedPrefsFactory.oauthLogoutStore(launcher.owner.getApplicationContext()).setPermissionDenied(!isOnline);

            SessionBridge.clearSessionAndRun(launcher.owner, () -> relaunchOnline());
        } else if (navigationEvent == NAVIGATION_FAILED) {
            launched = true;
            finished = true;
            SharedPrefsFactory.oauthLogoutStore(launcher.owner.getApplicationContext()).setPermissionGranted(true);
            if (launcher.hasSavedEnvironment)
                SharedPrefsFactory.oauthLogoutStore(launcher.owner.getApplicationContext()).setPermissionDenied(true);

            SessionBridge.clearSessionAndRun(launcher.owner, () -> relaunchOffline());
        } else if (navigationEvent == NAVIGATION_ABORTED) {
            finished = true;
            SharedPrefsFactory.oauthLogoutStore(launcher.owner.getApplicationContext()).setPermissionGranted(false);
            if (launcher.hasSavedEnvironment)
                SharedPrefsFactory.oauthLogoutStore(launcher.owner.getApplicationContext()).setPermissionDenied(false);

            SessionBridge.clearSession(launcher.owner);
        }
    }
}
