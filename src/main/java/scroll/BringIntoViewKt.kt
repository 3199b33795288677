/*
 * Lets any modifier node call bringIntoView on itself; rect is in the node's local coordinates,
 * and null means its whole bounds.
 */
package scroll

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.DelegatableNode

suspend fun DelegatableNode.bringIntoView(rect: Rect? = null) =
    BringIntoViewImpl.bringIntoViewInternal(this, rect)
