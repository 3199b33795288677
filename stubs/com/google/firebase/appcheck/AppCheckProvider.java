// Stand-in for Firebase App Check's com.google.firebase.appcheck.AppCheckProvider (firebase-appcheck,
// served only by Google's own repository): the attestation source that hands out tokens.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;

public interface AppCheckProvider {
    Task<AppCheckToken> getToken();
}
