/*
 * Asks the enclosing scroll handler to bring a node, or a rectangle within it, into view. It
 * returns early when the node is detached or no spec resolves. Otherwise it passes the node's
 * coordinates and a bounds lambda that the spec evaluates only when it needs the bounds.
 */
package scroll

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.unit.toSize

internal object BringIntoViewImpl {

    suspend fun bringIntoViewInternal(node: DelegatableNode, rect: Rect? = null) {
        // Returns without scrolling while the node is not attached.
        if (!node.node.isAttached) return

        // This throws when coordinates are unavailable, which is why attachment is checked first.
        val coordinates = node.requireLayoutCoordinates()

        val bringIntoViewSpec = BringIntoViewResolver.resolve(node) ?: return

        // The lambda uses rect in local coordinates when given. Otherwise it uses the whole node
        // from its origin, so a 200x50 node gives Rect(0, 0, 200, 50). It gives null if the
        // coordinates have detached by the time it runs.
        bringIntoViewSpec.bringIntoView(
            coordinates,
            boundsProvider = {
                val boundsInRoot = rect
                    ?: coordinates
                        .takeIf { it.isAttached }
                        ?.let { it.size.toSize().toRect() }
                boundsInRoot
            }
        )
    }
}
