package scroll

import t1.a0_2
import t1.z1_2
import v0.g_2

/**
 * Implementing BringIntoViewSpec lets descendants resolve this node as their spec.
 */
class BringIntoViewNode :
    g_2.c_2(),
    BringIntoViewSpec,
    a0_2,
    z1_2 {

    // serves as the key when looking up the nearest ancestor node
    companion object
}
