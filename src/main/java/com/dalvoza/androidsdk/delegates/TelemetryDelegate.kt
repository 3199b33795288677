package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate
import com.dalvoza.androidsdk.domain.util.AuthUtils
import io.reactivex.Single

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
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()
}
