package model

/**
 * The texts of the post-signing screen: its title, the main message under it and the label of the
 * hand-back toggle.
 */
data class SigningDetails(
    val title: String,
    val main: String,
    val toggle: String
)
