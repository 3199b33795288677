/*
 * Shows an adaptive dialog (bottom sheet or pop-up) offering to edit or delete the signature and
 * forwards the choice to a Listener. onAttach takes the listener from the parent fragment first,
 * then from the activity. onCreateView builds the sheet model and wires the click handlers. Every
 * handler closes the dialog; the edit and delete handlers call the listener first.
 */
package app.profile.hilt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.resources7.DimenIds
import app.resources9.DrawableIds
import app.resources9.StringResources
import app.ui5.BottomSheetItem
import app.ui5.BottomSheetModel
import com.dalvoza.core.ui.rewrite.AdaptiveDialogFragment
import com.dalvoza.core.ui.rewrite.BottomSheetOrPopUpDialogProperties
import com.dalvoza.core.ui.rewrite.ComponentVisibility
import ui.binding2.EditBottomSheetBaseBinding

internal class EditSignatureBottomSheet : AdaptiveDialogFragment() {

    /**
     * EditIdentityFragment implements this: onEditSignature opens its draw-or-photo dialog and
     * onDeleteSignature its delete confirmation.
     */
    interface Listener {
        
        fun onEditSignature()
        
        fun onDeleteSignature()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements Listener wins over the activity. If neither does,
        // listener stays null and edit and delete only close the sheet.
        listener = if (parentFragment is Listener) {
            parentFragment as? Listener
        } else {
            activity as? Listener
        }
    }

    /**
     * Recomputed on each read; fixes the dialog width to a dimension resource.
     */
    override val viewProperties: BottomSheetOrPopUpDialogProperties
        get() = BottomSheetOrPopUpDialogProperties(widthOfDialog = DimenIds.docusign_profile_edit_dialog_width)

    private lateinit var binding: EditBottomSheetBaseBinding

    private var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditBottomSheetBaseBinding.inflate(layoutInflater, container, false)

        val editSheetIcon = ContextCompat.getDrawable(requireContext(), DrawableIds.ic_pencil)
        // The delete icon loads only when the edit icon resolved. If either is missing, the model
        // is null and the binding receives no content.
        val deleteIcon = if (editSheetIcon != null) {
            ContextCompat.getDrawable(requireContext(), DrawableIds.ic_trash_red)
        } else {
            null
        }

        val imageModel = if (editSheetIcon != null && deleteIcon != null) {
            BottomSheetModel(
                getString(StringResources.Edit_sig_title),
                resources.getString(StringResources.Edit_bottomsheet),
                editSheetIcon,
                null,
                BottomSheetItem(resources.getString(StringResources.Delete_bottomsheet), deleteIcon)
            )
        } else {
            null
        }
        binding.setSheetModel(imageModel)

        // Edit and delete are wired to drawSignatureText and titleText. photoSignature, divider
        // and the positive bottom action only close the sheet.
        binding.drawSignatureText.setOnClickListener(this::onEditClick)
        binding.titleText.setOnClickListener(this::onDeleteClick)
        binding.photoSignature.setOnClickListener(this::onCancelClick)
        binding.divider.setOnClickListener(this::onDoneClick)
        binding.bottomActions.setPositiveClickListener(this::onDismissClick)
        return binding.root
    }

    /**
     * Passes the visibility state chosen by the base class to the binding. binding is lateinit, so
     * a call before onCreateView throws.
     */
    override fun updateActionComponentVisibilities(componentsVisibility: ComponentVisibility) {
        binding.setSheetState(componentsVisibility)
    }

    private fun onEditClick(view: View) {
        // The listener runs before close, so the host can open its next dialog while this one is
        // being dismissed.
        listener?.onEditSignature()
        close()
    }

    private fun onDeleteClick(view: View) {
        listener?.onDeleteSignature()
        close()
    }

    private fun onCancelClick(view: View) {
        close()
    }

    private fun onDoneClick(view: View) {
        close()
    }

    private fun onDismissClick(view: View) {
        close()
    }

    companion object {
        val TAG: String = EditSignatureBottomSheet::class.java.simpleName

        fun newInstance(): EditSignatureBottomSheet = EditSignatureBottomSheet().apply {
            // Empty arguments bundle; the sheet takes no parameters.
            arguments = Bundle()
        }
    }
}
