// Stand-in for Firebase Performance Monitoring's
// com.google.firebase.perf.network.FirebasePerfOkHttpClient (firebase-perf, an AAR that only
// Google's own repository serves): it runs the OkHttp call as the real one does; with no
// Performance Monitoring backend no network metric is recorded.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
