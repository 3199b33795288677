/*
 * Runs a form in which the user picks email recipients (typed or chosen from device-contact
 * suggestions), a subject and a message, then returns them to the caller as an activity result.
 * onCreate reads the incoming SigningApiCCRecipients extra into CcRecipientsViewModel before
 * setupViews runs, because the subject and message fields are prefilled from it. The view model
 * holds the shared state: the recipients LiveData, the highlighted suggestion index, and four
 * flags that listeners set and that canSendEmail reads. Contact suggestions are attached to the
 * recipients field only when contacts permission is granted, and they are re-evaluated on focus,
 * on resume and when access is granted.
 */
package com.dalvoza.signing.ui.view.activity

import app.signing.adapters.ContactSuggestionAdapter
import app.signing.adapters.EmailRecipientAdapter
import android.annotation.SuppressLint
import android.app.Activity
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
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import signing.databinding.EmailFormBinding
import signing.databinding.TwoButtonBarBinding
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.signing.domain.models.CCRecipient
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import com.dalvoza.signing.ui.ColorResourceIds
import com.dalvoza.signing.ui.DrawableResourceIds
import com.dalvoza.signing.ui.LayoutIds
import com.dalvoza.signing.ui.ResourceIds
import com.dalvoza.signing.ui.StringResources
import app.resources7.DrawableResources
import app.ui2.setOnTapListener
import javax.inject.Inject
import app.model.provider.UserProvider
import app.util.logging.DsLogger
import signing.viewmodel.CcRecipientsViewModel

/**
 * Customize email form which support use contacts auto completion
 */
class SignAndReturnEmailDialogActivity :
    Hilt_SignAndReturnEmailDialogActivity(),
    BaseActivity.IContactsAccess,
    ContactSuggestionAdapter.ContactSelectionListener,
    EmailRecipientAdapter.EmailRecipientListener {
    /**
     * Inflated in onCreate through data binding, and used by every view helper below; any helper
     * called before onCreate would throw.
     */
    private lateinit var binding: EmailFormBinding
    private lateinit var emailToolBarFooterBinding: TwoButtonBarBinding
    /**
     * Created in setupRecyclerView, which runs after observeRecipients has registered its
     * observer, so that observer uses the safe call and skips updates while this is still null.
     */
    private var recipientsAdapter: EmailRecipientAdapter? = null

    @Inject
    lateinit var userInfo: UserProvider

    @Inject
    lateinit var dsLogger: DsLogger

    /**
     * Obtained from ViewModelProvider, so its recipients, index and flags live in a scope tied to
     * this activity rather than to a single view.
     */
    private lateinit var viewModel: CcRecipientsViewModel

    /**
     * Steps run in a fixed order: bind the layout, fetch the view model, store the intent's
     * recipients, wire the footer buttons, then observe and set up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_sign_and_return_email)
        emailToolBarFooterBinding = binding.emailToolbarFooter
        viewModel = ViewModelProvider(this)[CcRecipientsViewModel::class.java]

        // The toolbar is optional in the layout; without it no action bar is set, and
        // onCreateOptionsMenu's supportActionBar block is skipped.
        val toolbar = findViewById<View>(ResourceIds.toolbar) as? Toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        // Stored before setupViews because setupSubjectAndMessage reads subject and message from
        // lastRecipients; a missing extra leaves it null and both fields are set to null text.
        viewModel.lastRecipients =
            intent.getParcelableExtra<SigningApiCCRecipients>(CC_RECIPIENTS_PARAM)

        // The footer's positive button cancels the form with RESULT_CANCELED, while the negative
        // button below submits it through returnRecipients.
        emailToolBarFooterBinding.positiveButton?.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        emailToolBarFooterBinding.run {
            negativeButton.setOnClickListener {
                returnRecipients()
            }
        }

        observeRecipients()
        setupViews()
    }

    /**
     * Moves a highlight through the contact suggestions with the arrow keys and Tab, and selects
     * it with Enter. Returning true consumes the key.
     */
    private fun createRecipientKeyListener(): View.OnKeyListener {
        return View.OnKeyListener { _, keyCode, event ->
            val adapter = binding.recipientsInput.adapter as? ContactSuggestionAdapter
            // keys are handled on release only while contact suggestions are shown
            if (adapter == null || event.action != KeyEvent.ACTION_UP) {
                return@OnKeyListener false
            }

            // The index starts at -1 after setData or a contact pick, so the first Up or Down
            // press lands on row 0.
            val lastIndex = viewModel.selectedIndex

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Clamps at the top; for example, index 0 stays 0 and index -1 becomes 0.
                viewModel.selectedIndex = if (lastIndex > 0) lastIndex - 1 else 0
                true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Clamps at the last row; with 3 suggestions, index 2 stays 2 and index 1 becomes
                // 2.
                viewModel.selectedIndex += if (lastIndex < adapter.count - 1) 1 else 0
                true
            } else if (keyCode == KeyEvent.KEYCODE_TAB) {
                // Tab advances exactly like Down.
                viewModel.selectedIndex += if (lastIndex < adapter.count - 1) 1 else 0
                true
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Passes the current index to the adapter; if nothing has been highlighted, this
                // is still -1.
                adapter.selectContact(viewModel.selectedIndex)
                true
            } else {
                false
            }
        }
    }

    /**
     * Treats the keyboard Done action on the recipients field as adding whatever was typed. Every
     * other action falls through unhandled.
     */
    private fun createEditorActionListener(): TextView.OnEditorActionListener {
        return TextView.OnEditorActionListener { textView, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return@OnEditorActionListener false
            }

            if (textView is AutoCompleteTextView) {
                // add the typed address as a recipient
                textView.text?.let {
                    // Passes a null name with the trimmed text as the address. The field is then
                    // emptied so the next address starts fresh.
                    viewModel.addRecipient(null, it.toString().trim())
                }
                textView.setText("")
            }
            true
        }
    }

    /**
     * Keeps the recipient list view in step with the view model, and clears the recipients error
     * once at least one recipient exists while that error flag is set.
     */
    private fun observeRecipients() {
        viewModel.recipientsLiveData.observe(this) { list ->
            if (list != null) {
                recipientsAdapter?.setRecipients(list)
                if (list.isNotEmpty() && viewModel.isSendCopy()) {
                    clearRecipientsStyle()
                }
            }
        }
    }

    /**
     * Checks the form in priority order and focuses the first failing field. Only the recipients
     * and subject checks also paint an error, while the two over-length flags just move focus. The
     * return value re-tests every condition, so a null recipients value with the switch off fails
     * here without any error being shown.
     */
    private fun canSendEmail(): Boolean {
        var sendEmail = true
        // Recipients are only required when the send-yourself switch is off; for example, switch
        // off with an empty list gives false and highlights the recipients field.
        if (!binding.sendYourselfSwitch.isChecked && viewModel.recipientsLiveData.value?.isEmpty() == true) {
            binding.recipientsInput.requestFocus()
            markRecipientsError()
            sendEmail = false
        } else if (binding.subjectInput.text.toString().trim().isEmpty()) {
            binding.subjectInput.requestFocus()
            markSubjectError()
            sendEmail = false
        } else if (viewModel.isMessageEdited()) {
            binding.subjectInput.requestFocus()
            sendEmail = false
        } else if (viewModel.isSubjectChanged()) {
            binding.messageInput.requestFocus()
            sendEmail = false
        }

        // True only when no branch above fired and the same conditions still hold.
        return sendEmail && (
                binding.sendYourselfSwitch.isChecked ||
                        viewModel.recipientsLiveData.value?.isNotEmpty() == true
        ) &&
            binding.subjectInput.text.toString().trim().isNotEmpty() &&
            !viewModel.isMessageEdited() &&
            !viewModel.isSubjectChanged()
    }

    /**
     * Validates, builds the result from the switch, the trimmed subject and the trimmed message,
     * records the send, and finishes with RESULT_OK. If validation fails, the activity stays open.
     */
    private fun returnRecipients() {
        if (!canSendEmail()) return

        val subject = binding.subjectInput.text.toString().trim()
        val ccRecipients = viewModel.buildRecipients(
            binding.sendYourselfSwitch.isChecked,
            subject,
            binding.messageInput.text.toString().trim()
        )

        viewModel.trackSend(binding.sendYourselfSwitch.isChecked, subject)

        val intent = Intent()
        // The caller reads the result back under EXTRA_CC_RECIPIENTS.
        intent.putExtra(EXTRA_CC_RECIPIENTS, ccRecipients)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Wires the recipients input: suggestions are attached lazily on first focus, and key and Done
     * handling are installed.
     */
    private fun setupRecipientsField() {
        binding.recipientsInput.run {
            setOnFocusChangeListener { v, hasFocus ->
                if (v is AutoCompleteTextView && hasFocus) {
                    // Only sets up contact suggestions when none are attached, for instance after
                    // onContactsClick removed the adapter.
                    if (v.adapter == null) {
                        setupContactIcons(isContactsPermissionAlreadyGranted())
                    }
                    clearRecipientsStyle()
                }
            }
            setOnKeyListener(createRecipientKeyListener())
            setOnEditorActionListener(createEditorActionListener())

            addTextChangedListener(object :
                TextWatcher {
                // Only toggles styling while the recipients error flag is set, so typing never
                // raises the error on an untouched field.
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        if (viewModel.isSendCopy()) {
                            if (it.trim().isEmpty()) {
                                markRecipientsError()
                            } else {
                                clearRecipientsStyle()
                            }
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        // Restores the error styling when the flag was already set, so the error survives a
        // configuration change.
        if (viewModel.isSendCopy()) {
            markRecipientsError()
        }
    }

    // ----------------VIEW--------------------------
    private fun setupViews() {
        bindSenderInfo()

        setupRecipientsField()

        setupRecyclerView()

        setupSubjectAndMessage()
    }

    /**
     * Shows the chosen recipients in a vertical list and seeds it with the view model's current
     * value.
     */
    private fun setupRecyclerView() {
        binding.recipientsRecyclerView.visibility = View.VISIBLE
        recipientsAdapter = EmailRecipientAdapter(this)

        binding.recipientsRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = recipientsAdapter
        }

        recipientsAdapter?.setRecipients(viewModel.recipientsLiveData.value as List<CCRecipient>)
    }

    /**
     * Fills in the sender name and email when a user is available. Tapping the whole row toggles
     * the send-yourself switch.
     */
    private fun bindSenderInfo() {
        val user = userInfo.user
        user?.let { binding.senderInfoText.text = getString(StringResources.Sending_review_sender_via_docusign, it.userName) }

        user?.let {
            binding.sendsToEmailText.text = getString(StringResources.Signing_sends_to_email, it.email)
        }

        binding.emailSendYourselfLayout.setOnTapListener {
            binding.sendYourselfSwitch.isChecked = !binding.sendYourselfSwitch.isChecked
            // Turning the switch on clears the recipients error, since recipients are then
            // optional.
            if (binding.sendYourselfSwitch.isChecked) {
                clearRecipientsStyle()
            }
        }
    }

    /**
     * Prefills subject and message, then attaches length and emptiness validation. The checks
     * after each listener re-apply error styling from the view model's flags on recreation.
     */
    private fun setupSubjectAndMessage() {
        binding.subjectInput.setText(viewModel.lastRecipients?.subject)
        binding.messageInput.setText(viewModel.lastRecipients?.message)

        // Setting subject related listener
        binding.subjectInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The subject error flag is stored as the CC-enabled flag; focusing the field
                // clears the error only while that flag is set.
                if (viewModel.isCcEnabled()) {
                    clearSubjectStyle()
                }
            }
        }

        binding.subjectInput.addTextChangedListener(
            object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        // Compares the untrimmed length, so 101 characters, trailing spaces
                        // included, exceed MAX_SUBJECT_LENGTH. This sets the flag that
                        // canSendEmail reads through isMessageEdited.
                        if (s.length > MAX_SUBJECT_LENGTH) {
                            binding.subjectInput.setBackgroundResource(DrawableResources.edit_text_border_error)
                            binding.subjectInputLayout.error = getString(StringResources.Signing_email_character_limit_reached)
                            viewModel.setMessageEdited(true)
                        } else {
                            // Within the limit, emptiness is only policed while the subject error
                            // flag is set; otherwise the field returns to normal style and the
                            // over-length flag is cleared.
                            if (viewModel.isCcEnabled()) {
                                if (s.trim().isEmpty()) {
                                    markSubjectError()
                                } else {
                                    clearSubjectStyle()
                                }
                            } else {
                                binding.subjectInput.setBackgroundResource(DrawableResources.edit_text_border_selector)
                                binding.subjectInputLayout.error = null

                                viewModel.setMessageEdited(false)
                            }
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            },
        )

        // An empty prefilled subject only shows an error if the flag was already set.
        if (viewModel.isCcEnabled() && binding.subjectInput.text.toString().trim().isEmpty()) {
            markSubjectError()
        }

        if (viewModel.isMessageEdited()) {
            binding.subjectInput.setBackgroundResource(DrawableResources.edit_text_border_error)
            binding.subjectInputLayout.error = getString(StringResources.Signing_email_character_limit_reached)
        }

        // Setting message related listener
        binding.messageInput.addTextChangedListener(
            object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        // A message over 2000 characters sets the flag that canSendEmail reads
                        // through isSubjectChanged; dropping back within the limit clears it.
                        if (s.length > MAX_MESSAGE_LENGTH) {
                            binding.messageInput.setBackgroundResource(DrawableResources.edit_text_border_error)
                            binding.messageInputLayout.error = getString(StringResources.Signing_email_character_limit_reached)
                            viewModel.setSubjectChanged(true)
                        } else {
                            binding.messageInput.setBackgroundResource(DrawableResources.edit_text_border_selector)
                            binding.messageInputLayout.error = null

                            viewModel.setSubjectChanged(false)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            },
        )

        // On restore, the error is re-shown only when the flag is set and the trimmed text is
        // still over the limit.
        if (viewModel.isSubjectChanged() &&
            binding.messageInput.text.toString().trim().length > MAX_MESSAGE_LENGTH
        ) {
            binding.messageInput.setBackgroundResource(DrawableResources.edit_text_border_error)
            binding.messageInputLayout.error = getString(StringResources.Signing_email_character_limit_reached)
        }
    }

    /**
     * Resets the recipients field to normal colours and clears the recipients error flag, which is
     * stored as send-copy.
     */
    private fun clearRecipientsStyle() {
        binding.recipientsInput.setBackgroundResource(DrawableResources.edit_text_border_selector)
        with(binding.recipientsInputLayout) {
            error = null
            defaultHintTextColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResourceIds.font_color_subtle)
            )
            hintTextColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResourceIds.button_color_link)
            )
        }
        viewModel.setSendCopy(false)
    }

    /**
     * Resets the subject field, including its error icon, and clears the subject error flag, which
     * is stored as CC-enabled.
     */
    private fun clearSubjectStyle() {
        binding.subjectInput.setBackgroundResource(DrawableResources.edit_text_border_selector)
        with(binding.subjectInputLayout) {
            error = null
            errorIconDrawable = null
            defaultHintTextColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResourceIds.font_color_subtle)
            )
            hintTextColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResourceIds.button_color_link)
            )
        }
        viewModel.setCcEnabled(false)
    }

    /**
     * Paints the recipients field as an error and sets the flag that other listeners check before
     * clearing or re-marking it.
     */
    private fun markRecipientsError() {
        binding.recipientsInput.setBackgroundResource(DrawableResources.edit_text_border_error)
        with(binding.recipientsInputLayout) {
            error = getString(StringResources.Signing_add_recipients_error_text)
            defaultHintTextColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResourceIds.font_error_color)
            )
            hintTextColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResourceIds.font_error_color)
            )
        }
        viewModel.setSendCopy(true)
    }

    /**
     * Paints the subject as missing and sets the flag the subject listeners test.
     */
    private fun markSubjectError() {
        binding.subjectInput.setBackgroundResource(DrawableResources.edit_text_border_error)
        with(binding.subjectInputLayout) {
            error = getString(StringResources.Signing_add_subject)
            errorIconDrawable =
                resources.getDrawable(DrawableResources.ic_status_error, null)
            defaultHintTextColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResourceIds.font_error_color)
            )
            hintTextColor = ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResourceIds.font_error_color)
            )
        }

        viewModel.setCcEnabled(true)
    }

    /**
     * With access, attaches a fresh contact suggestion adapter and hides the contacts-book icon.
     * Without access, removes suggestions and shows an icon that asks for contacts access when
     * tapped.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupContactIcons(contactsAccess: Boolean) {
        dsLogger.debug(TAG, "setupContactIcons: $contactsAccess")
        binding.recipientsInput.run {
            if (contactsAccess) {
                val adapter = ContactSuggestionAdapter.createAdapter(this@SignAndReturnEmailDialogActivity, this@SignAndReturnEmailDialogActivity)
                setAdapter(adapter)
                binding.recipientsInputLayout.endIconDrawable = null
                binding.recipientsInputLayout.isEndIconVisible = false
            } else {
                setAdapter(null)
                binding.recipientsInputLayout.endIconDrawable = ContextCompat.getDrawable(this@SignAndReturnEmailDialogActivity, DrawableResourceIds.ic_contacts_book)
                binding.recipientsInputLayout.isEndIconVisible = true

                binding.recipientsInputLayout.setEndIconOnClickListener {
                    requestContactsAccess(this@SignAndReturnEmailDialogActivity)
                }
            }
        }
    }

    /**
     * Callback from the contacts-access request; the field is rebuilt for the new permission
     * state.
     */
    override fun contactsAccessGranted(canAccess: Boolean) {
        setupContactIcons(canAccess)
    }

    /**
     * Back always cancels, discarding any edits.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onRecipientsChanged(updatedEmailList: MutableList<CCRecipient>) {
    }

    /**
     * Adds a picked suggestion as a recipient. Removing the adapter makes the key listener ignore
     * arrow keys until the next focus reattaches suggestions.
     */
    override fun onContactsClick(contactName: String?, contactEmail: String?) {
        binding.recipientsInput.run {
            clearFocus()
            setText("")
            setAdapter(null)

            viewModel.selectedIndex = -1

            // A suggestion without an email adds nothing.
            contactEmail?.let { email ->
                viewModel.addRecipient(contactName, email)
            }
        }
    }

    /**
     * Turns the action bar's home button into a close icon; the click is handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        supportActionBar?.apply {
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowTitleEnabled(false)
            this.setHomeAsUpIndicator(DrawableResources.ic_close_dark)
            this.setTitle(StringResources.Signing_email_a_copy)
        }

        return true
    }

    /**
     * The home (close) button cancels, just like Back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED)
            finish()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-checks permission on every resume, so access granted in system settings shows suggestions
     * at once.
     */
    override fun onResume() {
        super.onResume()

        setupContactIcons(isContactsPermissionAlreadyGranted())
    }

    /**
     * Receives contact query results. The highlight is reset because row positions change, and the
     * results are dropped if no suggestion adapter is attached.
     */
    override fun setData(results: List<HashMap<String, String>>) {
        viewModel.selectedIndex = -1
        if (binding.recipientsInput.adapter is ContactSuggestionAdapter) {
            (binding.recipientsInput.adapter as ContactSuggestionAdapter).updateContacts(results)
        }
    }

    companion object {
        private val TAG = SignAndReturnEmailDialogActivity::class.java.simpleName
        /**
         * Subject limit in characters checked by the subject watcher.
         */
        private const val MAX_SUBJECT_LENGTH = 100
        /**
         * Message limit in characters checked by the message watcher and on restore.
         */
        private const val MAX_MESSAGE_LENGTH = 2000
        /**
         * Both keys are prefixed with the class's simple name.
         */
        private val CC_RECIPIENTS_PARAM = TAG + ".paramCCRecipientsData"

        /**
         * Exposed as a plain static field so Java callers can read the result key.
         */
        @JvmField
        val EXTRA_CC_RECIPIENTS = TAG + ".extraCCRecipientsData"

        /**
         * The way to start this activity: it packs the incoming recipients that onCreate reads
         * into lastRecipients.
         */
        fun createIntent(context: Context, signingCCRecipients: SigningApiCCRecipients): Intent = Intent(context, SignAndReturnEmailDialogActivity::class.java).putExtra(
            CC_RECIPIENTS_PARAM,
            signingCCRecipients,
        )
    }
}
