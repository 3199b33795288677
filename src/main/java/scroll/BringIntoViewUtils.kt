package scroll

import android.graphics.Rect
import b1.i_2
import r1.u_2
import r1.v_2
import t1.j_2
import t1.l_2

object BringIntoViewUtils {

    fun toRect(rect: i_2): Rect = toAndroidRect(rect)

    fun createSpec(node: j_2): BringIntoViewSpec {
        return object : BringIntoViewSpec {

            override suspend fun bringIntoView(
                localCoordinates: u_2,
                boundsProvider: () -> i_2?,
            ) {
                val view = l_2.a(node)

                val offset = v_2.e(localCoordinates)

                // Bounds are shifted by offset; a null from boundsProvider means no rectangle is
                // requested.
                val rect = boundsProvider()?.p(offset)
                if (rect != null) {
                    // Passing false for immediate lets the platform animate the scroll.
                    view.requestRectangleOnScreen(
                        toRect(rect),
                        false,
                    )
                }
            }
        }
    }

    /**
     * toInt truncates each float edge toward zero, e.g. 10.9 becomes 10.
     */
    private fun toAndroidRect(rect: i_2) = rect.run {
        Rect(
            f().toInt(),
            i().toInt(),
            g().toInt(),
            c().toInt(),
        )
    }
}
