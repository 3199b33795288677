package model

/**
 * Whether the post-signing screen shows the notice that the document will be emailed.
 */
data class EmailNoticeVisibility(val isVisible: Boolean)
