package app.ui5

/**
 *  Represents a Media Type that can be selected, either a single media or multiple media, unified by
 * this base type.
 */
sealed class MediaType2
