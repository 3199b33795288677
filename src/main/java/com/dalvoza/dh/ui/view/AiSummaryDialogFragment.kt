/*
 * Shows an info dialog whose body text contains one tappable phrase that opens a support web page
 * in a browser. The adaptive base class gets the dialog size from viewProperties, and
 * onCreateDialog restyles the window on foldable or large screens. onCreateView inflates the
 * binding and builds the linked text, and onViewCreated wires the header close control and both
 * buttons to close(). The binding exists only once onCreateView has run, so the listeners and
 * updateActionComponentVisibilities depend on that call coming first.
 */
package com.dalvoza.dh.ui.view

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dalvoza.core.ui.rewrite.AdaptiveDialogFragment
import com.dalvoza.core.ui.rewrite.BottomSheetOrPopUpDialogProperties
import com.dalvoza.core.ui.rewrite.ComponentVisibility
import databinding.DialogInfoBinding
import app.ui3.DeviceCapabilities
import com.dalvoza.ink.R

/**
 * Dialog explaining the AI summary, with a link to the support page.
 */
class AiSummaryDialogFragment : AdaptiveDialogFragment() {
    companion object {
        @JvmField
        val TAG: String = AiSummaryDialogFragment::class.java.simpleName
        fun newInstance(): AiSummaryDialogFragment {
            return AiSummaryDialogFragment()
        }
    }

    private lateinit var binding: DialogInfoBinding

    /**
     * This is recomputed on each read, and height and width are dimension resource ids for the
     * base class to resolve.
     */
    override val viewProperties: BottomSheetOrPopUpDialogProperties get() =
        BottomSheetOrPopUpDialogProperties(
            heightOfDialog = R.dimen.normal280,
            widthOfDialog = R.dimen.normal240
        )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Configure the dialog to make it with rounded corners in large or foldable screens
        if (DeviceCapabilities.isFoldableOrLargeScreen(requireContext())) {
            // requestFeature is only accepted before the window's content is set, which is why it
            // runs here in onCreateDialog.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE) // Removes the default title bar
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_rectangle_white_color)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogInfoBinding.inflate(layoutInflater, container, false)
        // This lets data-binding expressions in the layout observe LiveData against this
        // fragment's lifecycle.
        binding.lifecycleOwner = this
        binding.summaryText.movementMethod = LinkMovementMethod.getInstance()
        setupSummaryText()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.setOnCloseClickListener { onDismissRequested(it) }

        // Both action buttons close the dialog
        binding.closeButton.setOnClickListener { onCloseClick(it) }

        binding.doneButton.setOnClickListener { onDoneClick(it) }

        binding.header.setBottomMargin(R.dimen.normal0)
    }

    /**
     * Forwards the given component visibility to the layout's binding variable.
     */
    override fun updateActionComponentVisibilities(componentsVisibility: ComponentVisibility) {
        binding.setComponentsVisibility(componentsVisibility)
    }

    private fun onDismissRequested(it: View) {
        close()
    }

    private fun onCloseClick(view: View) {
        close()
    }

    private fun onDoneClick(view: View) {
        close()
    }

    /**
     * Formats the info string with the link phrase inserted, then makes only the first occurrence
     * of that phrase clickable. The formatted string must contain the phrase, because the span's
     * start comes from indexOf. For example, a phrase of length 10 found at index 25 gets the span
     * [25, 35).
     */
    private fun setupSummaryText() {
        val documentChat = getString(R.string.ai_at_docusign)
        val settingDes = getString(R.string.ai_summary_info, documentChat)
        val spannableString = SpannableString(settingDes)
        val myClickListener = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://support.vendor.example/s/document-item?language=en_US&bundleId=fzd1707173174972&topicId=usy1712258503642.html&_LANG=enus")
                    )
                // resolveActivity returns null when no installed app can handle the view intent,
                // and startActivity would then throw, so a toast is shown instead.
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.Signing_activity_Browser_not_installed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link color and underline first, so the two lines below
                // override them.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(requireContext(), R.color.button_color_primary)
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(
            myClickListener,
            settingDes.indexOf(documentChat),
            settingDes.indexOf(documentChat) + documentChat.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.summaryText.text = spannableString
        binding.summaryText.movementMethod = LinkMovementMethod.getInstance()
    }
}
