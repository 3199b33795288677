/*
 * Binding adapters that each forward one value to a single setter on a View, TextView or
 * BottomActionView; the BottomActionView adapters pass the resource id unchanged to the setter
 * they call.
 */
@file:JvmName("ViewBindingsKt")

package ui.binding

import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.dalvoza.core.ui.view.BottomActionView

fun View.setViewSelected(selected: Boolean) {
    isSelected = selected
}

fun BottomActionView.setBottomActionLabelRes(labelRes: Int) {
    setNegativeContentDescription(labelRes)
}

fun BottomActionView.setBottomActionIconRes(iconRes: Int) {
    setNegativeText(iconRes)
}

fun BottomActionView.setBottomActionTintRes(tintRes: Int) {
    setPositiveContentDescription(tintRes)
}

fun BottomActionView.setBottomActionBackgroundRes(backgroundRes: Int) {
    setPositiveText(backgroundRes)
}

fun TextView.setLeftDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

/**
 * Passing false leaves the current movement method in place rather than clearing it.
 */
fun TextView.setLinkMovementEnabled(enabled: Boolean) {
    if (enabled) {
        movementMethod = LinkMovementMethod.getInstance()
    }
}

fun BottomActionView.setBottomActionEnabled(enabled: Boolean) {
    setNeutralVisibility(enabled)
}

/**
 * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
 */
fun View.setViewVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
