/*
 * Shows a bottom sheet or pop-up that offers to edit or delete the user's initials, and reports
 * the choice through OptionsListener. onAttach resolves the listener from the parent fragment or
 * the activity. onCreateView builds the binding and sheet model and wires the clicks. Each option
 * click first notifies the listener and then closes the dialog. updateActionComponentVisibilities
 * writes into the binding, so it relies on onCreateView having already set it.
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

/**
 * BottomSheetDialog used to show user the options to edit or clear their initials
 */
class InitialsEditDialog : AdaptiveDialogFragment() {

    /**
     * Dialog Event Handler
     */
    interface OptionsListener {
        /**
         * Edit Initials
         */
        fun onEditInitials()

        /**
         * Clear Initials
         */
        fun onDeleteInitials()
    }

    companion object Factory {

        @JvmField
        val TAG: String = InitialsEditDialog::class.java.simpleName

        /*
         * Create dialog instance
         */
        fun newInstance(): InitialsEditDialog =
            InitialsEditDialog().apply {
                // An empty Bundle, so arguments is non-null from the start.
                arguments = Bundle()
            }
    }

    private lateinit var binding: EditBottomSheetBaseBinding
    /**
     * Stays null when neither the parent fragment nor the activity implements OptionsListener. The
     * option clicks then only close the dialog.
     */
    private var containerListener: OptionsListener? = null

    override val viewProperties: BottomSheetOrPopUpDialogProperties
        get() = BottomSheetOrPopUpDialogProperties(
            widthOfDialog = DimenIds.docusign_profile_edit_dialog_width
        )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins when it implements the interface. Otherwise the activity is
        // tried, and the safe cast gives null if it does not implement it either.
        containerListener = (
            if (parentFragment is OptionsListener)
                parentFragment
            else
                activity
            ) as? OptionsListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Create binding instance for the view.
        binding = EditBottomSheetBaseBinding.inflate(layoutInflater, container, false).apply {
            // Makes this dialog the lifecycle owner of the data-bound layout, so bound values
            // follow the dialog's lifecycle.
            this.setLifecycleOwner(this@InitialsEditDialog)
        }

        val context = requireContext()

        // Get pencil and trash drawables; the trash one is only loaded when the pencil one exists
        val pencilDrawable = ContextCompat.getDrawable(context, DrawableIds.ic_pencil)
        // Stays null when the pencil drawable is null, which sends the model to the null branch
        // below.
        val deleteDrawable = pencilDrawable?.let { ContextCompat.getDrawable(context, DrawableIds.ic_trash_red) }

        // If either drawable fails to load, no model is built and the sheet receives null.
        val sheetModel =
            if (null != pencilDrawable && null != deleteDrawable) {
                // Build the bottom sheet model
                val title = getString(StringResources.Edit_initials_title)
                val editLabel = getString(StringResources.Edit_bottomsheet)
                val clearLabel = getString(StringResources.Delete_bottomsheet)

                // Title, then the edit label with the pencil icon, then null, then a separate item
                // that pairs the delete label with the red trash icon.
                BottomSheetModel(
                    title,
                    editLabel,
                    pencilDrawable,
                    null,
                    BottomSheetItem(
                        title = clearLabel,
                        drawable = deleteDrawable
                    )
                )
            } else {
                null
            }

        binding.setSheetModel(sheetModel)

        // drawSignatureText acts as the edit option: it notifies first, then closes.
        binding.drawSignatureText.setOnClickListener {
            containerListener?.onEditInitials()
            close()
        }

        // titleText acts as the delete option, in the same notify-then-close order.
        binding.titleText.setOnClickListener {
            containerListener?.onDeleteInitials()
            close()
        }

        // clicks on all other views to close the dialog
        binding.photoSignature.setOnClickListener { close() }
        // Like photoSignature, the divider only dismisses and sends no event to the listener.
        binding.divider.setOnClickListener { close() }

        // The positive action in bottomActions also just closes, without any callback.
        binding.bottomActions.setPositiveClickListener { close() }

        return binding.root
    }

    /**
     * Forwards the visibility state chosen by the adaptive base class into the binding's sheet
     * state.
     */
    override fun updateActionComponentVisibilities(componentsVisibility: ComponentVisibility) {
        binding.setSheetState(componentsVisibility)
    }
}
