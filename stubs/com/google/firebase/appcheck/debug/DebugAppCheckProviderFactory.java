// Stand-in for Firebase App Check's com.google.firebase.appcheck.debug.DebugAppCheckProviderFactory
// (firebase-appcheck-debug, served only by Google's own repository): its provider mints local tokens
// (LocalAppCheckProvider), as no App Check backend is reachable.
package com.google.firebase.appcheck.debug;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.appcheck.AppCheckProviderFactory;
import com.google.firebase.appcheck.LocalAppCheckProvider;

public class DebugAppCheckProviderFactory implements AppCheckProviderFactory {

    private static final DebugAppCheckProviderFactory instance = new DebugAppCheckProviderFactory();

    public static DebugAppCheckProviderFactory getInstance() {
        return instance;
    }

    @Override
    public AppCheckProvider create(FirebaseApp firebaseApp) {
        return new LocalAppCheckProvider();
    }
}
