/*
 * Pairs a search term with its up and down counts, which can be changed.
 */
package app.zalleren

data class FeedbackCount(
    val searchTerm: String,
    var upCount: Int,
    var downCount: Int
)
