// Stand-in for Firebase App Check's
// com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
// (firebase-appcheck-playintegrity, served only by Google's own repository): with no Play Integrity
// service here, its provider mints local tokens (LocalAppCheckProvider).
package com.google.firebase.appcheck.playintegrity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.appcheck.AppCheckProviderFactory;
import com.google.firebase.appcheck.LocalAppCheckProvider;

public class PlayIntegrityAppCheckProviderFactory implements AppCheckProviderFactory {

    private static final PlayIntegrityAppCheckProviderFactory instance = new PlayIntegrityAppCheckProviderFactory();

    public static PlayIntegrityAppCheckProviderFactory getInstance() {
        return instance;
    }

    @Override
    public AppCheckProvider create(FirebaseApp firebaseApp) {
        return new LocalAppCheckProvider();
    }
}
