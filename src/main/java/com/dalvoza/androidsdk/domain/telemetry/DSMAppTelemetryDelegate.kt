package com.dalvoza.androidsdk.domain.telemetry

import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.util.AuthUtils
import io.reactivex.Single

const val APP_NAME = "Android"
const val APP_EVENT_TYPE = "DocuSign.Monitoring.Android"

@Generated
internal open class DSMAppTelemetryDelegate : DSMTelemetryDelegate() {

    override fun getAppName(): String = APP_NAME

    override fun getEventType(): String = APP_EVENT_TYPE

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

    override fun isAppTelemetry(): Boolean = true
}
