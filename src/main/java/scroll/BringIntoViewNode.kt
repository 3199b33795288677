package scroll

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.LayoutAwareModifierNode
import androidx.compose.ui.node.TraversableNode

/**
 * Implementing BringIntoViewSpec lets descendants resolve this node as their spec.
 */
class BringIntoViewNode :
    Modifier.Node(),
    BringIntoViewSpec,
    LayoutAwareModifierNode,
    TraversableNode {

    override val traverseKey: Any
        get() = Companion

    /**
     * Hands the request on to the spec above this node: the nearest BringIntoViewNode ancestor,
     * else the view-backed default.
     */
    override suspend fun bringIntoView(localCoordinates: LayoutCoordinates, boundsProvider: () -> Rect?) {
        BringIntoViewResolver.resolve(this)?.bringIntoView(localCoordinates, boundsProvider)
    }

    // serves as the key when looking up the nearest ancestor node
    companion object
}
