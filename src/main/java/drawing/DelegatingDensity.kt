/*
 * Implements Density by reading density, font scale, size and layout direction from the delegate
 * LayoutContext on every access. Reassigning delegate therefore changes all of these values at
 * once without creating a new object. The delegate starts as DefaultDrawingState. createDrawBlock
 * wraps a draw lambda and remembers it in cachedDrawBlock.
 */
package drawing

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsContext
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class DelegatingDensity() : Density {

    var delegate: LayoutContext = DefaultDrawingState

    var cachedDrawBlock: DrawBlock? = null

    var drawScope: ContentDrawScope? = null

    var painterProvider: (() -> GraphicsContext)? = null

    override val fontScale: Float
        get() = delegate.getDensity().fontScale

    fun getSize(): Size {
        return delegate.getSize()
    }

    override val density: Float
        get() = delegate.getDensity().density

    fun getLayoutDirection(): LayoutDirection {
        return delegate.getLayoutDirection()
    }

   fun createDrawBlock(
       block: ContentDrawScope.() -> Unit
   ): DrawBlock {
       val drawBlock = DrawBlock(
           block = block,
       )
       // Each call replaces the previously cached block, so only the latest one is kept.
       cachedDrawBlock = drawBlock
       return drawBlock
    }
}
