package model

/**
 * Whether the post-signing screen shows the hand-back-the-device toggle.
 */
data class HandBackVisibility(val isVisible: Boolean)
