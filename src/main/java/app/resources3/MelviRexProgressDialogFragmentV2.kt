/*
 * Shows a full-screen, non-cancelable progress dialog whose cancel button appears only after five
 * seconds while the view is started. Pressing the button sends melviRexCanceled to the host, which
 * is either the parent fragment or the activity, and the dialog then dismisses itself. Whether the
 * button has already appeared is kept in saved state, so a recreated dialog shows it at once.
 */
package app.resources3

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui3.UiUtils
import com.dalvoza.core.ui.base.BaseComposeScreen
import databinding.DialogAutoTaggingProgressBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class MelviRexProgressDialogFragmentV2 : BaseComposeScreen() {
    /**
     * Set once the delay has elapsed; it is saved under "cancel_button_visible" and restored in
     * onViewCreated.
     */
    private var cancelButtonVisible = false
    private lateinit var melviRexProgressListener: MelviRexProgressListener
    private lateinit var dialogMelviRexProgressBinding: DialogAutoTaggingProgressBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the activity when both implement the listener;
        // attaching to a host that implements neither throws.
        melviRexProgressListener = when {
            parentFragment is MelviRexProgressListener -> parentFragment as MelviRexProgressListener
            context is MelviRexProgressListener -> context
            else -> throw RuntimeException("Parent view must implement IMelviRexProgress")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // requestFeature has to run before the window gets content, so it is called here
            // rather than after the view is created.
            requestFeature(Window.FEATURE_NO_TITLE)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.windowAnimations = UiResourceIds.auto_tagging_dialog_fragment_animation
        }
        // Back presses and outside touches do not dismiss the dialog, which leaves the cancel
        // button as the only way to close it.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialogMelviRexProgressBinding = DialogAutoTaggingProgressBinding.inflate(inflater, container, false)
        return dialogMelviRexProgressBinding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("cancel_button_visible", cancelButtonVisible)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelButtonVisible =
            savedInstanceState?.getBoolean("cancel_button_visible", false) ?: false

        lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED; if the view stops before
            // five seconds pass, the wait starts again from zero because the flag is still false.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectCancelButtonFlow()
            }
        }
        dialogMelviRexProgressBinding.melviRexCancelButton.setOnClickListener { onCancelClicked(it) }
    }

    private suspend fun collectCancelButtonFlow() {
        if (!cancelButtonVisible) {
            flow { delay(5000); emit(Unit) }
                .collect {
                    with(UiUtils) { dialogMelviRexProgressBinding.melviRexCancelButton.setVisibleOrInvisible(true) }
                    cancelButtonVisible = true
                }
        } else {
            with(UiUtils) { dialogMelviRexProgressBinding.melviRexCancelButton.setVisibleOrInvisible(true) }
        }
    }

    private fun onCancelClicked(view: View) {
        // The listener is notified first, and only then does the dialog dismiss itself.
        melviRexProgressListener.melviRexCanceled()
        dismiss()
    }

    /**
     * Notified when the user cancels auto-tagging.
     */
    interface MelviRexProgressListener {
        fun melviRexCanceled()
    }

    companion object {
        @JvmField
        val TAG: String = MelviRexProgressDialogFragmentV2::class.java.simpleName
        fun newInstance() = MelviRexProgressDialogFragmentV2()
    }
}
