package drawing

import t1.r_2

/**
 * Adds a refresh() hook to what r_2 already requires.
 */
interface DrawModifierNode : r_2 {
    fun refresh()
}
