// Stand-in for the social sign-in library's com.jalnoza.android.engage.JREngage (the Engage
// sign-in SDK, a third-party sign-in service that no registry serves and that is not rebuilt here).
// It keeps the delegates and the settings; as there is no provider to sign in with, the sign-in
// dialog cannot be shown, and each delegate is told so through
// jrEngageDialogDidFailToShowWithError.
package com.jalnoza.android.engage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class JREngage {
    private static JREngage instance;

    private final List<JREngageDelegate> delegates = new ArrayList<>();
    private boolean alwaysForceReauthentication;

    public static synchronized JREngage getInstance() {
        if (instance == null) {
            instance = new JREngage();
        }
        return instance;
    }

    public void setAlwaysForceReauthentication(boolean force) {
        alwaysForceReauthentication = force;
    }

    public synchronized void addDelegate(JREngageDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public synchronized void removeDelegate(JREngageDelegate delegate) {
        delegates.remove(delegate);
    }

    public void showAuthenticationDialog(Activity fromActivity, boolean skipReturningUserLandingPage, String provider) {
        List<JREngageDelegate> current;
        synchronized (this) {
            current = new ArrayList<>(delegates);
        }
        JREngageError error = new JREngageError(
                "No sign-in provider is available for " + provider, JREngageError.CODE_DIALOG_NOT_SHOWN);
        for (JREngageDelegate delegate : current) {
            delegate.jrEngageDialogDidFailToShowWithError(error);
        }
    }
}
