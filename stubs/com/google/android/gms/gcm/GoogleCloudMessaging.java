// Stand-in for Play services' com.google.android.gms.gcm.GoogleCloudMessaging (the retired GCM
// client; play-services-gcm is not served by Maven Central). The GCM service no longer exists, so
// registration fails with an IOException, which the callers treat as the service being
// unavailable.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public void unregister() throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
