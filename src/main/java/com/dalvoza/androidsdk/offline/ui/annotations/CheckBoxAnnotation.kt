/*
 * Shows a checkbox tab as an image annotation whose bitmap switches between selected and
 * unselected drawables. The checked state lives only in _isChecked, which isChecked, isFilled and
 * getValue all read, so a checked box counts as filled and reports "true".
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Bitmap
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.dalvoza.androidsdk.ui.R

internal class CheckBoxAnnotation @Throws(DSOfflineSigningException::class) constructor(private val context: Context, annotationHolder: AnnotationHolder) : ImageAnnotation(context, annotationHolder) {
    companion object {
        internal const val ERROR_OFFLINE_SIGNING_BITMAP_NULL = "Bitmap is null"
        internal const val CHECKBOX_RULE_SELECT_EXACTLY     = "SelectExactly"
        internal const val CHECKBOX_RULE_SELECT_AT_LEAST    = "SelectAtLeast"
        internal const val CHECKBOX_RULE_SELECT_AT_MOST     = "SelectAtMost"
        internal const val CHECKBOX_RULE_SELECT_A_RANGE     = "SelectARange"
    }

    val isChecked: Boolean get() = _isChecked

    private var _isChecked: Boolean = false

    /**
     * The bitmap is built first, and a null result throws before anything changes. The state is
     * stored only after setImage returns, so a failure keeps the previous state.
     */
    @Throws(DSOfflineSigningException::class)
    fun setChecked(isChecked: Boolean, isAnimated: Boolean, notifyListeners: Boolean) {
        val resourceId  = if (isChecked) R.drawable.checkbox_optional_selected else R.drawable.checkbox_optional_unselected
        val image: Bitmap = OfflineUtils.vectorToBitmap(context, resourceId)
                                ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_BITMAP_NULL)

        setImage(image, isAnimated, notifyListeners)
        this._isChecked = isChecked

    }

    override val isFilled: Boolean get() = _isChecked
    override fun getValue(): String = _isChecked.toString()
}
