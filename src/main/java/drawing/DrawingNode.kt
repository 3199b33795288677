package drawing

import e1.c_2
import v0.g_2

interface DrawingNode : g_2.b_2 {
    /**
     * Lets a g_2.b_2 also draw directly into a supplied scope.
     */
    fun draw(drawScope: c_2)
}
