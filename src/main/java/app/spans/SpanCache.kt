/*
 * Caches spans per source object, so repeated calls with the same key return the span built on the
 * first request.
 */
package app.spans

import a2.d_2
import a2.h_2
import a2.m0_2
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import java.util.WeakHashMap

internal class SpanCache {

    /**
     * Weak keys let entries drop once a key has no other strong references; lookups use the keys'
     * equals and hashCode.
     */
    private val urlSpans = WeakHashMap<m0_2, URLSpan>()
    private val nestedUrlSpans = WeakHashMap<d_2.c_2<h_2.b_2>, URLSpan>()
    private val clickableSpans = WeakHashMap<d_2.c_2<h_2>, OptionState>()

    fun getClickableSpan(node: d_2.c_2<h_2>): ClickableSpan = clickableSpans.getOrPut(node) {
        OptionState(node.g())
    }

    fun getNestedUrlSpan(node: d_2.c_2<h_2.b_2>) = nestedUrlSpans.getOrPut(node) {
        URLSpan(node.g().c())
    }

    fun getUrlSpan(source: m0_2) = urlSpans.getOrPut(source) {
        URLSpan(source.a())
    }
}
