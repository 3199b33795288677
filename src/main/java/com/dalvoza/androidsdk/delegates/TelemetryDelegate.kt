package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate
import com.dalvoza.androidsdk.domain.util.AuthUtils
import qk.o_2

/**
 * The telemetry delegate responsible for customising the core telemetry related
 * features.
 */
class TelemetryDelegate : DSMTelemetryDelegate() {

    /**
     * Returns whether or not the access token or API password are valid.
     *
     * @return The validity of the access token or API password.
     */
    override fun isAccessTokenOrApiPasswordValid(): o_2<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()
}
