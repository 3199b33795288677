/*
 * Picks the handler for a request: the nearest BringIntoViewNode ancestor, found by its companion
 * traverse key, or else a view-backed spec. A detached node gets null.
 */
package scroll

import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.findNearestAncestor

internal object BringIntoViewResolver {

    fun resolve(node: DelegatableNode): BringIntoViewSpec? {
        if (!node.node.isAttached) return null

        val parent = node.findNearestAncestor(BringIntoViewNode.Companion) as BringIntoViewSpec?
            ?: return BringIntoViewUtils.createSpec(node)

        return parent
    }
}
