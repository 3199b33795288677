package drawing

import e1.c_2
import e1.f_2
import t1.r_2
import v0.g_2

class DrawBlockNode(
    var onDraw: f_2.() -> Unit
) : g_2.c_2(), r_2 {

    override fun D(drawScope: c_2) {
        // onDraw always runs before r1() on the same draw scope.
        onDraw(drawScope)
        drawScope.r1()
    }
}
