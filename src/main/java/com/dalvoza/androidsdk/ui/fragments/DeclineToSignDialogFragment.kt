package com.dalvoza.androidsdk.ui.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.adapters.DeclineReasonAdapter
import com.google.android.material.textfield.TextInputLayout

/**
 * Provides a dialog that allows a user to accept a decline-to-sign modal similar to that
 * used by consumer disclosure.
 *
 */
class DeclineToSignDialogFragment : DSMIDialogFragment() {
    /**
     * Assigned by newInstance and not stored in arguments. When the system recreates the dialog,
     * onCreate takes the host (the parent fragment, else the activity) if it implements the
     * interface; it must be set before either button is clicked.
     */
    private lateinit var callback: IDeclineToSignInterface
    private var reasonChoices: ArrayList<String>? = null
    private var reasonIsRequired = false
    private var canUseOwnReason = false
    private var canWithdrawConsent = false

    /**
     * A handler to track the values of the interface to the parent.
     */
    interface IDeclineToSignInterface {
        /**
         * Called when decline is confirmed by the user. A parameter contains the
         * user's defined reason- body text entered by the user.
         *
         * @param reason The user entered text for declining to sign
         * @param withdrawConsent Withdraw consent
         */
        fun declineToSignDeclined(dialog: DeclineToSignDialogFragment, reason: String?, withdrawConsent: Boolean)

        /**
         * Called when decline is canceled by the user.
         */
        fun declineToSignCanceled(dialog: DeclineToSignDialogFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::callback.isInitialized) {
            ((parentFragment ?: activity) as? IDeclineToSignInterface)?.let { callback = it }
        }

        // Absent keys default to reason required, own reason allowed, and consent withdrawal
        // hidden.
        if (arguments != null) {
            reasonChoices = arguments!!.getStringArrayList(PARAM_REASON_CHOICES)
            reasonIsRequired = arguments!!.getBoolean(PARAM_REASON_IS_REQUIRED, true)
            canUseOwnReason = arguments!!.getBoolean(PARAM_CAN_USE_OWN_REASON, true)
            canWithdrawConsent = arguments!!.getBoolean(PARAM_CAN_WITHDRAW_CONSENT, false)
        }

        // From here on reasonChoices is non-null, which the later !! accesses depend on.
        if (reasonChoices == null) {
            reasonChoices = ArrayList()
        }
    }

    private lateinit var reasonChoicesError: TextView
    private lateinit var reasonChoicesListView: ListView
    private lateinit var withdrawConsentCheckbox: CheckBox
    private lateinit var customReasonEditText: EditText
    private lateinit var customReasonLayout: TextInputLayout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.ds_decline_to_sign_fragment, container, false)
        reasonChoicesError = rootView.findViewById(R.id.decline_error)
        // After onCreate this reduces to whether the list is non-empty.
        val hasReasonChoices = reasonChoices != null && reasonChoices!!.size > 0

        reasonChoicesListView = rootView.findViewById(R.id.decline_reason_choices)
        reasonChoicesListView.visibility = if (hasReasonChoices) View.VISIBLE else View.GONE
        // The header is non-selectable and occupies position 0, which is why clicks subtract one.
        if (reasonChoicesListView.adapter == null) {
            val header = View.inflate(activity, R.layout.ds_list_section_header, null)
            val headerText: TextView = header.findViewById(R.id.text)
            headerText.setText(R.string.ds_consumer_disclosure_decline_select_a_reason)
            reasonChoicesListView.addHeaderView(header, null, false)
        }

        val activity = this.activity
        if (activity != null && reasonChoices != null) {
            val adapter = DeclineReasonAdapter(activity, reasonChoices!!)
            reasonChoicesListView.adapter = adapter
            reasonChoicesListView.setOnItemClickListener { _, _, position, _ -> // position - 1 because the header view takes position 0
                customReasonEditText.setText(reasonChoices!![position - 1])
                reasonChoicesError.visibility = View.GONE
                adapter.indexSelected = position - 1
                adapter.notifyDataSetChanged()
            }
        }
        customReasonLayout = rootView.findViewById(R.id.decline_custom_reason_wrapper)
        customReasonEditText = rootView.findViewById(R.id.decline_custom_reason)
        // Only the EditText is hidden, not its wrapper; a tapped choice is still written into it
        // and submitted.
        customReasonEditText.visibility = if (canUseOwnReason) View.VISIBLE else View.GONE

        val listener: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // If selected, we need to unselect choices since user is now using the custom option
                reasonChoicesListView.dispatchSetSelected(false)
            }

            override fun afterTextChanged(editable: Editable?) {}
        }
        customReasonEditText.addTextChangedListener(listener)
        withdrawConsentCheckbox = rootView.findViewById(R.id.decline_withdraw_consent)
        withdrawConsentCheckbox.visibility = if (canWithdrawConsent) View.VISIBLE else View.GONE
        rootView.findViewById<Button>(R.id.confirm_btn).setOnClickListener(View.OnClickListener {
            // text is a platform type, so null is checked before converting.
            val userText = if (customReasonEditText.text != null) customReasonEditText.text.toString() else null

            // Checks run in order: missing reason with choices, then no significant characters,
            // then special characters. The special-character check applies even when no reason is
            // required.
            if (reasonIsRequired) {
                // If there are choices available for selection and there
                // is no custom entered reason show the choices error
                if (reasonChoices!!.size > 0 && (userText == null || userText.isEmpty())) {
                    // Hidden again when the user taps a choice.
                    reasonChoicesError.visibility = View.VISIBLE
                    return@OnClickListener
                }
                // if the user typed reason doesn't meet the required conditions
                // show the user entered error on the custom field
                if (!DSMUtils.hasSignificantCharacters(userText)) {
                    customReasonEditText.error = getString(R.string.ds_error_must_contain_characters)
                    return@OnClickListener
                }
            }

            // Reasons containing special characters are rejected
            if (userText != null && DSMUtils.hasSpecialCharacters(userText)) {
                customReasonEditText.error = getString(R.string.ds_error_must_not_contain_special_char)
                return@OnClickListener
            }

            // A checked box counts only when withdrawal is enabled by the options.
            val withdrawConsent = canWithdrawConsent &&
                    withdrawConsentCheckbox.isChecked
            // The dialog is not dismissed here; the callback decides what happens next.
            callback.declineToSignDeclined(this@DeclineToSignDialogFragment, userText, withdrawConsent)
        })
        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener(View.OnClickListener { view -> callback.declineToSignCanceled(this@DeclineToSignDialogFragment) })
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.setBackgroundDrawableResource(com.dalvoza.androidsdk.core.R.color.ds_off_white)
            val span = ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.ds_dark_grey_text, null))
            val title = getString(R.string.ds_decline_to_sign)
            val spanTitle = SpannableStringBuilder(title)
            // The span covers the whole title, from 0 to its length.
            spanTitle.setSpan(span, 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            dialog.setTitle(spanTitle)
            val hintColor = ResourcesCompat.getColor(resources, R.color.ds_more_darker_grey, null)
            customReasonLayout.setDefaultHintTextColor(ColorStateList.valueOf(hintColor))
            // Touching outside does not cancel, so the outside touch never ends the dialog without
            // a button choice.
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    companion object {
        val TAG: String = DeclineToSignDialogFragment::class.java.simpleName
        /**
         * Keys are prefixed with TAG to keep them distinct within the arguments Bundle.
         */
        private val PARAM_REASON_CHOICES = "$TAG.reasonChoices"
        private val PARAM_REASON_IS_REQUIRED = "$TAG.reasonIsRequired"
        private val PARAM_CAN_USE_OWN_REASON = "$TAG.canUseOwnReason"
        private val PARAM_CAN_WITHDRAW_CONSENT = "$TAG.canWithdrawConsent"

        /**
         * Create a new instance of the Decline to Sign dialog fragment
         *
         * @param callback The callback interface
         * @param declineOptions The reason choices and the options for declining
         * @return The dialog fragment these arguments were used to create
         */
        fun newInstance(callback: IDeclineToSignInterface, declineOptions: SigningApiDeclineOptions): DeclineToSignDialogFragment {
            val dialogFragment = DeclineToSignDialogFragment()
            val args = Bundle()

            // Copied into an ArrayList because Bundle.putStringArrayList accepts only ArrayList.
            val parcelableReasonChoices = ArrayList<String>()
            parcelableReasonChoices.addAll(declineOptions.reasonChoices)
            args.putStringArrayList(PARAM_REASON_CHOICES, parcelableReasonChoices)
            args.putBoolean(PARAM_REASON_IS_REQUIRED, declineOptions.reasonIsRequired)
            args.putBoolean(PARAM_CAN_USE_OWN_REASON, declineOptions.canUseOwnReason)
            args.putBoolean(PARAM_CAN_WITHDRAW_CONSENT, declineOptions.canWithdrawConsent)
            dialogFragment.arguments = args
            dialogFragment.callback = callback
            return dialogFragment
        }
    }
}
