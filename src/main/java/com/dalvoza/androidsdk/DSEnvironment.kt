package com.dalvoza.androidsdk

/**
 * The eSignature environments that the SDK can work against: the account (OAuth) server and the
 * REST server of each. Their names match DSMTelemetryEnvironment's, which is picked by name.
 */
enum class DSEnvironment(val accountServerBaseUrl: String, val restBaseUrl: String) {
    PRODUCTION_ENVIRONMENT(
        accountServerBaseUrl = "https://account.example/",
        restBaseUrl = "https://www.example/restapi/"
    ),
    DEMO_ENVIRONMENT(
        accountServerBaseUrl = "https://account-d.example/",
        restBaseUrl = "https://demo.example/restapi/"
    );

    /** The sites that accounts live on, by their base URL; the names match DSMTelemetryEnvironment.Site. */
    enum class Site(val site: String) {
        NA1("https://na1.example/"),
        NA2("https://na2.example/"),
        NA3("https://na3.example/"),
        NA4("https://na4.example/"),
        EU("https://eu.example/"),
        AU("https://au.example/"),
        CA("https://ca.example/"),
        DEMO("https://demo.example/")
    }

    companion object {
        /** The REST URL of the environment that the SDK starts with (DocuSign.environment). */
        @JvmStatic
        fun getDefaultRestEnvironment(): String = DEMO_ENVIRONMENT.restBaseUrl
    }
}
