/*
 * Shows a bottom-anchored, undimmed dialog whose Compose content lets the user add found fields,
 * decline them, or open a help article. The factory stores the envelope category label in the
 * arguments, and the two analytics helpers read it back to pick which SendFlowStep to report on
 * cancel and on link taps. Button taps dismiss the dialog and then call the MelviRexActionListener
 * found in onAttach, so onAttach must have run before any tap. The window style is set when the
 * dialog is built and set again on each configuration change.
 */
package app.resources3

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import analytics.melvirex.MelviRexTracker
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import app.flow.SendFlowStep
import com.dalvoza.core.ui.base.BaseDialogFragment
import welbeto.SignerAction

/**
 * Dialog fragment for the Melvirex prompt.
 *
 * Offers the user to add the fields found by Melvirex to the document or to decline them, and
 * links to a support article about Melvirex.
 */
class MelviRexDialogFragment : BaseDialogFragment() {

    /**
     * Must be assigned before the dialog is cancelled or the help link is tapped, because both
     * trackers read it and an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var melviRexAnalytics: MelviRexTracker

    interface MelviRexActionListener {
        /**
         * Called when the user taps the Add Fields button from the Melvirex prompt view.
         */
        fun onMelviRexAddFieldsButtonClick()

        /**
         * Called when the user declines adding the found fields.
         */
        fun onMelviRexDeclined()
    }

    /**
     * Set only in onAttach, and read by both button handlers.
     */
    private lateinit var melviRexActionListener: MelviRexActionListener

    override fun getTheme(): Int = UiResourceIds.DialogWithNoTitle

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is checked first, so it wins even if the host activity also
        // implements the listener; with neither, attaching fails with RuntimeException.
        if (parentFragment is MelviRexActionListener) {
            melviRexActionListener = (parentFragment as MelviRexActionListener)
        } else if (context is MelviRexActionListener) {
            melviRexActionListener = context
        } else throw RuntimeException("Parent view must implement MelviRexActionListener")
    }

    /**
     * Only back presses or outside touches reach onCancel; dismiss() from the button handlers does
     * not, so those paths never record this event.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        trackDismissed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the style so the bottom inset is read again from resources that may differ
        // for the new configuration; with no window there is nothing to restyle.
        dialog?.window?.let {
            applyWindowStyle(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).also {
        it.window?.let { window -> applyWindowStyle(window) }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = ComposeView(requireContext()).apply {
        // Disposal of the composition follows the lifecycle of the view tree it is attached to,
        // not detachment of the ComposeView from the window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
                // Exposing test tags as resource ids lets UI automation find the composables; each
                // callback is a method reference to one of the handlers below.
                MelviRexDialogView(
                    modifier = Modifier.semantics { testTagsAsResourceId = true },
                    addFieldsClick = ::tappedAddFields,
                    addFieldsDismiss = ::declinedAddFields,
                    privacyLinkClicked = ::privacyLinkTapped,
                )
        }
    }

    /** Shows the dialog at the bottom without dimming, inset above the footer toolbar. */
    private fun applyWindowStyle(window: Window) {
        window.setGravity(Gravity.BOTTOM)
        window.setDimAmount(0f)
        // Left and right insets are raw pixels (20 each), while the bottom inset is a dimension
        // resource converted to pixels and truncated, for example 56.7 px becomes 56, which keeps
        // the transparent dialog area above the footer toolbar.
        window.setBackgroundDrawable(
            InsetDrawable(
                ColorDrawable(Color.TRANSPARENT),
                /* insetLeft= */ 20,
                /* insetTop= */ 0,
                /* insetRight= */ 20,
                this.resources.getDimension(Dimens.toolbar_footer_height_melvirex_prompt).toInt(),
            ),
        )
    }

    private fun trackDismissed() {
        // Missing arguments or a missing key fall back to an empty category. Example: a fragment
        // built with SignAndReturn reports SkipStep, and any other SignerAction reports PauseStep.
        val envelopeCategory = arguments?.getString(ARG_ENVELOPE_CATEGORY) ?: ""
        melviRexAnalytics.trackEvent(
            eventsTrigger =
                when (envelopeCategory) {
                    // A new SignerAction.SignAndReturn is built just to read its label for
                    // comparison with the stored string.
                    SignerAction.SignAndReturn().label -> SendFlowStep.SkipStep
                    else -> SendFlowStep.PauseStep
                },
        )
    }

    private fun trackPrivacyLinkTapped() {
        // Same category lookup as trackDismissed, but mapped to ReviewStep for SignAndReturn and
        // to SignStep otherwise.
        val envelopeCategory = arguments?.getString(ARG_ENVELOPE_CATEGORY) ?: ""
        melviRexAnalytics.trackEvent(
            eventsTrigger =
                when (envelopeCategory) {
                    SignerAction.SignAndReturn().label -> SendFlowStep.ReviewStep
                    else -> SendFlowStep.SignStep
                },
        )
    }

    /** Continue with envelope as is. */
    private fun declinedAddFields() {
        // The dialog is dismissed before the listener is told, so the listener runs with the
        // dialog already closing; no analytics event is sent on this path.
        dismiss()
        melviRexActionListener.onMelviRexDeclined()
    }

    /** Opens support article in web. */
    private fun privacyLinkTapped() {
        // The event is tracked before the activity starts, so it is recorded even if startActivity
        // throws because no app can handle the link.
        trackPrivacyLinkTapped()
        val intent =
            Intent(
                Intent.ACTION_VIEW, Uri.parse("https://help.example/s/document-item?language=en_US&bundleId=fzd1707173174972&topicId=usy1712258503642.html&_LANG=enus"
                ),
            )
        startActivity(intent)
    }

    private fun tappedAddFields() {
        // Same order as declinedAddFields: dismiss first, then notify the listener.
        dismiss()
        melviRexActionListener.onMelviRexAddFieldsButtonClick()
    }

    companion object Factory {

        /**
         * Simple class name, returned by getFragmentTag for showing or finding this dialog.
         */
        private val TAG = MelviRexDialogFragment::class.java.simpleName

        @JvmStatic
        fun getFragmentTag(): String = TAG

        @JvmStatic
        fun newInstance(envelopeCategory: SignerAction): MelviRexDialogFragment {
            val fragment = MelviRexDialogFragment()

            val args = Bundle()
            args.putString(ARG_ENVELOPE_CATEGORY, envelopeCategory.label)
            fragment.arguments = args

            return fragment
        }

    }
}

/**
 * Private top-level key shared by the factory, which writes the argument, and by the trackers,
 * which read it.
 */
private const val ARG_ENVELOPE_CATEGORY = "envelope_category"
