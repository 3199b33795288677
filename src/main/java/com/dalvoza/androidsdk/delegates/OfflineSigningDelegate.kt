/*
 * Starts the offline signing components through reflection and through intents for their
 * activities. initialize finds a method named initialize on DSMOfflineDelegate and invokes it with
 * the context, key and configurations. The two launch methods create an instance of the activity
 * class only to take its class for an Intent. Failures in initialize and document preview are
 * logged and swallowed, while a failed offline signing launch reaches the caller as DSException.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import android.content.Intent
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryConfig
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.offline.DSMOfflineDelegate
import com.dalvoza.androidsdk.offline.ui.activities.DocumentPreviewActivity
import com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity

/**
 * Delegate to handle
 * all the operations related to offline signing.
 */
class OfflineSigningDelegate: DSBaseDelegate() {

    /**
     * Initialises the offline library.
     */
    fun initialize(context: Context,
                           instrumentationKey: String?,
                           telemetryConfig: DSMTelemetryConfig,
                           networkConfig: DSMNetworkConfig
    ) {
        // Instantiating the PDF Library using reflection.
        try {
            // first throws if no method has that name; the catch below turns that into a log
            // entry, so initialize still returns normally.
            val offlineDelegate = DSMOfflineDelegate::class.java
                .methods
                .first { it.name == "initialize" }
            offlineDelegate.invoke(DSMOfflineDelegate::class.java, context, instrumentationKey, telemetryConfig, networkConfig)
        } catch (ex: Exception) {
            DSMLog.i(TAG, "Error while instantiating PDF Library")
        }
    }

    /**
     * Launches Document Preview
     */
    fun launchDocumentPreview(context: Context, fileUri: String){
        try {
            DocumentPreviewActivity::class.java.newInstance()?.let {
                val intent = Intent(context, it.javaClass as Class<*>)
                // The preview activity receives the file location under the extra key FilePath.
                intent.putExtra("FilePath", fileUri)
                context.startActivity(intent)
            }
        } catch (ex: Exception) {
            DSMLog.i(TAG, "Error while launching Document Preview ${ex.message}")
        }
    }

    @Throws(DSException::class)
    fun launchOfflineSigningFromSigningDelegate(context: Context, envelopeId: String, offlineSigningStartTime: Long) {
        try {
            // The let block's result is Unit after startActivity. So launched is null only when
            // newInstance returns null.
            val launched = OfflineSigningActivity::class.java.newInstance()?.let {
                val signingIntent = Intent(context, it.javaClass as Class<*>)
                signingIntent.putExtra("EnvelopeId", envelopeId)
                // The start time is put as a Long extra, so it must be read back as a Long.
                signingIntent.putExtra("OfflineSigningStartTime", offlineSigningStartTime)
                context.startActivity(signingIntent)
            }
            if (launched == null) {
                DSMLog.e(TAG, "Cannot launch Offline Signing")
                throw DSException(errorMessage = "Cannot launch Offline Signing")
            }
        } catch (ex: Exception) {
            DSMLog.e(TAG, "Error while launching OfflineSigningActivity ${ex.message}")
            // Whether the failure comes from the null check above or from reflection or
            // startActivity, callers see a DSException with the same message; only the log text
            // differs.
            throw DSException(errorMessage = "Cannot launch Offline Signing")
        }
    }

    companion object {
        private val TAG = OfflineSigningDelegate::class.java.simpleName
        const val OFFLINE_COMPONENT_CLASS = "com.dalvoza.androidsdk.offline.DSMOfflineDelegate"
    }
}
