/*
 * Shows a bottom sheet that lets the user draw or photograph a signature or initials, and reports
 * the choice to a SheetActionListener. The variant comes from the type string given to newInstance
 * and read back in onCreate. onCreateView builds a BottomSheetModel for the data-bound layout and
 * wires each clickable view to a listener call followed by dismissing the dialog captured in
 * onCreateDialog. onStart opens the sheet fully.
 */
package app.ui5

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.resources7.AppResourceIds
import app.resources7.ColorResources
import app.resources7.DrawableResources
import app.resources7.StringResourceIds
import ui.binding2.EditBottomSheetBaseBinding

class ChooseSignatureSheet : BottomSheetDialogFragment() {

    private lateinit var binding: EditBottomSheetBaseBinding
    private var listener: SheetActionListener? = null
    private var type: String? = null
    private lateinit var photoBottomSheet: Dialog
    /**
     * True only when type begins with "initials" in any letter case; "INITIALS_FIELD" matches,
     * while null or "signature" selects the signature wording.
     */
    private fun isInitialsType(): Boolean {
        return type?.startsWith("initials", ignoreCase = true) == true
    }

    interface SheetActionListener {
        fun onDrawSelected()
        fun adoptCanceled()
        fun onTakePhotoSelected()
    }

    fun setListener(listener: SheetActionListener?) {
        this.listener = listener
    }

    /**
     * Runs when the sheet is cancelled, for example by back or an outside tap; dismiss() in the
     * click handlers does not come through here, so those handlers call the listener themselves.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.adoptCanceled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppResourceIds.BottomSheetDialogTheme)
        arguments?.let {
            type = it.getString(ARG_KEY_TYPE)
        }
        // Keeps this fragment instance, with its type and listener, across activity recreation.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved for the click handlers; DialogFragment creates the dialog before the view, so this
        // lateinit is set before onCreateView uses it.
        photoBottomSheet = super.onCreateDialog(savedInstanceState)
        return photoBottomSheet
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EditBottomSheetBaseBinding.inflate(layoutInflater, container, false)

        val pencilDrawable = ContextCompat.getDrawable(requireContext(), DrawableResources.ic_pencil)
        // The camera icon is only looked up once the pencil icon is available.
        val cameraDrawable = pencilDrawable?.let {
            ContextCompat.getDrawable(requireContext(), DrawableResources.ic_camera_black)
        }
        // If either icon cannot be loaded, the layout gets a null model instead of a partial one.
        val sheetModel = if (pencilDrawable != null && cameraDrawable != null) {
            val sheetTitle = if (isInitialsType()) {
                getString(StringResourceIds.ChooseSignature_initials_title)
            } else {
                getString(StringResourceIds.ChooseSignature_signature_title)
            }
            val drawTitle = if (isInitialsType()) {
                resources.getString(StringResourceIds.Draw_initials_title)
            } else {
                resources.getString(StringResourceIds.Draw_signature_title)
            }
            val cameraTitle = resources.getString(StringResourceIds.Take_photo)
            BottomSheetModel(
                sheetTitle,
                drawTitle,
                pencilDrawable,
                BottomSheetItem(cameraTitle, cameraDrawable),
                null
            )
        } else {
            null
        }
        binding.setSheetModel(sheetModel)
        binding.editText.setTextColor(
            ResourcesCompat.getColor(
                resources,
                ColorResources.font_color_default,
                null
            )
        )
        // titleText starts drawing, editText starts taking a photo, and photoSignature and divider
        // both report cancellation; each then dismisses the sheet.
        binding.titleText.setOnClickListener {
            listener?.onDrawSelected()
            photoBottomSheet.dismiss()
        }
        binding.editText.setOnClickListener {
            listener?.onTakePhotoSelected()
            photoBottomSheet.dismiss()
        }
        binding.photoSignature.setOnClickListener {
            listener?.adoptCanceled()
            photoBottomSheet.dismiss()
        }
        binding.divider.setOnClickListener {
            listener?.adoptCanceled()
            photoBottomSheet.dismiss()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The content view sits inside the bottom sheet container, whose behavior is set to
        // expanded so the sheet does not open at its peek height.
        val parent = requireView().parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    companion object {
        @JvmField
        val TAG: String = ChooseSignatureSheet::class.java.simpleName
        /**
         * Stores type in the arguments bundle so onCreate can read it back after the fragment is
         * recreated.
         */
        fun newInstance(type: String): ChooseSignatureSheet = ChooseSignatureSheet().apply {
            arguments = Bundle().apply {
                putString(ARG_KEY_TYPE, type)
            }
        }

        private const val ARG_KEY_TYPE = "type"
    }
}
