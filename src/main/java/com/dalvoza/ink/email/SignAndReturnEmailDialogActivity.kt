/*
 * Runs a screen where the user composes an emailed copy: a send-to-yourself switch, extra
 * recipients typed in or picked from device contacts, a subject and a message. Validation state
 * lives in CarbonCopyViewModel flags, so error displays can be redrawn after the activity is
 * recreated. isSendCopy tracks the recipients error, isSubjectEdited the subject-required error,
 * isSigningFlow a subject over MAX_SUBJECT_LENGTH and isCcEnabled a message over
 * MAX_MESSAGE_LENGTH. The caller's SigningCCRecipients arrive under PARAM_CC_RECIPIENTS_DATA and
 * prefill the form; Send validates with canSend and returns the view model's result with RESULT_OK
 * under EXTRA_CC_RECIPIENTS_DATA. Cancel, back and the toolbar close icon all finish with
 * RESULT_CANCELED.
 */
package com.dalvoza.ink.email

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.envelope.AppLog
import app.ui2.setOnTapListener
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSApplication
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.home.SendingContactsAdapter
import com.dalvoza.ink.signing.SigningCCRecipients
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import dagger.hilt.android.AndroidEntryPoint
import signing.CarbonCopyViewModel

/**
 * Implements the contacts-permission callback, the contacts-picker callback and the recipient-list
 * listener; their implementations are near the end of the class.
 */
@AndroidEntryPoint
class SignAndReturnEmailDialogActivity :
    Hilt_SignAndReturnEmailDialogActivity(),
    BaseActivity.IContactsAccess,
    SendingContactsAdapter.IContactsAdapter,
    EmailRecipientAdapter.RecipientsUpdateListener {

    /**
     * Nullable rather than lateinit; recipientsAdapter is only created in setupRecipientsList, and
     * the observer reaches it with a safe call.
     */
    private var cancelButton: Button? = null
    private var recipientsAdapter: EmailRecipientAdapter? = null
    /**
     * Obtained through ViewModelProvider in onCreate, so the same instance and its flags outlive
     * configuration changes while the views are rebuilt.
     */
    private lateinit var viewModel: CarbonCopyViewModel
    private lateinit var sendYourselfSwitch: SwitchCompat
    private lateinit var addRecipientsLayout: TextInputLayout
    private lateinit var addRecipientsTextView: AutoCompleteTextView
    private lateinit var recipientRecyclerView: RecyclerView
    private lateinit var emailSubjectWrapperLayout: TextInputLayout
    private lateinit var emailSubjectEditText: TextInputEditText
    private lateinit var emailMessageWrapperLayout: TextInputLayout
    private lateinit var emailMessageEditText: TextInputEditText
    private lateinit var sendEmailButton: Button

    companion object {
        private val TAG = SignAndReturnEmailDialogActivity::class.java.simpleName
        /**
         * Input key read in onCreate; it is private, so callers build the intent with newIntent.
         * Both keys are prefixed with the class simple name.
         */
        private val PARAM_CC_RECIPIENTS_DATA = "$TAG.paramCCRecipientsData"

        /**
         * Key to access the cc recipients data from intent.
         */
        @JvmField
        val EXTRA_CC_RECIPIENTS_DATA = "$TAG.extraCCRecipientsData"

        /**
         * Max character limit for the email message edit text.
         */
        private val MAX_MESSAGE_LENGTH = 2000

        /**
         * Max character limit for the email subject edit text.
         */
        private val MAX_SUBJECT_LENGTH = 100

        /**
         * Method to create new intent for starting SignAndReturnEmailDialogActivity.
         * @param context A Context of the application package implementing this class.
         * @param signingCCRecipients To access the cc recipients data across the activities.
         */
        @JvmStatic
        fun newIntent(context: Context, signingCCRecipients: SigningCCRecipients): Intent {
            // onCreate reads this extra back with getParcelableExtra. The edited data returns to
            // the caller through setResult, so this intent is meant to be started for a result.
            return Intent(context, SignAndReturnEmailDialogActivity::class.java)
                .putExtra(PARAM_CC_RECIPIENTS_DATA, signingCCRecipients)
        }
    }

    /**
     * Listener for key events.
     */
    private val recipientsKeyListener: View.OnKeyListener
        get() = View.OnKeyListener { _, keyCode, event ->
            var handled = false
            // Acts only while the contacts adapter is attached; without it (no permission, or just
            // after a contact was picked) every key falls through unhandled.
            val adapter = addRecipientsTextView.adapter
            if (adapter is SendingContactsAdapter) {
                // Only ACTION_UP is acted on, so each press moves the selection once; ACTION_DOWN
                // events return false.
                if (event.action == KeyEvent.ACTION_UP) {
                    val selectedIndex = viewModel.selectedRecipientIndex
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Clamps at 0: index 2 becomes 1, index 0 stays 0, and the unselected
                        // value -1 also becomes 0.
                        viewModel.selectedRecipientIndex =
                            if (selectedIndex > 0) selectedIndex - 1 else 0
                        handled = true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Stops at the last row: with 3 suggestions, index 1 becomes 2 and 2 stays
                        // 2; from -1 it moves to 0. With no suggestions, count - 1 is -1, so the
                        // index stays unchanged.
                        viewModel.selectedRecipientIndex =
                            if (selectedIndex < adapter.count - 1) selectedIndex + 1 else selectedIndex
                        handled = true
                    } else if (keyCode == KeyEvent.KEYCODE_TAB) {
                        // Tab advances exactly like DPAD_DOWN.
                        viewModel.selectedRecipientIndex =
                            if (selectedIndex < adapter.count - 1) selectedIndex + 1 else selectedIndex
                        handled = true
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Picks whatever index the arrows left. The index is -1 until an arrow or
                        // Tab has moved it, because setData and onContactsClick reset it.
                        adapter.onClick(viewModel.selectedRecipientIndex)
                        handled = true
                    }
                }
            }

            handled
        }

    /**
     * Listener for user actions on the keyboard for recipients email id.
     */
    private val recipientsEditorActionListener: TextView.OnEditorActionListener
        get() = TextView.OnEditorActionListener { v, event, _ ->
            var handled = false
            // Despite its name, the second lambda parameter is the IME action id. Only DONE is
            // handled; other actions return false, so default handling runs.
            if (event == EditorInfo.IME_ACTION_DONE) {
                if (v is AutoCompleteTextView) {
                    val text = v.text
                    if (text != null) {
                        // The typed address becomes a recipient with a null name. It is only
                        // trimmed here, and the field is emptied afterwards so the next address
                        // starts fresh.
                        viewModel.addTempRecipient(null, text.toString().trim())
                    }
                    // clean up
                    v.setText("")
                }
                // DONE is consumed even when the view is not an AutoCompleteTextView, so the IME's
                // default done behaviour never runs.
                handled = true
            }
            handled
        }

    private fun observeRecipients() {
        // LiveData delivers only once the activity is started. So although this is registered
        // before setupViews, callbacks run after the recipient views and adapter exist.
        viewModel.getRecipientsLiveData().observe(this, Observer { recipientList ->
            recipientList?.let { list ->
                recipientsAdapter?.setRecipients(list)
                // Any recipient satisfies the recipient rule, so a showing recipients error
                // (isSendCopy) is cleared; an empty list does not re-show it here.
                if (list.isNotEmpty() && viewModel.isSendCopy) {
                    clearRecipientsError()
                }
            }
        })
    }

    /**
     * Moves the focus to the first invalid field and tells whether the email can be sent.
     */
    private fun canSend(): Boolean {
        // The first failing check gets focus and an error: recipients first, then subject. A null
        // list value skips this branch.
        if (!sendYourselfSwitch.isChecked && viewModel.getRecipientsLiveData().value?.isEmpty() == true) {
            addRecipientsTextView.requestFocus()
            showRecipientsError()
        } else if (emailSubjectEditText.text.toString().trim().isEmpty()) {
            emailSubjectEditText.requestFocus()
            showSubjectRequiredError()
        } else {
            // Length-limit errors are already shown by the text watchers, so here focus only moves
            // to the over-long field, checking the subject before the message.
            if (viewModel.isSigningFlow) {
                emailSubjectEditText.requestFocus()
            } else if (viewModel.isCcEnabled) {
                emailMessageEditText.requestFocus()
            }
        }

        // Recomputes the whole condition instead of using the branch taken above. It is true only
        // with a destination (switch on or at least one recipient), a non-blank subject and
        // neither length flag set. Example: switch off, one recipient, subject "Hi", a
        // 2500-character message; isCcEnabled is true, so false is returned and the message field
        // is focused.
        return (sendYourselfSwitch.isChecked || viewModel.getRecipientsLiveData().value?.isNotEmpty() == true) &&
                emailSubjectEditText.text.toString().trim().isNotEmpty() &&
                !viewModel.isSigningFlow && !viewModel.isCcEnabled
    }

    /**
     * Validate the input and send the email.
     */
    private fun sendEmail() {
        // validate the inputs
        if (!canSend()) {
            return  // the error is already set and displayed
        }

        val subjectText = emailSubjectEditText.text.toString().trim()
        val isChecked = sendYourselfSwitch.isChecked

        // The switch state, the trimmed subject and the trimmed message go to the view model, and
        // the object it returns becomes the result.
        val ccRecipients = viewModel.buildCcRecipients(
            isChecked,
            subjectText,
            emailMessageEditText.text.toString().trim()
        )
        viewModel.trackSendEmail(sendYourselfSwitch.isChecked, subjectText)

        // The result carries only the built object, which the caller reads with
        // EXTRA_CC_RECIPIENTS_DATA.
        val intent = Intent()
        intent.putExtra(EXTRA_CC_RECIPIENTS_DATA, ccRecipients)
        setResult(RESULT_OK, intent)
        this.finish()
    }

    private fun setupRecipientsField() {
        addRecipientsLayout = findViewById(R.id.email_add_recipients_wrapper)
        addRecipientsTextView = findViewById(R.id.email_add_recipients_input)

        // Attaches the contacts adapter lazily on focus when none is set, which covers the state
        // after onContactsClick removed it. Focusing also hides the recipients error.
        addRecipientsTextView.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (v is AutoCompleteTextView && hasFocus) {
                if (v.adapter == null) {
                    updateContactsAdapter(isContactsPermissionAlreadyGranted())
                }
                clearRecipientsError()
            }
        }

        addRecipientsTextView.setOnKeyListener(recipientsKeyListener)
        addRecipientsTextView.setOnEditorActionListener(recipientsEditorActionListener)

        // Re-validates only while the recipients error is showing. Blank text keeps the error, and
        // any text clears it and resets isSendCopy, after which typing no longer toggles it.
        addRecipientsTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (viewModel.isSendCopy) {
                        if (it.trim().isEmpty()) {
                            showRecipientsError()
                        } else {
                            clearRecipientsError()
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // restore the recipients error state
        if (viewModel.isSendCopy) {
            // isSendCopy lives in the view model, so after recreation the error is redrawn on the
            // new views.
            showRecipientsError()
        }
    }

    /**
     * Order matters: setupSenderInfo assigns sendYourselfSwitch and setupRecipientsField assigns
     * the recipient views that the error helpers and the recipients observer use. Reading a
     * lateinit field before it is assigned throws.
     */
    private fun setupViews() {
        setupSenderInfo()
        setupRecipientsField()
        setupRecipientsList()
        setupSubjectAndMessage()
    }

    private fun setupRecipientsList() {
        recipientRecyclerView = findViewById(R.id.email_recipient_recycler_view)
        recipientRecyclerView.visibility = View.VISIBLE

        recipientsAdapter = EmailRecipientAdapter(this)
        recipientRecyclerView.layoutManager =
            LinearLayoutManager(recipientRecyclerView.context)
        recipientRecyclerView.adapter = recipientsAdapter
        // Fills the list at once from the current value instead of waiting for the observer. The
        // cast requires the LiveData to already hold a list; a null value would throw here.
        recipientsAdapter?.setRecipients(viewModel.getRecipientsLiveData().value as List<Recipient>)
    }

    private fun setupSenderInfo() {
        // The sender's name fills the from line, and the sender's email fills the send-to-yourself
        // description.
        val currentUser = DSApplication.getInstance().currentUser
        val fromTitleText = findViewById<TextView>(R.id.email_from_title_text)
        fromTitleText.text = getString(R.string.Sending_review_sender_via_docusign, currentUser.userName)

        val toDescriptionText = findViewById<TextView>(R.id.email_send_yourself_description)
        toDescriptionText.text = getString(R.string.Signing_sends_to_email, currentUser.email)

        sendYourselfSwitch = findViewById(R.id.email_send_yourself_switch)

        (findViewById<View>(R.id.email_send_yourself_layout) as ViewGroup).setOnTapListener {
            // The whole row toggles the switch. Switching on clears a recipients error because
            // canSend accepts the switch alone as a destination; switching off leaves errors until
            // the next failed send.
            if (!sendYourselfSwitch.isChecked) {
                sendYourselfSwitch.isChecked = true
                clearRecipientsError()
            } else {
                sendYourselfSwitch.isChecked = false
            }
        }
    }

    private fun setupSubjectAndMessage() {
        // Prefill runs before the watchers are added, so it skips their checks; the saved flags
        // are applied explicitly further down. Without ccRecipients, setText(null) leaves the
        // fields empty.
        val ccRecipients = viewModel.ccRecipients
        emailSubjectEditText.setText(ccRecipients?.subject)
        emailMessageEditText.setText(viewModel.ccRecipients?.message)

        // Focusing the subject hides the required error and resets isSubjectEdited, so blankness
        // is not re-checked while typing until another send fails.
        emailSubjectEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (viewModel.isSubjectEdited) {
                    clearSubjectError()
                }
            }
        }

        emailSubjectEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Uses the untrimmed length: 100 characters pass, while 101 show the limit
                    // error and set isSigningFlow, which canSend treats as blocking.
                    if (it.length > MAX_SUBJECT_LENGTH) {
                        emailSubjectEditText.setBackgroundResource(R.drawable.edit_text_border_error)
                        emailSubjectWrapperLayout.error = getString(R.string.Signing_email_character_limit_reached)
                        viewModel.isSigningFlow = true
                    } else {
                        viewModel.isSigningFlow = false
                        when {
                            // Blankness is re-checked only while the required error is showing;
                            // otherwise the field returns to its normal border with no error.
                            viewModel.isSubjectEdited -> if (it.trim().isEmpty()) {
                                showSubjectRequiredError()
                            } else {
                                clearSubjectError()
                            }
                            else -> {
                                emailSubjectEditText.setBackgroundResource(R.drawable.edit_text_border_selector)
                                emailSubjectWrapperLayout.error = null
                                viewModel.isSigningFlow = false
                            }
                        }
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // After recreation, the required error reappears if its flag is set and the subject is
        // still blank.
        if (viewModel.isSubjectEdited) {
            if (emailSubjectEditText.text.toString().trim().isEmpty()) {
                showSubjectRequiredError()
            }
        }

        // Restores the subject limit error from the flag, since the prefilled text did not pass
        // through the watcher.
        if (viewModel.isSigningFlow) {
            emailSubjectEditText.setBackgroundResource(R.drawable.edit_text_border_error)
            emailSubjectWrapperLayout.error = getString(R.string.Signing_email_character_limit_reached)
        }

        emailMessageEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Same rule as the subject: 2000 characters pass, while 2001 set isCcEnabled
                    // and show the error; shortening the text clears both.
                    if (it.length > MAX_MESSAGE_LENGTH) {
                        emailMessageEditText.setBackgroundResource(R.drawable.edit_text_border_error)
                        emailMessageWrapperLayout.error = getString(R.string.Signing_email_character_limit_reached)
                        viewModel.isCcEnabled = true
                    } else {
                        emailMessageEditText.setBackgroundResource(R.drawable.edit_text_border_selector)
                        emailMessageWrapperLayout.error = null
                        viewModel.isCcEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        if (viewModel.isCcEnabled) {
            // On restore, the error is shown only if the trimmed message still exceeds the limit.
            if (emailMessageEditText.text.toString().trim().length > MAX_MESSAGE_LENGTH) {
                emailMessageEditText.setBackgroundResource(R.drawable.edit_text_border_error)
                emailMessageWrapperLayout.error = getString(R.string.Signing_email_character_limit_reached)
            }
        }
    }

    /**
     * Resets the border, the error text and both hint colours (subtle when idle, link colour when
     * focused), and clears isSendCopy, which stops the watcher and the observer from re-checking.
     */
    private fun clearRecipientsError() {
        addRecipientsTextView.setBackgroundResource(R.drawable.edit_text_border_selector)
        addRecipientsLayout.error = null
        addRecipientsLayout.setDefaultHintTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    DSApplication.getInstance(),
                    R.color.font_color_subtle
                )
            )
        )

        addRecipientsLayout.setHintTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    DSApplication.getInstance(),
                    R.color.button_color_link
                )
            )
        )

        viewModel.isSendCopy = false
    }

    /**
     * Mirrors clearRecipientsError for the subject, also removing the icon set by
     * showSubjectRequiredError, and resets isSubjectEdited.
     */
    private fun clearSubjectError() {
        emailSubjectEditText.setBackgroundResource(R.drawable.edit_text_border_selector)
        emailSubjectWrapperLayout.error = null
        emailSubjectWrapperLayout.errorIconDrawable = null
        emailSubjectWrapperLayout.setDefaultHintTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    DSApplication.getInstance(),
                    R.color.font_color_subtle
                )
            )
        )

        emailSubjectWrapperLayout.setHintTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    DSApplication.getInstance(),
                    R.color.button_color_link
                )
            )
        )

        viewModel.isSubjectEdited = false
    }

    /**
     * Sets isSendCopy, the only record of this error; it drives the re-checks and the redraw after
     * recreation.
     */
    private fun showRecipientsError() {
        addRecipientsTextView.setBackgroundResource(R.drawable.edit_text_border_error)
        addRecipientsLayout.error = getString(R.string.Signing_add_recipients_error_text)
        addRecipientsLayout.setDefaultHintTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    DSApplication.getInstance(),
                    R.color.font_error_color
                )
            )
        )

        addRecipientsLayout.setHintTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    DSApplication.getInstance(),
                    R.color.font_error_color
                )
            )
        )

        viewModel.isSendCopy = true
    }

    /**
     * Sets isSubjectEdited so later edits re-check blankness; the icon is loaded from the layout's
     * resources with a null theme.
     */
    private fun showSubjectRequiredError() {
        emailSubjectEditText.setBackgroundResource(R.drawable.edit_text_border_error)
        emailSubjectWrapperLayout.error = getString(R.string.Signing_add_subject)
        emailSubjectWrapperLayout.errorIconDrawable =
            emailSubjectWrapperLayout.resources.getDrawable(R.drawable.ic_status_error, null)
        emailSubjectWrapperLayout.setDefaultHintTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    DSApplication.getInstance(),
                    R.color.font_error_color
                )
            )
        )

        emailSubjectWrapperLayout.setHintTextColor(
            ColorStateList.valueOf(ContextCompat.getColor(DSApplication.getInstance(), R.color.font_error_color))
        )

        viewModel.isSubjectEdited = true
    }

    /**
     * Updates the contacts adapter and the contact list icon at the end of the edit text.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun updateContactsAdapter(hasPermission: Boolean) {
        AppLog.logDebug(TAG, "setupContactIcons: $hasPermission")
        // With permission, suggestions come from the contacts adapter and the end icon is hidden.
        // Without it, the adapter is removed and a contacts-book icon requests access, whose
        // answer returns through contactsAccessGranted.
        if (hasPermission) {
            val adapter = SendingContactsAdapter.getContactsAdapter(this, this)
            addRecipientsTextView.setAdapter(adapter)
            addRecipientsLayout.endIconDrawable = null
            addRecipientsLayout.isEndIconVisible = false
        } else {
            addRecipientsTextView.setAdapter(null)
            addRecipientsLayout.endIconDrawable = ContextCompat.getDrawable(this, R.drawable.ic_contacts_book)
            addRecipientsLayout.isEndIconVisible = true
            addRecipientsLayout.setEndIconOnClickListener { requestContactsAccess(this) }
        }
    }

    override fun contactsAccessGranted(hasPermission: Boolean) {
        // Redraws the field for the permission result.
        updateContactsAdapter(hasPermission)
    }

    override fun onBackPressed() {
        // Back counts as cancel, so the caller gets no data.
        this.setResult(RESULT_CANCELED)
        finish()
    }

    override fun onContactsClick(name: String?, emailAddress: String?) {
        // Clearing focus, text and adapter closes the suggestions; a fresh adapter is attached on
        // the next focus or resume. A contact is added only when it has an email address.
        addRecipientsTextView.clearFocus()
        addRecipientsTextView.setText("")
        addRecipientsTextView.setAdapter(null)
        viewModel.selectedRecipientIndex = -1 // we have just added a recipient so reset the selected index to the unselected state
        // add recipient
        emailAddress?.let {
            viewModel.addTempRecipient(name, emailAddress)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_and_return_email)
        // Obtained before any view setup, since every setup step reads its state.
        viewModel = ViewModelProvider(this)[CarbonCopyViewModel::class.java]
        val toolbar = findViewById<View>(R.id.toolbar)
        if (toolbar is Toolbar) {
            setSupportActionBar(toolbar)
        }

        // Bound here, before setupViews, because setupSubjectAndMessage uses these fields without
        // looking them up.
        emailSubjectWrapperLayout = findViewById(R.id.email_subject_wrapper)
        emailSubjectEditText = findViewById(R.id.email_subject_input)

        emailMessageWrapperLayout = findViewById(R.id.email_message_wrapper)
        emailMessageEditText = findViewById(R.id.email_message_input)

        sendEmailButton = findViewById(R.id.email_action_send)
        cancelButton = findViewById(R.id.email_action_cancel)

        // Read on every creation and stored in the view model, where setupSubjectAndMessage takes
        // the prefill; null when the extra is absent.
        viewModel.ccRecipients = intent.getParcelableExtra(PARAM_CC_RECIPIENTS_DATA)

        cancelButton?.setOnClickListener {
            setResult(RESULT_CANCELED)
            this.finish()
        }

        sendEmailButton.setOnClickListener {
            sendEmail()
        }

        observeRecipients()
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // The close icon replaces the up arrow and is handled as android.R.id.home in
            // onOptionsItemSelected. Returning true keeps the menu shown.
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark)
            actionBar.setTitle(R.string.Signing_email_a_copy)
        }

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar close icon cancels exactly like back and the cancel button.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        // Re-checked on every resume, so a permission granted or revoked in system settings takes
        // effect on return.
        updateContactsAdapter(isContactsPermissionAlreadyGranted())
    }

    override fun setData(results: MutableList<HashMap<String, String>>) {
        // New results invalidate the old selection, so the index returns to -1 and the next arrow
        // press starts from the top.
        viewModel.selectedRecipientIndex = -1
        val adapter = addRecipientsTextView.adapter
        if (adapter is SendingContactsAdapter) {
            adapter.setData(results)
        }
    }

    /**
     * Recipient changes reach this screen through the view model's LiveData instead.
     */
    override fun onRecipientsUpdated(updatedEmailList: List<Recipient>) {
        // Not used here
    }
}
