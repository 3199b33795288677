/*
 * Lists the telemetry targets a caller can log to. Each constant bundles a server base URL with
 * environment and site strings taken from the constants above, and the nested Site enum maps
 * regional codes to their site strings.
 */
package com.dalvoza.androidsdk.core.telemetry

const val KAZMON_ENV_PROD = "prod"
const val KAZMON_SITE_PROD = "prod"
const val KAZMON_SERVER_URL_PROD = "https://telemetry.example"

const val KAZMON_ENV_TEST = "test"
const val KAZMON_SITE_TEST = "test"
const val KAZMON_SERVER_URL_DEV = "https://telemetry.dev.example"

const val KAZMON_ENV_DEMO = "demo"
const val KAZMON_SITE_DEMO = "demo"
const val KAZMON_SERVER_URL_DEMO = "https://telemetry-d.example"

/**
 *  Environments that are available for logging telemetry.
 */

enum class DSMTelemetryEnvironment(val kazmonServerBaseUrl: String, val environment: String, var site: String) {
    /**
     * Because site is a var on an enum constant, which is a single shared instance, assigning it
     * changes the value for every holder of that constant.
     */
    PRODUCTION_ENVIRONMENT(
        kazmonServerBaseUrl = KAZMON_SERVER_URL_PROD,
        environment = KAZMON_ENV_PROD,
        site = KAZMON_SITE_PROD
    ),
    DEMO_ENVIRONMENT(
        kazmonServerBaseUrl = KAZMON_SERVER_URL_DEMO,
        environment = KAZMON_ENV_DEMO,
        site = KAZMON_SITE_DEMO
    );


    /**
     * Used to associate telemetry with a site.
     */
    enum class Site(val kazmonSite: String) {
        /**
         * The constructor argument, not the constant name, is the site string; EU, for example,
         * carries euprod.
         */
        NA1("na1"),
        NA2("na2"),
        NA3("na3"),
        NA4("na4"),
        EU("euprod"),
        AU("auprod"),
        CA("caprod"),
        DEMO("demo")
    }
}
