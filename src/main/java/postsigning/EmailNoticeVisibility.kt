package postsigning

/**
 * Whether the post-signing screen tells the signer that the documents come by email.
 */
data class EmailNoticeVisibility(val isVisible: Boolean)
