/*
 * Shows a dialog for adding a recipient to an envelope or editing one, as a signer, an in-person
 * signer with an optional separate host, or a carbon copy. Callers create it through one of two
 * newInstance factories, and edit mode hands the recipient over through the application's
 * recipient cache, which onCreate reads back. onCreateView binds the views, fills them from the
 * edited recipient and wires listeners whose in-person and host choices are mirrored in the view
 * model. The name fields share one contacts flow keyed on mLastClickedTv, and saving validates the
 * fields, builds the recipient and passes it to the host's IAddMoreRecipients callbacks before
 * dismissing.
 */
package com.dalvoza.ink.newsending

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import app.core.common.UiInitializer
import app.core.viewmodel.NewSendingAddRecipientsFragmentVM

import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.TempRecipient
import com.dalvoza.common.DSActivity
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSDialogFragment
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.R
import com.dalvoza.ink.utils.DSUiUtils
import com.dalvoza.ink.utils.Logger
import app.envelope.RecipientUtils2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class NewSendingAddRecipientsFragment :
    DSDialogFragment<NewSendingAddRecipientsFragment.IAddMoreRecipients>(IAddMoreRecipients::class.java),
    BaseActivity.IContactsAccess, NewSendingContactsAdapter.IContactsAdapter {

        companion object {

            /**
             * Used both as the log tag and as the prefix of the argument keys below.
             */
            @JvmField
            val TAG: String = NewSendingAddRecipientsFragment::class.java.simpleName

            val SIGNING_ORDER_SWITCH_ENABLED = "$TAG.isSigningOrderSwitchEnabled"
            /**
             * Built by appending to the other key, so the two argument keys never collide.
             */
            val RECIPIENT_BEING_EDITED = "$SIGNING_ORDER_SWITCH_ENABLED.isRecipientBeingEdited"

            const val DEFAULT_ROUTING_ORDER = 1

            /**
             * Add-mode factory: only the signing-order flag travels in the arguments, so onCreate
             * reads RECIPIENT_BEING_EDITED as false and the dialog starts empty.
             */
            @JvmStatic
            fun newInstance(isSigningOrderSwitchEnabled: Boolean):
                NewSendingAddRecipientsFragment {
                return NewSendingAddRecipientsFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(SIGNING_ORDER_SWITCH_ENABLED, isSigningOrderSwitchEnabled)
                    }
                }
            }

            /**
             * Edit-mode factory. The recipient itself is not put in the bundle; it is parked in
             * the application-wide recipient cache, and onCreate picks it up only when the edit
             * flag is true.
             */
            @JvmStatic
            fun newInstance(recipient: Recipient, isRecipientBeingEdited: Boolean):
                NewSendingAddRecipientsFragment {
                return NewSendingAddRecipientsFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(RECIPIENT_BEING_EDITED, isRecipientBeingEdited)
                    }
                   DSApplication.getInstance().recipientCache.recipient = recipient
                }
            }
        }

        private lateinit var mToolbarCloseIv: ImageView
        private lateinit var mToolbarSaveIv: ImageView
        private lateinit var mToolbarTitleTv: TextView

        private lateinit var mNeedsToSignRadioButton: RadioButton
        private lateinit var mIPSRadioButton: RadioButton
        private lateinit var mReceivesACopyRadioButton: RadioButton

        private lateinit var mHostSwitch: Switch

        private lateinit var mAssignToMeTv: TextView
        private lateinit var mHostTv: TextView
        private lateinit var mHostNameTv: AutoCompleteTextView
        private lateinit var mHostEmailTv: TextInputEditText
        private lateinit var mRecipientNameTv: AutoCompleteTextView
        private lateinit var mRecipientEmailTv: TextInputEditText

        private lateinit var mHostNameLayout: TextInputLayout
        private lateinit var mHostEmailLayout: TextInputLayout
        private lateinit var mRecipientNameLayout: TextInputLayout
        private lateinit var mRecipientEmailLayout: TextInputLayout

        private lateinit var mViewModel: NewSendingAddRecipientsFragmentVM
        /**
         * True between onCreate and a successful edit save; controls the title, whether
         * editRecipient runs, and whether getRecipient reuses mRecipient.
         */
        private var mIsInEditMode = false
        /**
         * Set only in onCreate when editing; a non-null value sends saveRecipient down the edit
         * path instead of the add path.
         */
        var mRecipient: Recipient? = null

        private var mIsSigningOrderSwitchEnabled: Boolean = false
        /**
         * Routing order of the recipient being edited, copied in editRecipient; stays
         * DEFAULT_ROUTING_ORDER otherwise.
         */
        private var mRoutingOrder: Int = DEFAULT_ROUTING_ORDER

        /**
         * Which of the two name fields the contacts adapter, key navigation and picked contacts
         * apply to; any other value, including null, makes those paths do nothing.
         */
        private var mLastClickedTv: AutoCompleteTextView? = null
        /**
         * Highlighted suggestion index; -1 means none yet, and it is reset to -1 whenever new data
         * arrives or a contact is picked.
         */
        private var mCurrentContactPosition: Int = -1

        private fun createContactsKeyListener(): View.OnKeyListener =
            View.OnKeyListener { _, keyCode, event ->
                var isKeyHandled = false
                // Only the adapter of the field last tapped or focused is used, and only if it is
                // a contacts adapter rather than null or another type.
                val adapter: NewSendingContactsAdapter?
                adapter = if (mLastClickedTv === mHostNameTv) {
                    if (mHostNameTv.adapter is NewSendingContactsAdapter)
                        mHostNameTv.adapter as NewSendingContactsAdapter else null
                } else if (mLastClickedTv === mRecipientNameTv) {
                    if (mRecipientNameTv.adapter is NewSendingContactsAdapter)
                        mRecipientNameTv.adapter as NewSendingContactsAdapter else null
                } else {
                    null
                }

                if (adapter != null) {
                    // Keys are acted on only on release, so each press moves the position once;
                    // the matching ACTION_DOWN event returns false and is left to the default
                    // handling.
                    if (event.action == KeyEvent.ACTION_UP) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_TAB -> {
                                // Tab and D-pad down step forward and stop at the last row: with 3
                                // contacts the position goes -1, 0, 1, 2 and then stays at 2.
                                mCurrentContactPosition = if (mCurrentContactPosition < adapter.count - 1)
                                    mCurrentContactPosition + 1
                                else
                                    mCurrentContactPosition
                                isKeyHandled = true
                            }
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // Moving up stops at 0, and from the initial -1 it also lands on
                                // 0.
                                mCurrentContactPosition = if (mCurrentContactPosition > 0)
                                    mCurrentContactPosition - 1
                                else
                                    0
                                isKeyHandled = true
                            }
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                mCurrentContactPosition = if (mCurrentContactPosition < adapter.count - 1)
                                    mCurrentContactPosition + 1
                                else
                                    mCurrentContactPosition
                                isKeyHandled = true
                            }
                            KeyEvent.KEYCODE_ENTER -> {
                                // Enter selects the current row; if no navigation key was pressed
                                // since the data arrived, the position passed is still -1.
                                adapter.onClick(mCurrentContactPosition)
                                isKeyHandled = true
                            }
                        }
                    }
                }
                // Returning true consumes the key so the text view does not also handle it.
                isKeyHandled
            }

        private fun createContactsTouchListener(): View.OnTouchListener =
            View.OnTouchListener { v, event ->
                if (activity != null) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        //check whether the contacts icon on the right was pressed
                        if (v is AutoCompleteTextView) {
                            // compoundDrawables is ordered left, top, right, bottom, so index 2 is
                            // the contacts icon drawn at the end of the field.
                            val drawableRightIndex = 2
                            // A tap counts as hitting the icon when its x lies within the icon's
                            // width from the field's right edge, e.g. width 600 and icon 48 means
                            // x at or past 552.
                            if (v.compoundDrawables[drawableRightIndex] != null && event.x >= v.width - v.compoundDrawables[drawableRightIndex].bounds.width()
                            ) {
                                //request permission to access contacts
                                requestContactsAccess(activity, this@NewSendingAddRecipientsFragment)
                            }

                            // Recorded on every release, icon hit or not, so later adapter and
                            // contact-pick calls target this field.
                            mLastClickedTv = v

                            (activity as? DSActivity)?.let {
                                val isPermissionGranted = it.isContactsPermissionAlreadyGranted
                                // Re-reads the activity's permission state so a field gains the
                                // adapter and loses the icon as soon as access is granted.
                                setupContactIcons(isPermissionGranted)
                            }
                        }
                    }
                }
                // Always false so the text view still receives the touch for focus and cursor
                // placement.
                false
            }

        /**
         * Callbacks into the hosting screen, reached through getInterface(); the dialog asks it
         * whether a recipient may be added or changed before handing the recipient over.
         */
        interface IAddMoreRecipients {
        fun addRecipient(recipient: Recipient)
        fun editSelectedRecipient(recipient: Recipient)

        fun canAddRecipient(recipient: Recipient): Boolean
        fun canModifyRecipient(recipient: Recipient): Boolean

        fun disableProgressBar()
    }

    /**
     * Does nothing; icons and adapters are refreshed from the activity's permission state in
     * onResume and on touch and focus instead.
     */
    override fun contactsAccessGranted(granted: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Non-large screens get the normal style with a title; large screens get the dimmed
        // variant without one.
        if (!resources.getBoolean(R.bool.isLarge)) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_DocuSign_DialogWithActionBar)
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_DocuSign_DialogWithActionBar_DimEnabled)
        }

        val bundle = arguments
        if (bundle != null) {
            mIsSigningOrderSwitchEnabled = bundle.getBoolean(SIGNING_ORDER_SWITCH_ENABLED)
            mIsInEditMode = bundle.getBoolean(RECIPIENT_BEING_EDITED)
        }

        //check if a recipient has been passed
        val resumeRecipient = DSApplication.getInstance().recipientCache.recipient
        // The cached recipient is ignored unless the edit flag was passed, so a leftover cache
        // entry cannot turn an add into an edit.
        if (resumeRecipient != null && mIsInEditMode) {
            mRecipient = TempRecipient(resumeRecipient)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_new_sending_add_recipients, container, false)

        // The view model is scoped to this fragment, so the in-person and host flags it holds
        // outlive view recreation and are read back below.
        mViewModel = ViewModelProviders.of(this)
            .get(NewSendingAddRecipientsFragmentVM::class.java)

        mNeedsToSignRadioButton = view.findViewById(R.id.needs_to_sign)
        mIPSRadioButton = view.findViewById(R.id.ips)
        mReceivesACopyRadioButton = view.findViewById(R.id.copy)
        mHostTv = view.findViewById(R.id.host)
        mHostSwitch = view.findViewById(R.id.host_switch)
        mHostNameLayout = view.findViewById(R.id.host_name)
        mHostEmailLayout = view.findViewById(R.id.host_email)
        mHostNameTv = view.findViewById(R.id.host_name_input)
        mHostEmailTv = view.findViewById(R.id.host_email_input)
        mRecipientNameTv = view.findViewById(R.id.recipient_name_input)
        mRecipientEmailTv = view.findViewById(R.id.recipient_email_input)
        mRecipientNameLayout = view.findViewById(R.id.recipient_name)
        mRecipientEmailLayout = view.findViewById(R.id.recipient_email)
        mAssignToMeTv = view.findViewById(R.id.assign_to_me)
        mToolbarSaveIv = view.findViewById(R.id.actionbar_edit_identity_done)
        mToolbarCloseIv = view.findViewById(R.id.actionbar_edit_identity_cancel)
        mToolbarTitleTv = view.findViewById(R.id.actionbar_edit_identity_title)

        UiInitializer.initialize()

        // Title
        mToolbarTitleTv.text = if (mIsInEditMode)
            getString(R.string.Documents_EditRecipient)
        else
            getString(R.string.NewSending_add_recipient)

        // edit scenario
        if (mIsInEditMode && savedInstanceState == null) {
            editRecipient()
        }

        // Close button
        mToolbarCloseIv.setOnClickListener { dialog?.dismiss() }

        // Save button
        mToolbarSaveIv.setOnClickListener { toolbarSaveClicked() }

        // Listeners
        mNeedsToSignRadioButton.setOnClickListener {
            mViewModel.setIpsSelected(false)
            mRecipientEmailLayout.visibility = View.VISIBLE
            resetHostVisibility()
        }

        // Picking in-person signer always resets the host switch to off, hides the host and email
        // fields, and shows only the switch.
        mIPSRadioButton.setOnClickListener {
            mHostSwitch.isChecked = false
            mViewModel.setIpsSelected(true)
            mHostTv.visibility = View.VISIBLE
            mHostSwitch.visibility = View.VISIBLE
            mHostNameLayout.visibility = View.GONE
            mHostEmailLayout.visibility = View.GONE
            mRecipientEmailLayout.visibility = View.GONE
            showIPSHintsAndHideAssignToMe()
        }

        mReceivesACopyRadioButton.setOnClickListener {
            mViewModel.setIpsSelected(false)
            mRecipientEmailLayout.visibility = View.VISIBLE
            resetHostVisibility()
        }

        // Turning the host on clears any previous host text before focusing the name, so a new
        // host is always typed or picked fresh.
        mHostSwitch.setOnClickListener {
            if (mHostSwitch.isChecked) {
                mHostNameLayout.visibility = View.VISIBLE
                mHostEmailLayout.visibility = View.VISIBLE
                mHostNameTv.text?.clear()
                mHostEmailTv.text?.clear()
                mViewModel.setHostEnabled(true)
                //Ask for focus in the host name field
                mHostNameTv.requestFocus()
            } else {
                mHostNameLayout.visibility = View.GONE
                mHostEmailLayout.visibility = View.GONE
                mViewModel.setHostEnabled(false)
            }
        }

        mAssignToMeTv.setOnClickListener {
            // Fills the recipient fields with the signed-in user's name and email.
            mRecipientNameTv.setText(DSApplication.getInstance().currentUser.userName)
            mRecipientEmailTv.setText(DSApplication.getInstance().currentUser.email)
        }

        // Replays the view model flags, so after recreation the in-person and host layouts match
        // the choices made before.
        if (mViewModel.isIpsSelected()) {
            mHostTv.visibility = View.VISIBLE
            mHostSwitch.visibility = View.VISIBLE
            mRecipientEmailLayout.visibility = View.GONE
            showIPSHintsAndHideAssignToMe()
        }

        if (mViewModel.isHostEnabled()) {
            mHostNameLayout.visibility = View.VISIBLE
            mHostEmailLayout.visibility = View.VISIBLE
        }

        //Contacts
        mHostNameTv.setOnTouchListener(createContactsTouchListener())
        mRecipientNameTv.setOnTouchListener(createContactsTouchListener())

        mHostNameTv.setOnKeyListener(createContactsKeyListener())
        mRecipientNameTv.setOnKeyListener(createContactsKeyListener())

        // Gaining focus attaches the contacts adapter only when the field has none, so keyboard
        // users get suggestions without tapping.
        mHostNameTv.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (activity != null && v is AutoCompleteTextView) {
                if (v.adapter == null && hasFocus) {
                    mLastClickedTv = v

                    (activity as? DSActivity)?.let {
                        val isPermissionGranted = it.isContactsPermissionAlreadyGranted
                        setupContactIcons(isPermissionGranted)
                    }
                }
            }
        }

        mRecipientNameTv.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (activity != null && v is AutoCompleteTextView) {
                if (v.adapter == null && hasFocus) {
                    mLastClickedTv = v

                    (activity as? DSActivity)?.let {
                        val isPermissionGranted = it.isContactsPermissionAlreadyGranted
                        setupContactIcons(isPermissionGranted)
                    }
                }
            }
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the host to stop its progress indicator whenever the dialog is destroyed, whether
        // it was saved or dismissed.
        getInterface().disableProgressBar()
    }

    /**
     * Resized here and in onStart so the dialog keeps its dimension-resource size after rotation
     * and on first show.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (activity != null && dialog != null) {
            DSUiUtils.resizeDialog(activity,
                dialog,
                resources.getDimensionPixelSize(R.dimen.new_sending_add_recipient_dialog_width),
                resources.getDimensionPixelSize(R.dimen.new_sending_add_recipient_dialog_height))
        }
    }

    override fun onStart() {
        super.onStart()
        if (activity != null && dialog != null) {
            DSUiUtils.resizeDialog(activity,
                dialog,
                resources.getDimensionPixelSize(R.dimen.new_sending_add_recipient_dialog_width),
                resources.getDimensionPixelSize(R.dimen.new_sending_add_recipient_dialog_height))
        }
    }

    override fun onResume() {
        super.onResume()

        (activity as? DSActivity)?.let {
            // Refreshes icons and adapters in case permission changed while the dialog was in the
            // background.
            setupContactIcons(it.isContactsPermissionAlreadyGranted)
        }
    }

    /**
     * Validates the input and then adds the recipient to the envelope or edits it.
     */
    private fun toolbarSaveClicked() {
        // Checks run in a fixed order and stop at the first failure, so only one toast is shown
        // per save attempt.
        if (TextUtils.isEmpty(mRecipientNameTv.text.toString().trim())) {
            DSUiUtils.showToast(
                DSApplication.getInstance(),
                R.string.Sending_add_recipients_toast_recipient_name,
                Toast.LENGTH_SHORT
            )
            return
        }

        if (DSUtil.hasSpecialCharacters(mRecipientNameTv.text.toString().trim())) {
            DSUiUtils.showToast(
                DSApplication.getInstance(),
                R.string.IllegalCharacters_I,
                Toast.LENGTH_SHORT
            )
            return
        }

        // Email is required and must be valid only for signers and carbon copies; the in-person
        // email field is hidden and not read.
        if (!mIPSRadioButton.isChecked) {
            // The emptiness check uses the raw text while validity uses the trimmed text, so an
            // email of only spaces passes here and fails at the next check.
            if (TextUtils.isEmpty(mRecipientEmailTv.text)) {
                DSUiUtils.showToast(
                    DSApplication.getInstance(),
                    R.string.Sending_add_recipients_toast_recipient_email,
                    Toast.LENGTH_SHORT
                )
                return
            }

            if (!DSUtil.isValidEmail(mRecipientEmailTv.text.toString().trim())) {
                DSUiUtils.showToast(
                    DSApplication.getInstance(),
                    R.string.Sending_add_recipients_toast_recipient_email,
                    Toast.LENGTH_SHORT
                )
                return
            }
        }

        // Host name and email are checked only when the in-person signer has a separate host
        // turned on.
        if (mIPSRadioButton.isChecked) {
            if (mHostSwitch.isChecked) {
                if (TextUtils.isEmpty(mHostNameTv.text.toString().trim())) {
                    DSUiUtils.showToast(
                        DSApplication.getInstance(),
                        R.string.Sending_add_recipients_toast_host_name,
                        Toast.LENGTH_SHORT
                    )
                    return
                }
            }
        }

        if (mIPSRadioButton.isChecked) {
            if (mHostSwitch.isChecked) {
                if (TextUtils.isEmpty(mHostEmailTv.text)) {
                    DSUiUtils.showToast(
                        DSApplication.getInstance(),
                        R.string.Sending_add_recipients_toast_host_email,
                        Toast.LENGTH_SHORT
                    )
                    return
                }
                if (!DSUtil.isValidEmail(mHostEmailTv.text.toString().trim())) {
                    DSUiUtils.showToast(
                        DSApplication.getInstance(),
                        R.string.Sending_add_recipients_toast_host_email,
                        Toast.LENGTH_SHORT
                    )
                    return
                }
            }
        }

        //Checks and everything was OK, let's add the recipient to the envelope
        saveRecipient()
    }

    /**
     * Creates or updates the recipient from the input fields and dismisses the dialog
     */
    private fun saveRecipient() {
        //Create recipient using our fields
        val currentUser = DSApplication.getInstance().currentUser
        // In edit mode this is mRecipient itself, so the field assignments below change the edited
        // recipient before the host is asked about it.
        val recipient = getRecipient()

        recipient.name = mRecipientNameTv.text.toString().trim()

        if (mNeedsToSignRadioButton.isChecked) {
            // Only signers and carbon copies take the typed email; an in-person signer's email is
            // left as it was.
            recipient.type = Recipient.Type.Signer
            recipient.email = mRecipientEmailTv.text.toString().trim()
        } else if (mIPSRadioButton.isChecked) {
            recipient.type = Recipient.Type.InPersonSigner
        } else if (mReceivesACopyRadioButton.isChecked) {
            recipient.type = Recipient.Type.CarbonCopy
            recipient.email = mRecipientEmailTv.text.toString().trim()
            // Reset the tabs when an edited recipient becomes a carbon copy
            if (mIsInEditMode) {
                // Tabs are cleared only when an edited recipient becomes a carbon copy; a new
                // recipient has none to clear.
                recipient.tabs = ArrayList()
            }
        }
        if (recipient.type == null) {
            if (mNeedsToSignRadioButton.isChecked) {
                recipient.type = Recipient.Type.Signer
            }
        }

        // The user id is cleared and only set again if the recipient is the current user
        recipient.userId = null
        // For an in-person signer the host is the typed one when the switch is on, otherwise the
        // current user.
        if (mIPSRadioButton.isChecked) {
            //set host email and name
            recipient.hostName =
                if (mHostSwitch.isChecked) mHostNameTv.text.toString().trim() else currentUser.userName
            recipient.hostEmail =
                if (mHostSwitch.isChecked) mHostEmailTv.text.toString().trim() else currentUser.email
            // Without a separate host the current user is the host
            if (mHostSwitch.isChecked) {
                // Name and email compare case-insensitively: a typed host of the user's own name
                // and email in different case still gets the user id.
                if (recipient.hostName.equals(currentUser.userName, true) &&
                    recipient.hostEmail.equals(currentUser.email, true)) {
                    recipient.userId = currentUser.userID.toString()
                }
            } else {
                // With no separate host the current user is the host, so the recipient always
                // takes the user's id.
                recipient.userId = currentUser.userID.toString()
            }
        } else {
            //set UserID if the name and email are the current user's. Else leave it as null
            if (recipient.name.equals(currentUser.userName, true) &&
                recipient.email.equals(currentUser.email, true)) {
                recipient.userId = currentUser.userID.toString()
            }
        }

        // Edit recipient scenario
        if (mRecipient != null) {
            // Edit path: the host may refuse the change, in which case a toast is shown and the
            // dialog stays open.
            if (!getInterface().canModifyRecipient(mRecipient!!)) {
                DSUiUtils.showToast(
                    DSApplication.getInstance(), R.string.Recipients_EditRecipient_toast_recip_already_listed,
                    Toast.LENGTH_SHORT
                )
                return
            }
            getInterface().editSelectedRecipient(mRecipient!!)
            // Cleared so getRecipient no longer returns the edited recipient after a successful
            // edit.
            mIsInEditMode = false
        } else {
            //Normal flow where a recipient is being added
            val index =
                if (mIsInEditMode) mRoutingOrder else if (mIsSigningOrderSwitchEnabled) (DSApplication.getInstance().envelopeCache.get()
                    ?.recipients?.size)!! + 1 else DEFAULT_ROUTING_ORDER

            recipient.routingOrder = index

            //Generate the next recipient id and set the id to the recipient before adding it to the model.
            val envelope = DSApplication.getInstance().envelopeCache.get()
            if (envelope != null) {
                // The id is assigned before the uniqueness check, so the host compares a fully
                // formed recipient.
                recipient.recipientId = RecipientUtils2.nextRecipientId(envelope.recipients)
            }

            // Final check to ensure that the recipient is unique
            if (!getInterface().canAddRecipient(recipient)) {
                DSUiUtils.showToast(
                    DSApplication.getInstance(), R.string.Recipients_EditRecipient_toast_recip_already_listed,
                    Toast.LENGTH_SHORT
                )
                return
            }
            getInterface().addRecipient(recipient)
        }
        // Reached only after a successful add or edit; every failing check returned earlier and
        // kept the dialog open.
        dialog?.dismiss()
    }

    /**
     * Edit an existing recipient
     */
    private fun editRecipient() {
        // Requires mRecipient to be set, which onCreateView guarantees only when edit mode came
        // from a cached recipient.
        mRecipientNameTv.setText(mRecipient!!.name)
        mRecipientEmailTv.setText(mRecipient!!.email)
        mRoutingOrder = mRecipient!!.routingOrder

        // Show the assign to me textview in edit mode
        mAssignToMeTv.visibility = View.VISIBLE
        mRecipientNameLayout.hint = getString(R.string.Common_Name)
        mRecipientEmailLayout.hint = getString(R.string.General_Email)

        when (mRecipient!!.type) {
            Recipient.Type.Signer -> {
                mNeedsToSignRadioButton.isChecked = true
                mHostNameLayout.visibility = View.GONE
                mHostEmailLayout.visibility = View.GONE
                mRecipientEmailLayout.visibility = View.VISIBLE
                mViewModel.setHostEnabled(false)
            }
            Recipient.Type.CarbonCopy -> {
                mReceivesACopyRadioButton.isChecked = true
                mHostNameLayout.visibility = View.GONE
                mHostEmailLayout.visibility = View.GONE
                mRecipientEmailLayout.visibility = View.VISIBLE
                mViewModel.setHostEnabled(false)
            }
            Recipient.Type.InPersonSigner -> {
                mViewModel.setIpsSelected(true)
                mIPSRadioButton.isChecked = true
                mRecipientEmailLayout.visibility = View.GONE
                showIPSHintsAndHideAssignToMe()
                // Exact, case-sensitive comparison with the current user's name and email means no
                // separate host was set, so the switch is shown off and the host fields empty.
                if (mRecipient!!.hostName == DSApplication.getInstance().currentUser.userName && mRecipient!!.hostEmail == DSApplication.getInstance().currentUser.email) {
                    mViewModel.setHostEnabled(false)
                    mHostSwitch.isChecked = false
                    mHostNameLayout.visibility = View.GONE
                    mHostEmailLayout.visibility = View.GONE
                    mHostNameTv.text?.clear()
                    mHostEmailTv.text?.clear()
                } else {
                    // Any other host is shown with the switch on and its name and email filled in
                    // for editing.
                    mViewModel.setHostEnabled(true)
                    mHostSwitch.isChecked = true
                    mHostNameLayout.visibility = View.VISIBLE
                    mHostEmailLayout.visibility = View.VISIBLE
                    mHostNameTv.setText(mRecipient!!.hostName)
                    mHostEmailTv.setText(mRecipient!!.hostEmail)
                }
            }
            else -> {}
        }
    }

    /**
     * Gets the appropriate recipient, be it the one that was passed or a new one
     */
    private fun getRecipient(): Recipient {
        // Returns the edited recipient only while edit mode is active; otherwise each call builds
        // a new TempRecipient.
        var recipient: Recipient? = null

        if (mIsInEditMode && mRecipient != null) {
            recipient = mRecipient
        }

        if (recipient == null) {
            recipient = TempRecipient()
        }

        return recipient
    }

    /**
     * Resets the host visibility and hint
     */
    private fun resetHostVisibility() {
        // Used by the signer and carbon copy buttons to undo everything the in-person choice
        // showed, including the host flag in the view model.
        mHostTv.visibility = View.GONE
        mHostSwitch.visibility = View.GONE
        mHostNameLayout.visibility = View.GONE
        mHostEmailLayout.visibility = View.GONE
        mViewModel.setHostEnabled(false)

        mAssignToMeTv.visibility = View.VISIBLE
        mRecipientNameLayout.hint = getString(R.string.Common_Name)
        mRecipientEmailLayout.hint = getString(R.string.General_Email)
    }

    /**
     * In-person signers get their own name and optional-email hints, and the assign-to-me shortcut
     * is hidden.
     */
    private fun showIPSHintsAndHideAssignToMe() {
        mAssignToMeTv.visibility = View.GONE
        mRecipientNameLayout.hint = getString(R.string.Sending_add_recipients_recipient_name)
        mRecipientEmailLayout.hint = getString(R.string.Sending_add_recipients_recipient_email_optional)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupContactIcons(contactsPermissionGranted: Boolean) {
        Logger.log(TAG, "setupContactIcons: $contactsPermissionGranted")

        // Returns early when the fragment is detached, since the adapter needs a context.
        val context = activity ?: return

        if (contactsPermissionGranted) {

            // With permission, only the field last clicked gets the adapter and the other field
            // loses its own, so suggestions appear under one field at a time.
            val adapter = NewSendingContactsAdapter.getContactsAdapter(
                context, this@NewSendingAddRecipientsFragment
            )

            if (mLastClickedTv === mHostNameTv) {
                mRecipientNameTv.setAdapter(null)
                mHostNameTv.setAdapter(adapter)
            } else if (mLastClickedTv === mRecipientNameTv) {
                mHostNameTv.setAdapter(null)
                mRecipientNameTv.setAdapter(adapter)
            }

            // Icons are removed once permission is granted, since their only action is asking for
            // contact access.
            mHostNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            mRecipientNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            mRecipientNameTv.setAdapter(null)
            mRecipientNameTv.setAdapter(null)

            val recipientDrawable = requireActivity().getDrawable(R.drawable.ic_baseline_account_box_24)
            val hostDrawable = requireActivity().getDrawable(R.drawable.ic_baseline_account_box_24)

            // Without permission both fields show the contacts icon that the touch listener
            // watches for.
            mHostNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, hostDrawable, null)
            mRecipientNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, recipientDrawable, null)

        }
    }

    override fun onContactsClick(name: String?, email: String?) {
        // A picked contact fills the name and email pair belonging to the field last clicked, then
        // drops focus from that name field.
        if (mLastClickedTv === mHostNameTv) {
            mHostNameTv.setText(name)
            mHostNameTv.clearFocus()

            mHostEmailTv.setText(email)
        } else if (mLastClickedTv === mRecipientNameTv) {
            mRecipientNameTv.setText(name)
            mRecipientNameTv.clearFocus()

            mRecipientEmailTv.setText(email)
        }

        // Both adapters are removed, so the focus listener will attach a new one the next time a
        // name field gains focus.
        mHostNameTv.setAdapter(null)
        mRecipientNameTv.setAdapter(null)

        mCurrentContactPosition = -1
    }

    /**
     * Fresh contact data resets the highlighted row and is passed only to the adapter of the field
     * last clicked.
     */
    override fun setData(data: MutableList<HashMap<String, String>>) {
        mCurrentContactPosition = -1

        if (mLastClickedTv === mHostNameTv) {
            if (mHostNameTv.adapter is NewSendingContactsAdapter) {
                val currentAdapter = mHostNameTv.getAdapter() as NewSendingContactsAdapter
                currentAdapter.setData(data)
            }
        } else if (mLastClickedTv === mRecipientNameTv) {
            if (mRecipientNameTv.adapter is NewSendingContactsAdapter) {
                val currentAdapter = mRecipientNameTv.getAdapter() as NewSendingContactsAdapter
                currentAdapter.setData(data)
            }
        }
    }
}
