/*
 * Enumerates three conversion events as bare constants with no associated values.
 */
package app.analytics

enum class ConversionEvent {
    Account_Created,
    Upgraded_Plan,
    Send_Success
}
