// Stand-in for the scanning SDK's net.syvodor.snap.util.log.Logger (a document scanner SDK that no
// registry serves): writes to the Android log.
package net.syvodor.snap.util.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "GalleroSDK";

    /** Logs the name of the calling method. */
    public void logMethod() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length > 3 && Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, trace[3].getClassName() + "." + trace[3].getMethodName());
        }
    }
}
