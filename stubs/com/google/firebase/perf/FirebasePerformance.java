// Stand-in for Firebase Performance Monitoring's com.google.firebase.perf.FirebasePerformance
// (firebase-perf, an AAR that only Google's own repository serves): with no Performance
// Monitoring backend, traces measure their time on the device and send it nowhere.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    /** A new, not yet started trace of the given name. */
    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
