package drawing

import b1.m_2
import l2.d_2
import l2.f_2
import l2.t_2

/**
 * Fallback context: left-to-right, both density factors 1.0, size from m_2.b.a().
 */
internal object DefaultDrawingState : LayoutContext {

    override fun getSize(): Long {
        return DEFAULT_SIZE
    }

    override fun getDensity(): d_2 {
        return DEFAULT_DENSITY
    }

    override fun getLayoutDirection(): t_2 {
        return DEFAULT_LAYOUT_DIRECTION
    }

    private val DEFAULT_SIZE = m_2.b.a()
    private val DEFAULT_LAYOUT_DIRECTION = t_2.Ltr
    private val DEFAULT_DENSITY = f_2.a(1.0f, 1.0f)
}
