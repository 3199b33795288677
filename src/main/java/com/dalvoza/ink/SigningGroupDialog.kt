/*
 * Shows a signing group's name, status and members in a centered dialog with a rounded white
 * background and no title. newInstance writes the three values to the arguments, and onCreate
 * reads them back into fields. onCreateView then binds them to two text views and a vertical
 * RecyclerView. The dialog cannot be cancelled, so closing it depends on the close button.
 */
package com.dalvoza.ink

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.SigningGroupUser
import com.dalvoza.core.ui.rewrite.SizedDialogFragment

class SigningGroupDialog : SizedDialogFragment() {

    private lateinit var closeDialog: Button
    private var signingGroupName: String? = null
    private var signingGroupStatus: String? = null
    private var recipients: List<SigningGroupUser>? = null
    /**
     * This stays uninitialized when no recipient list was passed.
     */
    private lateinit var signingGroupAdapter: SigningGroupAdapter

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The empty-string default applies only when the key is absent, and newInstance writes
            // all three keys.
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
        val dialog = super.onCreateDialog(savedInstanceState)

        // requestFeature must be called before the window's content is set, which is why it runs
        // here, before the dialog receives the inflated view.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Replacing the window background gives the dialog rounded corners instead of the theme's
        // default frame.
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_rectangle_white_radius_4dp)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.signing_group_dialog, container, false)

        closeDialog = view.findViewById(R.id.dialog_close_button)

        val signingGroupNameTextView = view.findViewById<TextView>(R.id.signing_group_name)
        signingGroupNameTextView.text = signingGroupName ?: ""

        val signingGroupStatusTextView = view.findViewById<TextView>(R.id.signing_group_status)
        signingGroupStatusTextView.text = signingGroupStatus ?: ""

        val signingGroupRecipients = view.findViewById<RecyclerView>(R.id.signing_group_recipients)
        recipients?.let {
            signingGroupAdapter = SigningGroupAdapter(it, context)
            signingGroupRecipients.layoutManager = LinearLayoutManager(signingGroupRecipients.context)
            signingGroupRecipients.adapter = signingGroupAdapter
        }

        closeDialog.setOnClickListener { v -> onCloseClicked(v) }
        // The dialog already exists here because DialogFragment creates it before onCreateView.
        // Turning off cancel makes back presses and outside taps do nothing.
        dialog?.setCancelable(false)

        return view
    }

    companion object {
        fun newInstance(signingGroupName: String, signingGroupStatus: String, recipientList: List<SigningGroupUser>): SigningGroupDialog {
            val args = Bundle()
            args.putString("SigningGroupName", signingGroupName)
            args.putString("SigningGroupStatus", signingGroupStatus)
            // The list is copied into an ArrayList because Bundle stores parcelable lists only in
            // that type.
            args.putParcelableArrayList("RecipientList", ArrayList(recipientList))
            val fragment = SigningGroupDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
