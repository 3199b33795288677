/*
 * Shows a fixed-width dialog that offers a drawn signature, a photo signature or cancel, and
 * forwards each tap to a listener supplied through setListener. The title comes from the arguments
 * that newInstance writes. None of the tap handlers dismiss the dialog, so the listener decides
 * what happens next. Because the listener is held only in a field, it must be set on each instance
 * before taps are expected.
 */
package app.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import ui.binding2.DrawOrPicSigDialogBinding
import com.dalvoza.core.ui.rewrite.SizedDialogFragment
import app.ui2.setOnTapListener
import app.resources7.DimenIds

class SignatureOptionsDialog : SizedDialogFragment() {

    /**
     * Null until setListener is called; taps are ignored until then.
     */
    private var listener: SignatureOptionsListener? = null
    private lateinit var binding: DrawOrPicSigDialogBinding

    fun setListener(dialogInterfaceListener: SignatureOptionsListener) {
        listener = dialogInterfaceListener
    }

    private fun onCancelClick(v: View) {
        listener?.onCancel()
    }

    private fun onDrawSignatureClick(v: View) {
        listener?.onDrawSignature()
    }

    private fun onPhotoSignatureClick(v: View) {
        listener?.onAddPhoto()
    }

    companion object {
        fun newInstance(title: String): SignatureOptionsDialog {
            val fragment = SignatureOptionsDialog()
            val args = Bundle()
            // The key must match the read in onCreateView.
            args.putString("dialogTitle", title)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reads the width from a dimension resource and truncates it to whole pixels.
     */
    override fun getWindowWidth() =
        resources.getDimension(DimenIds.config_dialogMaxWidth).toInt()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requestFeature must run before the window gets content, so it is done here rather than
        // in onCreateView.
        val dialog = super.onCreateDialog(savedInstanceState)
        // Hide the window's default title bar
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DrawOrPicSigDialogBinding.inflate(inflater, container, false)
        // A missing key gives an empty title; missing arguments give null text.
        // The binding's fields follow the layout: title is title_text, textOne draw_sig, textTwo
        // photo_sig and signature the cancelLink view.
        binding.title.text = arguments?.getString("dialogTitle", "")
        binding.signature.setOnTapListener { v: View -> onCancelClick(v) }
        binding.textOne.setOnTapListener { v: View -> onDrawSignatureClick(v) }
        binding.textTwo.setOnTapListener { v: View -> onPhotoSignatureClick(v) }
        return binding.root
    }

    interface SignatureOptionsListener {
        fun onCancel()
        fun onDrawSignature()
        fun onAddPhoto()
    }
}
