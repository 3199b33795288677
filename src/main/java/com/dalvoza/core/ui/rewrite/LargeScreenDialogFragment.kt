package com.dalvoza.core.ui.rewrite

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.resources7.AppResourceIds
import app.ui3.DeviceCapabilities
import app.ui3.UiUtils

/**
 * Full screen on phones. On foldable or large screens it is a no-title dialog sized by
 * dialogDimensionsForLargeScreensOrFoldables.
 */
abstract class LargeScreenDialogFragment : FullScreenDialogFragment() {
    abstract val dialogDimensionsForLargeScreensOrFoldables: DialogDimensions

    /**
     * checkAndSet the dialog dimensions if the device is a large screen or foldable device
     * @param dialog The dialog to set the dimensions for
     * @see UiUtils.setDialogSize
     * @see DeviceCapabilities.isFoldableOrLargeScreen
     */
    private fun checkAndSetDialogDimensionsForLargeScreens(dialog: Dialog) {
        if (DeviceCapabilities.isFoldableOrLargeScreen(requireContext())) {
            setDialogDimensionsForLargeScreensOrMiniTablets(dialog)
        }
    }

    /**
     * Set the dialog dimensions for large screens or mini tablets
     * @param dialog The dialog to set the dimensions for
     * @see UiUtils.setDialogSize
     * @see DeviceCapabilities.isFoldableOrLargeScreen
     */
    private fun setDialogDimensionsForLargeScreensOrMiniTablets(dialog: Dialog) {
        with(UiUtils) { requireContext().setDialogSize(dialog, dialogDimensionsForLargeScreensOrFoldables) }
    }

    override fun getTheme(): Int {
        val isFoldableOrTablet = DeviceCapabilities.isFoldableOrLargeScreen(requireContext())
        return if (!isFoldableOrTablet) {
            return AppResourceIds.Theme_DocuSign_Light_Dialog_FullScreen
        } else {
            return AppResourceIds.DialogWithNoTitle
        }
    }

    /**
     * This function is called when the configuration changes, such as when the device is
     * rotated or when the keyboard is shown. This function checks and sets the dialog
     * dimensions for large screens.
     *
     * @param newConfig The new configuration of the device
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkAndSetDialogDimensionsForLargeScreens(requireDialog())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The size is applied before super.onViewCreated, and again on every configuration change,
        // since rotation or folding changes the space available.
        checkAndSetDialogDimensionsForLargeScreens(requireDialog())
        super.onViewCreated(view, savedInstanceState)
        if (!DeviceCapabilities.isFoldableOrLargeScreen(requireContext())) {
            // Only the full-screen case pads for insets: system bars and display cutout on every
            // side, plus the keyboard height at the bottom while the keyboard is visible. Example:
            // a 48 px bottom bar with an 800 px keyboard gives 848 px of bottom padding.
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val bars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(),
                )
                val ime = insets.isVisible(WindowInsetsCompat.Type.ime())
                val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                v.updatePadding(
                    left = bars.left,
                    top = bars.top,
                    right = bars.right,
                    bottom = bars.bottom + (if (!ime) 0 else imeHeight),
                )

                // Consuming the insets stops child views from applying the same padding again.
                return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
            }
        }
    }
}
