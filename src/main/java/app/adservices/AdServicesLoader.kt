package app.adservices

import android.content.Context
import android.util.Log

/**
 * Responsible for calling adservices managers.
 */
internal object AdServicesLoader {

    /**
     *  Loads AdServices and handles the error safely.
     *
     *  Returns null when the adservices classes cannot be found.
     *
     * @param tag is the logging tag.
     * @param manager is the AdServices manager function to call.
     */
    inline fun <reified T> loadAdServices(
        context: Context,
        tag: String,
        manager: (Context) -> (T)
    ): T? {
        return try {
            manager(context)
        } catch (e: NoClassDefFoundError) {
            // The legacy version is logged to help tell a missing uses-library entry apart from an
            // absent module.
            Log.d(
                tag,
                "Unable to find adservices code, check manifest for uses-library tag, versionS=" +
                    "${SdkExtensionVersions.getLegacyAdServicesVersion()}"
            )
            null
        }
    }
}
