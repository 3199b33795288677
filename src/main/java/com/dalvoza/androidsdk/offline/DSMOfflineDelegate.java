package com.dalvoza.androidsdk.offline;

import android.content.Context;

import com.dalvoza.androidsdk.core.DSMCore;
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig;
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryConfig;

/**
 * Entry of the SDK's offline signing module, which OfflineSigningDelegate starts by reflection
 * when DocuSign is initialized: it keeps the application context for the module's screens and
 * toasts, and sets up the SDK core with the same configuration when nothing has set it up yet.
 */
public class DSMOfflineDelegate {

    public static DSMOfflineDelegate instance;

    private final Context applicationContext;

    private DSMOfflineDelegate(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized void initialize(Context context, String instrumentationKey,
                                               DSMTelemetryConfig telemetryConfig,
                                               DSMNetworkConfig networkConfig) {
        instance = new DSMOfflineDelegate(context.getApplicationContext());
        try {
            DSMCore.getInstance();
        } catch (Exception notInitialized) {
            DSMCore.init(context, instrumentationKey, telemetryConfig, networkConfig, null, null, null);
        }
    }

    /** The module's instance; null until initialize has run. */
    public static DSMOfflineDelegate getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
