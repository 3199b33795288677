package device.contract

/**
 * Gives the current time as an ISO 8601 UTC timestamp.
 */
interface TimeStampGenerator {
    fun getUtcTimestamp(): String
}
