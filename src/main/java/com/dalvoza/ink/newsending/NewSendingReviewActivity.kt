package com.dalvoza.ink.newsending

import com.dalvoza.ink.sending.BuildEnvelopeCommonInterface
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.billing.BillingPlan
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.EnvelopeCorrectStatus
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.framework.uicomponent.DividerItemDecoration
import com.dalvoza.ink.ConfirmationDialogFragment
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.R
import com.dalvoza.ink.SubjectTextWatcher
import com.dalvoza.ink.UpgradeActivity
import com.dalvoza.ink.UpgradeWebActivity
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity
import com.dalvoza.ink.utils.DSBillingUtils
import com.dalvoza.ink.utils.DSUiUtils
import com.dalvoza.ink.utils.EnvelopeUtils
import app.envelope.EnvelopeUtils2
import com.dalvoza.restapi.RESTException
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar
import rx.schedulers.Schedulers

/**
 * Controller responsible for the Review screen of the sending screen flow. It displays information
 * on the document being sent for signing including recipient(s) and custom email message, if any.
 */
class NewSendingReviewActivity : DSActivity(),

        NewSendingRecipientListAdapter.IRecipientListInterface, BuildEnvelopeCommonInterface,
        ConfirmationDialogFragment.ConfirmationListener {
    private val TAG_DIALOG_UPGRADE_ANDROID = ".upgradeAndroid"
    private val TAG_DIALOG_DISABLE_UPGRADE_ANDROID = ".disableUpgradeAndroid"
    private val EXTRA_PARAM_FEATURE_WALLS = "featureWalls"

    private lateinit var mMessageEditText: TextInputEditText
    private lateinit var mSubjectEditText: TextInputEditText
    private var mEnvelope: Envelope? = null
    private var mOriginalEnvelope: Envelope? = null
    private lateinit var mViewModel: NewSendingActivityVM
    private var mMenu: Menu? = null
    private var mAccount: Account? = null
    private var mBillingPlan: BillingPlan? = null

    private var mIsCorrectFlow: Boolean = false

    private val TAG_DIALOG_CORRECT_DISCARD_CHANGES = ".CorrectDiscardChanges"

    /**
     * Results for this request are ignored in onActivityResult.
     */
    private val REQUEST_RELOAD_UPGRADE = 10

    /**
     * Broadcast receiver which listens for a plan change to
     * update account and billing plan objects if the user is upgraded.
     */
    private val mPlanChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Refreshing these fields lets canUpgrade() and the limit dialog see the new plan on the
        // next button press.
        override fun onReceive(context: Context, intent: Intent) {
            mAccount = DSApplication.getInstance().account
            mBillingPlan = DSApplication.getInstance().billingPlan
        }
    }

    /**
     * Various finish methods with different request code depending on, what happens next.
     * Send or resend = 104
     * Save = 102
     * Discard = 103
     */
    private fun callFinish(resultCode: Int = 0) {
        // Every code other than 104, including the default 0 from back and home, becomes the
        // result and closes with a slide-out transition. Code 104 does not call finish() here.
        if (resultCode != NewSendingActivity.RESULT_SEND_ENVELOPE) {
            setResult(resultCode)
            finish()
            overridePendingTransition(R.anim.slide_in_left_full, R.anim.slide_out_right_full)
        } else {
            if (mIsCorrectFlow && resultCode == NewSendingActivity.RESULT_SEND_ENVELOPE)
                resendCorrectedEnvelope()
            else {
                // Send envelope
                DSApplication.getInstance().envelopeCache.envelope?.let {
                    // Status and sent time are set on the cached envelope before upload. If the
                    // application holds no envelope, nothing is uploaded and the activity stays
                    // open.
                    it.status = Envelope.Status.SENT
                    it.sent = Calendar.getInstance().time
                    // The second argument is true exactly when the current user cannot sign with
                    // this envelope, the same check that picks the host signing label.
                    uploadEnvelope(it, !it.canSignWithUser(DSApplication.getInstance().currentUser, true))
                }
            }
        }
    }

    /**
     * Method checks if the current plan is upgradable - true if in-app upgrade is enabled and either
     * the plan is upgradable, the user is on Apple billing, or the plan is not upgrade restricted.
     *
     * @return boolean value if the plan can be upgraded and should display the upgrade option on the dialog.
     */
    private fun canUpgrade(): Boolean {
        var hasUpgradeOption = false
        if (mAccount == null || mBillingPlan == null) {
            return hasUpgradeOption
        }

        // With the flag off, or with no account or plan, no upgrade is offered and the send limit
        // check never blocks sending.
        if (FeatureFlag.IN_APP_UPGRADE.on()) {
            // show upgrade button if the plan is upgradable or
            // on Apple billing or the plan is not upgrade restricted
            hasUpgradeOption = DSApplication.getInstance().isUpgradablePlan ||
                    DSBillingUtils.isAppleAppStorePaidPlan(mAccount, mBillingPlan) ||
                    !DSBillingUtils.isUpgradeRestricted(mAccount, mBillingPlan)
            return hasUpgradeOption
        }

        return hasUpgradeOption
    }

    /**
     * Releases the envelope lock, puts the original envelope (or the current one if there is no
     * original) back into the cache, clears the cached envelopes and opens the documents list.
     */
    private fun discard() {
        mEnvelope?.let {
            val getEnvelopeLock = mViewModel.
                    deleteEnvelopeLock(DSApplication.getInstance().currentUser, it, this)
            getEnvelopeLock?.let { getEnvelopeLockObservable ->
                getEnvelopeLockObservable.subscribeOn(Schedulers.io()).subscribe()
            }
            // The pre-correction copy, if any, goes back into the cache so the edits are dropped;
            // otherwise the current envelope is stored as is.
            if (mOriginalEnvelope != null)
                mViewModel.updateEnvelopeInCache(mOriginalEnvelope!!)
            else
                mViewModel.updateEnvelopeInCache(it)
        }
        mEnvelope = null
        // Both cache slots are emptied after the update above, so the cache no longer holds this
        // envelope.
        DSApplication.getInstance().envelopeCache.envelope = null
        DSApplication.getInstance().envelopeCache.originalEnvelope = null
        finishAndOpenDocuments()
    }

    private fun discardCorrectChanges() {
        // Compare the two copies of the envelope.
        mEnvelope?.let {
            // The original copy is read from the cache here and kept in mOriginalEnvelope, so that
            // discard(), reached later from the confirmation dialog, puts this copy back into the
            // cache rather than the edited one. With no original cached, neither the dialog nor
            // discard() runs.
            mOriginalEnvelope = DSApplication.getInstance().envelopeCache.originalEnvelope
            if (mOriginalEnvelope == null) {
                return@let
            }
            if (EnvelopeUtils.hasEnvelopeMetadataChanged(mOriginalEnvelope, it) ||
                    EnvelopeUtils.hasRecipientsChanged(mOriginalEnvelope, it) ||
                    EnvelopeUtils.hasTabsChanged(mOriginalEnvelope, it)) {
                showDialog(TAG_DIALOG_CORRECT_DISCARD_CHANGES, getString(R.string.Correct_Discard_Changes),
                        getString(R.string.Correct_Discard_Changes_Message), getString(R.string.Correct_Discard_Changes),
                        getString(android.R.string.cancel), null)

            } else {
                discard()
            }
        }
    }

    private fun finishAndOpenDocuments() {
        val intent = DSUtil.createHomeActivityIntent(this)
                .putExtra("DocumentsFilter", Folder.SearchType.ALL)
        startActivityForResult(intent, 0, true)

        finish()
    }

    /**
     * Method to get the remaining sends from the billing plan
     */
    private fun getBillingPlanSendLimit(): Int {
        return if (mAccount?.billingPeriod != null && mAccount?.billingPeriod != null) {
            // -1 means the count is unknown, which is kept distinct from 0 sends left.
            mAccount?.billingPeriod?.envelopesRemaining ?: -1
        } else -1
    }

    /**
     * Determine label text for the button that will exit the activity.
     *
     */
    private fun getBottomToolbarButtonText(): String {
        val envelope = DSApplication.getInstance().envelopeCache.envelope
        val currentUser = DSApplication.getInstance().currentUser
        if (envelope != null) {
            // Button will 'Save & Resend' if we're in the auto-resend scenario.
            return when {
                // Branch order matters: a correct-flow envelope that needs a resend shows Save &
                // Resend even when the user could sign or host.
                mIsCorrectFlow && EnvelopeUtils.isResendRequired(envelope) -> {
                    getString(R.string.Correct_Save_And_Resend)
                }
                envelope.canSignAsUser(currentUser, true) -> {
                    getString(R.string.Common_Action_Sign)
                }
                // Host signing applies when the user can sign with the envelope but not as
                // themselves.
                envelope.canSignWithUser(currentUser, true)
                        && !envelope.canSignAsUser(currentUser) -> {
                    if (mIsCorrectFlow) {
                        getString(R.string.Correct_Save_And_Host_Signing)
                    } else {
                        getString(R.string.Documents_HostSigning)
                    }

                }
                mIsCorrectFlow -> {
                    getString(R.string.Correct_Save_And_Resend)
                }
                else -> {
                    getString(R.string.Common_Action_Send)
                }
            }
        } else {
            return getString(R.string.Common_Action_Send)
        }
    }

    /**
     * Method to check whether any recipient's routing order differs from the envelope's current routing order.
     *
     * @param recipients set of recipients to check for routing order.
     * @return boolean
     */
    private fun hasSigningOrderSet(recipients : List<Recipient>) : Boolean {
        val currentRoutingOrder = DSApplication.getInstance().envelopeCache.envelope?.currentRoutingOrder

        for (recipient in recipients) {
            val routingOrder = recipient.routingOrder
            // A null current routing order counts as an order being set. Example: current order 1
            // with recipients at 1 and 1 gives false; 1 and 2 gives true. An empty list gives
            // false.
            if (currentRoutingOrder == null || currentRoutingOrder != routingOrder)
                return true
        }

        return false
    }

    /**
     * Method navigates the upgrade flow from the current screen either to
     * the plan upgrade screen or the upgrade screen.
     */
    private fun navigateToUpgrade() {
        if (FeatureFlag.IN_APP_UPGRADE.on()) {
            startActivity(Intent(this, PlanUpgradeActivity::class.java)
                    .putExtra("KEY_SOURCE", EXTRA_PARAM_FEATURE_WALLS)
                    .putExtra("FeatureWallsType", "sends"))
        } else {
            startActivity(Intent(this, UpgradeActivity::class.java)
                    .putExtra(UpgradeActivity.REFERRING_CLASS_EXTRA, EXTRA_PARAM_FEATURE_WALLS)
                    .putExtra("FeatureWallsType", "sends"))
        }
    }

    /**
     * Prepare envelope with user-provided info, then send it to home screen.
     *
     */
    private fun onBottomToolbarButtonClicked() {
        // Check for missing title. Alert user, if blank, to change now.
        // Check if number of sends is zero, if so show dialog
        setSubjectAndMessage() // Always save the subject and message
        // Subject and message are stored first, so typed text is kept even when the blank-subject
        // toast stops the send.
        if (mSubjectEditText.text.toString().trim().isEmpty()) {
            Toast.makeText(this@NewSendingReviewActivity, R.string.BuildEnvelope_toast_subject_too_short, Toast.LENGTH_SHORT).show()
        } else if (canUpgrade() && getBillingPlanSendLimit() == 0) {
            val envelope = DSApplication.getInstance().envelopeCache.envelope
            // Show the upgrade dialog if the user is not self signing
            if (envelope != null && DSApplication.getInstance()?.currentUser.let {
                        envelope.isSelfSignBeforeSend(it)
                    } == false) {
                showSendLimitReached()
            } else {
                callFinish(NewSendingActivity.RESULT_SEND_ENVELOPE)
            }
        } else {
            callFinish(NewSendingActivity.RESULT_SEND_ENVELOPE)
        }
    }

    /**
     * Prepare the envelopeCache to be sent to the server, and then upload the envelopeCache.
     *
     */
    private fun resendCorrectedEnvelope() {
        val envelopeCache = DSApplication.getInstance().envelopeCache
        val modifiedEnvelope = envelopeCache.envelope
        val originalEnvelope = envelopeCache.originalEnvelope
        if (modifiedEnvelope == null) {
            return
        }
        if (originalEnvelope != null) {
            // determine what changes were made
            val envelopeCorrectStatus = EnvelopeCorrectStatus(envelopeCache.documentsChanged ||
                    EnvelopeUtils.hasDocumentsChanged(originalEnvelope, modifiedEnvelope),
                    EnvelopeUtils.hasRecipientsChanged(originalEnvelope, modifiedEnvelope),
                    EnvelopeUtils.hasTabsChanged(originalEnvelope, modifiedEnvelope),
                    EnvelopeUtils.hasEnvelopeMetadataChanged(originalEnvelope, modifiedEnvelope),
                    originalEnvelope.disableResponsiveDocument != modifiedEnvelope.disableResponsiveDocument,
                    EnvelopeUtils2.tabsChanged(originalEnvelope, modifiedEnvelope),
                    EnvelopeUtils2.customFieldsChanged(originalEnvelope, modifiedEnvelope))

            // The status built above is given no rotation value, so the flag from any earlier
            // status on the envelope is copied over. Without this, a rotation-only correction
            // would take the recipient branch below.
            if (modifiedEnvelope.envelopeCorrectStatus != null) {
                // keep the DocRotationChanged flag of the existing envelopeCorrectStatus
                val oldEnvelopeCorrectStatus = modifiedEnvelope.envelopeCorrectStatus
                envelopeCorrectStatus.isDocRotationChanged = oldEnvelopeCorrectStatus.isDocRotationChanged
            }
            envelopeCorrectStatus.setDeleteDocumentList(envelopeCache.deleteDocList)
            // --
            // modify envelope requirements relating to the recipients
            // --
            // first of all, if the documents themselves were in any way modified, then we ignore any
            // other checks and changes...
            if (envelopeCorrectStatus.isDocumentsChanged || envelopeCorrectStatus.isDocRotationChanged) {
                EnvelopeUtils.prepareDocumentsChanged(modifiedEnvelope)
                envelopeCorrectStatus.setRecipientListsWhenDocsAreModified(originalEnvelope)
            } else {
                // otherwise, there are a couple of possibilities for what this uploaded envelope might end up looking
                // like based on differences between "original" and "modified"
                envelopeCorrectStatus.setDifferentRecipientLists(originalEnvelope.recipients, modifiedEnvelope)
                // Tab-only changes get an extra recipient list adjustment. When recipients changed
                // too, the lists set on the line above are kept.
                if (!envelopeCorrectStatus.isRecipientsChanged && envelopeCorrectStatus.isTagsChanged) {
                    envelopeCorrectStatus.setRecipientsListForChangedTabs(originalEnvelope, modifiedEnvelope)
                }
            }

            modifiedEnvelope.envelopeCorrectStatus = envelopeCorrectStatus
        }
        DSApplication.getInstance().envelopeCache.envelope = modifiedEnvelope
        // The original copy is cleared before upload, so from here the cache holds only the
        // corrected envelope. If no original was cached, the envelope is uploaded without a newly
        // computed correct status.
        DSApplication.getInstance().envelopeCache.originalEnvelope = null

        modifiedEnvelope.sent = Calendar.getInstance().time
        uploadEnvelope(modifiedEnvelope, !modifiedEnvelope.canSignWithUser(DSApplication.getInstance().currentUser, true))
    }

    /**
     * Get the subject and message from active EditText objects and commit it to the envelopeCache object.
     */
    private fun setSubjectAndMessage() {
        // Attach subject and message to envelopeCache.
        val subject = mSubjectEditText.text.toString().trim()
        val emailBlurb = mMessageEditText.text.toString().trim()
        val envelope = DSApplication.getInstance().envelopeCache.envelope


        // only allow a non-empty value to be set
        if (!TextUtils.isEmpty(subject)) {
            envelope?.subject = subject
        }

        // messages can be any value
        envelope?.emailBlurb = emailBlurb
    }

    /**
     * Method to show the "Send limit reached" error message
     */
    private fun showSendLimitReached() {
        val billingPlan = DSApplication.getInstance().billingPlan
        // This reads the plan from the application, not mBillingPlan.
        val canUpgrade = DSBillingUtils.hasUpgradeOption(mAccount, billingPlan)

        if (canUpgrade) {
            var sendLimitMessage = R.string.Upgrade_UsedAllSendsNoneLeftWithLimitMany
            if (mAccount != null) {
                val billingPeriod = mAccount?.billingPeriod
                // Only a limit of exactly 1 uses the singular wording. The format argument falls
                // back to -1 when no billing period is known.
                if (billingPeriod != null && billingPeriod.envelopesAllowed == 1)
                    sendLimitMessage = R.string.Upgrade_UsedAllSendsNoneLeftWithLimitOne
            }

            showDialog(TAG_DIALOG_UPGRADE_ANDROID,
                    getString(R.string.Account_NoSendsRemainingAsSends),
                    String.format(getString(sendLimitMessage), mAccount?.billingPeriod?.envelopesAllowed?.toString() ?: -1),
                    getString(R.string.Account_UpgradeYourPlan), getString(android.R.string.cancel), null)
        } else {
            showDialog(TAG_DIALOG_DISABLE_UPGRADE_ANDROID,
                    getString(R.string.Account_NoSendsRemainingAsSends),
                    String.format(getString(R.string.Upgrade_UsedAllSendsNoneLeftPaid),
                            mAccount?.billingPeriod?.envelopesAllowed?.toString() ?: -1),
                    getString(R.string.Common_OK), null, null)
        }
    }

    override fun genericConfirmationBackPressed(requestCode: String?) {
        (supportFragmentManager.findFragmentByTag(ConfirmationDialogFragment.TAG)
                as? ConfirmationDialogFragment)?.dismiss()
    }

    /**
     * Method handles the response given from the generic confirmation dialog.
     */
    override fun genericConfirmationPositiveAction(requestCode: String?) {
        when (requestCode) {
            "\$TAG.saveOnlyDraft" -> {
                // The fields are saved again before closing with 102, so the saved draft carries
                // the latest text.
                setSubjectAndMessage()
                callFinish(NewSendingActivity.RESULT_SAVE_ENVELOPE)
            }
            "\$TAG.discardDraft" -> callFinish(NewSendingActivity.RESULT_DISCARD_ENVELOPE)
            TAG_DIALOG_UPGRADE_ANDROID -> {
                // Each upgrade action runs only when isConnectedThrowToast is true. The checks run
                // in order: upgradable plan, then Apple billing, then the web upgrade, whose
                // result onActivityResult ignores.
                if (DSApplication.getInstance().isConnectedThrowToast) {
                    val currentUser = DSApplication.getInstance().account
                    val billingPlan = DSApplication.getInstance().billingPlan
                    if (DSApplication.getInstance().isUpgradablePlan) {
                        navigateToUpgrade()
                    } else if (DSBillingUtils.isAppleAppStorePaidPlan(currentUser, billingPlan)) {
                        displayAppleUpgrade()
                    } else {
                        startActivityForResult(UpgradeWebActivity.createIntent(this, true), REQUEST_RELOAD_UPGRADE)
                    }
                }
            }
            ".cfr11Error" -> {
                if (DSApplication.getInstance().isConnectedThrowToast) {
                    navigateToUpgrade()
                }
            }
            "cfrError" -> callFinish(NewSendingActivity.RESULT_DISCARD_ENVELOPE)
            TAG_DIALOG_CORRECT_DISCARD_CHANGES -> discard()
            else -> super.genericConfirmationPositiveAction(requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val disableReason: RESTException.ErrorCode?
        if (requestCode == REQUEST_RELOAD_UPGRADE) {
            // Do nothing
        } else if (requestCode == 11) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The upload-completing flag is set on the view model before this screen
                    // closes.
                    mViewModel.setCompletingUpload(true)
                    finish()
                }
                // Result code 1 carries a RESTException.ErrorCode under the UpgradableError extra.
                // Only the two codes below show a dialog; any other code is ignored.
                Activity.RESULT_FIRST_USER -> {
                    disableReason = data?.getSerializableExtra("com.dalvoza.ink.DSApplication.UpgradableError")
                            as? RESTException.ErrorCode
                    if (disableReason === RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed) {
                        showDialog(".cfr11Error",
                                getString(R.string.Account_UpgradeYourAccount),
                                getString(R.string.DocusignAccess_sending_error_message),
                                getString(R.string.Upgrade_Upgrade),
                                getString(android.R.string.cancel), null)

                    } else if (disableReason === RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions) {
                        showDialog("cfrError",
                                null,
                                getString(R.string.CFRPart11_signing_error_message),
                                getString(android.R.string.ok), null, null)
                    }
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Code 0 is set as the result and the activity finished before super.onBackPressed() runs.
        setSubjectAndMessage() // Always save the subject and message
        callFinish()
        super.onBackPressed()
    }

    /**
     * Method to initialize the screen and set the layout of the screen,
     * followed by preparing the adapter list for NewSendingRecipientListAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_sending_review)
        val myToolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(myToolbar)

        // Fetch active envelopeCache.
        mAccount = DSApplication.getInstance().account
        mBillingPlan = DSApplication.getInstance().billingPlan
        mViewModel = ViewModelProvider(this).get(NewSendingActivityVM::class.java)
        mEnvelope = DSApplication.getInstance().envelopeCache.envelope
        if (mEnvelope != null) {
            // Correct flow is decided once here from the status. With no cached envelope, no title
            // is set and the screen runs as a normal send.
            if (mEnvelope?.status === Envelope.Status.CORRECT) {
                mIsCorrectFlow = true
                supportActionBar?.run {
                    setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                    setCustomView(R.layout.correct_bea_toolbar)
                    val actionBarView = customView
                    val title = actionBarView.findViewById<View>(R.id.correct_bea_toolbar_title) as TextView
                    val subtitle = actionBarView.findViewById<View>(R.id.correct_bea_toolbar_subtitle) as TextView
                    title.setText(R.string.General_Correcting)
                    subtitle.setText(R.string.Sending_review)
                }
            } else {
                supportActionBar?.run { setTitle(R.string.Sending_review) }
            }
        }

        // Bind the views.
        val senderTextView = findViewById<View>(R.id.review_sender_name) as TextView
        mSubjectEditText = findViewById<View>(R.id.review_subject) as TextInputEditText
        mMessageEditText = findViewById<View>(R.id.review_message_optional) as TextInputEditText
        val recipientRecyclerView = findViewById<View>(R.id.review_recipient_recycler_view) as RecyclerView
        val reviewEnvelopeButton = findViewById<View>(R.id.new_sending_bottom_toolbar_button) as Button


        // Set the custom message, placeholder subject and sender name.
        senderTextView.text = getString(R.string.Sending_review_sender_via_docusign,
                DSApplication.getInstance().currentUser.userName)

        if (TextUtils.isEmpty(mEnvelope?.subject)) {
            // With no subject, a placeholder is built from the first document's name.
            mSubjectEditText.setText(getString(R.string.Sending_review_subject,
                    mEnvelope?.documents?.get(0)?.name))
        } else {
            mSubjectEditText.setText(mEnvelope?.subject)
        }

        mSubjectEditText.addTextChangedListener(SubjectTextWatcher(this))

        if (!TextUtils.isEmpty(mEnvelope?.emailBlurb))
            mMessageEditText.setText(mEnvelope?.emailBlurb)

        // load color resources
        val colorInitialsCircle = DSUiUtils.loadInititalsCircleColors(this)
        // set the adapter to recycler view, which displays the recipient items.
        val adapter = NewSendingRecipientListAdapter(this,
                colorInitialsCircle, false)
        recipientRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recipientRecyclerView.adapter = adapter
        recipientRecyclerView.addItemDecoration(DividerItemDecoration(getDrawable(R.drawable.recycler_divider)))
        mEnvelope?.recipients?.let {
            adapter.addAll(it, hasSigningOrderSet(it), mIsCorrectFlow)
        }
        reviewEnvelopeButton.setOnClickListener { onBottomToolbarButtonClicked() }
        // The label reads DSApplication's envelope, not mEnvelope, and is set once at creation.
        reviewEnvelopeButton.text = getBottomToolbarButtonText() // Set the signing button text
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Kept so onPause can close an open menu.
        mMenu = menu
        super.onCreateOptionsMenu(menu)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        }
        // The correct flow gets a discard-changes menu; a normal send gets draft save and discard.
        if (mIsCorrectFlow) {
            menuInflater.inflate(R.menu.bea_correct_discard, menu)
        } else {
            menuInflater.inflate(R.menu.draft, menu)
        }
        return true
    }

    /**
     *
     * @param item Registers the menu item tapped.
     * @return boolean true for successful tapping of button.
     * false for unsuccessful, default should be returned.
     *
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                setSubjectAndMessage() // Always save the subject and message
                callFinish()
                true
            }
            R.id.discard_changes -> {
                discardCorrectChanges()
                true
            }
            R.id.draft_menu_save -> {
                showSaveOnlyDraftDialog()
                true
            }
            R.id.draft_menu_discard -> {
                showDiscardDraftDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // The receiver is registered only between onResume and onPause, so plan changes broadcast
        // while paused are missed. onCreate reads the account and plan once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlanChangedReceiver)
        mMenu?.close()
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlanChangedReceiver,
                IntentFilter("com.dalvoza.ink.ACTION_PLAN_CHANGE"))
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent =
                Intent(context, NewSendingReviewActivity::class.java)
    }

    /**
     * The review list is display only, so recipient interactions are ignored.
     */
    override fun onRecipientItemClick(recipient: Recipient, position: Int) {
        // No-op.
    }

    override fun onRecipientItemCleared(recipient: Recipient) {
        // No-op.
    }

    override fun onRecipientItemDragged(recipient: Recipient) {
        // No-op.
    }

    override fun onOverflowClick(recipient: Recipient, position: Int) {
        // No-op.
    }

    override fun updateRecipientList(viewType: Int, position: Int) {
        // No-op.
    }

    override fun setSignInOrderSwitch() {
        // No-op.
    }

    override fun getImplementingActivity(): NewSendingReviewActivity {
        return this
    }
}
