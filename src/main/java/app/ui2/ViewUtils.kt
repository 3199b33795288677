/*
 * Show and hide return the view so calls can chain, and they write visibility only when it
 * differs; the tap setter wraps the handler in DebouncedClickListener.
 */
package app.ui2

import android.view.View
import app.ui5.DebouncedClickListener

fun View.hide() = apply { if (visibility != View.GONE) visibility = View.GONE }

@JvmOverloads
fun View.setOnTapListener(debounceInterval: Long = 1000, onTap: ((View) -> Unit)) {
    val listener = DebouncedClickListener(debounceInterval, onTap)
    setOnClickListener(listener)
}

fun View.show() = apply{ if (visibility != View.VISIBLE) visibility = View.VISIBLE }
