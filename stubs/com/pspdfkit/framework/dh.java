// Stand-in for PSPDFKit's internal logger, which the library's code calls as
// com.pspdfkit.framework.dh (PSPDFKit for Android, not served by any registry): c(priority, tag,
// message) writes to the Android log at android.util.Log's priority.
package com.pspdfkit.framework;

import android.util.Log;

public final class dh {
    private dh() {
    }

    public static void c(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
