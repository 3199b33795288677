// Stand-in for Firebase App Check's com.google.firebase.appcheck.AppCheckToken (firebase-appcheck,
// an AAR that only Google's own repository serves): a token string with the time it expires.
package com.google.firebase.appcheck;

public abstract class AppCheckToken {
    public abstract String getToken();

    public abstract long getExpireTimeMillis();
}
