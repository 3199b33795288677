package welbeto

/**
 * The two flags are independent; email defaults to selected while not enabled.
 */
internal data class OptionState(
    val selected: Boolean,
    val enabled: Boolean
)
