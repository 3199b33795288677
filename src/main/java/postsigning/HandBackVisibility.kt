package postsigning

/**
 * Whether the post-signing screen offers to hand the device back.
 */
data class HandBackVisibility(val isVisible: Boolean)
