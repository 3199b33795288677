// Stand-in for Firebase Performance Monitoring's com.google.firebase.perf.metrics.Trace
// (firebase-perf, an AAR that only Google's own repository serves): it measures the time between
// start() and stop() on the device; with no backend the measurement is not sent anywhere.
package com.google.firebase.perf.metrics;

public class Trace {

    private final String mName;
    private long mStartNanos = -1;
    private long mDurationNanos = -1;

    public Trace(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** Starts the trace; a second start while it runs is ignored. */
    public void start() {
        if (mStartNanos < 0) {
            mStartNanos = System.nanoTime();
        }
    }

    /** Stops a started trace and keeps its duration; a trace never started is left as it is. */
    public void stop() {
        if (mStartNanos >= 0 && mDurationNanos < 0) {
            mDurationNanos = System.nanoTime() - mStartNanos;
        }
    }
}
