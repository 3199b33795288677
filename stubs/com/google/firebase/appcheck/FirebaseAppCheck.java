// Stand-in for Firebase App Check's com.google.firebase.appcheck.FirebaseAppCheck (firebase-appcheck,
// an AAR that only Google's own repository serves): the installed provider factory's provider hands
// out tokens; a token is kept and handed out again until it expires, unless a refresh is forced.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

public class FirebaseAppCheck {

    private static FirebaseAppCheck instance;

    private AppCheckProvider provider;
    private AppCheckToken cachedToken;

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) {
            instance = new FirebaseAppCheck();
        }
        return instance;
    }

    public synchronized void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        FirebaseApp app;
        try {
            app = FirebaseApp.getInstance();
        } catch (IllegalStateException notInitialized) {
            app = null;
        }
        provider = factory.create(app);
        cachedToken = null;
    }

    public synchronized Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (provider == null) {
            return Tasks.forException(new FirebaseException("No AppCheckProvider installed."));
        }
        if (!forceRefresh && cachedToken != null
                && cachedToken.getExpireTimeMillis() > System.currentTimeMillis()) {
            return Tasks.forResult(cachedToken);
        }
        return provider.getToken().addOnSuccessListener(token -> {
            synchronized (FirebaseAppCheck.this) {
                cachedToken = token;
            }
        });
    }
}
