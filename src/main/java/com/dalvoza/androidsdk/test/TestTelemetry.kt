/*
 * Builds one sample telemetry event and gives it to the SDK singleton's telemetry delegate for
 * caching. The method runs only when the calling context belongs to the sample app package, so any
 * other host app gets an error log and nothing is cached. The event's client context comes from
 * the delegate's environment and application. The caching result comes back through a listener
 * callback, not a return value.
 */
package com.dalvoza.androidsdk.test

import android.content.Context
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryEnvironment
import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMCacheEventListener
import com.dalvoza.androidsdk.core.telemetry.models.DSMClientContext
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import com.dalvoza.androidsdk.core.util.DSMLog

/*
* This file is used to test the telemetry caching
*/

class TestTelemetry {

    fun cacheTelemetryEvent(context: Context) {
        // The host app's package name must equal SAMPLE_APP_PACKAGE_NAME exactly; any other
        // package logs and returns before the delegate is read.
        if (context.packageName != SAMPLE_APP_PACKAGE_NAME) {
            DSMLog.e(TAG, "Api is not supported")
            return
        }

        var telemetryDelegate: DSMTelemetryDelegate = DocuSign.getInstance().telemetryDelegate
        val eventInputData = HashMap<String,String>()
        eventInputData["a"] =  "Test data a"
        eventInputData["b"] =  "Test data b"
        val environment: DSMTelemetryEnvironment? = telemetryDelegate.environment
        // When the delegate has no environment, the environment name and the site passed to
        // DSMClientContext are both null instead of throwing.
        val clientContext = DSMClientContext(environment?.environment , telemetryDelegate.environment?.site, telemetryDelegate.application)
        val event = DSMTelemetryEvent(
            clientContext,
            "Android SDK Authentication",
            "authentication",
            "DocuSign.Monitoring.AndroidSDKEvent",
            eventInputData,
            "1.0",
            "testBatchTraceToken"
        )
        // Both callbacks only log: onSuccess ignores the returned eventId, and onError logs the
        // exception without rethrowing it.
        telemetryDelegate.cacheEvent(event, object : DSMCacheEventListener {
            override fun onError(exception: DSMTelemetryException) {
                DSMLog.e(TAG, exception)

            }

            override fun onSuccess(eventId: String) {
                DSMLog.d(TAG, "Telemetry caching event successful")

            }
        })
    }

    companion object {
        private val TAG: String = TestTelemetry::class.java.simpleName
        const val SAMPLE_APP_PACKAGE_NAME = "com.dalvoza.sampleapp"
    }

}
