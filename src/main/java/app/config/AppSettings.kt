/*
 * Holds process-wide mutable settings in a singleton that callers assign before use, and
 * buildParams copies them into a fresh map of string keys.
 */
package app.config

object AppSettings {

    var applicationId: String = "com.example.app"
    var sessionKey: String = ""
    var environment: String? = "demo"
    var appVersion: String = ""

    var accountId: String? = ""
    var buildNumber: String = "generated"
    var dsAToken: String? = ""
    var buildTime: String? = "null"
    var advertisingId: String = ""
    var externalAccountId: String? = ""
    var extra: String? = ""

    /**
     * Each call builds a new HashMap, so later edits to the fields do not reach earlier results;
     * null fields become empty strings, OS is always Android, and extra is not included.
     */
    fun buildParams(): HashMap<String, Any> {
        return hashMapOf<String, Any>(
            "environment" to (environment ?: ""),
            "droid_android_app_version" to appVersion,
            "OS" to "Android",
            "account_id" to (accountId ?: ""),
            "DS_A" to (dsAToken ?: ""),
            "application_id" to applicationId,
            "Build_Number" to buildNumber,
            "Build_Time" to (buildTime ?: ""),
            "AdvertisingId" to advertisingId,
            "ExternalAccountId" to (externalAccountId ?: "")
        )
    }
}
