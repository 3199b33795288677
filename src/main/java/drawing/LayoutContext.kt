/*
 * Supplies the size, density and layout direction that DelegatingDensity forwards;
 * DefaultDrawingState is the fallback.
 */
package drawing

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

interface LayoutContext {
    fun getSize(): Size
    fun getDensity(): Density
    fun getLayoutDirection(): LayoutDirection
}
