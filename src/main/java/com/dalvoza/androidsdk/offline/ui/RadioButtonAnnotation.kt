/*
 * Image-based radio button that joins a shared RadioButtonGroup when it is built and copies the
 * group's focused and error flags. enable picks a selected or unselected drawable depending on
 * whether the field is required. When turning a button on, it first switches off the button the
 * group currently reports as enabled. The group finds that button by scanning isEnabled, which has
 * a private setter, so only enable changes it.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import android.graphics.Bitmap
import com.dalvoza.androidsdk.R
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.offline.util.OfflineUtils

/** @suppress */
internal class RadioButtonAnnotation(
    private val context: Context,
    annotationHolder: AnnotationHolder,
    val radioButtonGroup: RadioButtonGroup
) :
    ImageAnnotation(
        context,
        annotationHolder,
    ) {

    var isEnabled = false
        private set

    init {
        focused = radioButtonGroup.focused
        error = radioButtonGroup.error
        // Added buttons are kept in insertion order, and enabledRadioButton returns the first
        // enabled one.
        radioButtonGroup.add(this)
    }

    fun enable(enabled: Boolean) {
        val bitmap: Bitmap
        if (enabled) {
            // If this button is already the enabled one, it is switched off and re-rendered here,
            // then turned back on below.
            val radioButton: RadioButtonAnnotation? = radioButtonGroup.enabledRadioButton
            radioButton?.apply {
                this.enable(false)
                this.render(this@RadioButtonAnnotation.annotationHolder.pdfViewCtrl)
            }
            val image =
                if (annotationHolder.required) R.drawable.radio_required_selected else R.drawable.radio_optional_selected
            bitmap = OfflineUtils.vectorToBitmap(context, image)
                ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_RADIO_BUTTON_BITMAP_NULL)
        } else {
            val image =
                when {
                    annotationHolder.required -> R.drawable.radio_required_unselected
                    else -> R.drawable.radio_optional_unselected
                }
            bitmap = OfflineUtils.vectorToBitmap(context, image)
                ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_RADIO_BUTTON_BITMAP_NULL)
        }
        // A null bitmap throws before this point, so isEnabled keeps its old value, though on the
        // enabling path the previous button has already been switched off.
        setImage(bitmap, focused, error)
        isEnabled = enabled
    }

    override fun isFilled(): Boolean {
        // True for every button in the group as soon as any one of them is enabled.
        return radioButtonGroup.enabledRadioButton != null
    }

    override fun getValue(): String? {
        // Always the string "true" or "false", never null.
        return isEnabled.toString()
    }

    companion object {
        const val ERROR_OFFLINE_SIGNING_RADIO_BUTTON_BITMAP_NULL = "Bitmap is null"
    }
}
