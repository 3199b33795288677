/*
 * Shows a dialog window with a fixed width, content height and a dialog background. onCreate picks
 * the theme. Each onStart then writes the sizes from the two overridable getters into the window,
 * hides the platform title divider and sets the background.
 */
package com.dalvoza.core.ui.rewrite

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.resources7.AppResourceIds
import app.resources7.DimenIds
import app.resources7.DrawableResources

abstract class SizedDialogFragment : BaseRewriteDialogFragment() {
    protected open fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    protected open fun getWindowWidth(): Int {
        // getDimension returns pixels as a float, and toInt drops the fraction, so 599.5 becomes
        // 599.
        return resources.getDimension(DimenIds.config_dialogMaxWidth).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, AppResourceIds.Theme_DocuSign_Light_Dialog)
    }

    override fun onStart() {
        super.onStart()
        setWindowAttributes()
        getDialog()?.window
            ?.setBackgroundDrawable(
                resources.getDrawable(DrawableResources.bg_dialog_background, null),
            )
    }

    protected open fun setWindowAttributes() {
        val dialog = getDialog()
        if (dialog != null) {
            val params = dialog.getWindow()?.getAttributes()
            params?.width = getWindowWidth()
            params?.height = getWindowHeight()

            dialog.getWindow()?.setAttributes(params)

            // The divider is looked up by the platform's own id name, and the safe call skips
            // hiding it when no such view is found.
            val titleDivider = dialog.findViewById<View>(
                resources.getIdentifier("titleDivider",
                    "id",
                    "android"
                )
            )
            titleDivider?.visibility = View.GONE
        }
    }
}
