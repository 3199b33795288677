/*
 * Builds the fallback spec used when no BringIntoViewNode ancestor exists. It moves the requested
 * rectangle from local to root coordinates and asks the hosting Android View to bring it on
 * screen. Converting to android.graphics.Rect truncates each edge toward zero.
 */
package scroll

import android.graphics.Rect
import androidx.compose.ui.geometry.Rect as ComposeRect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.requireView

object BringIntoViewUtils {

    fun toRect(rect: ComposeRect): Rect = toAndroidRect(rect)

    fun createSpec(node: DelegatableNode): BringIntoViewSpec {
        return object : BringIntoViewSpec {

            override suspend fun bringIntoView(
                localCoordinates: LayoutCoordinates,
                boundsProvider: () -> ComposeRect?,
            ) {
                val view = node.requireView()

                // Translating by the node's root position moves the local rectangle into the root
                // frame: local (0, 0, 200, 50) at offset (10, 300) becomes (10, 300, 210, 350).
                val offset = localCoordinates.positionInRoot()

                val rect = boundsProvider()?.translate(offset)
                // When the bounds are null, for example because the coordinates detached, no
                // scroll is requested.
                if (rect != null) {
                    // Passing false for immediate lets the view scroll with animation.
                    view.requestRectangleOnScreen(
                        toRect(rect),
                        false,
                    )
                }
            }
        }
    }

    /**
     * toInt truncates toward zero, so 10.7 becomes 10 and -0.5 becomes 0; each edge may move by
     * less than a pixel.
     */
    private fun toAndroidRect(rect: ComposeRect) = rect.run {
        Rect(
            left.toInt(),
            top.toInt(),
            right.toInt(),
            bottom.toInt(),
        )
    }
}
