/*
 * Two independent flags for one channel: selected and enabled.
 */
package welbeto

data class OptionState(
    val selected: Boolean,
    val enabled: Boolean
)
