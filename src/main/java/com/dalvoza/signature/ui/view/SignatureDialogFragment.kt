/*
 * Dialog hosting the drawing palette, driven by DrawSignatureOrInitialsViewModel and restored from
 * the fragment arguments. Once the view exists, four LiveData observers route view model events to
 * a palette clear, an error toast, the caller's listener and dismissal. The listener lives in the
 * shared SignatureCallbackHolder: setSignatureCallback stores it, results go to onResult, and
 * dismissal calls onDismiss and then empties the holder. The dialog is resized to the activity on
 * every start and configuration change.
 */
package com.dalvoza.signature.ui.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import callbacks.SignatureCallback
import callbacks.SignatureCallbackHolder
import app.signature.model.SignatureResult
import dagger.hilt.android.AndroidEntryPoint
import sysavo.DrawSignatureFragmentBinding
import dialogs.applyDialogStyle
import dialogs.buildUnableToAdoptMessage
import dialogs.resizePaletteDialog
import app.drawing.SignaturePad
import javax.inject.Inject
import signature.ui.DrawSignatureOrInitialsViewModel

@AndroidEntryPoint
class SignatureDialogFragment : SignatureBaseDialogFragment() {

    //region Properties
    private lateinit var binding: DrawSignatureFragmentBinding

    @Inject
    lateinit var viewState: SignaturePad

    private val viewModel: DrawSignatureOrInitialsViewModel by viewModels()
    //endregion

    //region Setup

    // Inflates the binding, restores the view model from the arguments and binds it
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DrawSignatureFragmentBinding.inflate(inflater)

        // Arguments, normally set by newInstance, are passed to restoreState only when present.
        arguments?.let {
            viewModel.restoreState(it)
        }
        binding.also {
            it.setViewModel(viewModel)
            // Giving the binding the view lifecycle lets its LiveData expressions refresh while
            // the view exists.
            it.lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    //Method to hold the observers
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so within this class it closes
        // only through dismissDialog.
        isCancelable = false
        observeViewModel()
    }

    private fun observeViewModel() {
        observeDismiss()
        observeReset()
        observeShowError()
        observeResult()
    }

    private fun observeReset() {
        // Every showRetry emission clears the palette, whatever its value.
        viewModel.showRetry.observe(this) { showButton -> resetDrawing(showButton) }
    }

    private fun resetDrawing(showButton: Boolean) {
        binding.drawPalette.clearDrawing()
    }

    private fun observeDismiss() {
        viewModel.signatureSaved.observe(this) { isSaved -> dismissDialog(isSaved) }
    }

    private fun dismissDialog(isSaved: Boolean) {
        // The listener is notified before the holder is cleared, and reversing the two would drop
        // the onDismiss call. dismissAllowingStateLoss avoids the exception a plain dismiss throws
        // once state is saved.
        SignatureCallbackHolder.callback?.onDismiss()
        dismissAllowingStateLoss()
        // Emptying the shared holder releases the listener, so a new dialog needs
        // setSignatureCallback again.
        SignatureCallbackHolder.callback = null
    }

    private fun observeShowError() {
        viewModel.showError.observe(this) { showError -> handleShowError(showError) }
    }

    private fun handleShowError(showError: Boolean) {
        if (showError) {
            showErrorToast()
        }
    }

    private fun observeResult() {
        viewModel.signatureResult.observe(this) { result -> deliverResult(result) }
    }

    private fun deliverResult(result: SignatureResult?) {
        // Null results are ignored, and a result is dropped when no listener is set.
        result?.let {
            SignatureCallbackHolder.callback?.onResult(it)
        }
    }
    //endregion

    //region Helpers
    private fun showErrorToast() {
        // Skipped when the fragment has no activity. The message wording depends on the view
        // model's sign type.
        activity?.let {
            val message = buildUnableToAdoptMessage(it, viewModel.getSignType())
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun setSignatureCallback(listener: SignatureCallback) {
        // Stores into the shared holder, so a later call from any instance replaces this listener.
        SignatureCallbackHolder.callback = listener
    }
    //endregion

    //region Lifecycle
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Resizes before passing the change on, keeping the dialog fitted to the activity after a
        // rotation or similar change.
        activity?.let { activity ->
            dialog?.let { dialog ->
                dialog.resizePaletteDialog(activity)
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so any style it sets is in place when the dialog is created.
        applyDialogStyle()
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        // Fits the dialog to the activity each time the dialog starts. Does nothing when either
        // the activity or the dialog is missing.
        activity?.let { activity ->
            dialog?.let { dialog ->
                dialog.resizePaletteDialog(activity)
            }
        }
        super.onStart()
    }
    //endregion

    companion object {
        /**
         * The simple class name, "SignatureDialogFragment", usable as the fragment tag.
         */
        val TAG: String = SignatureDialogFragment::class.java.simpleName

        /**
         * This function will create this DialogFragment with passed Bundle object
         *
         * @param bundle
         * @return DialogFragment
         */
        fun newInstance(bundle: Bundle) = SignatureDialogFragment().apply { arguments = bundle }
    }
}
