/*
 * Drives the screens for building an envelope held in the app-wide envelope cache. It swaps one
 * fragment at a time into the current_fragment container, going from the document list to signer
 * selection or the recipient list, then starts a tagging screen for a result. The fragments call
 * back through the implemented interfaces to delete items, change the toolbars or move to the next
 * step, and the activity reads and changes the cached envelope directly. Deletions wait behind an
 * undo snackbar and reach the envelope only when it is dismissed without Undo. Dialog answers are
 * routed by tag, and onCreate must bind the views before decideWhatToStartWith picks the first
 * fragment.
 */
package com.dalvoza.ink.newsending

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.ink.FeatureFlag
import app.prefs2.SharedPrefsFactory
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.DocumentFactory
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import app.ui2.setOnTapListener
import com.dalvoza.ink.BuildActivity
import com.dalvoza.ink.ConfirmationDialogFragment
import com.dalvoza.ink.LoadDocActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.UpgradeActivity
import com.dalvoza.ink.UpgradeWebActivity
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity
import com.dalvoza.ink.utils.DSBillingUtils
import com.dalvoza.ink.utils.Logger
import com.dalvoza.restapi.RESTException
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import java.util.Calendar

/**
 * Activity used to build a new envelope or to correct an existing one.
 *
 * It switches between the document list, the signer selection and the recipient list
 * fragments, and opens the tagging screen to continue/finish editing.
 */
open class NewSendingActivity : BuildActivity(), INewSending,
    NewSendingDocListFragment.IDocList, NewSendingSelectSignersFragment.ISelectSigners,
    NewSendingRecipientListFragment.IRecipientList, ConfirmationDialogFragment.ConfirmationListener {

  /**
   * Obtained in onCreate through ViewModelProvider, so it survives configuration changes. It holds
   * the recipient awaiting last-recipient confirmation with its position and signing-order flag,
   * the documents-modified flag, the completing-upload flag and the deleted-documents list.
   */
  protected lateinit var mViewModel: NewSendingActivityVM
  private lateinit var mParentLayout: ViewGroup
  private lateinit var mBottomToolbar: ViewGroup
  private lateinit var mFloatingActionButton: FloatingActionButton
  private lateinit var mProgressContainer: View
  /**
   * The fragment last placed in the container. fabClicked, the bottom button and the dialog
   * handlers branch on its type, so addFragment, setCurrentFragment and decideWhatToStartWith each
   * keep it in step with the container.
   */
  protected var mCurrentFragment: Fragment? = null

  /**
   * The undo snackbar that is currently shown, if any
   */
  private var mSnackbar: Snackbar? = null

  /**
   * This boolean is true when the current flow is Correct. It is false when the
   * current flow is NEW sending. The value of this boolean is set inside [onCreate]
   * when the cached envelope's status is CORRECT, which indicates it is Envelope correct flow.
   */
  private var mIsCorrectFlow: Boolean = false

  // Used to ask if screen has changed its configuration like orientation.
  private var mOnScreenRotated = false
  /**
   * Cleared when an Undo in the correct flow empties the view model's deleted-documents list.
   */
  protected var mDocumentsDeleted = false

  /**
   * From the document list, the file-size check runs first and a failed check stops here. An
   * envelope with no recipients (a null envelope also counts, because env?.recipients is then
   * null) goes to signer selection; otherwise it goes to the recipient list. From any other
   * fragment the tap starts sending.
   */
  private fun bottomToolbarButtonClicked() {
    // Shown first, so the recipient-list and send paths leave the toolbar and FAB visible; the
    // no-recipients branch hides them again.
    mBottomToolbar.visibility = View.VISIBLE
    mFloatingActionButton.show()
    if (mCurrentFragment is NewSendingDocListFragment) {
      if (!checkEnvelopeFileSizeOK(this, DSApplication.getInstance().envelopeCache.envelope, TAG))
        return
      val env = DSApplication.getInstance().envelopeCache.envelope
      if (env?.recipients.isNullOrEmpty()) {
        mBottomToolbar.visibility = View.GONE
        mFloatingActionButton.hide()
        addFragment(NewSendingSelectSignersFragment.newInstance(), NewSendingSelectSignersFragment.TAG,
            R.anim.slide_in_right_full, R.anim.slide_out_left_full)
      } else {
        addFragment(NewSendingRecipientListFragment.newInstance(), NewSendingRecipientListFragment.TAG,
            R.anim.slide_in_right_full, R.anim.slide_out_left_full)
      }
    } else {
      sendClicked()
    }
  }

  /**
   * Any showing snackbar is dismissed first. That dismissal is not an action event, so its pending
   * deletion is applied before the FAB opens an add screen for the current fragment.
   */
  private fun fabClicked() {
    if (mSnackbar?.isShown == true) {
      mSnackbar?.dismiss()
    }

    // Nothing happens until a fragment has been set.
    val fragment: Fragment? = mCurrentFragment ?: return
    if (fragment is NewSendingDocListFragment) {
      (fragment as NewSendingDocListFragment).addDocClicked()
    } else if (fragment is NewSendingRecipientListFragment) {
      // In the correct flow, adding a recipient is blocked with a dialog when general settings
      // require an ID check "always" (case-insensitive). A new sending can always add recipients.
      when {
        mIsCorrectFlow && !SharedPrefsFactory.generalSettingsStore(this)
            .getIdCheckRequired().equals("always", ignoreCase = true) -> {
          (fragment as NewSendingRecipientListFragment).openAddRecipientFragment()
        }
        mIsCorrectFlow -> {
          showBlockSendingDialog()
        }
        else -> (fragment as NewSendingRecipientListFragment).openAddRecipientFragment()
      }
    }
  }

  /**
   * The dialog has no title and one OK button. Its tag has no case in
   * genericConfirmationPositiveAction, so the answer goes to the superclass.
   */
  private fun showBlockSendingDialog() {
    showDialog(TAG_DIALOG_BLOCK_SENDING, null,
        getString(R.string.NewSending_block_sending_authenticate_recipient),
        getString(android.R.string.ok), null, null)
  }

  override fun checkEnvelopeFileSize(context: Context, envelope: Envelope?, tag: String) {
    checkEnvelopeFileSizeOK(context, envelope, tag)
  }

  override fun deleteDocument(deletedDocument: Document, position: Int, footerHidden: Boolean) {
    showUndoDocumentSnackbar(deletedDocument, position, footerHidden)
  }

  override fun checkForDocumentId(document: Document, doc: Envelope?, subEnv: Envelope?) {
    checkForCorrectDocumentId(document, doc, subEnv)
  }

  /**
   * A recipient that is not the last one waits behind an undo snackbar. The last one needs
   * confirmation instead. Its data is parked in the view model because the dialog handlers receive
   * only the tag, and the view model keeps the data across a rotation while the dialog is open.
   */
  override fun deleteRecipient(deletedRecipient: Recipient, position: Int, lastRecipient: Boolean, signingInOrder: Boolean) {

    if (!lastRecipient) {
      showUndoRecipientSnackbar(deletedRecipient, position, signingInOrder)
    } else {
      mViewModel.deletedRecipient = deletedRecipient
      mViewModel.setPosition(position)
      mViewModel.setSigningInOrder(signingInOrder)
      showDialog(TAG_DIALOG_LAST_RECIPIENT, getString(R.string.NewSending_delete_remove_recipient),
          getString(R.string.NewSending_delete_last_recipient, deletedRecipient.name),
          getString(R.string.Templates_remove_msg),
          getString(R.string.Common_Action_Cancel), null, false, true)
    }
  }

  override fun getSelfSignRecipient(): Recipient {
    return buildSelfSignRecipient()
  }

  /**
   * Reads the cached envelope and falls back to createEnvelope() when none is cached.
   */
  override val envelope: Envelope
    get() = DSApplication.getInstance().envelopeCache.envelope ?: createEnvelope()


  override fun goToDocuments() {
    goToDocumentsFragment(false)
  }

  /**
   * Stops when offline; isConnectedThrowToast is relied on to show the toast. For a plan that
   * cannot be upgraded in the app, an App Store paid plan gets displayAppleUpgrade and any other
   * plan gets the web upgrade screen. Upgradable plans go to navigateToUpgrade.
   */
  override fun openUpgradeView() {
    if (!DSApplication.getInstance().isConnectedThrowToast) {
      return
    }
    if (!DSApplication.getInstance().isUpgradablePlan) {
      var intent: Intent? = null
      val user = DSApplication.getInstance().account
      val plan = DSApplication.getInstance().billingPlan
      if (DSBillingUtils.isAppleAppStorePaidPlan(user, plan)) {
        displayAppleUpgrade()
      } else {
        intent = UpgradeWebActivity.createIntent(this, true)
        startActivity(intent)
      }
    } else {
      navigateToUpgrade()
    }
  }

  /**
   * "Sign here" on its own means self-sign, tracked under the Recipients_me label. Any other
   * combination opens the recipient list, unless an ID check is required "always": then the block
   * dialog is shown and no event is tracked. For example, here+others gives the "me plus others"
   * label and newInstance(true); others only, or neither, gives "only others" and
   * newInstance(false).
   */
  override fun openRecipientsFragment(selectedSignHere: Boolean, selectedSignOthers: Boolean) {
    val screenName: String
    if (selectedSignHere && !selectedSignOthers) {
      screenName = getString(R.string.Recipients_me)
      chooseSelfSign()
      trackMixPanelEvent(screenName)
    } else {
      val settings = SharedPrefsFactory.generalSettingsStore(this)
      if (settings.getIdCheckRequired().equals("always", ignoreCase = true)) {
        showBlockSendingDialog()
      } else {
        screenName = if (!selectedSignHere) {
          getString(R.string.Recipients_only_others)
        } else {
          getString(R.string.Recipients_me_plus_others)
        }
        trackMixPanelEvent(screenName)
        mFloatingActionButton.show()
        addFragment(NewSendingRecipientListFragment.newInstance(selectedSignHere && selectedSignOthers),
            NewSendingRecipientListFragment.TAG, R.anim.slide_in_right_full, R.anim.slide_out_left_full)
      }
    }
  }

  /**
   * Always slides in from the left, as a move back toward the documents. The clickable flag and
   * any single or batch documents are handed to the fragment.
   */
  private fun goToDocumentsFragment(clickable: Boolean = false, tempDoc: Parcelable? = null,
                                    batchDocs: java.util.ArrayList<Parcelable>? = null) {
    mFloatingActionButton.show()
    addFragment(NewSendingDocListFragment.newInstance(clickable, tempDoc, batchDocs),
        NewSendingDocListFragment.TAG,
        R.anim.slide_in_left_full, R.anim.slide_out_right_full)
  }

  /**
   * When launched with the add-on extra, the activity returns RESULT_OK if an envelope is cached
   * and RESULT_CANCELED if not, then finishes. Otherwise it hands off to
   * finishAndOpenDocumentsList.
   */
  override fun closeAndOpenDocuments() {
    if (intent.getBooleanExtra("com.dalvoza.ink.DSApplication.isGoogleAddon", false)) {
      if (DSApplication.getInstance().envelopeCache.envelope == null) {
        setResult(Activity.RESULT_CANCELED)
      } else {
        setResult(Activity.RESULT_OK)
      }
      finish()
    } else {
      finishAndOpenDocumentsList()
    }
  }

  /**
   * Dismissing a showing snackbar here applies its pending deletion, because only an Undo tap
   * skips the dismiss action. commitNow runs the replace at once, so the new fragment is in the
   * container when this returns. The default animation ids of 0 mean no animation.
   */
  private fun addFragment(frag: Fragment, tag: String, enterAnim: Int = 0, exitAnim: Int = 0) {
    if (mSnackbar?.isShown == true) {
      mSnackbar?.dismiss()
    }

    // Set before the transaction so the type checks below see the new fragment.
    mCurrentFragment = frag
    val transaction = supportFragmentManager.beginTransaction()
    transaction.setCustomAnimations(enterAnim, exitAnim)
    transaction.replace(R.id.current_fragment, frag, tag)
    transaction.commitNow()

    // On the document list the FAB follows the upload-disabled setting; on every other fragment it
    // is made visible.
    if (mCurrentFragment is NewSendingDocListFragment) {
      val settings = SharedPrefsFactory.generalSettingsStore(this)
      if (settings.getDocumentUploadDisabled()) {
        mFloatingActionButton.setVisibility(View.GONE)
      } else {
        mFloatingActionButton.setVisibility(View.VISIBLE)
      }
    } else {
      mFloatingActionButton.setVisibility(View.VISIBLE)
    }
  }

  /**
   * The feature flag chooses between the two upgrade screens, each given the recipients-screen
   * source under its own extra key.
   */
  private fun navigateToUpgrade() {
    if (FeatureFlag.IN_APP_UPGRADE.on()) {
      val intent = Intent(this, PlanUpgradeActivity::class.java).putExtra("KEY_SOURCE", NEW_SENDING_RECIPIENTS_SCREEN)
      startActivity(intent)
    } else {
      val intent = Intent(this, UpgradeActivity::class.java).putExtra(UpgradeActivity.EXTRA_UPGRADE_SOURCE, NEW_SENDING_RECIPIENTS_SCREEN)
      startActivity(intent)
    }
  }

  /**
   * The isInitialized guard ignores calls made before onCreate has bound the progress container.
   * The FAB hides while progress shows and returns when it hides.
   */
  override fun setShowProgressDialog(showProgressDialog: Boolean) {
    if (::mProgressContainer.isInitialized) {
      if (showProgressDialog) {
        mFloatingActionButton.hide()
        mProgressContainer.setVisibility(View.VISIBLE)
      } else {
        mFloatingActionButton.show()
        mProgressContainer.setVisibility(View.GONE)
      }
    }
  }

  override fun backOut() {
    backOut(mCurrentFragment, DSApplication.getInstance().envelopeCache.envelope)
  }

  /**
   * On cancel, a refused last-recipient removal puts the parked recipient back at its old
   * position. On the save-draft dialog the negative button is "discard", so it discards the draft.
   */
  override fun genericConfirmationNegativeAction(tag: String?) {
    when (tag) {
      TAG_DIALOG_LAST_RECIPIENT -> {
        val recipient = mViewModel.deletedRecipient
        val position = mViewModel.getPosition()
        onUndoRecipientClicked(recipient, position, mViewModel.getSigningInOrder())
      }
      ".saveDraft" -> {
        discardDraft()
      }
    }
  }

  /**
   * The recipient is restored only while the recipient list is the current fragment.
   */
  private fun onUndoRecipientClicked(recipient: Recipient, position: Int, signingInOrderOn: Boolean) {
    val frag = mCurrentFragment
    if (frag is NewSendingRecipientListFragment) {
      frag.addRecipientAtPosition(recipient, position, signingInOrderOn)
    }
  }

  /**
   * Each handled tag returns after its own work. Any other tag, including ".saveDraft" and the
   * block-sending, duplicate-recipient and upgrade dialogs, falls through to the superclass.
   */
  override fun genericConfirmationPositiveAction(tag: String?) {
    when (tag) {
      // A confirmed removal takes the parked recipient off the adapter, then off the cached
      // envelope, then leaves through onBackPressed.
      TAG_DIALOG_LAST_RECIPIENT -> {
        val frag = mCurrentFragment
        if (frag is NewSendingRecipientListFragment) {
          frag.deleteLastRecipientOnAdapter(mViewModel.deletedRecipient)
        }
        DSApplication.getInstance().envelopeCache.envelope?.deleteRecipient(mViewModel.deletedRecipient)
        onBackPressed()
        return
      }
      // After the account-permission error dialog there is nothing left to do on this screen.
      TAG_DIALOG_CFR_ERROR -> {
        // End the activity
        finish()
        return
      }
      "\$TAG.discardDraft" -> {
        discardDraft()
        return
      }
      "\$TAG.saveOnlyDraft" -> {
        validateAndUploadEnvelope(DSApplication.getInstance().envelopeCache.envelope, true, getSendingFlow())
        return
      }
    }
    super.genericConfirmationPositiveAction(tag)
  }

  /**
   * Discards the currently cached envelope for mUser.
   */
  private fun discardDraft() {
    val viewEnv = DSApplication.getInstance().envelopeCache.envelope
    discardDraft(mUser, viewEnv, false)
  }

  override fun getImplementingActivity(): NewSendingActivity = this

  override fun getImplementingFragment(): Fragment? = mCurrentFragment

  /**
   * Passed as the flow label to validateAndUploadEnvelope.
   */
  override fun getSendingFlow(): String = "Sending"

  override fun setCurrentFragment(fragment: Fragment?, tag: String?, enterAnim: Int, exitAnim: Int) {
    mCurrentFragment = fragment
    setCurrentFragmentForActivity(fragment, tag, enterAnim, exitAnim)
  }

  override fun isSendable(): Boolean {
    return false
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // While an upload is being completed, relaunch the intent instead of rebuilding this screen
    if (mViewModel.getCompletingUpload()) {
      startActivity(intent)
      return
    }

    // The new intent is passed explicitly because getIntent() still returns the launch intent
    // here.
    decideWhatToStartWith(intent)
  }

  /**
   * Order matters: layout, then view model, then views. A cached envelope is then guaranteed, and
   * the rotation flag is restored before decideWhatToStartWith reads it. An envelope in CORRECT
   * status marks the correct flow, and no fragment is picked here for it.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_new_sending)
    mViewModel = ViewModelProvider(this).get(NewSendingActivityVM::class.java)
    mParentLayout = findViewById(R.id.new_sending_parent)
    mProgressContainer = findViewById(R.id.progressbar_container)

    findViewById<Button>(R.id.new_sending_bottom_toolbar_button).setOnClickListener { bottomToolbarButtonClicked() }
    // Guarantees a cached envelope before the fragments or the envelope getter read it.
    if (DSApplication.getInstance().envelopeCache.envelope == null)
      DSApplication.getInstance().envelopeCache.envelope = createEnvelope()
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    mBottomToolbar = findViewById(R.id.next_button_parent)
    mFloatingActionButton = findViewById(R.id.new_sending_fab)
    mFloatingActionButton.setOnTapListener { fabClicked() }

    // The bundle exists only after a recreation. onSaveInstanceState always stores true, so a
    // recreated activity skips reloading its fragment once.
    if (savedInstanceState != null) {
      mOnScreenRotated = savedInstanceState.getBoolean(SCREEN_ROTATION, false)
    }
    val env = DSApplication.getInstance().envelopeCache.envelope
    if (env != null) {
      if (env.status != Envelope.Status.CORRECT) {
        decideWhatToStartWith(intent)
      } else
        mIsCorrectFlow = true
    }
  }
  /**
   * Decides which fragment to open. If the activity has been opened from [LoadDocActivity],
   * the documents' fragment is opened with the single or batch documents of the intent,
   * based on its action value.
   *
   * Otherwise the documents list is opened, clickable only if the cached envelope has documents.
   * @param intent The intent used on launching the activity
   */
  protected fun decideWhatToStartWith(intent: Intent?) {
    // Reads back the fragment the FragmentManager holds or restored, so mCurrentFragment is
    // correct even when returning early.
    mCurrentFragment = supportFragmentManager.findFragmentById(R.id.current_fragment)

    //We don't have to reload the fragment if we rotate device back to portrait mode
    if (mOnScreenRotated) {
      mOnScreenRotated = false
      return
    }

    // With no fragment, or with the document list: ADD_DOCUMENT opens a clickable list with the
    // single parcel; SHARE_IN opens one with the batch list; LoadEnvelope opens a clickable list;
    // anything else is clickable only if the cached envelope has documents. A fresh launch with an
    // empty envelope therefore calls goToDocumentsFragment(false).
    if ((mCurrentFragment == null || mCurrentFragment is NewSendingDocListFragment)) {
      if (intent?.action == LoadDocActivity.ACTION_ADD_DOCUMENT) {
        val parcel: Parcelable? = intent?.getParcelableExtra("com.dalvoza.ink.DSApplication.document")
        goToDocumentsFragment(true, parcel, null)
      } else if (intent?.action == LoadDocActivity.ACTION_SHARE_IN) {
        val batchDocs: java.util.ArrayList<Parcelable>? = intent?.getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document")
        goToDocumentsFragment(true, null, batchDocs)
      } else if (intent?.action == "BuildEnvelopeActivity.LoadEnvelope") {
        goToDocumentsFragment(true)
      } else if (DSApplication.getInstance().envelopeCache.envelope?.documents.isNullOrEmpty()) {
        goToDocumentsFragment(false)
      } else {
        goToDocumentsFragment(true)
      }

    } else if (mCurrentFragment is NewSendingSelectSignersFragment) {
      // From signer selection, shared-in documents or a loaded envelope return to the documents.
      // Any other action, including ADD_DOCUMENT, keeps signer selection and hides the toolbar and
      // FAB. When the recipient list is current, nothing changes.
      if (intent?.action == LoadDocActivity.ACTION_SHARE_IN) {
        val batchDocs: java.util.ArrayList<Parcelable>? = intent.getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document")
        goToDocumentsFragment(true, null, batchDocs)
      } else if (intent?.action == "BuildEnvelopeActivity.LoadEnvelope") {
        goToDocumentsFragment(true)
      } else {
        mBottomToolbar.visibility = View.GONE
        mFloatingActionButton.hide()
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Always true; onCreate reads it to know that the activity was recreated.
    outState.putBoolean(SCREEN_ROTATION, true)
  }

  /**
   * Both draft items only open a confirmation dialog; the positive-button handler does the real
   * work.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.draft_menu_discard -> {
        showDiscardDraftDialog()
        return true
      }
      R.id.draft_menu_save -> {
        showSaveOnlyDraftDialog()
        return true
      }
      else -> return super.onOptionsItemSelected(item)
    }
  }

  /**
   * Inflates the draft menu and sets a back arrow as the up indicator; returning true shows the
   * menu.
   */
  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    super.onCreateOptionsMenu(menu)
    menuInflater.inflate(R.menu.draft, menu)

    val ab = supportActionBar
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true)
      ab.setDisplayShowHomeEnabled(false)
      ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
    }

    return true
  }

  override fun setToolbarTitle(resource: String) {
    supportActionBar?.title = resource
  }

  /**
   * Three buttons. Save (positive) reaches the superclass because this tag has no case here,
   * discard (negative) calls discardDraft, and cancel does nothing.
   */
  override fun showSaveDraftDialog() {
    showDialog(".saveDraft", getString(R.string.NewSending_save_draft),
        getString(R.string.NewSending_save_draft_message),
        getString(R.string.NewSending_save_draft_dialog_button_text),
        getString(R.string.NewSending_discard_draft),
        getString(R.string.Common_Action_Cancel), false, true)
  }

  /**
   * Request 11: RESULT_OK sets the completing-upload flag, so onNewIntent relaunches intents
   * instead of rebuilding, and finishes. RESULT_FIRST_USER refreshes m_Envelope from the cache and
   * turns the error-code extra into a dialog. Any other result code goes to the superclass. The
   * tagging request maps OK to finishDiscardDraft, save to a draft upload and discard to
   * discardDraft. RESULT_SEND_ENVELOPE and a cancel do nothing here.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      11 -> {
        if (resultCode == Activity.RESULT_OK) {
          mViewModel.setCompletingUpload(true)
          finish()
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
          // Update the headings
          m_Envelope = DSApplication.getInstance().envelopeCache.envelope
          updateView()
          // Verify what errors to show based on intent extra data
          if (data?.getSerializableExtra("com.dalvoza.ink.DSApplication.UpgradableError")
              === RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed) {
            // The ".cfr11Error" tag has no positive case here, so the Upgrade button is handled by
            // the superclass.
            showDialog(".cfr11Error",
                getString(R.string.Account_UpgradeYourAccount),
                getString(R.string.DocusignAccess_sending_error_message),
                getString(R.string.Upgrade_Upgrade),
                getString(android.R.string.cancel), null)
          } else if (data?.getSerializableExtra("com.dalvoza.ink.DSApplication.UpgradableError")
              === RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions) {
            // The positive handler for this tag finishes the activity.
            showDialog(TAG_DIALOG_CFR_ERROR, null,
                getString(R.string.CFRPart11_signing_error_message),
                getString(android.R.string.ok), null, null)
          }
        } else {
          // Unknown resultCode - send to base class
          super.onActivityResult(requestCode, resultCode, data)
        }
      }
      REQUEST_TAGGING_ACTIVITY -> {
        when (resultCode) {
          Activity.RESULT_OK -> {
            finishDiscardDraft()
          }
          RESULT_SAVE_ENVELOPE -> {
            validateAndUploadEnvelope(DSApplication.getInstance().envelopeCache.envelope, true, getSendingFlow())
          }
          RESULT_DISCARD_ENVELOPE -> {
            discardDraft()
          }
        }
      }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }

  }

  /**
   * True when the base activity holds exception data.
   */
  override fun wasOpenedWithException(): Boolean {
    return mExceptionData != null
  }

  /**
   * Passes the documents-modified flag to the tagging screen. Its result comes back under
   * REQUEST_TAGGING_ACTIVITY in onActivityResult.
   */
  open fun startTaggingActivity() {
    val taggingIntent = NewSendingTaggingActivity
        .getNewSendingTaggingActivityIntent(this, mViewModel.getDocumentsModified())
    startActivityForResult(taggingIntent, REQUEST_TAGGING_ACTIVITY)
    overridePendingTransition(R.anim.slide_in_right_full, R.anim.slide_out_left_full)
  }

  /**
   * Opens the tagging screen if the cached envelope has recipients and the device is connected.
   */
  protected fun openTaggingActivity() {
    // Without an envelope or recipients, this only logs. Offline, it shows a toast. Neither case
    // starts tagging.
    if (DSApplication.getInstance().envelopeCache.envelope == null || DSApplication.getInstance().envelopeCache.envelope?.recipients.isNullOrEmpty()) {
      Logger.log(TAG, "envelope or recipients is null, aborting tagging")
    } else if (!DSApplication.getInstance().isConnected) {
      Toast.makeText(this, getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show()
    } else {
      startTaggingActivity()
    }
  }

  /**
   * Users allowed to tag go to the tagging screen. Otherwise the envelope is marked SENT, gets the
   * first document name as its subject if the subject is null, is stamped with the current time
   * and is uploaded directly.
   */
  open fun sendForTagging() {
    if (envelope.canTag(DSApplication.getInstance().currentUser, this)) {

      openTaggingActivity()
    } else {
      // No tagging permissions -- just send the envelope
      envelope.status = Envelope.Status.SENT

      // Only a null subject is replaced; an empty subject stays as it is.
      if (envelope.subject == null) {
        envelope.subject = envelope.firstDocName
      }
      envelope.sent = Calendar.getInstance().getTime()
      uploadEnvelope(envelope, false)
    }
  }

  /**
   * The FAB's bottom margin follows the toolbar so the FAB sits above it when shown. The dimension
   * is truncated to whole pixels.
   */
  override fun setBottomToolbarVisibility(isVisible: Boolean) {
    mBottomToolbar.visibility = if (isVisible) View.VISIBLE else View.GONE
    val params = mFloatingActionButton.layoutParams as CoordinatorLayout.LayoutParams
    if (isVisible) {
      params.setMargins(0, 0, 0, resources.getDimension(R.dimen.new_sending_fab_bottom_margin_with_toolbar).toInt())
    } else {
      params.setMargins(0, 0, 0, resources.getDimension(R.dimen.new_sending_fab_bottom_margin_without_toolbar).toInt())
    }
    mFloatingActionButton.layoutParams = params
  }

  override fun setDocumentsModified() {
    mViewModel.setDocumentsModified(true)
  }

  override fun sendClicked() {
    sendClicked(false)
  }

  /**
   * Two checks come before tagging: at least one taggable recipient (a toast otherwise) and no
   * duplicates (a dialog otherwise). The analytics count uses all recipients of m_Envelope, not
   * only the taggable ones, and the category is correct or Sending depending on the envelope's
   * correct mode.
   */
  override fun sendClicked(confirmed: Boolean) {
    // Check if there are no recipients.
    if (envelope.taggableRecipients.isEmpty()) {
      Toast.makeText(DSApplication.getInstance(), R.string.BuildEnvelope_at_least_one_signer, Toast.LENGTH_SHORT).show()
      return
    }

    // Check if there are any duplicate recipients.
    if (hasDuplicateRecipients()) {
      showDialog("\$TAG.duplicateRecipients",
          getString(R.string.BuildEnvelope_error_duplicate_recipients_title),
          getString(R.string.BuildEnvelope_error_duplicate_recipients_body),
          getString(android.R.string.ok), null, null, false)
      return
    }
    DSAnalyticsUtil.getTrackerInstance(this)
        .track(DSAnalyticsUtil.Event.tap_next_recipient, if (m_Envelope.isInCorrectMode(DSApplication.getInstance().getCurrentUser())) DSAnalyticsUtil.Category.correct else DSAnalyticsUtil.Category.Sending, DSAnalyticsUtil.Property.recipient_count, Integer.toString(m_Envelope.getRecipients().size))
    // Send the envelope (along with the goodies for the tagging window).
    sendForTagging()
  }

  /**
   * Compares every ordered pair, so n recipients give n×(n−1) checks. A pair counts as the same
   * object only when equals() says so, and such a pair is not passed to isDuplicateRecipient.
   * Fewer than two recipients never count as duplicates; for [A, B] the code checks A–B and then
   * B–A.
   */
  private fun hasDuplicateRecipients(): Boolean {
    val env = DSApplication.getInstance().envelopeCache.envelope
    val recipients = env?.recipients
    if (recipients != null && recipients.size > 1) {
      for (currentRecipient in recipients) {
        for (otherRecipient in recipients) {
          if (currentRecipient != otherRecipient && DSUtil.isDuplicateRecipient(currentRecipient, otherRecipient)) {
            return true
          }
        }
      }
    }
    return false
  }

  /**
   * The event is tap_sign_now only when the label equals the Recipients_me string, and
   * tap_add_signers otherwise. With no cached envelope, the document count becomes the text
   * "null", since Kotlin's toString on a null Int? gives "null".
   */
  private fun trackMixPanelEvent(mixpanelEventName: String) {
    val properties = mutableMapOf<DSAnalyticsUtil.Property, String>()
    properties.put(DSAnalyticsUtil.Property.document_count, DSApplication.getInstance().envelopeCache.envelope?.documents?.size.toString())
    properties.put(DSAnalyticsUtil.Property.selection, mixpanelEventName)
    DSAnalyticsUtil.getTrackerInstance(this@NewSendingActivity).track(
        if (mixpanelEventName == getString(R.string.Recipients_me)) DSAnalyticsUtil.Event.tap_sign_now else DSAnalyticsUtil.Event.tap_add_signers, DSAnalyticsUtil.Category.Sending, properties)
  }

  @SuppressLint("RestrictedApi")
  protected fun showUndoDocumentSnackbar(deletedDocument: Document, position: Int, footerHidden: Boolean,
                                         isCorrectFlow: Boolean = false) {
    //Clone the deleted document so we don't assume too much about the original object's lifetime
    val document = DocumentFactory.buildDocument(deletedDocument)

    // Undo puts the clone back at its old position, but only while the document list is showing.
    // In the correct flow, Undo also takes the original off the view model's deleted list and
    // clears mDocumentsDeleted once that list is empty.
    showUndoSnackbar(R.string.NewSending_doc_delete_snackbar_message, footerHidden, {
      val frag = mCurrentFragment
      if (frag is NewSendingDocListFragment) {
        frag.addDocumentAtPosition(document, position)
        if (isCorrectFlow) {
          mViewModel.deletedDocs?.remove(deletedDocument)
          if (mViewModel.deletedDocs?.size == 0) {
            mDocumentsDeleted = false
          }
        }
      }
    }, {
      // Runs only when the snackbar closes without Undo. The clone is deleted, the original object
      // is removed from the cached envelope, and follow-up work runs with an empty third argument.
      document.delete()
      val env = DSApplication.getInstance().envelopeCache.envelope
      env?.deleteDocument(deletedDocument)
      doAfterDocDelete(DSApplication.getInstance().envelopeCache.envelope, deletedDocument, "")
    })
  }

  /**
   * The footer is treated as shown, so this snackbar is always raised above it. The recipient
   * leaves the cached envelope only when the snackbar closes without Undo.
   */
  private fun showUndoRecipientSnackbar(deletedRecipient: Recipient, position: Int, signingInOrderOn: Boolean) {
    showUndoSnackbar(R.string.NewSending_recipient_delete_snackbar_message, false, {
      onUndoRecipientClicked(deletedRecipient, position, signingInOrderOn)
    }, {
      val env = DSApplication.getInstance().envelopeCache.envelope
      env?.deleteRecipient(deletedRecipient)
    })
  }

  /**
   * Utility method for showing an undo [Snackbar].
   *
   * @param messageRes    The resource ID of the Snackbar's message.
   * @param isFooterHidden  Whether the footer toolbar is hidden; if not, the Snackbar is moved above it.
   * @param onUndoAction  Action to run if "Undo" is clicked.
   * @param onDismissAction   Action to run if the Snackbar is dismissed without "Undo" being clicked.
   */
  @SuppressLint("RestrictedApi")
  private fun showUndoSnackbar(@StringRes messageRes: Int, isFooterHidden: Boolean, onUndoAction: () -> Unit,
                               onDismissAction: (() -> Unit)? = null) {
    // Local state caught by the Undo lambda, so each snackbar has its own. A tap less than 1000 ms
    // after the last accepted tap is ignored: with an accepted tap at 5000, a tap at 5600 is
    // dropped (600 < 1000) and a tap at 6100 runs.
    val TIME_DEBOUNCE = 1000 // in Millis
    var mLastClickTime: Long = 0
    mSnackbar = Snackbar.make(mParentLayout, messageRes, Snackbar.LENGTH_LONG)
        .setAction(R.string.Common_Undo) {
          val currentClickTime = SystemClock.elapsedRealtime()
          // If we click on the button less than limit times then ignore it
          if (currentClickTime - mLastClickTime < TIME_DEBOUNCE) {
            return@setAction
          }
          mLastClickTime = SystemClock.elapsedRealtime()
          onUndoAction()
        }

    // Moving up the snackbar above the footer toolbar when the footer is shown
    val footerHeight = if (isFooterHidden) 0 else resources.getDimension(R.dimen.toolbar_footer_height).toInt()
    val snackbarView = mSnackbar?.view
    val params = snackbarView?.layoutParams as? CoordinatorLayout.LayoutParams
    // Adds the footer height to the existing bottom margin; a hidden footer adds 0. If the layout
    // params are not CoordinatorLayout params, the cast gives null and no offset is applied.
    params?.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + footerHeight)
    snackbarView?.layoutParams = params

    snackbarView?.elevation = 0f

    mSnackbar?.show()

    (mSnackbar as Snackbar).addCallback(object : Snackbar.Callback() {
      override fun onDismissed(snackbar: Snackbar?, event: Int) {
        // Every close except an Undo tap applies the deletion: a timeout, a swipe, a manual
        // dismiss() from fabClicked or addFragment, or being replaced by a newer snackbar.
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
          onDismissAction?.invoke()
        }
        super.onDismissed(snackbar, event)
      }
    })
  }

  companion object {

    @JvmField
    val TAG: String = NewSendingActivity::class.java.simpleName

    /**
     * Dialog tags that route the answers in the genericConfirmation handlers.
     */
    const val TAG_DIALOG_LAST_RECIPIENT = ".lastRecipient"
    const val TAG_DIALOG_BLOCK_SENDING = ".blockSendingForAuthenticatedRecipient"
    const val TAG_DIALOG_CFR_ERROR = "cfrError"

    private const val REQUEST_LOAD_DOC = 100

    /**
     * Request code of the tagging screen, followed by the results it can return
     * to save, discard or send the envelope.
     */
    private const val REQUEST_TAGGING_ACTIVITY = 101
    /**
     * Result codes follow the request code: save is 102, discard is 103 and send is 104.
     * onActivityResult handles only save and discard.
     */
    const val RESULT_SAVE_ENVELOPE = REQUEST_TAGGING_ACTIVITY + 1
    const val RESULT_DISCARD_ENVELOPE = REQUEST_TAGGING_ACTIVITY + 2
    const val RESULT_SEND_ENVELOPE = REQUEST_TAGGING_ACTIVITY + 3

    private const val NEW_SENDING_RECIPIENTS_SCREEN = "newSendingRecipientsScreen"
    private const val SCREEN_ROTATION = "screenRotation"

    @JvmStatic
    fun getStartIntent(context: Context): Intent {
      return Intent(context, NewSendingActivity::class.java)
    }

    @JvmStatic
    fun getStartIntentWithDoc(context: Context, dataIntent: Intent): Intent {
      val env = TempEnvelope()
      env.emailBlurb = ""
      val batchDocs = dataIntent.getParcelableArrayListExtra<Document>(
          "com.dalvoza.ink.DSApplication.document") as ArrayList<Document>

      for (document in batchDocs) {
        env.addDocument(document)

        // One analytics event per document, with its size description and its file extension when
        // there is one.
        val docdata = LinkedHashMap<DSAnalyticsUtil.Property, String>()
        val document_size = Document.describeSize(document.dataSize)
        docdata[DSAnalyticsUtil.Property.document_size] = document_size

        val fileExtension = document.fileExtension
        if (fileExtension != null) {
          docdata[DSAnalyticsUtil.Property.file_type] = fileExtension
        }

        DSAnalyticsUtil.getTrackerInstance(context).track(
            DSAnalyticsUtil.Event.document_added, DSAnalyticsUtil.Category.Sending, docdata)
      }

      // Stored only after every document is added. onCreate then finds an envelope and does not
      // create a new one.
      DSApplication.getInstance().envelopeCache.envelope = env
      return Intent(context, NewSendingActivity::class.java)
    }
  }

}
