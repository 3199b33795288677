/*
 * Lets the user choose between the link and attachment radio options and passes that choice to the
 * parent fragment. Both buttons start from the stored SVL flag. The two check listeners keep the
 * buttons mutually exclusive. OK reports whether the link option is checked through IChooseSVL and
 * then dismisses, while Cancel only dismisses. The dialog never writes the preference itself, and
 * neither a back press nor an outside touch closes it.
 */
package com.dalvoza.settings.ui.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CompoundButton
import androidx.fragment.app.FragmentManager
import app.prefs2.SharedPrefsFactory
import app.settings2.ChooseSvlBinding

class ChooseSvlDialogFragment : Hilt_ChooseSvlDialogFragment() {

    /**
     * Implemented by the parent fragment; true means the link option was checked when OK was
     * pressed.
     */
    interface IChooseSVL {
        fun onSvlSelected(isSVLSelected: Boolean)
    }

    private lateinit var binding: ChooseSvlBinding

    private fun bindListeners() {
        binding.linkRadio.setOnCheckedChangeListener(::onPrimaryChecked)
        binding.attachmentRadio.setOnCheckedChangeListener(::onSecondaryChecked)
        binding.okButton.setOnClickListener(::onConfirmClicked)
        binding.cancelButton.setOnClickListener(::onCancelClicked)
    }

    /**
     * Unchecking the other button re-enters its listener with isChecked false, which returns
     * without changing anything, so the pair cannot loop.
     */
    private fun onPrimaryChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.attachmentRadio.isChecked = false
        }
    }

    private fun onSecondaryChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.linkRadio.isChecked = false
        }
    }

    private fun onConfirmClicked(view: View) {
        // Only a parent fragment that implements IChooseSVL receives the result; if there is no
        // such parent, OK just dismisses.
        parentFragment?.run {
            if (this is IChooseSVL) {
                onSvlSelected(binding.linkRadio.isChecked)
            }
        }
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChooseSvlBinding.inflate(inflater, container, false)

        val isSvlEnabled = SharedPrefsFactory.svlStore(requireContext()).isSvl()
        binding.linkRadio.isChecked = isSvlEnabled
        binding.attachmentRadio.isChecked = !isSvlEnabled

        // Listeners are attached after the initial check states are set, so restoring the
        // preference does not run the exclusion handlers.
        bindListeners()
        return binding.root
    }

    fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager, TAG)
    }

    companion object {
        private val TAG = ChooseSvlDialogFragment::class.java.simpleName

        fun newInstance(): ChooseSvlDialogFragment {
            return ChooseSvlDialogFragment()
        }
    }
}
