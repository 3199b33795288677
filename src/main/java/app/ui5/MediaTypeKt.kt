package app.ui5

/**
 * Extension function to determine if the MediaType2 represents a single media selection.
 */
fun MediaType2.isSingleMedia(): Boolean = this is SingleMediaPick
