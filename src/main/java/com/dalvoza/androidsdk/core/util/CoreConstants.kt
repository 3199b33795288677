package com.dalvoza.androidsdk.core.util

object CoreConstants {
    const val APP_INSTANCE_ID_KEY = "AppInstanceID"
    const val TELEMETRY_IS_APP_EVENT = "IsAppEvent"
    const val TELEMETRY_INSTRUMENTATION_KEY = "InstrumentationKey"
    const val SSTORE_PREFS_FILE = "ds_store"

    /**
     * Both values are in seconds; the 750 maximum is fifty times the 15-second initial timeout.
     */
    const val NETWORK_INITIAL_TIMEOUT_IN_SECS: Long = 15
    const val NETWORK_MAX_TIMEOUT_IN_SECS: Long = 750

    /**
     * Marks the downstream link bandwidth as unspecified.
     */
    const val NETWORK_DOWNSTREAM_LINK_UNSPECIFIED = -1

    /**
     * Marks the upstream link bandwidth as unspecified.
     */
    const val NETWORK_UPSTREAM_LINK_UNSPECIFIED = -1
}
