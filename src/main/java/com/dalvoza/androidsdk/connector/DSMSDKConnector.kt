package com.dalvoza.androidsdk.connector

import com.dalvoza.androidsdk.connector.offline.DSMOfflineSigningConnector

/** Holds the host app's receiver of offline signing events; the SDK reports to it when one is set. */
object DSMSDKConnector {
    @Volatile
    private var offlineConnector: DSMOfflineSigningConnector? = null

    fun setOfflineSigningConnector(connector: DSMOfflineSigningConnector?) {
        offlineConnector = connector
    }

    fun getOfflineSigningConnector(): DSMOfflineSigningConnector? = offlineConnector
}
