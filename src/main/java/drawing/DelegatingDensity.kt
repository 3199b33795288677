package drawing

import c1.e2_2
import e1.c_2
import l2.d_2
import l2.t_2

class DelegatingDensity() : d_2 {

    /**
     * Starts on DefaultDrawingState, so reads before a real context is assigned get defaults.
     */
    var delegate: LayoutContext = DefaultDrawingState

    var cachedDrawBlock: DrawBlock? = null

    var drawScope: c_2? = null

    var painterProvider: (() -> e2_2)? = null

    override fun W0(): Float {
        return delegate.getDensity().W0()
    }

    fun getSize(): Long {
        return delegate.getSize()
    }

    override fun getDensity(): Float {
        return delegate.getDensity().getDensity()
    }

    fun getLayoutDirection(): t_2 {
        return delegate.getLayoutDirection()
    }

   fun createDrawBlock(
       block: c_2.() -> Unit
   ): DrawBlock {
       val drawBlock = DrawBlock(
           block = block,
       )
       // Replaces any earlier cached block; only the latest one is kept.
       cachedDrawBlock = drawBlock
       return drawBlock
    }
}
