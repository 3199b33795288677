/*
 * Holds one draw lambda for ContentDrawScope, as built and cached by
 * DelegatingDensity.createDrawBlock.
 */
package drawing

import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class DrawBlock(
    val block: ContentDrawScope.() -> Unit
)
