/*
 * Supplies fixed fallback values for LayoutContext, which DelegatingDensity uses as its delegate
 * until another is assigned. Each getter returns the same constant every time.
 */
package drawing

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Fallback context: left-to-right, both density factors 1.0, unspecified size.
 */
internal object DefaultDrawingState : LayoutContext {

    override fun getSize(): Size {
        return DEFAULT_SIZE
    }

    override fun getDensity(): Density {
        return DEFAULT_DENSITY
    }

    override fun getLayoutDirection(): LayoutDirection {
        return DEFAULT_LAYOUT_DIRECTION
    }

    /**
     * Size.Unspecified holds NaN dimensions, so arithmetic on it yields NaN; check isSpecified
     * before using it.
     */
    private val DEFAULT_SIZE = Size.Unspecified
    private val DEFAULT_LAYOUT_DIRECTION = LayoutDirection.Ltr
    private val DEFAULT_DENSITY = Density(1.0f, 1.0f)
}
