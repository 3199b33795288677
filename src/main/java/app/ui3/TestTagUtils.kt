package app.ui3

import androidx.compose.ui.platform.r2_2
import v0.g_2
import y1.o_2
import y1.w_2
import y1.y_2

/**
 * Prefixes the tag as a full resource id, e.g. "login" becomes "com.example.app:id/login".
 */
fun g_2.withTestTag(tag: String): g_2 {
    return r2_2.a(
        o_2.c(this, false, { scope: y_2 -> scope.enableSemantics() }, 1, null),
        "com.example.app:id/$tag"
    )
}

private fun y_2.enableSemantics() {
    w_2.a(this, true)
}
