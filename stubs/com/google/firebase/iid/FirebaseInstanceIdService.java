// Stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceIdService
// (firebase-iid, an AAR that only Google's own repository serves, and whose later versions
// dropped this class): the service the app extends to hear of token refreshes. With no Instance
// ID service on this machine nothing refreshes a token, so onTokenRefresh is never called; the
// service binds to nothing.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes; subclasses send the new token on. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
