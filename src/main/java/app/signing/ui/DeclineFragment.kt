/*
 * Shows a dialog in which the user declines to sign, taking a listed or typed reason through a
 * DeclineViewModel and passing the result to the listener kept in DecisionListenerRegistry.
 * onCreateView reads the DeclineOptions that newInstance put in the arguments, binds the view
 * model, and wires up the confirm button and the text watcher. onViewCreated then limits how the
 * dialog can be cancelled and starts the observers. A posted decline request goes to the
 * registered listener and closes the dialog, and any loading update also closes it.
 */
package app.signing.ui

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ui3.DeviceCapabilities
import app.signing.adapters.DeclineReasonAdapter
import app.ui2.setOnTapListener
import com.dalvoza.signing.domain.models.DeclineOptions
import app.resources7.ColorResources
import com.dalvoza.signing.ui.DimenResources
import com.dalvoza.signing.ui.DrawableResourceIds
import com.dalvoza.signing.ui.view.fragment.HiltDeclineToSignFragment
import signing.decision.DecisionListener
import signing.decision.DecisionListenerRegistry
import signing.decision.DeclineReasonCallback
import signing.databinding.DeclineToSignBinding
import signing.viewmodel.DeclineViewModel

/**
 * Dialog that lets the user decline to sign and enter a reason.
 */
class DeclineFragment : HiltDeclineToSignFragment(), DeclineReasonCallback {
    private val declineViewModel by viewModels<DeclineViewModel>()
    private lateinit var binding: DeclineToSignBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DeclineToSignBinding.inflate(inflater)
        // The key must match the one newInstance uses. When there are no arguments or no
        // parcelable under that key, loadOptions is never called.
        arguments?.getParcelable<DeclineOptions>("DeclineOptions")?.let {
            declineViewModel.loadOptions(it)
        }
        binding.viewModel = declineViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        // The typed text is stored as the custom reason before submit runs, so submit sees the
        // latest input. When the footer binding is null, no tap handler is attached.
        binding.footer?.confirmButton?.setOnTapListener {
            declineViewModel.setCustomReason(binding.reasonInput.text.toString())
            declineViewModel.submit()
        }
        // Both colour observers are tied to the fragment's lifecycle rather than the view's, and
        // they read the current LiveData value instead of the emitted one.
        declineViewModel.underlineColor.observe(this) {
            binding.reasonInput.setHintTextColor(declineViewModel.underlineColor.value as ColorStateList)
        }
        declineViewModel.textColor.observe(this) {
            binding.reasonLayout.setHintTextColor(declineViewModel.textColor.value as ColorStateList)
        }
        binding.reasonInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            // Any edit clears the error state and resets the border, hint and text colours to the
            // link button colour, undoing whatever error styling was shown.
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                declineViewModel.setErrorVisible(false)
                declineViewModel.setBorderDrawable(resources.getDrawable(DrawableResourceIds.edit_text_border_selector))
                val androidPlatformUnderlineColor: ColorStateList = resources.getColorStateList(ColorResources.button_color_link)
                declineViewModel.setUnderlineColor(androidPlatformUnderlineColor)
                val underlineColorTextView: ColorStateList = resources.getColorStateList(ColorResources.button_color_link)
                declineViewModel.setTextColor(underlineColorTextView)
            }
            override fun afterTextChanged(editable: Editable?) = Unit
        })
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs on every dismissal, including the ones started by the loading and result
        // observers.
        declineViewModel.submitIfSbsRequired()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog)?.run {
            setCanceledOnTouchOutside(false)
            if (declineViewModel.isSbsRequired()){
                setCancelable(false)
            }
        }
        observeViewModel()
    }

    /**
     * DeclineReasonAdapter gets this fragment as its callback in observeItems, so a reason picked
     * in the list ends up in reasonText.
     */
    override fun submitReason(reason: String) {
        declineViewModel.reasonText.value = reason
    }



    /**
     * Foldable is checked before large screen, so a device that is both gets the foldable width.
     * getDimension returns pixels as a float that toInt truncates, for example 540.7 becomes 540.
     * With no activity, the base width is used.
     */
    override fun getWindowWidth(): Int {
        return activity?.run {
            val width = when {
                DeviceCapabilities.isFoldable(this) -> this@DeclineFragment.resources.getDimension(
                    DimenResources.custom_email_foldabable_screen_dialog_width
                )
                DeviceCapabilities.isLargeScreen(this) -> this@DeclineFragment.resources.getDimension(
                    DimenResources.custom_email_tablet_screen_dialog_width
                )
                else -> this@DeclineFragment.resources.getDimension(DimenResources.custom_email_default_screen_dialog_width)
            }

            return@run width
        }?.toInt() ?: super.getWindowWidth()
    }
    companion object {
        private val TAG = DeclineFragment::class.simpleName
        fun getTag(): String? {
            return TAG
        }

        /**
         * The options are stored under the same key that onCreateView reads.
         */
        fun newInstance(optionsToDecline: DeclineOptions): app.signing.ui.DeclineFragment {
            val fragment = app.signing.ui.DeclineFragment()
            val bundle = Bundle()
            bundle.putParcelable("DeclineOptions", optionsToDecline)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun observeViewModel() {
        observeItems()
        observeDismiss()
        observeResults()
    }

    private fun observeDismiss() {
        declineViewModel.loading.observe(this) {
            dismissAllowingStateLoss()
        }
    }

    private fun observeResults() {
        // The listener is looked up when the result arrives. If none is registered, the result is
        // dropped but the dialog still closes.
        declineViewModel.declineRequest.observe(this) {
            DecisionListenerRegistry.getListener()?.onResult(it)
            dismissAllowingStateLoss()
        }
    }

    private fun observeItems() {
        declineViewModel.reasons.observe(this) { items ->
            if (items?.isNotEmpty() == true) {
                binding.recipientList.visibility = View.VISIBLE
                binding.recipientList.adapter = DeclineReasonAdapter(this, items)
            } else {
                binding.recipientList.visibility = View.GONE
            }
        }
    }

    /**
     * The listener is kept in the shared registry rather than on this instance, so it is still
     * there after this fragment is gone.
     */
    fun setDecisionListener(listener: DecisionListener) {
        DecisionListenerRegistry.setListener(listener)
    }


}
