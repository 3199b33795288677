/*
 * A checkbox annotation whose state is shown by swapping between a selected and an unselected
 * vector drawable, drawn through the inherited setImage. getValue reports the state as "true" or
 * "false", and isFilled counts the checkbox as filled only when it is checked.
 */
package com.dalvoza.androidsdk.offline.ui

import android.annotation.SuppressLint
import android.content.Context
import com.dalvoza.androidsdk.R
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.offline.util.OfflineUtils

/**
 * Class used to represent a checkbox PDF annotation.
 */
@SuppressLint("ViewConstructor")
internal class CheckBoxAnnotation(
    context: Context,
    annotationHolder: AnnotationHolder
) : ImageAnnotation(context, annotationHolder) {
    /**
     * String names for checkbox rules and the message thrown when a checkbox bitmap cannot be
     * created.
     */
    companion object {

        const val CHECKBOX_RULE_SELECT_AT_LEAST = "SelectAtLeast"
        const val CHECKBOX_RULE_SELECT_AT_MOST = "SelectAtMost"
        const val CHECKBOX_RULE_SELECT_A_RANGE = "SelectARange"
        const val CHECKBOX_RULE_SELECT_EXACTLY = "SelectExactly"
        const val ERROR_OFFLINE_SIGNING_BITMAP_NULL = "Bitmap is null"
    }
    /**
     * Kept so setChecked can load its drawables.
     */
    private val context = context
    /**
     * Changed only through setChecked, and only after its image has been set.
     */
    var isChecked: Boolean = false
        private set

    /**
     * Returns the checked state as a string
     */
    override fun getValue(): String? = isChecked.toString()

    /**
     * Whether the checkbox is checked
     * @return condition
     */
    override fun isFilled() = isChecked

    /**
     * Set the checked state of the checkbox
     * @param isChecked
     * @param shouldFlatten
     * @param addWatermark
     */
    fun setChecked(
        isChecked: Boolean,
        shouldFlatten: Boolean,
        addWatermark: Boolean
    ) {
        // A null bitmap throws DSOfflineSigningException and leaves isChecked unchanged; the
        // flatten and watermark flags are passed straight to setImage.
        if (isChecked) {
            OfflineUtils.vectorToBitmap(
                context,
                R.drawable.checkbox_optional_selected
            )
        } else {
            OfflineUtils.vectorToBitmap(
                context,
                R.drawable.checkbox_optional_unselected
            )
        }?.let {
            setImage(
                it,
                shouldFlatten,
                addWatermark
            )
            this.isChecked = isChecked
        } ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_BITMAP_NULL)
    }
}
