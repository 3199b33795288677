/*
 * Groups the minimum and maximum x and y bounds as doubles.
 */
package app.zalleren

data class PageCoordinates(
    val xMin: Double,
    val xMax: Double,
    val yMin: Double,
    val yMax: Double
)
