/*
 * Names four flow types as plain constants with no fields.
 */
package app.analytics

enum class FlowType {
    Account_Creation,
    Sending,
    Upgrade,
    Correct
}
