package app.util4

/**
 * Extension function to round a Double to two decimal places.
 */
fun Double.roundToTwoDecimals(): Double {
    val multiplier = 100.0
    // rint rounds ties to even, so 0.125 becomes 0.12, not 0.13.
    return Math.rint(this * multiplier) / multiplier
}
