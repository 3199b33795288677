/*
 * An image annotation that acts as one choice in a RadioButtonGroup. On construction it copies the
 * group's focus and error flags and registers itself in the group. enable swaps its bitmap between
 * selected and unselected drawables, picked by the holder's required flag. Enabling one button
 * first turns off and re-renders the member already enabled. Since isEnabled is only set there, a
 * group has at most one enabled member.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Bitmap

import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.dalvoza.androidsdk.ui.R

internal class RadioButtonAnnotation(
    private val context: Context,
    annotationHolder: AnnotationHolder,
    val radioButtonGroup: RadioButtonGroup
) : ImageAnnotation(context, annotationHolder) {
    var isEnabled = false
        private set

    /**
     * The flags are copied once, so later changes to the group's focused or error values do not
     * reach this button.
     */
    init {
        focused = radioButtonGroup.focused
        error = radioButtonGroup.error
        radioButtonGroup.add(this)
    }

    fun enable(isEnabled: Boolean) {
        val radioId = if (isEnabled) {
            val enabledRadioButton = radioButtonGroup.enabledRadioButton
            // This can be this button itself; it is switched off and re-rendered, then ends up
            // enabled again below.
            if (enabledRadioButton != null) {
                enabledRadioButton.enable(false)
                enabledRadioButton.render(annotationHolder.pdfFragment)
            }

            if (annotationHolder.required) R.drawable.radio_required_selected else R.drawable.radio_optional_selected
        } else {
            if (annotationHolder.required) R.drawable.radio_required_unselected else R.drawable.radio_optional_unselected
        }

        // A null bitmap throws here, before isEnabled is updated.
        val bitmap: Bitmap = OfflineUtils.vectorToBitmap(
            context,
            radioId
        ) ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_RADIO_BUTTON_BITMAP_NULL)
        setImage(bitmap, focused, error)
        // Set last, so the group lookup above still sees the previous states.
        this.isEnabled = isEnabled
    }

    /**
     * Yields "true" or "false" for this button alone.
     */
    override fun getValue(): String {
        return isEnabled.toString()
    }

    /**
     * True when any member of the group is enabled, so every button in a group reports the same
     * value.
     */
    override val isFilled: Boolean get() {
        return radioButtonGroup.enabledRadioButton != null
    }

    companion object {
        const val ERROR_OFFLINE_SIGNING_RADIO_BUTTON_BITMAP_NULL = "Bitmap is null"
    }
}
