/*
 * Shows a bottom sheet of sharing choices for a signing document and reports the user's pick
 * through a Listener. newInstance puts the optional recipients into the arguments, and onCreate
 * reads them back. onViewCreated then hides the share option when there are none, so a selection
 * is only reported with non-null recipients. Each button calls one listener method and then
 * dismisses the sheet, while cancelling reports onCancelled instead. onCreateDialog opens the
 * sheet fully expanded, and onConfigurationChanged switches the logo and container widths between
 * landscape and other orientations.
 */
package app.signing.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import com.dalvoza.signing.ui.DimenResources
import com.dalvoza.signing.ui.DrawableResourceIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import signing.databinding.ShareWithOthersSheetBinding

class RecipientsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; because it is lateinit, reading it before then throws.
     */
    private lateinit var binding: ShareWithOthersSheetBinding

    /**
     * Null when newInstance was given null, which hides the share option.
     */
    private var recipients: SigningApiCCRecipients? = null
    private var listener: Listener? = null
    /**
     * Captured in onViewCreated so onConfigurationChanged can toggle its visibility; while null,
     * the safe calls there skip it.
     */
    private var logoImage: ImageView? = null
    /**
     * Resized by onConfigurationChanged only when non-null; while null, the safe calls skip it.
     */
    private var contentContainer: ViewGroup? = null
    private var footerContainer: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the value is ready before onViewCreated decides the share option's
        // visibility.
        recipients = arguments?.getParcelable(CC_RECIPIENTS)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ShareWithOthersSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logoImage = binding.copyLinkIcon

        with(binding) {
            emailOption.setOnClickListener { onCloseClicked(it) }
            // Hiding the option when there are no recipients keeps onApplyClicked from being
            // reached with nothing to report.
            shareOptions.visibility = if (recipients == null) View.GONE else View.VISIBLE
            shareOptions.setOnClickListener { onApplyClicked(it) }
            copyLinkButton.setOnClickListener { onSkipClicked(it) }
        }
    }

    /**
     * Expands the sheet and, outside landscape, applies the rounded background once it is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog, and only
        // that type exposes behavior.
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val currentOrientation = resources.configuration.orientation

        with(bottomSheetDialog.behavior) {
            // Together with skipCollapsed, the sheet opens at full height and goes straight to
            // hidden when dragged down, with no half-open step.
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }

        // Orientation is read only once, at creation, so a sheet opened in landscape keeps the
        // default background even after rotating.
        if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            // The internal sheet view is looked up once the dialog is shown, so the background is
            // set in the show listener.
            bottomSheetDialog.setOnShowListener { di: DialogInterface ->
                applyRoundedBackground(bottomSheetDialog, di)
            }
        }

        bottomSheetDialog.dismissWithAnimation = true
        return bottomSheetDialog
    }

    /**
     * Updates the layout params for the containers based on the current screen orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val currentOrientation = resources.configuration.orientation

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Hidden in landscape and shown again otherwise, alongside the width change below.
            logoImage?.visibility = View.GONE
            // Example: in landscape each container becomes normal280 pixels wide; with no context
            // the width falls back to WRAP_CONTENT.
            val containerWidth =
                context?.resources?.getDimensionPixelSize(DimenResources.normal280)
                    ?: ViewGroup.LayoutParams.WRAP_CONTENT

            contentContainer?.let {
                val params = it.layoutParams
                params.width = containerWidth
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Reassigning layoutParams is what requests a new layout; changing the fields
                // alone would not.
                it.layoutParams = params
            }
            footerContainer?.let {
                val params = it.layoutParams
                params.width = containerWidth
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = params
            }
        } else {
            logoImage?.visibility = View.VISIBLE
            contentContainer?.let {
                val params = it.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = params
            }
            footerContainer?.let {
                val params = it.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = params
            }
        }
    }

    /**
     * Applies the rounded background to the bottom sheet container.
     */
    private fun applyRoundedBackground(bottomSheetDialog: BottomSheetDialog, di: DialogInterface) {
        // Looks up the Material sheet container by its library id; if the window is null or the
        // view is missing, nothing changes.
        val bottomSheetInternal = bottomSheetDialog.window?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet,
        )
        // The is-check also smart-casts, and a view of any other type is left untouched.
        if (bottomSheetInternal is FrameLayout) {
            bottomSheetInternal.setBackgroundResource(DrawableResourceIds.bg_bottomsheet_large_rounded)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // Reached by back press or outside touch; the button handlers use
        // dismissAllowingStateLoss, which does not call onCancel, so a button press never also
        // reports onCancelled.
        listener?.onCancelled()
        super.onCancel(dialog)
    }

    private fun onCloseClicked(view: View) {
        listener?.onClose()
        // Allowing state loss lets the dismiss go through even after the host's state was saved,
        // where plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onApplyClicked(view: View) {
        // With null recipients nothing is reported, but the sheet still closes.
        recipients?.let {
            listener?.onRecipientsSelected(it)
        }
        dismissAllowingStateLoss()
    }

    private fun onSkipClicked(view: View) {
        listener?.onSkip()
        dismissAllowingStateLoss()
    }

    /**
     * Callbacks go to the listener last set here; with none set, buttons still dismiss and cancel
     * still closes.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onCancelled()
        fun onRecipientsSelected(recipients: SigningApiCCRecipients)
        fun onClose()
        fun onSkip()
    }

    companion object {
        @JvmField
        val TAG: String = RecipientsBottomSheetFragment::class.java.simpleName
        private const val CC_RECIPIENTS = "SigningCCRecipients"

        /**
         * Null recipients are stored as they are, and the sheet then opens without the share
         * option.
         */
        fun newInstance(recipients: SigningApiCCRecipients?) =
            RecipientsBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CC_RECIPIENTS, recipients)
                }
            }
    }
}
