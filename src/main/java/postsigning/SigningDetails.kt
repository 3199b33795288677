package postsigning

/**
 * The texts of the post-signing screen: its title, the message under it and the footer beside
 * the hand-back toggle.
 */
data class SigningDetails(
    val title: String?,
    val subtitle: String?,
    val footer: String?
)
