package com.dalvoza.core.ui.rewrite

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentDialog
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.resources7.AppResourceIds
import app.resources7.DrawableResources
import app.ui3.DeviceCapabilities

/**
 * Picks a bottom sheet or a sized ComponentDialog depending on
 * DeviceCapabilities.isFoldableOrLargeScreen. getTheme, onCreate, onCreateDialog and onStart each
 * ask again, so they agree only while that call returns the same answer.
 */
abstract class AdaptiveDialogFragment : BottomSheetDialogFragment() {
    abstract val viewProperties: BottomSheetOrPopUpDialogProperties
    /**
     * This method will be used to close the dialog
     */
    fun close() = dialog?.dismiss()

    /**
     * Set the dialog width and height
     * @param dialog The dialog to set the width and height of
     */
    private fun setComponentDialogWidthAndHeight(dialog: ComponentDialog) {
        val windowParams = dialog.window?.attributes
        // WRAP_CONTENT and MATCH_PARENT pass through unchanged. Any other value is treated as a
        // dimension resource id and resolved to pixels, so a raw pixel count here would be read as
        // a resource id.
        windowParams?.width = if (viewProperties.widthOfDialog == WindowManager.LayoutParams.WRAP_CONTENT ||
            viewProperties.widthOfDialog == WindowManager.LayoutParams.MATCH_PARENT
        ) {
            viewProperties.widthOfDialog
        } else {
            requireContext().resources.getDimensionPixelSize(viewProperties.widthOfDialog)
        }

        windowParams?.height = if (viewProperties.heightOfDialog == WindowManager.LayoutParams.WRAP_CONTENT ||
            viewProperties.heightOfDialog == WindowManager.LayoutParams.MATCH_PARENT
        ) {
            viewProperties.heightOfDialog
        } else {
            requireContext().resources.getDimensionPixelSize(viewProperties.heightOfDialog)
        }
        // The attributes are assigned back so the window applies the new width and height.
        dialog.window?.attributes = windowParams
    }

    /**
     * This method will return the theme of the DialogFragment
     */
    override fun getTheme(): Int {
        val isFoldableOrLargeScreen = DeviceCapabilities.isFoldableOrLargeScreen(requireContext())
        return if (isFoldableOrLargeScreen) {
            AppResourceIds.Theme_DocuSign_AlertDialog
        } else {
            AppResourceIds.BottomSheetDialogTheme
        }
    }

    /**
     * This function is called when the configuration of the device changes.
     * @param newConfig The new configuration of the device.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogDimensions()
        // Visibilities are derived from the current dialog type. Only a ComponentDialog is
        // resized.
        updateActionComponentVisibilities(ComponentVisibility(shouldCloseIcon(), shouldShowActionButtonsAtBottom(), shouldShowDragHandler()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isFoldableOrLargeScreen = DeviceCapabilities.isFoldableOrLargeScreen(requireContext())
        if (isFoldableOrLargeScreen) {
            setStyle(
                STYLE_NO_TITLE,
                AppResourceIds.Theme_DocuSign_AlertDialog,
            )
        } else {
            setStyle(STYLE_NORMAL, AppResourceIds.BottomSheetDialogTheme)
        }
    }

    /**
     * Creates the dialog based on the device type
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // We have to support two different Dialogs here
        // BottomSheetDialog - For small screens
        // ComponentDialog - For larger screens
        val isFoldableOrLargeScreen = DeviceCapabilities.isFoldableOrLargeScreen(requireContext())

        // check if the device is a foldable or large screen
        // if it is foldable or large screen, then return ComponentDialog else return BottomSheet
        return if (isFoldableOrLargeScreen) {
            // Foldable or large screen
            // ComponentDialog is a dialog that is used on large screens
            ComponentDialog(requireContext())
                .apply {
                    // The size is first applied here, then again in onStart and on configuration
                    // changes, because dimension resources can resolve to different pixels per
                    // configuration.
                    setComponentDialogWidthAndHeight(this)
                }
        } else {
            // Small screen
            // BottomSheetDialog is a dialog that is used on small screens
            BottomSheetDialog(requireContext(), theme)
        }
    }

    override fun onStart() {
        super.onStart()
        val isFoldableOrLargeScreen = DeviceCapabilities.isFoldableOrLargeScreen(requireContext())
        if (!isFoldableOrLargeScreen) {
            // The behavior belongs to the parent of the fragment's view, so this relies on the
            // view being inside the bottom sheet. It only runs for the bottom-sheet case.
            val bottomSheet = requireView().parent as View
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // The initial state is set on every start, so a restarted fragment returns to the
            // configured state, STATE_EXPANDED by default.
            behavior.state = viewProperties.bottomSheetState
        }
        updateDialogDimensions()
    }

    /**
     * update the dialog width and height based on the device type
     * if the device is a small screen, then width and height will be ignored
     */
    private fun updateDialogDimensions() {
        // This branches on the dialog instance actually created, not on a fresh device check.
        if (dialog is BottomSheetDialog) {
            // no need to set width and height for BottomSheetDialog
            // since it is handled by the framework
        } else {
            // set width and height for ComponentDialog
            setComponentDialogWidthAndHeight(dialog as ComponentDialog)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon and drag handle are shown only for a bottom sheet. Action buttons at the
        // bottom are shown only for a ComponentDialog.
        updateActionComponentVisibilities(ComponentVisibility(shouldCloseIcon(), shouldShowActionButtonsAtBottom(), shouldShowDragHandler()))
        // set the background of the view
        view.background =
            // check if the dialog is a BottomSheetDialog,
            // set the background of the view
            // if it is not a BottomSheetDialog, then set the background of the view
            // to dialog background
            if (dialog is BottomSheetDialog) {
                // Rounded corners for the bottom sheet; the standard dialog background otherwise.
                AppCompatResources.getDrawable(requireContext(), DrawableResources.bottom_sheet_round_corners)
            } else {
                AppCompatResources.getDrawable(requireContext(), DrawableResources.bg_dialog_background)
            }
    }

    // Ensure drag handle is hidden on large screen dialogs
    private fun shouldShowDragHandler(): Boolean {
        return dialog is BottomSheetDialog
    }

    /**
     * update the visibility of the view components based on the device type
     */
    abstract fun updateActionComponentVisibilities(visibility: ComponentVisibility)

    /**
     * shows the close icon if the device is a small screen
     */
    private fun shouldCloseIcon(): Boolean {
        return dialog is BottomSheetDialog
    }

    /**
     * shows the action buttons at the bottom of the view if the device is a small screen
     */
    private fun shouldShowActionButtonsAtBottom(): Boolean {
        return dialog !is BottomSheetDialog
    }
}
