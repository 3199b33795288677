/*
 * Shows a dialog with a sender's name, initials, optional company and private message, taken from
 * string arguments packed by newInstance. onCreate reads those arguments and picks a fullscreen or
 * action-bar dialog theme from a boolean resource, and onCreateView fills the layout. onResume
 * then sets up the dialog's toolbar title, back icon, branding and back-key handling, but only
 * once both the host activity and the dialog exist. A host that implements the nested interface is
 * told the title. An OnlineSigningActivity host also gets its title, subtitle and up button set
 * from the options-menu callback. Toolbar navigation and the back key both end in the activity's
 * onBackPressed.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity
import com.dalvoza.androidsdk.ui.util.BrandingUtils

internal class PrivateMessageDialogFragment : DSMIDialogFragment() {

    internal interface IPrivateMessageDialogFragment : DSMIDialogFragment.IDSMIDialogFragment, DSMIFragment.IDSMIFragment

    private var senderName: String? = null
    private var senderCompany: String? = null
    private var privateMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu below runs, clearing the menu and setting the host's
        // title.
        setHasOptionsMenu(true)

        // Arguments are absent if the fragment was built without newInstance. In that case all
        // three fields stay null, and the name and company views keep their layout contents.
        arguments?.let {
            senderName = it.getString(PARAM_SENDER_NAME)
            senderCompany = it.getString(PARAM_SENDER_COMPANY)
            privateMessage = it.getString(PARAM_PRIVATE_MESSAGE)
        }

        // True selects the theme without an action bar and false the one with it. The style must
        // be set here, before the dialog is created.
        if (resources.getBoolean(R.bool.confirm_signer_draw_fullscreen)) {
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_Dialog_Large_NoActionBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_Dialog_Large_ActionBar)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item present at this point, so the dialog shows an empty menu.
        menu.clear()

        (activity as? OnlineSigningActivity)?.let {
            val consumerPrivateMessageLabel = it.getString(R.string.ds_consumer_disclosure_private_message)
            it.title = consumerPrivateMessageLabel
            it.setSubTitle("")
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.ds_private_message_fragment, container, false)
        val senderNameText = view.findViewById<TextView>(R.id.ds_private_message_sender_name_text_view)
        val senderCompanyText = view.findViewById<TextView>(R.id.ds_private_message_sender_company_text_view)
        val privateMessageText = view.findViewById<TextView>(R.id.ds_private_message_text_view)
        val privateMessageInitialsTextView = view.findViewById<TextView>(R.id.ds_private_message_initials_text_view)

        if (activity is IPrivateMessageDialogFragment) {
            (activity as IPrivateMessageDialogFragment).setTitle(getString(R.string.ds_consumer_disclosure_private_message))
        }
        // Initials are derived only when a non-empty name is present. Otherwise both the name and
        // initials views keep their layout text.
        if (!TextUtils.isEmpty(senderName)) {
            senderNameText.text = senderName
            senderName?.let {
                privateMessageInitialsTextView.text = DSMUtils.getInitialsFromName(it)
            }
        }
        // The company view is made visible only for a non-empty company. Otherwise it keeps the
        // visibility it has in the layout.
        if (!TextUtils.isEmpty(senderCompany)) {
            senderCompanyText.text = senderCompany
            senderCompanyText.visibility = View.VISIBLE
        }
        // Set without a check: a null message leaves the text view empty.
        privateMessageText.text = privateMessage
        return view
    }

    override fun onResume() {
        super.onResume()
        // Repeats the title call from onCreateView so the host shows it again each time this
        // fragment resumes.
        if (activity is IPrivateMessageDialogFragment) {
            (activity as IPrivateMessageDialogFragment).setTitle(getString(R.string.ds_consumer_disclosure_private_message))
        }
        val dialogActivity: FragmentActivity? = activity
        // Toolbar setup needs both the host and the dialog. The dialog is null when the fragment
        // is shown embedded rather than as a dialog.
        if (dialogActivity != null) {
            val privateMessageDialog: Dialog? = dialog
            if (privateMessageDialog != null) {
                // The toolbar is looked up in the dialog window, not in the fragment's view, and
                // the title text view is then found inside it.
                val toolbar: Toolbar = privateMessageDialog.findViewById<Toolbar>(R.id.ds_dialog_toolbar)!!
                val toolbarTitle = toolbar.findViewById<TextView>(R.id.ds_toolbar_title)
                toolbarTitle.text = getString(R.string.ds_consumer_disclosure_private_message)

                toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)

                // Dismisses the dialog first, then forwards to the activity so the host handles it
                // as a normal back press.
                toolbar.setNavigationOnClickListener {
                    privateMessageDialog.dismiss()
                    dialogActivity.onBackPressed()
                }

                BrandingUtils.applyDialogCustomAppearance(
                    DSMCore.getInstance().appearance,
                    privateMessageDialog.window,
                    toolbar,
                    privateMessageDialog.findViewById<ImageView>(R.id.ds_toolbar_logo),
                    toolbarTitle
                )

                // The back key returns true for both down and up events, so the dialog consumes
                // it. Only the up event calls onBackPressed, so one press triggers it once. Any
                // other key returns false and keeps its default handling.
                privateMessageDialog.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.action == KeyEvent.ACTION_UP) {
                            dialogActivity.onBackPressed()
                        }
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    companion object {
        /**
         * TAG prefixes the argument keys below, giving keys such as
         * "PrivateMessageDialogFragment.SenderName".
         */
        val TAG: String = PrivateMessageDialogFragment::class.java.simpleName

        private var PARAM_SENDER_NAME = "$TAG.SenderName"
        private var PARAM_SENDER_COMPANY = "$TAG.SenderCompany"
        private var PARAM_PRIVATE_MESSAGE = "$TAG.PrivateMessage"

        /**
         * Each value may be null. A stored null reads back as null in onCreate, and a null or
         * empty name or company is then skipped in onCreateView.
         */
        fun newInstance(
            senderName: String?,
            senderCompany: String?,
            privateMessage: String?
        ): PrivateMessageDialogFragment {
            val fragment: PrivateMessageDialogFragment = PrivateMessageDialogFragment()

            /* Supply bundle arguments */
            val arguments: Bundle = Bundle()
            arguments.putString(PARAM_SENDER_NAME, senderName)
            arguments.putString(PARAM_SENDER_COMPANY, senderCompany)
            arguments.putString(PARAM_PRIVATE_MESSAGE, privateMessage)
            fragment.arguments = arguments
            return fragment
        }
    }
}
