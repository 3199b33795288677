package scroll

import t1.a2_2
import t1.j_2

internal object BringIntoViewResolver {

    fun resolve(node: j_2): BringIntoViewSpec? {
        if (!node.k0().C1()) return null

        // Nearest BringIntoViewNode ancestor wins; otherwise a view-backed default spec is
        // created.
        val parent = a2_2.a(node, BringIntoViewNode.Companion) as BringIntoViewSpec?
            ?: return BringIntoViewUtils.createSpec(node)

        return parent
    }
}
