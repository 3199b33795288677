/*
 * Handles a bring-into-view request given coordinates and a lazily computed rectangle in them,
 * which may be null.
 */
package scroll

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

interface BringIntoViewSpec {

    suspend fun bringIntoView(localCoordinates: LayoutCoordinates, boundsProvider: () -> Rect?)
}
