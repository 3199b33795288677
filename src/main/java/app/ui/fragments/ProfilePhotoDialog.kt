/*
 * Shows a sheet of profile-photo actions (capture, upload and an optional delete) and passes the
 * chosen one to a listener before closing itself. newInstance stores the delete flag and the title
 * resource id in the arguments, and onCreateView reads them back when it builds the sheet model.
 * onAttach takes the listener from the parent fragment first, then from the hosting activity. Each
 * action handler notifies the listener, if there is one, and then calls close(), while back, close
 * and dismiss taps only close. Visibility updates from the base class go into the binding, so they
 * need onCreateView to have run first.
 */
package app.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import ui.binding2.EditBottomSheetBaseBinding
import com.dalvoza.core.ui.rewrite.AdaptiveDialogFragment
import com.dalvoza.core.ui.rewrite.BottomSheetOrPopUpDialogProperties
import com.dalvoza.core.ui.rewrite.ComponentVisibility
import app.ui5.BottomSheetItem
import app.ui5.BottomSheetModel
import app.resources7.DimenIds
import app.resources7.DrawableResources
import app.resources7.StringResourceIds

class ProfilePhotoDialog : AdaptiveDialogFragment() {

    /**
     * Null when neither the parent fragment nor the activity implements the interface; taps then
     * only close the dialog.
     */
    private var listener: ProfilePhotoListener? = null
    /**
     * Assigned in onCreateView; updateActionComponentVisibilities would throw if the base class
     * called it before then.
     */
    private lateinit var binding: EditBottomSheetBaseBinding

    /**
     * Return the view properties to be used in showing the dialog,
     * with a fixed dialog width.
     */
    override val viewProperties: BottomSheetOrPopUpDialogProperties
        get() = BottomSheetOrPopUpDialogProperties(
            DimenIds.docusign_profile_edit_dialog_width
        )

    companion object {

        @JvmField
        val TAG: String = ProfilePhotoDialog::class.java.simpleName

        /**
         * Creates the dialog.
         * @param showDelete If true, will show delete action
         * @param title String resource id of the dialog title
         */
        fun newInstance(showDelete: Boolean = true,
                        title:Int = StringResourceIds.Edit_profile_photo,
        ): ProfilePhotoDialog {
            // These keys must match the reads in onCreateView: "show_delete" decides whether item3
            // exists, and "title" is passed to getString.
            val args = Bundle()
            args.apply {
                putBoolean("show_delete", showDelete)
                putInt("title", title)
            }
            return ProfilePhotoDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * Interface to listen for the option chosen in the dialog.
     */
    interface ProfilePhotoListener {
        /**
         * Fired by the capture-photo row.
         */
        fun onCameraSelected()

        /**
         * Fired when an option in the ProfilePhotoOptions is selected
         * @param optionId The user selected optionId.
         */
        fun onPhotoOption(optionId: Int)
        /**
         * Fired by the delete row, which exists only when show_delete was true.
         */
        fun onDeletePhoto()
    }

    private fun onCameraClick(v: View?) {
        listener?.onCameraSelected()
        close()
    }

    private fun onUploadClick(v: View?) {
        // Upload has no method of its own and is reported through the generic option callback as
        // id 2.
        listener?.onPhotoOption(2)
        close()
    }

    private fun onDeleteClick(v: View?) {
        listener?.onDeletePhoto()
        close()
    }

    private fun onBackClick(v: View?) {
        close()
    }

    private fun onCloseClick(v: View?) {
        close()
    }

    private fun onDismissClick(v: View?) {
        close()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When both implement the listener, the parent fragment is used.
        listener = when {
            parentFragment is ProfilePhotoListener -> parentFragment as? ProfilePhotoListener
            activity is ProfilePhotoListener -> activity as? ProfilePhotoListener
            else -> null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = EditBottomSheetBaseBinding.inflate(layoutInflater, container, false)
        // Lets the data-binding layout observe data within this fragment's lifecycle.
        binding.lifecycleOwner = this

        val cameraDrawable = ContextCompat.getDrawable(requireContext(), DrawableResources.ic_camera_black)
        // The trash icon is loaded only if the camera icon resolved. If either is null, the model
        // below is null and the sheet gets no items.
        val trashRedDrawable = when (cameraDrawable != null) {
            true ->  ContextCompat.getDrawable(requireContext(), DrawableResources.ic_trash_red)
            false -> null
        }

        // Build data for bottom sheet
        val bottomSheetModel = if (cameraDrawable != null && trashRedDrawable != null) {
            // The title falls back to Edit_profile_photo only when arguments are null. A missing
            // upload icon reuses the camera drawable. For example, newInstance(showDelete = false)
            // yields a two-item sheet with item3 null.
            BottomSheetModel(
                title = getString(arguments?.getInt("title") ?: StringResourceIds.Edit_profile_photo),
                item1Title = getString(StringResourceIds.Capture_photo),
                item1Drawable = cameraDrawable,
                item2 = BottomSheetItem(getString(StringResourceIds.Upload_photo), ContextCompat.getDrawable(requireContext(), DrawableResources.ic_upload) ?: cameraDrawable),
                item3 = if (arguments?.getBoolean("show_delete") == true)
                    BottomSheetItem(getString(StringResourceIds.Delete_bottomsheet), trashRedDrawable) else null
            )
        } else null
        binding.setSheetModel(bottomSheetModel)

        // The binding's field names come from the layout: editText triggers capture, titleText
        // upload and drawSignatureText delete, while the remaining views only close.
        binding.editText.setOnClickListener { onCameraClick(it) }
        binding.titleText.setOnClickListener { onUploadClick(it) }
        binding.drawSignatureText.setOnClickListener { onDeleteClick(it) }
        binding.photoSignature.setOnClickListener { onBackClick(it) }
        binding.divider.setOnClickListener { onCloseClick(it) }
        binding.bottomActions.setNegativeClickListener { onDismissClick(it) }

        return binding.root
    }

    override fun updateActionComponentVisibilities(componentsVisibility: ComponentVisibility) {
        // Passes the base class's visibility state into the layout through the binding.
        binding.setSheetState(componentsVisibility)
    }
}
