/*
 * Shows a full-screen dialog window, with no title, the scrim color as its background and a dim of
 * 0.5, around the inflated ScrimDialogBinding layout. The window is configured in onCreateDialog
 * and sized again in onStart, and the fragment is made non-cancelable.
 */
package com.dalvoza.dh.ui.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.dalvoza.core.ui.base.BaseComposeScreen
import databinding.ScrimDialogBinding
import app.resources5.ColorRes

/**
 * Full-screen, non-cancelable dialog with a dimmed scrim background.
 */
class ScrimDialogFragment: BaseComposeScreen() {

    companion object {
        @JvmField
        val tag: String = ScrimDialogFragment::class.java.simpleName

        fun newInstance(): ScrimDialogFragment = ScrimDialogFragment()
    }

    lateinit var binding : ScrimDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, because the style is read when onCreateDialog builds
        // the dialog; here that style is a light, no-action-bar device theme.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            // requestFeature is only allowed before the window receives content, which happens
            // after onCreateDialog returns.
            requestFeature(Window.FEATURE_NO_TITLE)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(ColorRes.bg_color_scrim)
            // The scrim color fills the window itself, and a dim of 0.5 darkens whatever lies
            // behind the window by half.
            setDimAmount(0.5f)
        }

        // This is stored on the fragment and applied to its dialog, so back presses and outside
        // touches do not close it.
        isCancelable = false

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScrimDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The full-screen size is set again when the dialog starts, so the window keeps filling
        // the screen even if its layout changed after onCreateDialog.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
