/*
 * Holds two parameter keys; Plan_Name here differs from AnalyticsProperty.Plan_Name.
 */
package app.analytics

enum class ParameterKey {
    Envelope_ID,
    Plan_Name
}
