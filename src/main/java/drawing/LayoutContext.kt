package drawing

import l2.d_2
import l2.t_2

/**
 * Supplies the size, density and direction that DelegatingDensity forwards on every read.
 */
interface LayoutContext {
    fun getSize(): Long
    fun getDensity(): d_2
    fun getLayoutDirection(): t_2
}
