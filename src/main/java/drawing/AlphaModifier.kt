package drawing

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

object AlphaModifier {

    fun Modifier.withAlpha(alpha: Float): Modifier {
        // Alpha of exactly 1 returns the receiver unchanged, adding no layer.
        return if (alpha == 1.0f) {
            this
        } else {
            // graphics layer with the given alpha and clipping on; every other argument keeps its default
            graphicsLayer(alpha = alpha, clip = true)
        }
    }
}
