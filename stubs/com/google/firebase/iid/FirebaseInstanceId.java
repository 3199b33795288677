// Stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceId (firebase-iid,
// an AAR that only Google's own repository serves, and whose later versions dropped this API):
// with no Instance ID service on this machine, no token is ever issued, so the token is null.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token the service issued, or null while none has been issued. */
    public synchronized String getToken() {
        return token;
    }
}
