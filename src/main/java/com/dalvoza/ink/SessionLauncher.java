/*
 * Posted by doLogout, this Runnable opens a custom-tab session with a SessionCallback and launches
 * the owner's prepared logout intent under request code 101. The session binder is injected into
 * that intent through reflection; if that fails, the tab is still launched without the callback.
 * When no activity resolves the intent, a toast is shown instead.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.app.BundleCompat;

import app.envelope.AppLog;

import com.dalvoza.common.DSApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SessionLauncher implements Runnable {
    final CustomTabsAuthenticationActivity owner;
    /**
     * Carries doLogout's lightColor, so SessionCallback updates the denied flag only after a
     * logout from a saved environment.
     */
    final boolean hasSavedEnvironment;

    SessionLauncher(CustomTabsAuthenticationActivity incoming, boolean hasSavedEnvironment) {
        this.owner = incoming;
        this.hasSavedEnvironment = hasSavedEnvironment;
    }

    @Override
    public void run() {

        CustomTabsSession session;
        // doLogout always calls resetAuthService before posting this, so the owner's service is
        // set; a null session skips the binder step.
        session = CustomTabsAuthenticationActivity.getAuthService(owner).getCustomTabManager().createSession(new SessionCallback(this));

        if (session != null) {
            try {
                Method getBinderMethod = null;
                for (Method m: CustomTabsSession.class.getDeclaredMethods()) {
                    if (m.getName().contains("getBinder")) {
                        m.setAccessible(true);
                        getBinderMethod = m;
                        break;
                    }
                }
                if (getBinderMethod != null) {
                    // A null varargs array calls the method with no arguments; the binder under
                    // the session key links the tab to the SessionCallback.
                    IBinder binder = (IBinder) getBinderMethod.invoke(session, null);
                    Bundle bundle = new Bundle();
                    BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", binder);
                    CustomTabsAuthenticationActivity.getCustomTabsIntent(owner).intent.putExtras(bundle);
                }

            } catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                AppLog.logInfoCore(101, CustomTabsAuthenticationActivity.getTag(), "Reflective call failed", e, 1);
            }
        }

        Intent intent = CustomTabsAuthenticationActivity.getCustomTabsIntent(owner).intent;

        if (intent.resolveActivity(DSApplication.getInstance().getPackageManager()) != null) {
            // Request code 101 sends the result to the logout branch of onActivityResult, which
            // reads pendingLogout.
            owner.startActivityForResult(CustomTabsAuthenticationActivity.getCustomTabsIntent(owner).intent, /*Code passed into onActivityResult*/101);
        } else {
            Toast.makeText(owner, R.string.Signing_activity_Browser_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
