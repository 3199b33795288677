package app.adservices

import android.os.Build
import android.os.ext.SdkExtensions

internal object SdkExtensionVersions {
    /**
     * Returns the version number of the AdServices ModuleLibrary.
     *
     * On devices below API level 33 this function returns 0.
     *
     * @return the current version code for the AdServices ModuleLibrary.
     */
    fun getAdServicesVersion(): Int {
        // The check keeps the nested object's getter from running on devices below API 33.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Sdk1000000Extension.extension1000000Version
        } else {
            0
        }
    }

    /**
     * Returns the version number of the legacy AdServices ModuleLibrary, available on
     * Android S and S_V2 devices (API levels 31 and 32).
     *
     * On any other API level this method returns 0.
     *
     * @return the current version code for the legacy adservices module.
     */
    fun getLegacyAdServicesVersion(): Int {
        // Exact match rather than a range, so API 33 and above also return 0 here.
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2) {
            Sdk31Extension.extension31Version
        } else {
            0
        }
    }

    // Queries the version of SDK extension 31 on every access.
    private object Sdk31Extension {
        val extension31Version: Int
            get() = SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
    }

    // Queries the version of SDK extension 1000000 on every access.
    private object Sdk1000000Extension {
        val extension1000000Version: Int
            get() = SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
    }
}
