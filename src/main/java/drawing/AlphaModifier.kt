package drawing

import v0.g_2

object AlphaModifier {

    fun g_2.withAlpha(alpha: Float): g_2 {
        // Alpha of exactly 1 returns the receiver unchanged, adding no layer.
        return if (alpha == 1.0f) {
            this
        } else {
            // graphics layer with the given alpha and clipping on; the mask keeps every other argument at its default
            androidx.compose.ui.graphics.b_2.c(
                this, 0f, 0f, alpha, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0L, null, true, null, 0L, 0L, 0, 126971, null,
            )
        }
    }
}
