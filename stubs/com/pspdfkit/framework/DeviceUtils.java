// Stand-in for PSPDFKit's internal com.pspdfkit.framework.DeviceUtils (PSPDFKit for Android, not
// served by any registry).
package com.pspdfkit.framework;

import android.content.Context;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** True when the screen is at least the given width in dp. */
    public static boolean isScreenWidthAtLeast(Context context, int widthDp) {
        return context.getResources().getConfiguration().screenWidthDp >= widthDp;
    }
}
