/*
 * Shows a full-screen dialog for editing one envelope recipient's name, optional host name and
 * email, seeded from a Bundle that newInstance builds from a DSEnvelopeRecipient. onCreateView
 * binds the views, applies toolbar branding, reads the arguments back, and dismisses the dialog
 * when the arguments or the recipient id or type are missing. The recipient type decides whether
 * the host name field is shown and whether the email field holds the recipient's or the host's
 * email. On Done, the fields are validated and a temporary recipient is checked against the host
 * activity's list for duplicates. The edit is handed to the activity through
 * IEnvelopeRecipientCallback only if no duplicate is found, and only when the activity implements
 * that interface.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.TemplateUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Dialog for editing a recipient's name, host name and email.
 */
internal class EnvelopeRecipientDetailsDialogFragment : DSMIDialogFragment() {

    /**
     * The hosting activity implements this contract. The Done handler calls getRecipients first
     * for the duplicate check, then recipientEdited once the edit passes that check.
     */
    interface IEnvelopeRecipientCallback {
        /**
         * For an in-person signer the email argument carries the host's email, because the
         * dialog's single email field is relabelled for that type.
         */
        @Throws(DSMCoreException::class, DSAuthenticationException::class)
        fun recipientEdited(recipientId: String, signerName: String, hostName: String? = null, email: String)
        /**
         * The edited recipient is compared against this list; an empty list means no duplicate
         * check is done.
         */
        fun getRecipients(): List<DSEnvelopeRecipient>
    }

    /**
     * Filled from the arguments in onCreateView; a null id or type there makes the dialog dismiss
     * itself before any listener is attached.
     */
    private var recipientId: String? = null
    private var recipientType: DSRecipientType? = null

    private var signerName: String? = null
    private var hostName: String? = null

    /**
     * email and hostEmail are both written into the same email field, and hostEmail is applied
     * second, so it wins when both are non-empty.
     */
    private var email: String? = null
    private var hostEmail: String? = null
    private lateinit var addMeButton: Button

    private lateinit var dialogCloseImageButton: ImageButton
    private lateinit var dialogDoneImageButton: ImageButton

    private lateinit var signerNameEditText: TextInputEditText
    private lateinit var hostNameEditText : TextInputEditText
    private lateinit var emailEditText: TextInputEditText

    private lateinit var hostNameTextLayout: TextInputLayout
    private lateinit var emailTextLayout: TextInputLayout
    private lateinit var nameTextLayout: TextInputLayout

    private lateinit var toolbarViewGroup : ViewGroup
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarLogo: ImageView

    /**
     * Becomes 1 when the argument is absent. It is only used to build the temporary recipient for
     * the duplicate check.
     */
    private var routingOrder: Int? = null

    companion object {
        private val TAG = EnvelopeRecipientDetailsDialogFragment::class.java.simpleName

        /**
         * Each key is the class simple name joined directly to a suffix, so the keys stay distinct
         * from other bundle entries.
         */
        private val PARAM_RECIPIENT_ID = "$TAG" + "param_recipient_id"
        private val PARAM_SIGNER_NAME= "$TAG" + "param_signer_name"
        private val PARAM_RECIPIENT_EMAIL = "$TAG" + "param_recipient_email"
        private val PARAM_HOST_NAME = "$TAG" + "param_host_name"
        private val PARAM_RECIPIENT_TYPE = "$TAG" + "param_recipient_type"
        private val PARAM_HOST_EMAIL = "$TAG" + "param_host_email"
        private val PARAM_RECIPIENT_ROUTING_ORDER = "$TAG" + "param_recipient_routing_order"

        /**
         * Stores the recipient's fields in the arguments Bundle so they survive fragment
         * recreation. onCreateView reads them back with the same keys, and the type is stored as a
         * Serializable.
         */
        fun newInstance(recipient: DSEnvelopeRecipient) : EnvelopeRecipientDetailsDialogFragment {
            val fragment = EnvelopeRecipientDetailsDialogFragment()
            val args = Bundle()
            args.putString(PARAM_RECIPIENT_ID,recipient.recipientId)
            args.putString(PARAM_SIGNER_NAME,recipient.signerName)
            args.putString(PARAM_RECIPIENT_EMAIL,recipient.email)
            args.putString(PARAM_HOST_NAME,recipient.hostName)
            args.putSerializable(PARAM_RECIPIENT_TYPE,recipient.type)
            args.putString(PARAM_HOST_EMAIL,recipient.hostEmail)
            val routingOrder = recipient?.routingOrder
            // The routing order is written only when present, so the getInt default of 1 in
            // onCreateView covers the missing case.
            if(routingOrder != null)
               args.putInt(PARAM_RECIPIENT_ROUTING_ORDER, routingOrder!!.toInt())

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Sets the default toolbar color resource first, then overrides each part only for appearance
     * values that are set, so a null appearance leaves every default in place.
     */
    @Throws(DSMCoreException::class)
    private fun applyBranding() {
        val docuSignClient = DSMCore.getInstance()
        val appearance = docuSignClient?.appearance

        // Toolbar Color
        toolbarViewGroup.setBackground(ColorDrawable(ResourcesCompat.getColor(toolbarViewGroup.resources,R.color.ds_toolbar_color,null)))
        // When an action bar color is configured, it replaces the default background set just
        // above.
        appearance?.actionBarColor?.let { color ->
            toolbarViewGroup.setBackgroundColor(color.color)
        }

        // Status Bar Color
        appearance?.statusBarColor?.let { color ->
            dialog?.window?.statusBarColor = color.color
        }

        // Toolbar Logo
        appearance?.actionBarLogo?.let { logo ->
            toolbarLogo.setImageDrawable(logo)
            // Logo is not displayed by default
            // Show the logo if a drawable was provided
            toolbarLogo.visibility = View.VISIBLE
        }

        // Toolbar Title
        appearance?.actionBarTitleTextColor?.let { color ->
            toolbarTitle.setTextColor(color.color)
        }
    }
    /**
     * Null or empty input is rejected before the platform email pattern runs, so a field that
     * trims to "" counts as invalid.
     */
    private fun isValidEmail(target: CharSequence?): Boolean {
        return if (target == null || target.isEmpty()) false else Patterns.EMAIL_ADDRESS.matcher(target)
            .matches()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the default window background so only the inflated layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        val view = inflater.inflate(
            R.layout.ds_template_recipient_details_dialog_fragment,
            container,false
        )

        dialogCloseImageButton =
            view.findViewById(R.id.ds_recipient_details_close_image_button)
        dialogDoneImageButton =
            view.findViewById(R.id.ds_recipient_details_done_image_button)

        // EditText Fields
        signerNameEditText =
            view.findViewById(R.id.ds_recipient_details_signer_name_edit_text)
        hostNameEditText =
            view.findViewById(R.id.ds_recipient_details_host_name_edit_text)
        emailEditText =
            view.findViewById(R.id.ds_recipient_details_email_edit_text)

        // Add Me Fields
        addMeButton = view.findViewById(R.id.ds_recipient_details_add_me_button)

        // TextInputLayouts
        hostNameTextLayout = view.findViewById(R.id.ds_recipient_details_host_name_text_layout)
        emailTextLayout = view.findViewById(R.id.ds_recipient_email_text_layout)
        nameTextLayout =  view.findViewById(R.id.ds_recipient_name_text_layout)

        // Toolbar objects
        toolbarViewGroup = view.findViewById(R.id.toolbar)
        toolbarTitle = view.findViewById(R.id.ds_recipient_details_title)
        toolbarLogo = view.findViewById(R.id.ds_recipient_details_toolbar_logo)

        // make the status bar transparent
        dialog?.window?.decorView?.systemUiVisibility = dialog?.window?.decorView?.systemUiVisibility?.or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)?:View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog?.window?.statusBarColor = Color.TRANSPARENT

        // Runs after the status bar was made transparent, so a configured status bar color from
        // the appearance takes precedence.
        applyBranding()

        val appearance = DSMCore.getInstance()?.appearance
        // Styles the Add Me button from the same appearance used for the toolbar.
        BrandingUtils.applyToolBarButtonStyle(appearance, addMeButton)

        // Checked after the views are bound, so the returned view is complete even while the
        // dialog is being dismissed.
        if (arguments == null) {
            DSMLog.e(TAG, "No bundle arguments, closing fragment")
            dismissAllowingStateLoss()
            return view
        }

        recipientId = arguments?.getString(PARAM_RECIPIENT_ID)
        // Read back with getSerializable to match the putSerializable call in newInstance.
        recipientType = arguments?.getSerializable(PARAM_RECIPIENT_TYPE) as DSRecipientType
        signerName = arguments?.getString(PARAM_SIGNER_NAME,null)
        email = arguments?.getString(PARAM_RECIPIENT_EMAIL,null)
        hostName = arguments?.getString(PARAM_HOST_NAME,null)
        hostEmail = arguments?.getString(PARAM_HOST_EMAIL,null)
        // Yields 1 when newInstance skipped the key because the recipient had no routing order.
        routingOrder = arguments?.getInt(PARAM_RECIPIENT_ROUTING_ORDER,1)

        if (recipientId == null || recipientType == null) {
            DSMLog.e(TAG, "No recipient id, closing fragment")
            dismissAllowingStateLoss()
            return view
        }

        if (recipientType == DSRecipientType.IN_PERSON_SIGNER) {
            hostNameTextLayout.visibility = View.VISIBLE
            // For an in-person signer the name field holds the signer's name
            // and the email field holds the host's email.
            nameTextLayout.hint = getString(R.string.ds_template_recipient_signer_name)
            emailTextLayout.hint = getString(R.string.ds_template_recipient_host_email)
        }
        else {
            // The host name is hidden for other types, and the Done check only demands it for
            // in-person signers, so the hidden field never blocks saving.
            hostNameTextLayout.visibility = View.GONE
            nameTextLayout.hint = getString(R.string.ds_template_recipient_full_name)
            emailTextLayout.hint = getString(R.string.ds_template_recipient_email)
        }

        // Use the same default hint color for all text input layouts
        val color = ResourcesCompat.getColor(resources,R.color.ds_more_darker_grey,null)
        emailTextLayout.setDefaultHintTextColor(ColorStateList.valueOf(color))
        nameTextLayout.setDefaultHintTextColor(ColorStateList.valueOf(color))
        hostNameTextLayout.setDefaultHintTextColor(ColorStateList.valueOf(color))
        // Populate fields (since they were previously filled)
        if (!signerName.isNullOrEmpty())
            signerNameEditText.setText(signerName)

        if(!hostName.isNullOrEmpty())
            hostNameEditText.setText(hostName)

        if (!email.isNullOrEmpty())
            emailEditText.setText(email)

        // For an in-person signer the email field means the host's email, so a stored host email
        // replaces any recipient email written just above.
        if (!hostEmail.isNullOrEmpty())
            emailEditText.setText(hostEmail)

        dialogCloseImageButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Reads the trimmed texts and validates all three fields before returning, so every
        // invalid field shows its error at the same time.
        dialogDoneImageButton.setOnClickListener {
            var signerName = signerNameEditText.text?.toString()?.trim()
            var hostName = hostNameEditText.text?.toString()?.trim()
            var email = emailEditText.text?.toString()?.trim()

            var fieldIsInvalid = false

            if (!signerName.isNullOrEmpty()) {
                nameTextLayout.error = null
                nameTextLayout.isErrorEnabled = false

            } else {
                nameTextLayout.isErrorEnabled = true
                nameTextLayout.error = getString(R.string.ds_template_name_invalid)
                fieldIsInvalid = true
            }

            // A host name is required only for in-person signers; in every other case any earlier
            // error on that field is cleared.
            if (recipientType == DSRecipientType.IN_PERSON_SIGNER && hostName.isNullOrEmpty()) {
                hostNameTextLayout.isErrorEnabled = true
                hostNameTextLayout.error = getString(R.string.ds_template_name_invalid)
                fieldIsInvalid = true
            }
            else {
                hostNameTextLayout.error = null
                hostNameTextLayout.isErrorEnabled = false
            }

            // Because the text is trimmed first, input of only spaces becomes empty and is flagged
            // here.
            if (!isValidEmail(email)) {
                emailTextLayout.isErrorEnabled = true
                emailTextLayout.error = getString(R.string.ds_template_email_invalid)
                fieldIsInvalid = true
            } else {
                emailTextLayout.error = null
                emailTextLayout.isErrorEnabled = false
            }

            // Returns with the dialog open and the errors shown; nothing is sent to the activity.
            if (fieldIsInvalid)
                return@setOnClickListener

            //Verifing if edited recipient is duplicate or no
            var recipients = listOf<DSEnvelopeRecipient>()

            val activity: Activity? = activity

            // If the activity does not implement the callback, recipients stays empty and the
            // duplicate check is skipped.
            if(activity is IEnvelopeRecipientCallback)
            {
                recipients = (activity as IEnvelopeRecipientCallback).getRecipients()
            }

            var isDuplicateRecipient = false
            if (recipients.isNotEmpty()) {
                // The temporary recipient is built only for comparison, with validate turned off
                // before build, and is never handed to the activity.
                val builder = DSEnvelopeRecipient.Builder()
                builder.validate = false
                val tmpRecipient: DSEnvelopeRecipient =
                    builder
                        .recipientId(recipientId!!)
                        .signerName(signerName ?: "")
                        .hostName(hostName ?: "")
                        .type( this.recipientType!!)
                        .routingOrder( this.routingOrder ?: 1)
                        .build()

                // Puts the email where the field's meaning for this type says it belongs, so the
                // comparison sees it in the same slot as the stored recipients.
                if (recipientType == DSRecipientType.IN_PERSON_SIGNER)
                    tmpRecipient.hostEmail = email
                else
                    tmpRecipient.email = email

                // Skips the entry with the same recipientId so the recipient is not matched
                // against its own old values. The loop keeps running after a match, but one match
                // is enough to block the save.
                for (tmpRecipientLocal in recipients)
                    if (tmpRecipient.recipientId != tmpRecipientLocal.recipientId) {
                        if (TemplateUtils.isDuplicateRecipient(tmpRecipientLocal, tmpRecipient))
                            isDuplicateRecipient = true
                    }
            }
            //showing error or submitting data
            if (isDuplicateRecipient) {
                // On a duplicate the dialog stays open, so the user can change the values and
                // press Done again.
                Toast.makeText(context, "Recipient already exists.", Toast.LENGTH_LONG).show();
            } else {
                val activity: Activity? = activity
                // Validation above guarantees signerName and email are non-empty here. If the
                // activity lacks the callback, the edit is dropped and the dialog still closes.
                if(activity is IEnvelopeRecipientCallback)
                {
                    (activity as IEnvelopeRecipientCallback).recipientEdited(recipientId!!,signerName!!,hostName,email!!)
                }
                // Reached only after recipientEdited returns, so an exception thrown by the
                // callback leaves the dialog open.
                dismiss()
            }
        }

        // Fills in the signed-in user: the email always, and the name into the host field for
        // in-person signers or the signer field otherwise. Nothing is validated until Done.
        addMeButton.setOnClickListener {
            if (context != null) {
                val user = AuthUtils.getAuthUser().user!!
                emailEditText.setText(user.email)
                if (recipientType == DSRecipientType.IN_PERSON_SIGNER)
                    hostNameEditText.setText(user.name)
                else
                    signerNameEditText.setText(user.name)
            }
        }

        return view
    }

    /**
     * Applied on every resume so the dialog window fills the screen in both directions.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
