/*
 * Runs a dialog fragment where the user adds a recipient to the cached envelope or edits one: they
 * choose signer, in-person signer or copy recipient, enter a name, an email, an optional host and
 * a phone number, and can pick names from device contacts. Delivery choices move in a loop. The
 * delivery options view reports a selection, deliverSelectionChanged stores it in
 * RecipientsViewModel, and the signingState collector redraws the email and phone fields from it.
 * The recipient to edit arrives through the application's recipient cache, which newInstance sets
 * and onCreate reads, and mLastClickedTv decides which name field receives contacts. Save runs
 * toolbarSaveClicked, which validates every field, and then saveRecipient, which builds the
 * Recipient and hands it to the host's IAddMoreRecipients callback.
 */
package com.dalvoza.ink.sending.home

import androidx.core.view.isVisible
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import pickerlayout.CountryPickerLayout
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.TempRecipient
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.config.models.DSContactsOptionModal
import com.dalvoza.core.data.contact.DSContact
import com.dalvoza.core.data.contact.DSContactsCallback
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.core.ui.view.DSSuggestiveTextView
import com.dalvoza.core.ui.view.DSTextInputLayout
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber
import com.dalvoza.envelope.ui.EnvelopeDeliveryOptionsUI
import com.dalvoza.ink.R
import app.envelope.AppLog
import app.envelope.RecipientUtils2
import app.envelope.ViewUtils
import app.envelope.applyOptionsToRecipient
import app.config.FeatureFlag2
import app.prefs2.SharedPrefsFactory
import app.util.RecipientPhoneUtils
import app.util2.getCountryCallingCode
import app.util2.getDeviceRegion
import country.Country
import countrypicker.showCountryPickerDialog
import welbeto.WelbeTo
import welbeto.withPhoneNumber
import signing.RecipientsViewModel
import ui.snackbar.ClickableArrayAdapter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Fragment for modifying recipients.
 */
class SendingAddRecipientsFragment : Hilt_SendingAddRecipientsFragment<SendingAddRecipientsFragment.IAddMoreRecipients>(
        SendingAddRecipientsFragment.IAddMoreRecipients::class.java), BaseActivity.IContactsAccess, DSContactsCallback {

    /**
     * View model shared by the whole form. It holds the delivery-option state (signingState), the
     * flags onCreateView checks to rebuild the in-person and host layout, the loaded recipients
     * used for routing order, the fetched contacts and the loading flag.
     */
    val mViewModel: RecipientsViewModel by viewModels()
    private lateinit var mNeedsToSignRadioButton: RadioButton
    private lateinit var mIPSRadioButton: RadioButton
    private lateinit var mReceivesACopyRadioButton: RadioButton
    private lateinit var mHostTv: TextView
    private lateinit var mHostSwitch: SwitchCompat
    lateinit var mHostNameTv: DSSuggestiveTextView<DSContact>
    private lateinit var mHostEmailTv: DSTextInputLayout
    lateinit var mRecipientNameTv: DSSuggestiveTextView<DSContact>
    private lateinit var mRecipientEmailTv: DSTextInputLayout
    private lateinit var mAssignToMeTv: TextView
    private lateinit var mToolbarSaveTv: TextView
    private lateinit var mToolbarCloseIv: ImageView
    private lateinit var mToolbarTitleTv: TextView
    private lateinit var deliveryOptionsUI: EnvelopeDeliveryOptionsUI
    private lateinit var mCountryPicker: DSTextInputLayout
    private lateinit var mPhoneNumber: DSTextInputLayout
    /**
     * ISO region code of the chosen country, not its calling code. It sets the phone formatter's
     * region and the picker dialog's default selection, and it is restored in onViewCreated and
     * written out in onSaveInstanceState.
     */
    private var latestCountryCode: String? = null


    /**
     * Flag to check if editing recipient or adding new one.
     */
    @JvmField
    var mIsInEditMode: Boolean = false

    /**
     * Initialized only in onCreate, and only when edit mode is on and the recipient cache holds a
     * recipient. In add mode it stays unset, which is why every read checks isInitialized first.
     */
    lateinit var mRecipient: Recipient
    /**
     * Read from the arguments. When true, a new recipient's routing order is one past the cached
     * envelope's recipient count.
     */
    private var mIsSigningOrderSwitchEnabled = false
    /**
     * Index of the contact suggestion reached with the arrow and tab keys; -1 means none. It is
     * reset to -1 whenever a contact is picked or new contact results arrive.
     */
    private var mCurrentContactPosition: Int = -1
    /**
     * The name field (host or recipient) that last gained focus or had its contacts icon clicked.
     * Picked contacts, contact results and the key listener all go to this field, and while it is
     * null they are ignored.
     */
    private var mLastClickedTv: DSSuggestiveTextView<DSContact>? = null
    /**
     * Suggestion adapter taken from the recipient name field in onCreateView. Once contacts
     * permission is held, setupContactIcons moves it onto whichever name field is active.
     */
    lateinit var contactsAdapter: ClickableArrayAdapter<DSContact>
    private lateinit var toolTipArrow: ConstraintLayout
    private var toolTipTextBar: FrameLayout? = null

    /**
     * Routing order kept for edit mode: editRecipient loads it from the recipient and
     * saveRecipient reuses it. The allRecipients collector also updates it, but in add mode
     * saveRecipient computes its own value.
     */
    private var mRoutingOrder: Int = 1

    /**
     * Picks the dialog style by screen size, reads the two flags from the arguments and, in edit
     * mode, wraps the cached recipient in a TempRecipient held in mRecipient.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screens without the isLarge flag get a normal style with an action bar; large screens
        // get a title-less dialog with dimming.
        if (!resources.getBoolean(R.bool.isLarge)) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_DocuSign_DialogWithActionBar)
        } else {
            setStyle(
                DialogFragment.STYLE_NO_TITLE,
                R.style.Theme_DocuSign_DialogWithActionBar_DimEnabled
            )
        }
        arguments?.let {
            mIsSigningOrderSwitchEnabled = it.getBoolean(SIGNING_ORDER_SWITCH_ENABLED)
            mIsInEditMode = it.getBoolean(RECIPIENT_BEING_EDITED)
        }

        val recipientCacheItem = DSApplication.getInstance().recipientCache.recipient
        // In add mode, or when the cache is empty, mRecipient is left uninitialized, and
        // saveRecipient then takes the add path.
        if (recipientCacheItem != null && mIsInEditMode) {
            mRecipient = TempRecipient(recipientCacheItem)
        }
        DSApplication.getInstance().envelopeCache.getCachedEnvelope()?.let {
            // The envelope is loaded only when savedInstanceState is null, so a recreated fragment
            // keeps whatever state the view model already holds.
            if (savedInstanceState == null) mViewModel.loadEnvelope(it)
        }
    }

    /**
     * Re-applies the fixed dialog width and height from the dimension resources after a
     * configuration change, the same sizes onStart applies.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val activity = activity
        val dialog = dialog
        if (activity != null && dialog != null) {
            ViewUtils.setDialogSize(
                activity,
                dialog,
                resources.getDimensionPixelSize(R.dimen.new_sending_add_recipient_dialog_width),
                resources.getDimensionPixelSize(R.dimen.new_sending_add_recipient_dialog_height)
            )
        }
    }

    /**
     * Called when a contact is picked. It fills the name and email of the field in mLastClickedTv
     * and clears that field's error. For the recipient it also fills the phone fields, but only
     * when SMS or WhatsApp delivery is selected and a phone number was supplied.
     */
    override fun onDSContactsClick(name: String?, email: String?, phone: String?) {
        if (mLastClickedTv == mHostNameTv) {
            mHostNameTv.setText(name ?: "")
            mHostNameTv.clearFocus()
            mHostEmailTv.setText(email ?: "")
            mHostNameTv.clearError()
        } else if (mLastClickedTv == mRecipientNameTv) {
            mRecipientNameTv.setText(name ?: "")
            mRecipientNameTv.clearFocus()
            mRecipientEmailTv.setText(email ?: "")
            mRecipientNameTv.clearError()
            
            // The phone is parsed first; if toRecipientPhoneNumber returns null, the phone and
            // country fields keep their current contents.
            if ((mViewModel.signingState.value.sms.optionState.selected || mViewModel.signingState.value.whatsApp.optionState.selected) && phone != null) {
                val phoneNumber = with(RecipientPhoneUtils) { phone.toRecipientPhoneNumber(requireContext()) }
                if (phoneNumber != null) {
                    // National form: the country code sits in its own picker.
                    val formattedNumber = with(RecipientPhoneUtils) {
                        phoneNumber.formatPhoneNumber(requireContext(), international = false)
                    }
                    mPhoneNumber.setText(formattedNumber)
                    
                    // Fall back to the device region's calling code when the number has no country code
                    val countryCode = phoneNumber.countryCode
                        ?: requireContext().getCountryCallingCode(requireContext().getDeviceRegion()) ?: ""
                    // If neither the number nor the device region yields a calling code, the
                    // picker gets an empty string, and toolbarSaveClicked then marks it as a
                    // country error when the phone is invalid.
                    mCountryPicker.setText(countryCode)
                }
            }
        }
        // Reset so the next arrow or tab key starts before the first suggestion.
        mCurrentContactPosition = -1
    }

    /**
     * Applies the fixed dialog size each time the fragment starts, after super.onStart has run.
     */
    override fun onStart() {
        super.onStart()

        val activity = activity
        val dialog = dialog
        if (activity != null && dialog != null) {
            ViewUtils.setDialogSize(
                activity,
                dialog,
                resources.getDimensionPixelSize(R.dimen.new_sending_add_recipient_dialog_width),
                resources.getDimensionPixelSize(R.dimen.new_sending_add_recipient_dialog_height)
            )
        }
    }

    /**
     * Body of the InputFilter installed on the name and email fields. Returning an empty string
     * drops the whole inserted range, and returning null keeps it unchanged. For example, pasting
     * "Ann😀" puts a surrogate pair at index 3, so the whole paste is rejected, not only the emoji.
     */
    private fun setFilters(source: CharSequence, start: Int, end: Int): String? {
        // Reject combining marks, surrogates (emoji) and other symbols
        for (i in start until end) {
            val type = Character.getType(source[i])
            if (type == Character.NON_SPACING_MARK.toInt() ||
                type == Character.SURROGATE.toInt() ||
                type == Character.OTHER_SYMBOL.toInt()
            ) {
                return ""
            }
        }
        return null
    }

    /**
     * Sets the end icon and suggestion source of both name fields in three cases. If the contacts
     * feature flag parses as enabled, both fields show the book-person icon. Otherwise, with
     * contacts permission, the icons are removed and the shared adapter goes only to the active
     * field. Without permission, each field shows a contacts-book icon whose click asks for
     * access.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupContactIcons(hasReadContactAccess: Boolean) {
        AppLog.logDebug(TAG, "setupContactIcons: $hasReadContactAccess")
        activity?.run {
            val dsContactsOptionModal =
                DSApplication.getInstance().dsFeature.parse(
                    FeatureFlag2.DS_CONTACTS,
                    DSContactsOptionModal::class.java
                )
            if (dsContactsOptionModal != null && dsContactsOptionModal.isEnabled) {
                mRecipientNameTv.setEndIcon(R.drawable.bookperson)
                mHostNameTv.setEndIcon(R.drawable.bookperson)
            } else if (hasReadContactAccess) {
                mRecipientNameTv.clearEndIcon()
                mHostNameTv.clearEndIcon()
                // Only the active field keeps the adapter and the other one is reset, so
                // suggestions never appear under both fields; with no recorded field, the adapters
                // are left as they are.
                if (mLastClickedTv == mHostNameTv) {
                    mRecipientNameTv.resetAdapter()
                    mHostNameTv.setAdapter(contactsAdapter)
                } else if (mLastClickedTv == mRecipientNameTv) {
                    mHostNameTv.resetAdapter()
                    mRecipientNameTv.setAdapter(contactsAdapter)
                }
            } else {
                // Without permission, the recipient field loses its suggestion adapter.
                mRecipientNameTv.resetAdapter()
                mHostNameTv.setEndIcon(R.drawable.ic_contacts_book) {

                    // After asking for access, this records the field and re-runs setup with the
                    // current permission state; if access is already held, the re-run takes the
                    // granted branch and moves the adapter to this field.
                    requestContactsAccess(activity, this@SendingAddRecipientsFragment)
                    mLastClickedTv = mHostNameTv
                    (activity as? BaseActivity)?.let {
                        setupContactIcons(it.isContactsPermissionAlreadyGranted)
                    }
                }
                mRecipientNameTv.setEndIcon(R.drawable.ic_contacts_book) {

                    requestContactsAccess(activity, this@SendingAddRecipientsFragment)
                    mLastClickedTv = mRecipientNameTv
                    (activity as? BaseActivity)?.let {
                        setupContactIcons(it.isContactsPermissionAlreadyGranted)
                    }
                }
            }
        }
    }

    /**
     * Inflates the form, binds every view and registers all click, focus and key listeners. Every
     * lateinit view field used elsewhere is assigned here, so onViewCreated and the listeners
     * depend on this running first. It also rebuilds the in-person and host layout from the view
     * model flags so that a recreated view matches them.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_new_sending_add_recipients, container, false).apply {
        toolTipArrow = findViewById(R.id.ds_contacts_tool_tip)
        val scrollViewLayout = findViewById<ScrollView>(R.id.scrollview_layout)
        
        // Any touch inside the scroll view hides the contacts tooltip.
        setDismissTouchListener(scrollViewLayout)
        val generalSettingsStore =
            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
        val hasViewedEnhancedContactCard = generalSettingsStore.isDsContactsToolTipShown()
        val dsFeature = DSApplication.getInstance().dsFeature
        val dsContactsOptionModal =
            dsFeature.parse(FeatureFlag2.DS_CONTACTS, DSContactsOptionModal::class.java)
        // When the flag is off, the tooltip's visibility stays as the layout defines it.
        if (dsContactsOptionModal != null && dsContactsOptionModal.isEnabled) {
            // The tooltip shows once: the shown flag is written as soon as it becomes visible, so
            // later openings of the dialog hide it.
            if (!hasViewedEnhancedContactCard) {
                toolTipArrow.visibility =
                    View.VISIBLE
                toolTipArrow.bringToFront()
                val dsApplication = DSApplication.getInstance()
                val generalSettingsStoree =
                    SharedPrefsFactory.generalSettingsStore(dsApplication)
                generalSettingsStoree.setDsContactsToolTipShown(true)
            } else {
                toolTipArrow.visibility =
                    View.GONE
            }
        }

        mNeedsToSignRadioButton = findViewById(R.id.needs_to_sign)
        mIPSRadioButton = findViewById(R.id.ips)
        mReceivesACopyRadioButton = findViewById(R.id.copy)
        mHostTv = findViewById(R.id.host)
        mHostSwitch = findViewById(R.id.host_switch)
        mHostNameTv = findViewById(R.id.host_name)
        mHostEmailTv = findViewById(R.id.host_email)
        mRecipientNameTv = findViewById(R.id.recipient_name)
        // Must run after mRecipientNameTv is bound; setupContactIcons later moves this adapter
        // between the two name fields.
        contactsAdapter = mRecipientNameTv.getAdapter()
        mRecipientEmailTv = findViewById(R.id.recipient_email)
        mAssignToMeTv = findViewById(R.id.assign_to_me)
        mToolbarSaveTv = findViewById(R.id.actionbar_edit_identity_done)
        mToolbarCloseIv = findViewById(R.id.actionbar_edit_identity_cancel)
        mToolbarTitleTv = findViewById(R.id.actionbar_edit_identity_title)
        deliveryOptionsUI = findViewById(R.id.delivery_options)
        // Delivery option changes go to deliverSelectionChanged, which writes them into the view
        // model.
        deliveryOptionsUI.setDeliveryOptionsListener(::deliverSelectionChanged)
        mCountryPicker = findViewById(R.id.country_picker)
        // The picker field cannot be typed into; clicking it opens the country dialog, preselected
        // with latestCountryCode or, if that is unset, the device region.
        mCountryPicker.setEditingDisabledButClickEnabled {
            val ctx = requireContext()
            val iso = latestCountryCode ?: requireContext().getDeviceRegion()
            val pickerLayout = CountryPickerLayout(
                layout = R.layout.ds_cp_dialog,
                cp_clParent = R.id.cp_clParent,
                cp_rvCountryList = R.id.cp_rvCountryList,
                cp_tvTitle = R.id.cp_tvTitle,
                cp_etQuery = R.id.cp_etQuery,
                cp_imgClearQuery = R.id.cp_imgClearQuery,
                cp_btnClearSelection = R.id.cp_btnClearSelection)
            // When a country is picked, the dialog's listener stores its ISO code (the device
            // region if the pick is null), shows the calling code with a plus sign and clears the
            // phone field. Old watchers are removed before the new
            // PhoneNumberFormattingTextWatcher is added, so the number is formatted only for the
            // newly chosen region.
            ctx.showCountryPickerDialog(
                onPick = { country: Country ->
                    country.phoneCodeWithPlus()
                },
                defaultSelectionIso = iso,
                cpLayout = pickerLayout,
                raiseListenerAndSilentlyRaiseDeepCopy = true,
                needCount = true,
                listener = { country: Country? ->
                    latestCountryCode = country?.isoCode ?: requireContext().getDeviceRegion()
                    mCountryPicker.setText(country?.phoneCodeWithPlus() ?: "")
                    mCountryPicker.resetState()
                    mPhoneNumber.clearText()
                    mPhoneNumber.resetTextWatchers()
                    latestCountryCode?.let { cc ->
                        mPhoneNumber.addTextWatcher(PhoneNumberFormattingTextWatcher(cc))
                    }
                }
            )
        }
        // Bound after the picker's click handler is set up; that handler reads mPhoneNumber only
        // when a country is picked, which is after this line has run.
        mPhoneNumber = findViewById(R.id.phone_number)
        // add recipient/ edit recipient toolbar
        if (mIsInEditMode) {
            mToolbarTitleTv.text = getString(R.string.Documents_EditRecipient)
        } else {
            mToolbarTitleTv.text = getString(R.string.NewSending_add_recipient)
        }

        // Close tells the host first and then dismisses the dialog; nothing is saved.
        mToolbarCloseIv.setOnClickListener {
            getInterface().dismissDialog()
            dialog?.dismiss()
        }
        mToolbarSaveTv.setOnClickListener { toolbarSaveClicked() }

        // The three recipient-type buttons keep their exclusivity by hand, since each click
        // unchecks the other two. Signer and copy both restore the email field and the non-host
        // layout and call setSigningFlag.
        mNeedsToSignRadioButton.setOnClickListener {
            mViewModel.setEmailOption(false)
            mRecipientEmailTv.isVisible = true
            resetHostVisibility()
            mIPSRadioButton.isChecked = false
            mReceivesACopyRadioButton.isChecked = false
            mViewModel.setSigningFlag()
        }

        // In-person signer: the host switch is turned off, the email and host fields hide, and
        // only the host label and switch show. onCreateView rebuilds this layout when
        // isEmailOptionSelected() is true.
        mIPSRadioButton.setOnClickListener {
            mHostSwitch.isChecked = false
            mViewModel.setEmailOption(true)
            mHostTv.visibility = View.VISIBLE
            mHostSwitch.visibility = View.VISIBLE
            mHostNameTv.isVisible = false
            mHostEmailTv.isVisible = false
            mRecipientEmailTv.isVisible = false
            showIPSHintsAndHideAssignToMe()
            mRecipientNameTv.requestInputFocus()
            mReceivesACopyRadioButton.isChecked = false
            mNeedsToSignRadioButton.isChecked = false
            mViewModel.resetSigningFlag()
        }

        // Same steps as the signer button, so a copy recipient gets the same email and delivery
        // fields.
        mReceivesACopyRadioButton.setOnClickListener {
            mViewModel.setEmailOption(false)
            mRecipientEmailTv.isVisible = true
            resetHostVisibility()
            mIPSRadioButton.isChecked = false
            mNeedsToSignRadioButton.isChecked = false
            mViewModel.setSigningFlag()
        }

        // Posted so the hit rectangles are read after layout. Each rectangle grows by 100 pixels
        // down and to the right and is handed to the button's parent as a TouchDelegate; for
        // example, a hit rect from 0,0 to 48,48 becomes 0,0 to 148,148.
        findViewById<View>(R.id.add_recipient_toolbar).post {
            val largerTouchAreaSize = 100
            // Enlarge the touch areas of the radio buttons.
            val parent = mNeedsToSignRadioButton.parent as View?
            parent?.let {
                val hitRect = Rect()
                mNeedsToSignRadioButton.getHitRect(hitRect)
                hitRect.bottom += largerTouchAreaSize
                hitRect.right += largerTouchAreaSize
                it.touchDelegate = TouchDelegate(hitRect, mNeedsToSignRadioButton)
            }

            val parent1 = mIPSRadioButton.parent as View?
            parent1?.let {
                val hitRect = Rect()
                mIPSRadioButton.getHitRect(hitRect)
                hitRect.bottom += largerTouchAreaSize
                hitRect.right += largerTouchAreaSize
                it.touchDelegate = TouchDelegate(hitRect, mIPSRadioButton)

            }

            val parent2 = mReceivesACopyRadioButton.parent as View
            parent2.post {
                val hitRect = Rect()
                mReceivesACopyRadioButton.getHitRect(hitRect)
                hitRect.bottom += largerTouchAreaSize
                hitRect.right += largerTouchAreaSize
                parent2.touchDelegate = TouchDelegate(hitRect, mReceivesACopyRadioButton)
            }
        }

        // Switch on: the host fields appear empty and take focus, and setPhoneOption(true) is
        // called; onCreateView shows the host fields again when isPhoneOptionSelected() is true.
        // Switch off: the fields hide, and saveRecipient then uses the signed-in user as host.
        mHostSwitch.setOnClickListener {
            if (mHostSwitch.isChecked) {
                mHostNameTv.isVisible = true
                mHostEmailTv.isVisible = true
                mHostNameTv.clearText()
                mHostEmailTv.clearText()
                mViewModel.setPhoneOption(true)
                mHostNameTv.requestFocus()
            } else {
                mHostNameTv.isVisible = false
                mHostEmailTv.isVisible = false
                mViewModel.setPhoneOption(false)
            }
        }

        // Clears the delivery state, then fills the name and email from the signed-in user; null
        // values become empty strings.
        mAssignToMeTv.setOnClickListener {
            // Clear any existing delivery options.
            mViewModel.clearSigningState()
            with(DSApplication.getInstance().currentUser) {
                mRecipientNameTv.setText(userName.orEmpty())
                mRecipientEmailTv.setText(email.orEmpty())
            }
        }

        // Rebuilds the in-person layout from the view model when the view is created again.
        if (mViewModel.isEmailOptionSelected()) {
            mHostTv.visibility = View.VISIBLE
            mHostSwitch.visibility = View.VISIBLE
            mRecipientEmailTv.isVisible = false
            showIPSHintsAndHideAssignToMe()
        }

        if (mViewModel.isPhoneOptionSelected()) {
            mHostNameTv.isVisible = true
            mHostEmailTv.isVisible = true
        }

        // Each field gets its own listener instance, but both act on the adapter of the field in
        // mLastClickedTv, not on the view they are attached to.
        mHostNameTv.setOnKeyListener(createContactsKeyListener())
        mRecipientNameTv.setOnKeyListener(createContactsKeyListener())

        // Gaining focus makes this the active field for contacts and refreshes icons and adapters;
        // losing focus changes nothing.
        mHostNameTv.setOnFocusChangeListener { _, hasFocus ->
            if (activity != null) {
                if (hasFocus) {
                    mLastClickedTv = mHostNameTv
                    (activity as? BaseActivity)?.let { baseActivity ->
                        setupContactIcons(baseActivity.isContactsPermissionAlreadyGranted)
                    }
                }
            }
        }

        mRecipientNameTv.setOnFocusChangeListener { _, hasFocus ->
            if (activity != null) {
                if (hasFocus) {
                    mLastClickedTv = mRecipientNameTv
                    (activity as? BaseActivity)?.let { baseActivity ->
                        setupContactIcons(baseActivity.isContactsPermissionAlreadyGranted)
                    }
                }
            }
        }
    }

    /**
     * Installs the tooltip-hiding touch listener on the view and, recursively, on every
     * descendant, because a child that consumes a touch keeps it from its parent's listener.
     * Returning false leaves each touch to be handled normally. This replaces any touch listener
     * set earlier on those views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setDismissTouchListener(
        view: View
    ) {
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toolTipArrow.visibility = View.GONE
            }
            false
        }
        if (view is ViewGroup) {
            var i = 0
            val len = view.childCount
            while (i < len) {
                setDismissTouchListener(view.getChildAt(i))
                i++
            }
        }
    }

    /**
     * Refreshes the contact icons each time the dialog resumes, so a permission granted or revoked
     * while it was paused takes effect.
     */
    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity)?.let { baseActivity ->
            setupContactIcons(baseActivity.isContactsPermissionAlreadyGranted)
        }
    }

    /**
     * Asks the view model to fetch contacts; results arrive through the contactsLiveData collector
     * in onViewCreated and land in setDSContactData.
     */
    override fun contactsAccessGranted(granted: Boolean) {
        mViewModel.fetchContacts()
    }

    /**
     * On key-up events, moves mCurrentContactPosition through the active field's suggestions and
     * selects the current one on Enter. Up stops at 0, and down or tab stop at the last index. For
     * example, with 3 suggestions and position -1, pressing down gives 0, 1, 2 and then stays at
     * 2, and up from 0 stays at 0.
     */
    private fun createContactsKeyListener(): View.OnKeyListener {
        return View.OnKeyListener { _, keyCode, event ->
            val adapter: ClickableArrayAdapter<DSContact>?
            adapter = when (mLastClickedTv) {
                mHostNameTv -> {
                    mHostNameTv.getAdapter()
                }
                mRecipientNameTv -> {
                    mRecipientNameTv.getAdapter()
                }
                else -> {
                    null
                }
            }

            // With no active field there is no adapter, so every key passes through; key-down
            // events and other keys also return false and reach the field.
            if (adapter != null) {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mCurrentContactPosition =
                            if (mCurrentContactPosition > 0) mCurrentContactPosition - 1 else 0
                        return@OnKeyListener true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        mCurrentContactPosition =
                            if (mCurrentContactPosition < adapter.count - 1) {
                                mCurrentContactPosition + 1
                            } else {
                                mCurrentContactPosition
                            }
                        return@OnKeyListener true
                    } else if (keyCode == KeyEvent.KEYCODE_TAB) {
                        mCurrentContactPosition =
                            if (mCurrentContactPosition < adapter.count - 1) {
                                mCurrentContactPosition + 1
                            } else {
                                mCurrentContactPosition
                            }
                        return@OnKeyListener true
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        adapter.onClick(mCurrentContactPosition)
                        return@OnKeyListener true
                    }
                }
            }
            false
        }
    }
    /**
     * Builds the recipient from the form and hands it to the host. In edit mode the recipient
     * getter returns mRecipient, so the fields are written onto it; otherwise they go onto a new
     * TempRecipient. It then takes the edit or add path, and a duplicate shows a toast and leaves
     * the dialog open.
     */
    private fun saveRecipient() {
        val user = DSApplication.getInstance().currentUser
        val recipient = this.recipient
        recipient.name = mRecipientNameTv.getText()

        if (mNeedsToSignRadioButton.isChecked) {
            recipient.type = Recipient.Type.Signer
            // Pushes the typed email and the country code plus number into the signing state
            // first, so applyOptionsToRecipient copies the current delivery options, email and
            // phone onto the recipient.
            mViewModel.setSigningStateValue(mViewModel.signingState.value
                .withPhoneNumber(mRecipientEmailTv.getText(), RecipientPhoneNumber(mCountryPicker.getText(), mPhoneNumber.getText())))
            applyOptionsToRecipient(mViewModel.signingState.value, recipient)
        } else if (mIPSRadioButton.isChecked) {
            // In person signer
            recipient.type = Recipient.Type.InPersonSigner
            // In-person signers carry no email, phone or delivery settings, so these are cleared,
            // which also drops values kept from an edited recipient.
            recipient.email = null
            recipient.phoneNumber = null
            recipient.additionalNotifications = null
            recipient.deliveryMethod = null
        } else if (mReceivesACopyRadioButton.isChecked) {
            recipient.type = Recipient.Type.CarbonCopy
            mViewModel.setSigningStateValue(mViewModel.signingState.value
                .withPhoneNumber(mRecipientEmailTv.getText(), RecipientPhoneNumber(mCountryPicker.getText(), mPhoneNumber.getText())))
            applyOptionsToRecipient(mViewModel.signingState.value, recipient)
            if (mIsInEditMode) {
                // An edited copy recipient is given an empty tabs list.
                recipient.tabs = ArrayList()
            }
        }

        if (recipient.type == null) {
            if (mNeedsToSignRadioButton.isChecked) {
                recipient.type = Recipient.Type.Signer
            }
        }

        // reset User ID to null
        recipient.userId = null

        // check if any of them are matching with our login details,
        if (mIPSRadioButton.isChecked) {
            // With the switch off, the signed-in user is the host. The userId test reads as:
            // switch off, OR both host name AND host email match the user ignoring case. So a
            // switched-on host whose name and email equal the user's in another case still gets
            // the id, and any other host leaves it null.
            recipient.hostName = if (mHostSwitch.isChecked) mHostNameTv.getText() else user.userName
            recipient.hostEmail = if (mHostSwitch.isChecked) mHostEmailTv.getText() else user.email

            // Set the User id if host name matches the login or if switch is off
            if (!mHostSwitch.isChecked || recipient.hostName.equals(user.userName, ignoreCase = true)
                    && recipient.hostEmail.equals(user.email, ignoreCase = true)) {
                recipient.userId = user.userID.toString()
            }
        } else {
            // A signer or copy recipient gets the user's id only when both the name and the email
            // match the signed-in user, ignoring case.
            if (recipient.name.equals(user.userName, ignoreCase = true)
                    && recipient.email.equals(user.email, ignoreCase = true)) {
                recipient.userId = user.userID.toString()
            }
        }
        // mRecipient is set only for edit mode in onCreate, so its presence selects the edit path.
        val modifiedRecipient = if (this::mRecipient.isInitialized) mRecipient else null
        when {
            modifiedRecipient != null -> if (getInterface().canModifyRecipient(modifiedRecipient)) {
                // Edit mode
                getInterface().editSelectedRecipient(modifiedRecipient)
                // Cleared before dismissing, so the fragment no longer treats itself as editing.
                mIsInEditMode = false
                dialog?.dismiss()
            } else {
                // Recipient Already present
                val application = DSApplication.getInstance()
                ViewUtils.showResToast(
                    application,
                    R.string.Recipients_EditRecipient_toast_recip_already_listed
                )
            }
            else -> {
                // If we're in edit mode, use the original routing order,
                // otherwise use the default one, or the next one
                // when the signing order mode is on.
                val routingOrder = if (mIsInEditMode) {
                    mRoutingOrder
                } else {
                    // Example: with the signing-order switch on and 2 recipients in the cached
                    // envelope, the new recipient gets routing order 3; with the switch off it
                    // gets DEFAULT_ROUTING_ORDER, which is 1.
                    if (mIsSigningOrderSwitchEnabled)
                        1 + DSApplication.getInstance().envelopeCache.getCachedEnvelope()?.recipients?.size!!
                    else
                        SendingAddRecipientsFragment.DEFAULT_ROUTING_ORDER
                }
                // The recipient id comes from RecipientUtils2.nextRecipientId over the cached
                // envelope's recipients; with no cached envelope, no id is assigned here.
                recipient.routingOrder = routingOrder

                // Assign the next recipient id
                DSApplication.getInstance().envelopeCache.getCachedEnvelope()?.let { envelope ->
                    recipient.recipientId = RecipientUtils2.nextRecipientId(envelope.recipients)
                }

                // The host decides whether the recipient is a duplicate; only when it accepts is
                // the recipient added and the dialog closed.
                if (getInterface().canAddRecipient(recipient)) {
                    // Add mode
                    getInterface().addRecipient(recipient)
                    dialog?.dismiss()
                } else {
                    // Recipient Already present
                    val application = DSApplication.getInstance()
                    ViewUtils.showResToast(
                        application,
                        R.string.Recipients_EditRecipient_toast_recip_already_listed
                    )
                }
            }
        }
    }


    /**
     * Restores the layout for signer and copy recipients: host views hidden,
     * setPhoneOption(false), assign-to-me shown, and the standard name and email hints.
     */
    private fun resetHostVisibility() {
        mHostTv.visibility = View.GONE
        mHostSwitch.visibility = View.GONE
        mHostNameTv.isVisible = false
        mHostEmailTv.isVisible = false
        mViewModel.setPhoneOption(false)
        mAssignToMeTv.visibility = View.VISIBLE
        mRecipientNameTv.setHintResId(R.string.Common_Recipient_Name)
        val recipientHintText = getString(R.string.Common_Recipient_Email)
        mRecipientEmailTv.setHint(recipientHintText)
    }

    /**
     * In-person layout: assign-to-me is hidden, and the name hint and the optional-email hint are
     * set.
     */
    private fun showIPSHintsAndHideAssignToMe() {
        mAssignToMeTv.visibility = View.GONE
        mRecipientNameTv.setHintResId(R.string.Sending_add_recipients_recipient_name)
        val recipientHintText = getString(R.string.Sending_add_recipients_recipient_email_optional)
        mRecipientEmailTv.setHint(recipientHintText)
    }

    /**
     * Fills the form from mRecipient; onViewCreated calls it only on first creation in edit mode.
     * It sets the radio buttons directly, which does not run their click handlers, so the host
     * views and view model flags are set here by hand for each type.
     */
    private fun editRecipient() {
        mRecipientNameTv.setText(mRecipient.name)
        // Keeps the original routing order for saveRecipient's edit path.
        mRoutingOrder = mRecipient.routingOrder
        mAssignToMeTv.visibility = View.VISIBLE
        mRecipientNameTv.setHintResId(R.string.Common_Recipient_Name)
        val recipientHintText = getString(R.string.Common_Recipient_Email)
        mRecipientEmailTv.setHint(recipientHintText)
        when (mRecipient.type) {
            Recipient.Type.Signer -> {
                mNeedsToSignRadioButton.isChecked = true
                mReceivesACopyRadioButton.isChecked = false
                mIPSRadioButton.isChecked = false
                mHostNameTv.isVisible = false
                mHostEmailTv.isVisible = false
                mViewModel.setPhoneOption(false)
            }
            Recipient.Type.InPersonSigner -> {
                mViewModel.setEmailOption(true)
                mIPSRadioButton.isChecked = true
                mReceivesACopyRadioButton.isChecked = false
                mNeedsToSignRadioButton.isChecked = false
                mRecipientEmailTv.isVisible = false
                showIPSHintsAndHideAssignToMe()
                // If the host is the signed-in user, turn the host switch off
                // and hide the host fields
                if (mRecipient.hostName != DSApplication.getInstance().currentUser.userName
                        || mRecipient.hostEmail != DSApplication.getInstance().currentUser.email) {
                    // Any difference between the host name or email and the signed-in user's,
                    // compared exactly, turns the switch on and fills the host fields.
                    mViewModel.setPhoneOption(true)
                    mHostSwitch.isChecked = true
                    mHostNameTv.isVisible = true
                    mHostEmailTv.isVisible = true
                    mHostNameTv.setText(mRecipient.hostName)
                    mHostEmailTv.setText(mRecipient.hostEmail)
                } else{
                    mViewModel.setPhoneOption(false)
                    mHostSwitch.isChecked = false
                    mHostNameTv.isVisible = false
                    mHostEmailTv.isVisible = false
                    mHostNameTv.clearText()
                    mHostEmailTv.clearText()
                }
                mViewModel.resetSigningFlag()
            }
            Recipient.Type.CarbonCopy -> {
                mReceivesACopyRadioButton.isChecked = true
                mIPSRadioButton.isChecked = false
                mNeedsToSignRadioButton.isChecked = false
                mHostNameTv.isVisible = false
                mHostEmailTv.isVisible = false
                mViewModel.setPhoneOption(false)
            }
            // The other recipient types are not offered on this screen; the form stays as it is.
            else -> Unit
        }
    }

    /**
     * Outside edit mode each read returns a new TempRecipient, so saveRecipient reads it once into
     * a local variable.
     */
    private val recipient: Recipient
        get() = if (mIsInEditMode && this::mRecipient.isInitialized) {
            mRecipient
        } else {
            TempRecipient()
        }

    /**
     * Runs every check without stopping at the first error, so each invalid field shows its
     * message, and calls saveRecipient only when none failed. For example, an empty name and an
     * invalid email both show errors after a single tap.
     */
    private fun toolbarSaveClicked() {
        // Declare a flag to keep track of
        // all errors for the add recipient
        // dialog, so we can retain the error state
        // in ALL text views in the dialog
        // when one or more is incorrect.
        var errorFlag = false
        if (TextUtils.isEmpty(mRecipientNameTv.getText())) {
            mRecipientNameTv.setError(R.string.Sending_add_recipients_toast_recipient_name)
            errorFlag = true
        }
        // This runs even after the empty-name check; when both set an error, the later setError
        // call is the one left showing.
        if (DSUtil.hasSpecialCharacters(mRecipientNameTv.getText())) {
            mRecipientNameTv.setError(R.string.IllegalCharacters_I)
            errorFlag = true
        }
        // Email is required only for signer or copy recipients when email delivery is selected.
        if (!mIPSRadioButton.isChecked && mViewModel.signingState.value.email.optionState.selected) {
            if (TextUtils.isEmpty(mRecipientEmailTv.getText())
                || !DSUtil.isValidEmail(mRecipientEmailTv.getText())
            ) {
                mRecipientEmailTv.setError(R.string.Sending_add_recipients_toast_recipient_email)
                errorFlag = true
            }
        }
        // Host name and email are checked only for an in-person signer with the host switch on.
        if (mIPSRadioButton.isChecked) {
            if (mHostSwitch.isChecked) {
                if (TextUtils.isEmpty(mHostNameTv.getText())) {
                    mHostNameTv.setError(R.string.Sending_add_recipients_toast_host_name)
                    errorFlag = true
                }
            }
        }
        if (mIPSRadioButton.isChecked) {
            if (mHostSwitch.isChecked) {
                if (TextUtils.isEmpty(mHostEmailTv.getText())
                    || !DSUtil.isValidEmail(mHostEmailTv.getText())
                ) {
                    mHostEmailTv.setError(R.string.Sending_add_recipients_toast_host_email)
                    errorFlag = true
                }
            }
        }
        if (!mIPSRadioButton.isChecked &&
            (mViewModel.signingState.value.sms.optionState.selected
                || mViewModel.signingState.value.whatsApp.optionState.selected)
        ) {
            // Any exception while building or validating the number counts as invalid, through
            // getOrDefault(true).
            val isPhoneInvalid = runCatching {
                !with(RecipientPhoneUtils) {
                    RecipientPhoneNumber(mCountryPicker.getText(), mPhoneNumber.getText())
                        .isValidPhoneNumber(requireContext())
                }
            }.getOrDefault(true)

            if (isPhoneInvalid) {
                mPhoneNumber.setError(R.string.Sending_add_recipients_phone_number_invalid)
                // The country error is added only when no code is present; an invalid number with
                // a code marks only the phone field.
                if (mCountryPicker.getText().isEmpty()) {
                    mCountryPicker.setError(R.string.Sending_add_recipients_country_invalid)
                }
                errorFlag = true
            }
        }
        if (!errorFlag) {
            saveRecipient()
        }
    }

    /**
     * Runs after onCreateView has bound the views. It sets up the phone formatter, fills the form
     * for editing, installs the input filters and starts four collectors tied to the STARTED
     * state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored ISO code wins over the device region; together with onSaveInstanceState this
        // keeps the formatter's region across recreation.
        latestCountryCode = savedInstanceState?.getString(LATEST_COUNTRY_ISO_CODE) ?: requireContext().getDeviceRegion()
        // Watchers are reset first so that only one formatter is active.
        mPhoneNumber.resetTextWatchers()
        latestCountryCode?.let { cc ->
            mPhoneNumber.addTextWatcher(PhoneNumberFormattingTextWatcher(cc))
        }
        // Only on first creation, so after recreation the restored view state is not overwritten
        // by the recipient's stored values.
        if (mIsInEditMode && savedInstanceState == null) {
            editRecipient()
        }
        // The same filter on all four text fields rejects any insert that contains combining
        // marks, surrogates or other symbols.
        mHostNameTv.setInputFilters(listOf(InputFilter { source, start, end, _, _, _ ->
            setFilters(source, start, end)
        }))
        mRecipientNameTv.setInputFilters(listOf(InputFilter { source, start, end, _, _, _ ->
            setFilters(source, start, end)
        }))
        mHostEmailTv.setInputFilters(listOf(InputFilter { source, start, end, _, _, _ ->
            setFilters(source, start, end)
        }))
        mRecipientEmailTv.setInputFilters(listOf(InputFilter { source, start, end, _, _, _ ->
            setFilters(source, start, end)
        }))
        // Clicking the recipient name's end icon asks for contacts access.
        mRecipientNameTv.setEndIconClickListener {
            requestContactsAccess(activity, this@SendingAddRecipientsFragment)
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Example: if the last recipient has routing order 3, add mode stores 4; an empty
                // list gives 1; edit mode keeps the loaded value. The list order decides which
                // entry counts as last.
                mViewModel.allRecipients
                    .filterNotNull()
                    .collect { data ->
                        data.let {
                            mRoutingOrder = if (it.isEmpty()) 1
                            // When editing the recipient
                            else if (mIsInEditMode) mRoutingOrder
                            else it.last().routingOrder + 1
                        }
                    }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every signing state emission redraws the email and phone fields; after
                // recreation, each emission is also cleared from and set back into the view model.
                mViewModel.signingState.collect { data ->
                    updateEnvelopeDeliveryOptionsLayout(data)
                    savedInstanceState?.let {
                        mViewModel.clearSigningState()
                        mViewModel.setSigningStateValue(data)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Contacts fetched after access is granted arrive here; null emissions are
                // skipped.
                mViewModel.contactsLiveData.collect { dsContacts ->
                    dsContacts?.let {
                        setDSContactData(it)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only an explicit false hides the progress bar; true and null leave it as it is.
                mViewModel.loadingLiveData.collect { isLoading ->
                    if (isLoading == false) {
                        getInterface().disableProgressBar()
                    }
                }
            }
        }
    }

    /* This function updates the state of the envelope delivery options layout based on the recipient's current selection.
       If the recipient has an email, it displays the email field.
    */
    fun updateEnvelopeDeliveryOptionsLayout(options: WelbeTo) {
        // Called from the signingState collector on each emission. The email field shows only when
        // delivery options, email and its selection are all on, and a non-null email text
        // overwrites whatever is in the field.
        deliveryOptionsUI.setDeliveryOptionsCurrentState(options)

        mRecipientNameTv.isVisible = true // Recipient name option
        mRecipientEmailTv.isVisible = options.enabled && options.email.enabled && options.email.optionState.selected // Recipient email option

        options.email.text?.let {
            mRecipientEmailTv.setText(it)
        }

        // Show the phone number picker if enabled through delivery options.
        val smsOrWhatsAppEnabled = options.enabled && 
            ((options.sms.enabled && options.sms.optionState.selected) || (options.whatsApp.enabled && options.whatsApp.optionState.selected))
        // The phone and country fields show together when SMS or WhatsApp is both enabled and
        // selected.
        mPhoneNumber.isVisible = smsOrWhatsAppEnabled
        mCountryPicker.isVisible = smsOrWhatsAppEnabled
        if (smsOrWhatsAppEnabled) {
            // When both are selected, the SMS number is used.
            val phoneNumber = when {
                options.sms.enabled && options.sms.optionState.selected -> options.sms.phoneNumber
                options.whatsApp.enabled && options.whatsApp.optionState.selected -> options.whatsApp.phoneNumber
                else -> null
            }
            if ((options.sms.enabled && options.sms.optionState.selected) || (options.whatsApp.enabled && options.whatsApp.optionState.selected)) {
                // The country code is normalized before it goes into the picker. The number is
                // shown in national form, and its region becomes latestCountryCode, which the
                // picker dialog then preselects.
                phoneNumber?.countryCode?.let {
                    mCountryPicker.setText(with(RecipientPhoneUtils) { it.normalizePhoneNumber() })
                }
                phoneNumber?.let {
                    // National form: the country code sits in its own picker.
                    with(RecipientPhoneUtils) {
                        it.formatPhoneNumber(requireContext(), international = false)
                    }.let { formatted ->
                        latestCountryCode = with(RecipientPhoneUtils) { it.getRegionCode(requireContext()) }
                        mPhoneNumber.setText(formatted)
                    }
                }
                // If the state held no country code, the device region becomes latestCountryCode
                // and its calling code fills the picker.
                if (mCountryPicker.getText().isEmpty()) {
                    latestCountryCode = requireContext().getDeviceRegion()
                    mCountryPicker.setText(requireContext().getCountryCallingCode(latestCountryCode))
                }
            }
        }
    }

    /**
     * Saves the ISO code that onViewCreated restores; if none is set nothing is written, and
     * onViewCreated falls back to the device region.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        latestCountryCode?.let { outState.putString(LATEST_COUNTRY_ISO_CODE, it) }
    }

    /**
     * Contact results become suggestions on the active name field. The highlighted position resets
     * because the old indexes no longer apply, and with no active field the results are dropped.
     */
    override fun setDSContactData(results: List<DSContact>) {
        mCurrentContactPosition = -1
        when (mLastClickedTv) {
            mRecipientNameTv -> {
                mRecipientNameTv.setItems(results)
            }
            mHostNameTv -> {
                mHostNameTv.setItems(results)
            }
        }
    }

    /**
     * Turns off the host's progress bar when the fragment is destroyed, whether or not loading
     * ever reported false.
     */
    override fun onDestroy() {
        super.onDestroy()
        getInterface().disableProgressBar()
    }

    /**
     * Receives delivery option changes from the delivery options view; storing them drives the
     * signingState collector, which redraws the fields.
     */
    fun deliverSelectionChanged(options: WelbeTo) {
        mViewModel.setSigningStateValue(options)
    }

    /**
     * Callbacks the hosting screen supplies. canAddRecipient and canModifyRecipient decide
     * duplicates before addRecipient or editSelectedRecipient is called, dismissDialog runs on
     * close, and disableProgressBar runs when loading ends or the fragment is destroyed.
     */
    interface IAddMoreRecipients {
        /**
         * Adds a new recipient to the envelope
         *
         * @param recipient Recipient
         */
        fun addRecipient(recipient: Recipient)
        fun canAddRecipient(recipient: Recipient): Boolean
        fun editSelectedRecipient(recipient: Recipient)
        fun canModifyRecipient(recipient: Recipient): Boolean
        fun dismissDialog()
        fun disableProgressBar()
    }

    companion object {
        @JvmField
        val TAG: String = SendingAddRecipientsFragment::class.java.simpleName
        /**
         * Routing order for new recipients when the signing-order switch is off.
         */
        const val DEFAULT_ROUTING_ORDER = 1
        const val LATEST_COUNTRY_ISO_CODE = "latest_country_iso_code"
        /**
         * Argument keys are built by concatenation, so RECIPIENT_BEING_EDITED is TAG followed by
         * both suffixes and never equals SIGNING_ORDER_SWITCH_ENABLED.
         */
        val SIGNING_ORDER_SWITCH_ENABLED =
            SendingAddRecipientsFragment.TAG + "isSigningOrderSwitchEnabled"
        val RECIPIENT_BEING_EDITED =
            SendingAddRecipientsFragment.SIGNING_ORDER_SWITCH_ENABLED + "isRecipientBeingEdited"


        /**
         * Add-mode factory; edit mode stays false because its key is not set.
         */
        @JvmStatic
        fun newInstance(isSigningOrderSwitchEnabled: Boolean): SendingAddRecipientsFragment {
            val fragment = SendingAddRecipientsFragment()

            // Put parameters in to a bundle
            val args = Bundle()
            args.putBoolean(SendingAddRecipientsFragment.SIGNING_ORDER_SWITCH_ENABLED, isSigningOrderSwitchEnabled)
            fragment.arguments = args
            return fragment
        }


        /**
         * Used to edit an existing recipient
         *
         * @param recipient        recipient to edit
         * @return Fragment
         */
        @JvmStatic
        fun newInstance(recipient: Recipient, isRecipientBeingEdited: Boolean): SendingAddRecipientsFragment {
            val fragment = SendingAddRecipientsFragment()

            // Put parameters in to a bundle
            val args = Bundle()
            args.putBoolean(
                SendingAddRecipientsFragment.RECIPIENT_BEING_EDITED, isRecipientBeingEdited
            )
            fragment.arguments = args
            // The recipient travels through the application's recipient cache instead of the
            // bundle, and onCreate reads it back; in this factory the signing-order flag stays
            // false because its key is not set.
            DSApplication.getInstance().recipientCache.recipient = recipient
            return fragment
        }
    }
}
