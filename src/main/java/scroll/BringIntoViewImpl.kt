package scroll

import b1.i_2
import b1.n_2
import l2.s_2
import t1.j_2
import t1.k_2

internal object BringIntoViewImpl {

    suspend fun bringIntoViewInternal(node: j_2, rect: i_2? = null) {
        // Returns without scrolling while k0().C1() is false.
        if (!node.k0().C1()) return

        val coordinates = k_2.k(node)

        val bringIntoViewSpec = findBringIntoViewSpec(node) ?: return

        bringIntoViewSpec.bringIntoView(
            coordinates,
            boundsProvider = {
                val boundsInRoot = rect
                    ?: coordinates
                        .takeIf { it.B() }
                        ?.let { n_2.c(s_2.d(it.s())) }
                boundsInRoot
            }
        )
    }
}
