package com.dalvoza.androidsdk.connector.offline

/** Implemented by the host app to receive the SDK's offline signing events. */
interface DSMOfflineSigningConnector {
    fun onEvent(event: DSMOfflineEvent)
}
