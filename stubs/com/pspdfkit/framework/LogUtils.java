// Stand-in for PSPDFKit's internal com.pspdfkit.framework.LogUtils (PSPDFKit for Android, not
// served by any registry): writes to the Android log at the given priority (android.util.Log's).
package com.pspdfkit.framework;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
