package com.dalvoza.ink.offline;

import android.content.Context;

/**
 * Offline checks of the documents list.
 */
public final class OfflineUtils {

    private OfflineUtils() {
    }

    /**
     * True when downloaded envelopes can be used without a connection: the user has offline mode
     * on and the device can sign offline.
     */
    public static boolean isOfflineAvailable(Context context) {
        return OfflineSigningHelper.isOfflineModeEnabled(context) && OfflineSigningHelper.isDeviceCapable(context);
    }
}
