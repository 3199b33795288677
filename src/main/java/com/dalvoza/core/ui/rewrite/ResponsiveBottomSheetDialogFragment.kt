package com.dalvoza.core.ui.rewrite

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.resources7.AppResourceIds

/**
 * BottomSheet that adapts its peek height based on device orientation.
 * - Portrait: 66% of screen height.
 * - Landscape: 50% of screen height.
 */
open class ResponsiveBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private val PORTRAIT_MULTIPLIER = 0.66  // 66% of screen height
    private val LANDSCAPE_MULTIPLIER = 0.50 // 50% of screen height

    override fun getTheme(): Int {
        return AppResourceIds.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Return the specific Sending style if we have a valid context
        return context?.let {
            // Without a context, the superclass dialog is returned and no peek height is applied.
            SendingBottomSheetDialog(it).apply {
                // The peek height is set once the dialog is shown. The behavior is read from the
                // content view's parent, and nothing changes while that parent is missing.
                setOnShowListener {
                    val screenHeight = view?.context?.resources?.displayMetrics?.heightPixels ?: ViewGroup.LayoutParams.WRAP_CONTENT

                    if (view?.parent != null) {
                        val bottomSheetBehavior = BottomSheetBehavior.from(view?.parent as View)

                        // Check orientation
                        val isLandscape = activity?.resources?.configuration?.orientation ==
                            Configuration.ORIENTATION_LANDSCAPE

                        // Example: with a screen 2400 px high, portrait gives (2400 ×
                        // 0.66).toInt() = 1584 px and landscape gives 1200 px.
                        val targetHeight = if (isLandscape) {
                            (screenHeight * LANDSCAPE_MULTIPLIER).toInt()
                        } else {
                            (screenHeight * PORTRAIT_MULTIPLIER).toInt()
                        }

                        bottomSheetBehavior.peekHeight = targetHeight
                    }
                }
            }
        } ?: super.onCreateDialog(savedInstanceState)
    }
}
