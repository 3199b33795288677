/*
 * Shows envelope type information in an AdaptiveDialogFragment that the bottom action's positive
 * button, the left icon or the right icon can each dismiss through close(). onCreateDialog styles
 * the window on foldable or large screens, and onCreateView inflates the binding. onViewCreated
 * then wires the listeners. The binding must exist before updateActionComponentVisibilities runs,
 * because that method reads the lateinit binding.
 */
package com.dalvoza.ink.sending.review

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.binding.EnvelopeTypeInfoBinding
import app.ui3.DeviceCapabilities
import com.dalvoza.core.ui.rewrite.AdaptiveDialogFragment
import com.dalvoza.core.ui.rewrite.BottomSheetOrPopUpDialogProperties
import com.dalvoza.core.ui.rewrite.ComponentVisibility
import com.dalvoza.ink.R

class EnvelopeTypeInfoFragment : AdaptiveDialogFragment() {

    private lateinit var binding: EnvelopeTypeInfoBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (DeviceCapabilities.isFoldableOrLargeScreen(requireContext())) {
            // The title feature has to be requested before the dialog's content is set, which is
            // why this happens here rather than after inflation.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_rectangle_white_color)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EnvelopeTypeInfoBinding.inflate(layoutInflater, container, false).apply {
            lifecycleOwner = this@EnvelopeTypeInfoFragment
            // Lets links embedded in infoText respond to taps instead of showing as inert text.
            infoText.movementMethod = LinkMovementMethod.getInstance()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.bottomActionView.setPositiveClickListener { close() }
        binding.leftIcon.setOnClickListener { close() }
        binding.rightIcon.setOnClickListener { close() }
        binding.bottomActionView.ensureNeutralMarginLayout(R.dimen.normal0)
    }

    override fun updateActionComponentVisibilities(componentsVisibility: ComponentVisibility) {
        // Forwards the visibility state to the layout's data-binding variable; reading the
        // lateinit binding before onCreateView throws.
        binding.setTypeInfoState(componentsVisibility)
    }

    override val viewProperties: BottomSheetOrPopUpDialogProperties get() {
        return BottomSheetOrPopUpDialogProperties(
            R.dimen.normal280,
            R.dimen.normal240,
        )
    }

    companion object {

        @JvmField
        val TAG: String = EnvelopeTypeInfoFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() = EnvelopeTypeInfoFragment()
    }
}
