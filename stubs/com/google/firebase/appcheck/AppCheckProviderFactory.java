// Stand-in for Firebase App Check's com.google.firebase.appcheck.AppCheckProviderFactory
// (firebase-appcheck, served only by Google's own repository): makes the provider for an app.
package com.google.firebase.appcheck;

import com.google.firebase.FirebaseApp;

public interface AppCheckProviderFactory {
    AppCheckProvider create(FirebaseApp firebaseApp);
}
