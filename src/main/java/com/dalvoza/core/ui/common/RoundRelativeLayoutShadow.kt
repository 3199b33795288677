/*
 * Gives a relative layout a background drawable built by UiUtils.createShadowDrawable. Each of the
 * three constructors calls applyShadowBackground, which passes this view, the default background
 * and shadow colour resources, the normal8 dimension twice and the number 48.
 */
package com.dalvoza.core.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.resources7.ColorResources
import app.resources7.DimenIds
import app.ui3.UiUtils

/**
 * A round even corner relative layout with drop shadow
 */
class RoundRelativeLayoutShadow : RelativeLayout {
    constructor(context: Context?) : super(context) {
        applyShadowBackground()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyShadowBackground()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyShadowBackground()
    }

    /**
     * Runs after the superclass constructor has applied the XML attributes, so any background set
     * in layout XML is replaced.
     */
    private fun applyShadowBackground() {
        setBackground(
            UiUtils.createShadowDrawable(
                this,
                ColorResources.bg_color_default,
                DimenIds.normal8,
                ColorResources.bg_color_shadow,
                DimenIds.normal8,
                48
            )
        )
    }
}
