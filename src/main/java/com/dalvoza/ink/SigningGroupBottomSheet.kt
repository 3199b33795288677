/*
 * Shows a signing group's name, status and member list in a Material bottom sheet that opens fully
 * expanded. newInstance packs the three values into the fragment arguments, and onCreate copies
 * them into fields. onCreateView then fills two text views and, when a list is present, binds it
 * to a SigningGroupAdapter in a vertical linear list. The close button dismisses the sheet.
 */
package com.dalvoza.ink

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.SigningGroupUser
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SigningGroupBottomSheet : BottomSheetDialogFragment() {

    private lateinit var closeDialog: ImageButton
    private var signingGroupName: String? = null
    private var signingGroupStatus: String? = null
    private var recipients: List<SigningGroupUser>? = null
    /**
     * This is assigned only when recipients is non-null, so reading it before onCreateView, or
     * when no list was passed, throws.
     */
    private lateinit var signingGroupAdapter: SigningGroupAdapter

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key falls back to an empty string, and a missing list leaves recipients
            // null.
            signingGroupName = it.getString("SigningGroupName", "")
            signingGroupStatus = it.getString("SigningGroupStatus", "")
            recipients = it.getParcelableArrayList("RecipientList")
        }
        if (savedInstanceState != null) {
            arguments?.let {
                signingGroupName = it.getString("SigningGroupName", "")
                signingGroupStatus = it.getString("SigningGroupStatus", "")
                recipients = it.getParcelableArrayList("RecipientList")
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val behavior: BottomSheetBehavior<FrameLayout> = dialog.behavior
        // With the expanded state and skipCollapsed set, the sheet opens at full height, and
        // dragging it down dismisses it instead of stopping at a peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true

        // Adds the rounded rectangle background to the bottom sheet view once the dialog is shown.
        dialog.setOnShowListener {
            // design_bottom_sheet is the Material library's container for the sheet's content, and
            // the safe calls skip the styling if the window or the view is absent.
            val bottomSheet: FrameLayout? = dialog.window?.findViewById(R.id.design_bottom_sheet)

            bottomSheet?.setBackgroundResource(R.drawable.bg_bottomsheet_large_rounded)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.signing_group_bottom_sheet, container, false)

        closeDialog = view.findViewById(R.id.grabdoc_close_button)

        val signingGroupNameTextView = view.findViewById<TextView>(R.id.signing_group_name)
        // The fields are nullable, so a null value shows as an empty label.
        signingGroupNameTextView.text = signingGroupName ?: ""

        val signingGroupStatusTextView = view.findViewById<TextView>(R.id.signing_group_status)
        signingGroupStatusTextView.text = signingGroupStatus ?: ""

        val signingGroupRecipients = view.findViewById<RecyclerView>(R.id.signing_group_recipients)
        // Without a recipient list, the RecyclerView gets no adapter and shows nothing.
        recipients?.let {
            signingGroupAdapter = SigningGroupAdapter(it, context)
            signingGroupRecipients.layoutManager = LinearLayoutManager(signingGroupRecipients.context)
            signingGroupRecipients.adapter = signingGroupAdapter
        }

        closeDialog.setOnClickListener { v -> onCloseClicked(v) }

        return view
    }

    companion object {
        fun newInstance(signingGroupName: String, signingGroupStatus: String, recipientList: List<SigningGroupUser>): SigningGroupBottomSheet {
            val args = Bundle()
            args.putString("SigningGroupName", signingGroupName)
            args.putString("SigningGroupStatus", signingGroupStatus)
            // The list is copied into an ArrayList because Bundle stores parcelable lists only in
            // that type, and each SigningGroupUser must be Parcelable.
            args.putParcelableArrayList("RecipientList", ArrayList(recipientList))
            val fragment = SigningGroupBottomSheet()
            fragment.arguments = args
            return fragment
        }
    }
}
