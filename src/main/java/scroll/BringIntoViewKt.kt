package scroll

import b1.i_2
import t1.j_2

/**
 * A null rect lets the spec derive bounds from this node's coordinates.
 */
suspend fun j_2.bringIntoView(rect: i_2? = null) =
    BringIntoViewImpl.bringIntoViewInternal(this, rect)
