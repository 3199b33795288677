/*
 * Takes one signal-strength update, stores its level in the shared cellular cache of
 * DSMNetworkUtils, and then unregisters itself, so each registration records a single reading.
 */
package com.dalvoza.androidsdk.core.util

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength

internal class SignalStrengthListener(private val utils: DSMNetworkUtils,
                                      private val context: Context) : PhoneStateListener() {

    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
        DSMLog.d(DSMNetworkUtils.TAG, "Signal Strength:${signalStrength.level}")
        DSMNetworkUtils.cellularSignalLevel = signalStrength.level
        utils.unregisterPhoneStateStateListener(context)
    }
}
