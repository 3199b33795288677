/*
 * Runs the tagging screen of the sending flow, where a cached envelope is shown in a document
 * fragment with recipient and tag palettes around it. The envelope is always read from the
 * application's envelope cache, while UI state that must survive rotation (edit mode, bulk edit
 * mode, the selected recipient and its color) is kept in a ViewModel. Palette and dialog callbacks
 * arrive through the implemented interfaces and are forwarded to the tagging fragment, which is
 * found by its tag each time. Field editing swaps the tag palette container for settings fragments
 * and hides the normal menu. Leaving goes either to the review screen, whose result decides how
 * this activity finishes, or back to the documents list on discard.
 */
package com.dalvoza.ink.newsending

import com.dalvoza.ink.sending.BuildEnvelopeCommonInterface
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.TypedArray
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.DragEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.EnvelopeLock
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.core.data.user.User
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.DialogTypes
import com.dalvoza.ink.R
import com.dalvoza.ink.ConfirmationDialogFragment
import com.dalvoza.ink.utils.Logger
import com.dalvoza.ink.utils.EnvelopeUtils
import com.dalvoza.ink.FeatureFlag
import app.prefs2.SharedPrefsFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import rx.schedulers.Schedulers
import java.util.HashMap

/**
 * This Activity acts as Context for tagging fragment.
 */
class NewSendingTaggingActivity : DSActivity(),
        INewSendingTagging,
        BuildEnvelopeCommonInterface,
        NewSendingTagPaletteFragment.ITaggingPalette,
        NewSendingRecipientPaletteFragment.IRecipientPalette,
        NewSendingFieldSettingsFragment.IFieldSettingsInterface,
        NewSendingRequiredOptionsFragment.IRequiredOptionsInterface,
        ConfirmationDialogFragment.ConfirmationListener,
        NewSendingTagsDragListener.ITaggingTabInterface {

    companion object {
        /**
         * Exposed as a static field so Java callers can read the tag; it also keys log messages
         * from this screen.
         */
        @JvmField
        val TAG: String = NewSendingTaggingActivity::class.java.simpleName
        /**
         * Request code for the review screen; onActivityResult matches on it to decide whether to
         * finish with the review's result.
         */
        private const val REQUEST_REVIEW_ACTIVITY = 100
        /**
         * Dialog type passed to the delete confirmation dialog and matched again in
         * genericConfirmationPositiveAction to run the delete.
         */
        private const val TAG_DIALOG_DELETE_FIELD = ".DialogDeleteField"
        /**
         * Intent extra read in attachTaggingFragment and passed to the new tagging fragment; it
         * defaults to false when missing.
         */
        const val PARAM_DOCUMENTS_MODIFIED = ".param_documents_modified"

        /**
         * Fade duration for the tooltip in milliseconds, so a displayed tooltip fades to
         * transparent over five seconds.
         */
        const val TOOL_TIP_ANIMATION_TIMEOUT = 5000

        /**
         * Builds the start intent that carries the documents-modified flag, which this activity
         * later reads back under the same key.
         */
        @JvmStatic
        fun getNewSendingTaggingActivityIntent(context: Context, documentsModified: Boolean): Intent =
            Intent(context, NewSendingTaggingActivity::class.java)
                .putExtra(PARAM_DOCUMENTS_MODIFIED, documentsModified)
    }

    private lateinit var mToolbar: Toolbar
    private lateinit var mToolTipView: FrameLayout
    private lateinit var mToolTipTextView: TextView
    private lateinit var mTagPaletteLayout: FrameLayout
    private lateinit var mRecipientListLayout: FrameLayout
    private lateinit var mBulkEditToolbar: FrameLayout
    private lateinit var mBulkEdiTextView: TextView
    private lateinit var mRecipientPaletteFragment: NewSendingRecipientPaletteFragment
    private lateinit var mTagPaletteFragment: NewSendingTagPaletteFragment
    private lateinit var mRequiredOptionsFragment: NewSendingRequiredOptionsFragment
    private lateinit var mPaletteToolTip: View
    private lateinit var mRecipientToolTip: View
    private lateinit var mNextButtonToolTip: View
    private lateinit var mTaggingMethod: String
    private lateinit var mBottomToolbar: ViewGroup
    /**
     * Set through setCurrentFragment and returned by getImplementingFragment; discard clears it
     * before leaving.
     */
    private var mCurrentFragment: Fragment? = null
    private lateinit var mViewModel: NewSendingTaggingActivityVM
    /**
     * Obtained from the same provider as the tagging ViewModel; used for deleting the envelope
     * lock and writing envelopes back to the cache.
     */
    private lateinit var mNewSendingViewModel: NewSendingActivityVM

    /**
     * Remembered from hideRecipientAndTagPalettes so the BOTTOM scroll state in
     * handleDocTransition knows whether to reserve palette height below the document.
     */
    private var addPaddingFor1Page = false
    /**
     * Filled by discardCorrectChanges from the cache's original envelope; when set, discard
     * restores it into the cache instead of the edited one.
     */
    private var mOriginalEnvelope: Envelope? = null

    /**
     * Holds lock reacquisition subscriptions so onDestroy can dispose them and no callback reaches
     * a destroyed activity.
     */
    private val mCompositeDisposable = CompositeDisposable()
    private var mMenu: Menu? = null
    /**
     * True in normal tagging mode and false while field settings or bulk edit are shown; it
     * decides which menu is built and what back and home do.
     */
    private var mMenuVisibility = true

    /**
     * Registered in onResume and unregistered in onPause, so lock update broadcasts are only
     * handled while the screen is in the foreground.
     */
    private val mUpdateEnvelopeLockReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkForEnvelopeLockValidity()
        }
    }

    /**
     * Stops early when the cache has no envelope, before any view or lateinit field is set.
     * Otherwise it wires the layout and reuses palette fragments restored by the FragmentManager
     * after a rotation, and re-applies edit and bulk edit UI from the ViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every later step reads the envelope from the cache, so without one the screen cannot be
        // built and is closed with a cancel result.
        if (DSApplication.getInstance().getEnvelopeCache().getEnvelope() == null) {
            Logger.warn(TAG, "current envelope in envelopeCache is null, closing this activity")
            callFinish(Activity.RESULT_CANCELED)
            return
        }
        // Provider scoped to this activity, so both ViewModels outlive rotation and keep edit
        // state that the restore block below depends on.
        val viewModelProvider = ViewModelProvider(this)
        mViewModel =
                viewModelProvider[NewSendingTaggingActivityVM::class.java] as NewSendingTaggingActivityVM
        mNewSendingViewModel =
                viewModelProvider[NewSendingActivityVM::class.java] as NewSendingActivityVM
        setContentView(R.layout.activity_new_sending_tagging)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        mBottomToolbar = findViewById(R.id.next_button_layout)
        findViewById<Button>(R.id.new_sending_bottom_toolbar_button).setOnClickListener {
            bottomToolbarButtonClicked()
        }
        // Drops onto the bottom toolbar are only handled in landscape; in portrait the bottom
        // toolbar gets no drag listener.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBottomToolbar.setOnDragListener(NewSendingTagsDragListener(this))
        }

        // Looks up fragments by tag first so that after recreation the restored instances are
        // reused; new instances are created only when none exist.
        mTagPaletteFragment = supportFragmentManager.findFragmentByTag(
                NewSendingTagPaletteFragment.TAG) as? NewSendingTagPaletteFragment
                ?: NewSendingTagPaletteFragment.newInstance()
        mRecipientPaletteFragment = supportFragmentManager.findFragmentByTag(
                NewSendingRecipientPaletteFragment.TAG) as? NewSendingRecipientPaletteFragment
                ?: NewSendingRecipientPaletteFragment.newInstance()

        // Added before the palettes; it also selects the envelope's first recipient as the current
        // one.
        attachTaggingFragment(FeatureFlag.AUTO_TAGGING.on())
        // replaceFragment does nothing here when the container already holds a restored fragment,
        // because force is false.
        replaceFragment(R.id.tag_palette_fragment, mTagPaletteFragment,
                NewSendingTagPaletteFragment.TAG)
        replaceFragment(R.id.recipient_list_fragment, mRecipientPaletteFragment,
                NewSendingRecipientPaletteFragment.TAG)

        mToolTipView = findViewById(R.id.tagging_tool_tip_frame)
        mToolTipTextView = findViewById(R.id.tagging_tool_tip)
        mRecipientListLayout = findViewById(R.id.recipient_list_fragment)
        mTagPaletteLayout = findViewById(R.id.tag_palette_fragment)
        mBulkEditToolbar = findViewById(R.id.tagging_bulk_edit_layout)
        mBulkEdiTextView = findViewById(R.id.tagging_bulk_edit)
        mPaletteToolTip = findViewById(R.id.palette_tool_tip)
        mRecipientToolTip = findViewById(R.id.recipient_list_tool_tip)
        mNextButtonToolTip = findViewById(R.id.next_button_tool_tip)

        mPaletteToolTip.setOnClickListener {
            hidePaletteToolTip()
        }
        mRecipientToolTip.setOnClickListener {
            hideRecipientToolTip()
        }
        mNextButtonToolTip.setOnClickListener {
            hideNextButtonToolTip()
        }

        // Only on recreation: ViewModel state still says whether the user was in field settings
        // mode, but the views were rebuilt in their default state.
        if (savedInstanceState != null) {
            if (mViewModel.isEditMode) {
                if (mViewModel.isBulkEditMode) {
                    mBulkEditToolbar.visibility = View.VISIBLE
                    mBulkEdiTextView.visibility = View.VISIBLE
                    mBulkEdiTextView.text = getString(R.string.auto_tagging_instructions_title)
                    setConstraintsToFragmentsOnBulkEdit()
                }
                // Re-shows the field settings palette with whatever fragment the FragmentManager
                // restored into the palette container, so the same panel stays open after
                // rotation; any other content falls back to the default field settings fragment.
                when (val tagPalette = supportFragmentManager.findFragmentById(
                        R.id.tag_palette_fragment)) {
                    is NewSendingRecipientPaletteFragment ->
                        showFieldSettingsPalette(tagPalette, NewSendingRecipientPaletteFragment.TAG)
                    is NewSendingRequiredOptionsFragment ->
                        showFieldSettingsPalette(tagPalette, NewSendingRequiredOptionsFragment.TAG)
                    is NewSendingTagPaletteFragment ->
                        showFieldSettingsPalette(tagPalette, NewSendingTagPaletteFragment.TAG)
                    else -> showFieldSettingsPalette()
                }
            }
        }
    }

    /**
     * Sets the first recipient of the cached envelope as current, when one exists, and adds the
     * tagging fragment only if none with its tag is present. Because of that check, calling it
     * again after a lock is reacquired keeps the existing fragment.
     */
    private fun attachTaggingFragment(melviRexEnabled: Boolean) {
        val envelope: Envelope? = DSApplication.getInstance().getEnvelopeCache().getEnvelope()
        envelope?.recipients?.get(0)?.let { setRecipient(it) }

        if (supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
                        as? NewSendingTaggingFragment == null) {
            // Passes the flag and the documents-modified extra to the fragment, sliding in from
            // the right; force is false so a restored fragment is not replaced.
            replaceFragment(R.id.tagging_document_container,
                    NewSendingTaggingFragment.newInstance(melviRexEnabled,
                            intent?.getBooleanExtra(PARAM_DOCUMENTS_MODIFIED, false) ?: false),
                    NewSendingTaggingFragment.TAG, false,
                    R.anim.slide_in_right_full, R.anim.slide_out_left_full)
        }
    }

    /**
     * Handles the click on the bottom toolbar button.
     */
    private fun bottomToolbarButtonClicked() {
        // When a no-tags message is returned, the document visibility setting decides between a
        // blocking dialog with no choice and a yes/no confirmation; the
        // "MustSignToViewUnlessSender" value is compared ignoring case. With no message the review
        // screen opens directly.
        hideNextButtonToolTip()
        val dialogMsg: String? = getMsgForNoTagsDialog()
        if (dialogMsg != null) {
            val settings = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
            if (settings.getDocumentVisibility().equals("MustSignToViewUnlessSender", true)) {
                showNoTagsDialog(
                        getString(R.string.Tagging_SendNoTag_EachRecipient_NotAllowed), false)
            } else {
                showNoTagsDialog(dialogMsg, true)
            }
        } else {
            startReviewActivity()
        }
    }

    /**
     * Any result other than RESULT_SAVE_ENVELOPE is handed to the caller and the activity closes
     * with a slide-out animation. The save result instead passes the cached envelope to
     * validateAndUploadEnvelope with true and "Sending", and this method does not finish the
     * activity itself in that case.
     */
    private fun callFinish(resultCode: Int) {
        // 102 is the save-only-draft result
        if (resultCode != NewSendingActivity.RESULT_SAVE_ENVELOPE) {
            setResult(resultCode)
            finish()
            overridePendingTransition(R.anim.slide_in_left_full, R.anim.slide_out_right_full)
        } else {
            validateAndUploadEnvelope(DSApplication.getInstance().getEnvelopeCache().getEnvelope(), true, "Sending")
        }
    }

    /**
     * Acts only when the cached envelope has a lock that reports error details or has expired; a
     * missing envelope or lock means nothing happens. Auto-tagged envelopes get one attempt to
     * acquire the lock again, and all others are closed at once through envelopeLockExpired.
     */
    private fun checkForEnvelopeLockValidity() {
        val envelope: Envelope? = DSApplication.getInstance().getEnvelopeCache().getEnvelope()
        val envelopeLock: EnvelopeLock? = envelope?.envelopeLock
        if (envelope != null && envelopeLock != null &&
                (envelopeLock.errorDetails != null || envelopeLock.hasEnvelopeLockExpired())) {
            if (envelope.isAutoTagged) {
                // try to acquire the lock again before giving up
                val lockObserver = object : DisposableCompletableObserver() {
                    // Lock acquired again: re-attaching only selects the first recipient here,
                    // since the tagging fragment is already present.
                    override fun onComplete() {
                        attachTaggingFragment(FeatureFlag.AUTO_TAGGING.on())
                    }

                    override fun onError(e: Throwable) {
                        Logger.error(TAG, "Error acquiring lock", e)
                        envelopeLockExpired()
                    }
                }
                // Acquisition runs on the io scheduler and reports on the main thread, because
                // both callbacks touch views or finish the activity.
                EnvelopeUtils.acquireEnvelopeLock(envelope, DSApplication.getInstance().currentUser)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(lockObserver)
                // Added to the composite so onDestroy disposes it if the activity goes away before
                // the lock call finishes.
                mCompositeDisposable.add(lockObserver)
                return
            }
            envelopeLockExpired()
        }
    }

    /**
     * The fragment removes the fields currently selected, then the palette returns to normal
     * tagging mode. If the tagging fragment is missing, neither step runs.
     */
    private fun deleteSelectedField() {
        val fragment = supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            fragment.deleteSelectedFields()
            hideFieldSettingsPalette()
        }
    }

    /**
     * Deletes the envelope lock in the background when an envelope is cached, then writes back
     * into the view model's cache either the original envelope kept by discardCorrectChanges or
     * the current one. The cache's envelope and original envelope are cleared only after that, and
     * the user is sent to the documents list.
     */
    private fun discard() {
        if (envelope != null) {
            val currentUser: User = DSApplication.getInstance().currentUser
            val discardEvelope =
                    mNewSendingViewModel.deleteEnvelopeLock(currentUser, envelope!!, this)
            if (discardEvelope != null) {
                // Subscribed without an observer, so the result of the lock deletion is not
                // awaited before the screen leaves.
                discardEvelope.subscribeOn(Schedulers.io()).subscribe()
            }
        }
        if (mOriginalEnvelope != null) {
            mNewSendingViewModel.updateEnvelopeInCache(mOriginalEnvelope!!)
        } else {
            // This must run before the cache is cleared below, because envelope reads the
            // cache and the non-null assertion depends on the envelope still being there.
            mNewSendingViewModel.updateEnvelopeInCache(envelope!!)
        }
        DSApplication.getInstance().getEnvelopeCache().setEnvelope(null)
        DSApplication.getInstance().getEnvelopeCache().setOriginalEnvelope(null)
        mCurrentFragment = null
        finishAndOpenDocuments()
    }

    /**
     * Reads the original envelope from the cache first, because discard later depends on
     * mOriginalEnvelope being set. If any of the three envelope checks hold, a confirmation is
     * shown whose positive action, keyed ".CorrectDiscardChanges", calls discard; otherwise
     * discard runs directly. With no cached envelope nothing happens.
     */
    private fun discardCorrectChanges() {
        mOriginalEnvelope = DSApplication.getInstance().getEnvelopeCache().getOriginalEnvelope()
        val envelope: Envelope? = this.envelope
        if (envelope != null) {
            if (mOriginalEnvelope != null && (EnvelopeUtils.isSameEnvelope(mOriginalEnvelope!!, envelope) ||
                    EnvelopeUtils.hasTabChanges(mOriginalEnvelope!!, envelope) ||
                    EnvelopeUtils.hasFieldChanges(mOriginalEnvelope!!, envelope))) {
                showDialog(".CorrectDiscardChanges",
                        getString(R.string.Correct_Discard_Changes),
                        getString(R.string.Correct_Discard_Changes_Message),
                        getString(R.string.Correct_Discard_Changes),
                        getString(android.R.string.cancel),
                        null)
            } else {
                discard()
            }
        }
    }

    /**
     * Turns on bulk edit: tooltips are hidden, the flag is stored in the ViewModel so it survives
     * rotation, the fragment switches its own mode, the toolbar turns dark with the zero-selected
     * title, and the document is re-anchored below the bulk edit bar. The options menu is rebuilt
     * without the draft actions because mMenuVisibility becomes false.
     */
    private fun enableBulkEditMode() {
        hidePaletteToolTip()
        hideRecipientToolTip()
        hideNextButtonToolTip()
        mViewModel.isBulkEditMode = true
        val fragment =
                supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            fragment.setBulkEditMode(true)
            // The tag method is "Auto" when the fragment reports its melviRex run complete and
            // "Manual" otherwise.
            DSAnalyticsUtil.getTrackerInstance(this).track(
                    DSAnalyticsUtil.Event.enter_bulk_edit_mode,
                    DSAnalyticsUtil.Category.Sending,
                    DSAnalyticsUtil.Property.tag_method,
                    if (fragment.getMDidMelviRexComplete()) "Auto" else "Manual")
        }
        mToolbar.visibility = View.VISIBLE
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bt_ds_more_attractive_dark_grey))
        mMenuVisibility = false
        invalidateOptionsMenu()
        mToolbar.setTitle(R.string.NewSending_tagging_field_settings_zero_selected)

        mBulkEditToolbar.visibility = View.VISIBLE
        mBulkEdiTextView.text = getString(R.string.auto_tagging_instructions_title)
        setConstraintsToFragmentsOnBulkEdit()
        showFieldSettingsPalette()
    }

    /**
     * Shows the toast on the application context, then closes with a cancel result, which skips
     * the upload path in callFinish.
     */
    private fun envelopeLockExpired() {
        Toast.makeText(DSApplication.getInstance(),
                getString(R.string.Tagging_Envelope_Locked), Toast.LENGTH_SHORT).show()
        callFinish(Activity.RESULT_CANCELED)
    }

    /**
     * Opens the home screen filtered to all documents and finishes, so discarding lands on the
     * document list instead of the previous screen.
     */
    private fun finishAndOpenDocuments() {
        val intent: Intent = DSUtil.createHomeActivityIntent(this)
                .putExtra("DocumentsFilter", Folder.SearchType.ALL)
        startActivity(intent)
        finish()
    }

    /*
     * Provides the message for the no tags dialog, or null if no dialog is needed.
     */
    private fun getMsgForNoTagsDialog(): String? {
        // Picks the first matching case: no tabs and exactly one taggable recipient gives a
        // message formatted with that recipient's name; no tabs and two or more recipients gives a
        // general confirm message; tabs present but some recipient untagged gives the
        // not-all-recipients message. Example: tabs present and every recipient tagged leaves
        // null, so the review screen opens without a dialog. No cached envelope also gives null.
        var dialogMsg: String? = null
        val envelope: Envelope? = DSApplication.getInstance().getEnvelopeCache().getEnvelope()

        if (envelope != null) {
            if (!envelope.hasTabs() && envelope.getTaggableRecipients().size == 1) {
                dialogMsg = String.format(getString(R.string.Tagging_SendNoTags_OneRecipient),
                        envelope.getTaggableRecipients()[0].name)
            } else if (!envelope.hasTabs() && envelope.getTaggableRecipients().size > 1) {
                dialogMsg = getString(R.string.Tagging_SendNoTags_Confirm)
            } else if (!EnvelopeUtils.allRecipientsTagged(envelope)) {
                dialogMsg = getString(R.string.Tagging_SendNoTags_NotAllRecipients)
            }
        }

        return dialogMsg
    }

    /**
     * Method is used to sets up fragment transition from scroll up/down, scroll to top/bottom on
     * document.
     */
    private fun handleDocTransition(state: INewSendingTagging.DocumentScrollState,
                                    hasPadding: Boolean, adjustLayout: Boolean) {
        // Container of the tagging fragment, whose padding, bottom margin and top constraint
        // change with the scroll state.
        val fragmentContainer =
                findViewById<View>(R.id.tagging_document_container) as FrameLayout
        val params = fragmentContainer.layoutParams as ConstraintLayout.LayoutParams

        val tv = TypedValue()
        theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        val array: TypedArray = obtainStyledAttributes(tv.data,
                intArrayOf(android.R.attr.actionBarSize))
        array.recycle()

        // Any scroll transition hides all three tooltips, so none is left pointing at a palette
        // that moved or disappeared.
        hidePaletteToolTip()
        hideRecipientToolTip()
        hideNextButtonToolTip()

        // True only for portrait calls; landscape callers pass false and reach only the padding
        // reset below.
        if (adjustLayout) {
            when (state) {
                INewSendingTagging.DocumentScrollState.TOP -> {
                    fragmentContainer.setPadding(0, 0, 0, 0)
                }
                INewSendingTagging.DocumentScrollState.BOTTOM -> {
                    // Set by hideRecipientAndTagPalettes; when true, the portrait palette height
                    // is kept as bottom margin so the last page can scroll clear of where the
                    // palette shows.
                    if (addPaddingFor1Page) {
                        params.bottomMargin = (resources.getDimension(
                                R.dimen.new_sending_recipient_tag_palette_height_portrait)).toInt()
                    } else {
                        params.bottomMargin = 0
                    }

                    fragmentContainer.setPadding(0, 0, 0, 0)
                }
                INewSendingTagging.DocumentScrollState.MIDDLE -> {
                    // When the document has no padding, its top is pinned to the primary toolbar's
                    // top edge.
                    if (!hasPadding) {
                        val constraintLayout: ConstraintLayout = findViewById(
                                R.id.tagging_constraint_layout_parent)
                        ConstraintSet().apply {
                            clone(constraintLayout)
                            connect(R.id.tagging_document_container, ConstraintSet.TOP,
                                    R.id.tagging_primary_toolbar, ConstraintSet.TOP)
                            applyTo(constraintLayout)
                        }
                    }
                }
            }
        } else if (hasPadding && state == INewSendingTagging.DocumentScrollState.TOP) {
            fragmentContainer.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Returns from field settings to normal tagging: palettes and the primary-colored toolbar
     * reappear, the title matches whether the envelope is being corrected, the draft menu returns
     * and edit mode ends. A new tag palette is forced into the container and given the stored
     * recipient color, so it keeps that recipient's color.
     */
    private fun hideFieldSettingsPalette() {
        mRecipientPaletteFragment.toggleRecipientPaletteItemsVisibility(false)
        mRecipientListLayout.visibility = View.VISIBLE
        mTagPaletteLayout.visibility = View.VISIBLE
        mToolbar.visibility = View.VISIBLE
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        if (envelope?.status == Envelope.Status.CORRECT) {
            mToolbar.title = getString(R.string.NewSending_tagging_correct_fields)
        } else {
            mToolbar.title = getString(R.string.NewSending_tagging_add_fields)
        }
        mMenuVisibility = true
        invalidateOptionsMenu()
        mViewModel.isEditMode = false
        mTagPaletteFragment = NewSendingTagPaletteFragment.newInstance()
        replaceFragment(R.id.tag_palette_fragment, mTagPaletteFragment,
                NewSendingTagPaletteFragment.TAG, true)
        mTagPaletteFragment.setTagColor(mViewModel.recipientColor)
        // In bulk edit, the bulk bar is hidden and constraints are re-applied; the bulk flag
        // itself is left as it is.
        if (mViewModel.isBulkEditMode) {
            mBulkEditToolbar.visibility = View.GONE
            setConstraintsToFragmentsOnBulkEdit()
        }
    }

    private fun hideNextButtonToolTip() {
        mNextButtonToolTip.visibility = View.GONE
    }

    private fun hidePaletteToolTip() {
        mPaletteToolTip.visibility = View.GONE
    }

    private fun hideRecipientToolTip() {
        mRecipientToolTip.visibility = View.GONE
    }

    /**
     * Replaces only when the container is empty or force is true, so restored fragments survive
     * recreation unless a caller forces a new one. commitNow makes the change synchronous, which
     * lets callers look the fragment up or call it right after this returns. Animation ids of 0
     * mean no custom animation.
     */
    private fun replaceFragment(
            containerViewId: Int, fragment: Fragment,
            FragmentTag: String, force: Boolean = false, animIn: Int = 0, animOut: Int = 0) {

        if (supportFragmentManager.findFragmentById(containerViewId) == null || force) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(animIn, animOut)
            fragmentTransaction.replace(containerViewId, fragment, FragmentTag)
            fragmentTransaction.commitNow()
        }
    }

    /**
     * The document's top edge depends on orientation and bulk mode: under the bulk edit bar while
     * bulk editing, otherwise under the recipient list in portrait or the primary toolbar in
     * landscape. In landscape the tag palette's top follows the same anchor as the document.
     */
    private fun setConstraintsToFragmentsOnBulkEdit() {
        val constraintLayout =
                findViewById<ConstraintLayout>(R.id.tagging_constraint_layout_parent)
        val set = ConstraintSet()
        set.clone(constraintLayout)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mViewModel.isBulkEditMode) {
                set.connect(R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.tagging_bulk_edit_layout, ConstraintSet.BOTTOM, 0)
            } else {
                set.connect(R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.recipient_list_fragment, ConstraintSet.BOTTOM, 0)
            }
        } else {
            if (mViewModel.isBulkEditMode) {
                set.connect(R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.tagging_bulk_edit_layout, ConstraintSet.BOTTOM, 0)
                set.connect(R.id.tag_palette_fragment, ConstraintSet.TOP,
                        R.id.tagging_bulk_edit_layout, ConstraintSet.BOTTOM, 0)
            } else {
                set.connect(R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.tagging_primary_toolbar, ConstraintSet.BOTTOM, 0)
                set.connect(R.id.tag_palette_fragment, ConstraintSet.TOP,
                        R.id.tagging_primary_toolbar, ConstraintSet.BOTTOM, 0)
            }
        }
        set.applyTo(constraintLayout)
    }

    /**
     * Shows the no tags dialog.
     *
     * @param showConfirm : If the user should see YES and NO options with the message,
     * else the message is shown without them.
     * @param title       message shown to the user
     */
    private fun showNoTagsDialog(title: String, showConfirm: Boolean) {
        // Inside run, this is the Bundle being filled, so newInstance receives these dialog
        // arguments. The confirm variant is typed SEND_WITHOUT_TAGS_CONFIRM and gets yes and no
        // buttons, whose actions are handled in the generic confirmation callbacks; the blocked
        // variant sets no buttons.
        val confirmationDialogFragment = Bundle().run {
            putString(ConfirmationDialogFragment.titleArgKey, title)
            if (showConfirm) {
                putString(ConfirmationDialogFragment.specificTagArgKey,
                        DialogTypes.SEND_WITHOUT_TAGS_CONFIRM)
                putString(ConfirmationDialogFragment.positiveArgKey, getString(R.string.yes))
                putString(ConfirmationDialogFragment.negativeArgKey, getString(R.string.no))
            } else {
                putString(ConfirmationDialogFragment.specificTagArgKey,
                        DialogTypes.SEND_WITHOUT_TAGS_BLOCKED)
            }
            ConfirmationDialogFragment.newInstance(this)
        }
        confirmationDialogFragment.show(supportFragmentManager)
    }

    /**
     * Shows the palette tooltip only the first time, persisting a flag so later visits skip it. It
     * returns true when it showed the tooltip, which onResume uses to hold back the recipient
     * tooltip so both never appear together.
     */
    private fun showPaletteToolTip(): Boolean {
        var shown = false

        val persistence =
                SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
        if (!persistence.getHasDisplayPaletteToolTip()) {
            mPaletteToolTip.visibility = View.VISIBLE
            persistence.setHasDisplayPaletteToolTip(true)
            shown = true
        }

        return shown
    }

    /**
     * Both tracking calls run before the review screen starts, and exit tracking must come first
     * because it sets mTaggingMethod, which the send event reads. The review screen's result comes
     * back in onActivityResult.
     */
    private fun startReviewActivity() {
        trackExitTaggingEvent()
        trackSendTriggeredEvent()

        startActivityForResult(NewSendingReviewActivity.getStartIntent(this),
                REQUEST_REVIEW_ACTIVITY)
        overridePendingTransition(R.anim.slide_in_right_full, R.anim.slide_out_left_full)
    }

    /**
     * Collects the tag method and page count from the tagging fragment and the final tag count
     * from the envelope, leaving out any property whose source is missing.
     */
    private fun trackExitTaggingEvent() {
        val properties: MutableMap<DSAnalyticsUtil.Property, String> = HashMap()

        val fragment =
                supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            mTaggingMethod = if (fragment.getMDidMelviRexComplete()) "Auto" else "Manual"
            properties[DSAnalyticsUtil.Property.tag_method] = mTaggingMethod
            properties[DSAnalyticsUtil.Property.page_count] =
                    fragment.getTotalPagesInEnvelope().toString()
        }

        if (envelope != null) {
            properties[DSAnalyticsUtil.Property.final_tag_count] =
                    EnvelopeUtils.countTags(envelope!!).toString()
        }

        DSAnalyticsUtil.getTrackerInstance(this).track(DSAnalyticsUtil.Event.exit_tagging,
                DSAnalyticsUtil.Category.Sending,
                properties)
    }

    /**
     * Sends the send-triggered event and a tap event, only when an envelope is cached. Duration is
     * whole seconds since the fragment's tagging start; for example 125400 ms gives 125, since
     * integer division drops the rest.
     */
    private fun trackSendTriggeredEvent() {
        if (envelope != null) {
            val properties: MutableMap<DSAnalyticsUtil.Property, String> = HashMap()
            properties[DSAnalyticsUtil.Property.tag_method] = mTaggingMethod
            // The envelope id is only included when present; a null hash is recorded as an empty
            // string.
            envelope!!.id?.run {
                properties[DSAnalyticsUtil.Property.envelope_id] =
                        DSAnalyticsUtil.getMixpanelHashedId(this.toString()) ?: ""
            }

            val fragment = supportFragmentManager
                    .findFragmentByTag(NewSendingTaggingFragment.TAG)
            if (fragment is NewSendingTaggingFragment) {
                val timeSpent = (System.currentTimeMillis()
                        - fragment.getTaggingStartTime()) / 1000
                properties[DSAnalyticsUtil.Property.duration] = timeSpent.toString()
            }

            val persistence = SharedPrefsFactory.generalSettingsStore(applicationContext)
            val allowEnvelopeCustomFields = persistence.getAllowEnvelopeCustomFields()
            properties[DSAnalyticsUtil.Property.allow_envelope_custom_fields] =
                    if (allowEnvelopeCustomFields) "Yes" else "No"
            val mixpanelPersistence =
                    SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
            val customFieldsRequired = mixpanelPersistence.getRequiredAccountCustomFieldEnabled()
            properties[DSAnalyticsUtil.Property.custom_fields_required] =
                if (customFieldsRequired) "Yes" else "No"
            DSAnalyticsUtil.getTrackerInstance(this)
                .track(DSAnalyticsUtil.Event.send_triggered, DSAnalyticsUtil.Category.Sending,
                        properties)
            DSAnalyticsUtil.getTrackerInstance(this).track(DSAnalyticsUtil.Event.tap_send_tagger,
                    DSAnalyticsUtil.Category.Sending)
        }
    }

    /**
     * The count is both the plural selector and the format argument, so 1 uses the singular form
     * and 3 the plural form with 3 in the text. A positive answer is routed back by
     * TAG_DIALOG_DELETE_FIELD to deleteSelectedField.
     */
    override fun displayDeleteConfirmation(fieldsToDeleteCount: Int) {
        val confirmationDialogFragment = Bundle().run {
            putString(ConfirmationDialogFragment.specificTagArgKey, TAG_DIALOG_DELETE_FIELD)
            putString(ConfirmationDialogFragment.messageArgKey,
                    resources.getQuantityString(R.plurals.NewSending_tagging_delete_fields,
                            fieldsToDeleteCount, fieldsToDeleteCount))
            putString(ConfirmationDialogFragment.positiveArgKey, getString(R.string.General_Delete))
            putString(ConfirmationDialogFragment.negativeArgKey, getString(R.string.Common_Action_Cancel))
            putBoolean(ConfirmationDialogFragment.cancellableArgKey, true)
            putBoolean(ConfirmationDialogFragment.cancellableArgKey, true)
            ConfirmationDialogFragment.newInstance(this)
        }
        confirmationDialogFragment.show(supportFragmentManager)
    }

    /**
     * Always forces a new recipient palette into the tag palette container, replacing whatever
     * settings fragment was there, and retitles the toolbar.
     */
    override fun displayReassignRecipientPalette() {
        replaceFragment(R.id.tag_palette_fragment,
                NewSendingRecipientPaletteFragment.newInstance(true),
                NewSendingRecipientPaletteFragment.TAG,
                true)
        mToolbar.title = getString(R.string.NewSending_tagging_field_settings_reassign_field)
    }

    /**
     * Forces a new tag palette of the change-field type into the container, so the selected
     * field's type can be changed.
     */
    override fun displayReassignTagPalette() {
        replaceFragment(R.id.tag_palette_fragment,
                NewSendingTagPaletteFragment.newInstance(NewSendingTagPaletteAdapter.TagPalleteType.CHANGE_FIELD),
                NewSendingTagPaletteFragment.TAG,
                true)
        mToolbar.title = getString(R.string.NewSending_tagging_field_settings_change_field_type)
    }

    /**
     * Reuses an existing options fragment when one is found by tag, in which case
     * isRequiredEnabled is ignored and only a new instance receives it.
     */
    override fun displayRequiredOptionsPalette(isRequiredEnabled: Boolean) {
        mRequiredOptionsFragment = (supportFragmentManager
                .findFragmentByTag(NewSendingRequiredOptionsFragment.TAG)
                as? NewSendingRequiredOptionsFragment)
                ?: NewSendingRequiredOptionsFragment.newInstance(isRequiredEnabled)

        replaceFragment(
                R.id.tag_palette_fragment,
                mRequiredOptionsFragment,
                NewSendingRequiredOptionsFragment.TAG,
                true)
        mToolbar.title = getString(R.string.NewSending_tagging_field_settings_required_field)
    }

    /**
     * The tooltip frame becomes visible in every case. With text it resets to fully opaque and
     * fades to transparent over the timeout but stays VISIBLE; with empty text it shows the
     * previous text and no fade runs.
     */
    override fun displayToolTip(toolTipText: String) {
        mToolTipView.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(toolTipText)) {
            // Start tooltip animation
            mToolTipTextView.text = toolTipText
            mToolTipView.alpha = 1f
            mToolTipView.animate()
                    .alpha(0f)
                    .setDuration(TOOL_TIP_ANIMATION_TIMEOUT.toLong())
        }
    }

    /**
     * Leaves field settings in two stages. In bulk edit only bulk mode is exited, with isEditMode
     * and mMenuVisibility left as they are, so the next back or home press reaches
     * hideFieldSettingsPalette. Outside bulk edit it goes straight to normal tagging.
     */
    override fun exitFieldSettingsEditMode() {
        val fragment = supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        val isTaggingFragment = fragment is NewSendingTaggingFragment
        // remove the tab selection first
        if (isTaggingFragment) {
            (fragment as NewSendingTaggingFragment).unsetSelectedTab()
        }

        if (mViewModel.isBulkEditMode) {
            mViewModel.isBulkEditMode = false
            mBulkEditToolbar.visibility = View.GONE
            setConstraintsToFragmentsOnBulkEdit()
            if (isTaggingFragment) {
                (fragment as NewSendingTaggingFragment).exitBulkEditMode()
                DSAnalyticsUtil.getTrackerInstance(this).track(
                        DSAnalyticsUtil.Event.exit_bulk_edit_mode,
                        DSAnalyticsUtil.Category.Sending,
                        DSAnalyticsUtil.Property.tag_method,
                        if (fragment.getMDidMelviRexComplete()) "Auto" else "Manual")
            }
            if (envelope?.status == Envelope.Status.CORRECT) {
                mToolbar.title = getString(R.string.NewSending_tagging_correct_fields)
            } else {
                mToolbar.title = getString(R.string.NewSending_tagging_add_fields)
            }
        } else {
            hideFieldSettingsPalette()
        }
    }

    /**
     * Only dismisses the dialog found by its tag; no action for the dialog type runs.
     */
    override fun genericConfirmationBackPressed(type: String?) {
        val dialogFragment = supportFragmentManager.findFragmentByTag(ConfirmationDialogFragment.TAG)
            as? ConfirmationDialogFragment
        dialogFragment?.dismiss()
    }

    override fun genericConfirmationNegativeAction(type: String?) {
        when (type) {
            // Answering no to sending without tags selects the first taggable recipient that has
            // no tabs, both as the tab listener and in the recipient palette. Example: recipients
            // A (tagged), B and C (untagged) select B at index 1; the labeled break stops the
            // search there.
            DialogTypes.SEND_WITHOUT_TAGS_CONFIRM -> {
                envelope?.run {
                    loop@ for (recipient in taggableRecipients) {
                        if (recipient.tabs.isEmpty()) {
                            mViewModel.tabListenerRecipient = recipient
                            mRecipientPaletteFragment.setSelectedRecipient(
                                    taggableRecipients.indexOf(recipient))
                            break@loop
                        }
                    }
                }
            }
            else -> super.genericConfirmationNegativeAction(type)
        }
    }

    /**
     * Dialog types are matched as literal strings; the escaped dollar means the first two compare
     * against the text "$TAG..." itself and not the value of TAG. Save and discard go through
     * callFinish, delete removes selected fields, confirm opens the review screen, and
     * ".CorrectDiscardChanges" discards.
     */
    override fun genericConfirmationPositiveAction(type: String?) {
        when (type) {
            "\$TAG.saveOnlyDraft" -> callFinish(NewSendingActivity.RESULT_SAVE_ENVELOPE)
            "\$TAG.discardDraft" -> callFinish(NewSendingActivity.RESULT_DISCARD_ENVELOPE)
            TAG_DIALOG_DELETE_FIELD -> deleteSelectedField()
            DialogTypes.SEND_WITHOUT_TAGS_CONFIRM -> {
                startReviewActivity()
            }
            ".CorrectDiscardChanges" -> discard()
            else -> super.genericConfirmationPositiveAction(type)
        }
    }

    /**
     * Null when the tagging fragment is not present; otherwise the fragment's own scale.
     */
    override fun getDocumentScale(): Float? {
        var scaleFactor: Float? = null
        val fragment = supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            scaleFactor = fragment.getDocumentScale()
        }

        return scaleFactor
    }

    override val editMode: Boolean
        get() = mViewModel.isEditMode

    /**
     * Reads the cache on every access, so two reads can differ; callers check for null before each
     * use.
     */
    override val envelope: Envelope?
        get() = DSApplication.getInstance().getEnvelopeCache().getEnvelope()

    override fun getImplementingFragment(): Fragment? {
        return mCurrentFragment
    }

    override fun getImplementingActivity(): NewSendingTaggingActivity {
        return this
    }

    override fun getRecipient(): Recipient? {
        return mViewModel.recipient
    }

    override fun getTabListenerRecipient(): Recipient? {
        return mViewModel.tabListenerRecipient
    }

    override fun getTabListenerRecipientColor(): Int {
        return mViewModel.tabListenerRecipientColor
    }

    /**
     * A pending exit-bulk flag on the fragment consumes this one call and is cleared, so the first
     * scroll after leaving bulk edit does not hide the palettes. While field settings are open
     * nothing changes. Portrait hides both palettes and adjusts the document layout; landscape
     * only resets padding. The toolbar is hidden in both cases.
     */
    override fun hideRecipientAndTagPalettes(
            documentScrollState: INewSendingTagging.DocumentScrollState,
            addPaddingFor1Page: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            if (fragment.getExitingBulkMode()) {
                fragment.setExitingBulkMode(false)
                return
            }
        }

        if (mViewModel.isEditMode) {
            return
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRecipientPaletteFragment.toggleRecipientPaletteItemsVisibility(true)
            mTagPaletteFragment.toggleTagPaletteItemsVisibility(true)
            mRecipientListLayout.visibility = View.GONE
            mTagPaletteLayout.visibility = View.GONE
            hidePaletteToolTip()
            hideRecipientToolTip()

            // Kept for the BOTTOM branch of handleDocTransition, which runs right after.
            this.addPaddingFor1Page = addPaddingFor1Page
            handleDocTransition(documentScrollState, true, true)
        } else {
            handleDocTransition(documentScrollState, true, false)
        }

        mToolbar.visibility = View.GONE
    }

    /**
     * Any non-cancel result from review, including save and discard codes, goes through callFinish
     * so this screen ends with the same result; a cancel keeps the user on tagging.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_REVIEW_ACTIVITY -> {
                if (resultCode != Activity.RESULT_CANCELED) {
                    callFinish(resultCode)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        // In normal mode the default back handling runs and then the cancel result is set and the
        // activity finished; in field settings mode back leaves that mode.
        if (mMenuVisibility) {
            super.onBackPressed()
            callFinish(Activity.RESULT_CANCELED)
        } else {
            exitFieldSettingsEditMode()
        }
    }

    /**
     * The draft menu is inflated only in normal mode; field settings mode shows a close icon and
     * no menu items. In bulk edit it returns early so the title set by enableBulkEditMode stays.
     * Otherwise the title follows which fragment sits in the palette container, defaulting to the
     * one-tab-selected text.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        mMenu = menu
        if (mMenuVisibility) {
            menuInflater.inflate(R.menu.draft, menu)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(false)
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
            }
        } else {
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(false)
                setHomeAsUpIndicator(R.drawable.ic_close_white)
            }
            val fieldSettingsFragment = supportFragmentManager.findFragmentById(
                    R.id.tag_palette_fragment)

            if (mViewModel.isBulkEditMode) {
                return true
            }

            val toolBarName = when (fieldSettingsFragment) {
                is NewSendingRecipientPaletteFragment ->
                    getString(R.string.NewSending_tagging_field_settings_reassign_field)
                is NewSendingTagPaletteFragment ->
                    getString(R.string.NewSending_tagging_field_settings_change_field_type)
                is NewSendingRequiredOptionsFragment ->
                    getString(R.string.NewSending_tagging_field_settings_required_field)
                else -> getString(R.string.NewSending_tagging_field_settings_tab_selected, 1)
            }

            mToolbar.title = toolBarName
        }

        return true
    }

    /**
     * Home mirrors back: cancel in normal mode, leave field settings otherwise. The draft menu's
     * save and discard open confirmation dialogs whose positive answers come back through
     * genericConfirmationPositiveAction.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                if (mMenuVisibility) {
                    callFinish(Activity.RESULT_CANCELED)
                } else {
                    exitFieldSettingsEditMode()
                }

                true
            }
            R.id.menu_edit_fields -> {
                enableBulkEditMode()
                true
            }
            R.id.draft_menu_correct_discard -> {
                discardCorrectChanges()
                true
            }
            R.id.draft_menu_discard -> {
                showDiscardDraftDialog()
                true
            }
            R.id.draft_menu_save -> {
                showSaveOnlyDraftDialog()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Unregistered here so lock broadcasts are not handled while paused; onResume re-registers and
     * checks the lock again.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mUpdateEnvelopeLockReceiver)
        super.onPause()
        mMenu?.close()
    }

    /**
     * Disposes pending lock subscriptions before the activity is destroyed.
     */
    override fun onDestroy() {
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Tabs are only reassigned and the palette closed when the tagging fragment is found.
     */
    override fun onReassignRecipientSelected(recipient: Recipient) {
        // get the tagging fragment and assign the recipient to it
        val fragment =
                supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            fragment.reassignTabs(recipient)
            hideFieldSettingsPalette()
        }
    }

    /**
     * The tooltip is shown only when the fragment reports that the type changed; the palette
     * closes either way.
     */
    override fun onReassignTag(newTabType: Tab.Type) {
        val fragment = supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            if (fragment.convertToTabType(newTabType)) {
                // ToolTip is displayed when the tab type changed
                displayToolTip(getString(R.string.NewSending_tagging_field_settings_field_type_changed))
            }
            hideFieldSettingsPalette()
        }
    }

    /**
     * The color is also stored in the ViewModel because hideFieldSettingsPalette builds a new tag
     * palette and re-applies this color to it.
     */
    override fun onRecipientSelected(recipient: Recipient, color: Int) {
        val fragment = supportFragmentManager.findFragmentByTag(
                NewSendingTagPaletteFragment.TAG)
        if (fragment != null && fragment is NewSendingTagPaletteFragment) {
            fragment.setTagColor(color)
        }
        mViewModel.recipientColor = color
        mViewModel.recipient = recipient

        hideRecipientToolTip()
    }

    /**
     * Registers for lock updates and checks the lock now, because broadcasts sent while paused
     * were missed. Then at most one first-time tooltip is shown, palette before recipient.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                    mUpdateEnvelopeLockReceiver,
                    IntentFilter("com.dalvoza.ink.ACTION_UPDATE_ENVELOPE_LOCK"))
        checkForEnvelopeLockValidity()

        if (!showPaletteToolTip()) {
            showRecipientToolTip()
        }
    }

    /**
     * Delegates to the tagging fragment when present; otherwise the call is ignored.
     */
    override fun placeTagAtCenter(tabType: Tab.Type, page: Int) {
        val fragment = supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            fragment.placeTagAtCenter(tabType, page)
        }
    }

    /**
     * Needs both a tab listener recipient and the tagging fragment; if either is missing, nothing
     * is updated and the options palette stays open.
     */
    override fun requiredOptionsSelectionComplete(isSelected: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        val tabListenerRecipient: Recipient? = mViewModel.tabListenerRecipient
        if (tabListenerRecipient != null && fragment is NewSendingTaggingFragment) {
            fragment.requiredOptionsUpdated(isSelected, tabListenerRecipient)
            hideFieldSettingsPalette()
        }
    }

    override fun setBottomToolbarVisibility(isVisible: Boolean) {
        mBottomToolbar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the fragment for getImplementingFragment and hands it with its tag and animations to
     * setCurrentFragmentForActivity.
     */
    override fun setCurrentFragment(
            currentFragment: Fragment?, tag: String?, animIn: Int, animOut: Int) {
        mCurrentFragment = currentFragment
        setCurrentFragmentForActivity(currentFragment, tag, animIn, animOut)
    }

    override fun setRecipient(recipient: Recipient) {
        mViewModel.recipient = recipient
    }

    /**
     * Forwards a drop with tabsToAllPages false and fromPalette true, passing the recipient list's
     * width.
     */
    override fun setTabDropEvent(event: DragEvent) {
        setTabToDocument(event, false, true, mRecipientListLayout.width)
    }

    override fun setTabListenerRecipient(tabListenerRecipient: Recipient) {
        mViewModel.tabListenerRecipient = tabListenerRecipient
    }

    override fun setTabListenerRecipientColor(color: Int) {
        mViewModel.tabListenerRecipientColor = color
    }

    /**
     * Ignored when the tagging fragment is absent.
     */
    override fun setTabToDocument(
            event: DragEvent, tabsToAllPages: Boolean, fromPalette: Boolean, width: Int?) {
        val fragment = supportFragmentManager.findFragmentByTag(NewSendingTaggingFragment.TAG)
        if (fragment is NewSendingTaggingFragment) {
            fragment.setTabsToDocument(event, tabsToAllPages, fromPalette, width)
        }
    }

    /**
     * Sets the title on the support action bar, which is the toolbar set in onCreate.
     */
    override fun setToolbarTitle(title: String) {
        supportActionBar?.run {
            this.title = title
        }
    }

    /**
     * Enters field settings mode: recipient items are hidden, and the recipient list is removed
     * from layout in portrait but only made invisible in landscape so its space is kept. The dark
     * toolbar and close icon replace the draft menu. Without an explicit fragment and tag, remove
     * forces a new settings fragment; otherwise an existing one is reused. isEditMode is set last,
     * after the fragment swap.
     */
    override fun showFieldSettingsPalette(
            fragment: Fragment?, fragmentTag: String?,
            remove: Boolean, isTabSelected: Boolean, isActionMove: Boolean) {
        mRecipientPaletteFragment.toggleRecipientPaletteItemsVisibility(true)
        mRecipientListLayout.visibility =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                    View.GONE
                else
                    View.INVISIBLE
        mTagPaletteLayout.visibility = View.VISIBLE
        mToolbar.visibility = View.VISIBLE
        mToolbar.setBackgroundColor(
                ContextCompat.getColor(this, R.color.bt_ds_more_attractive_dark_grey))
        mMenuVisibility = false
        invalidateOptionsMenu()

        var fragmentNew = fragment
        var tagNew = fragmentTag

        if (fragmentNew == null || tagNew == null) {
            fragmentNew = if (remove) {
                NewSendingFieldSettingsFragment.newInstance(isTabSelected, isActionMove)
            } else {
                val fieldSettingsFragment: NewSendingFieldSettingsFragment? =
                        supportFragmentManager.findFragmentByTag(
                                NewSendingFieldSettingsFragment.TAG)
                        as? NewSendingFieldSettingsFragment
                fieldSettingsFragment ?: NewSendingFieldSettingsFragment.newInstance(
                        isTabSelected, isActionMove)
            }
            tagNew = NewSendingFieldSettingsFragment.TAG
        }

        replaceFragment(R.id.tag_palette_fragment, fragmentNew, tagNew, true,
                R.anim.slide_in_left_full, R.anim.slide_out_right_full)

        mViewModel.isEditMode = true
    }

    /**
     * Shows the next-button tooltip once, only when every taggable recipient already has at least
     * one tab. The return inside forEach leaves this whole method, since forEach is inline, so one
     * untagged recipient stops it before the flag is saved. A null or empty recipient list counts
     * as all tagged.
     */
    fun showNextButtonToolTip() {
        val persistence =
                SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
        if (!persistence.getHasDisplayNextButtonToolTip()) {
            val taggableRecipients: List<Recipient>? = envelope?.taggableRecipients
            taggableRecipients?.forEach { if (it.tabs.isEmpty()) return }

            hidePaletteToolTip()
            hideRecipientToolTip()
            mNextButtonToolTip.visibility = View.VISIBLE
            persistence.setHasDisplayNextButtonToolTip(true)
        }
    }

    /**
     * Ignored while field settings are open. In portrait the document is pinned between the
     * recipient list above and the tag palette below before both are shown again; landscape only
     * runs the padding logic. The toolbar becomes visible in both cases.
     */
    override fun showRecipientAndTagPalettes(
            documentScrollState: INewSendingTagging.DocumentScrollState) {
        if (mViewModel.isEditMode) {
            return
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val constraintLayout =
                    findViewById<ConstraintLayout>(R.id.tagging_constraint_layout_parent)
            ConstraintSet().apply {
                clone(constraintLayout)
                connect(R.id.tagging_document_container, ConstraintSet.BOTTOM,
                        R.id.tag_palette_fragment, ConstraintSet.TOP, 0)
                connect(R.id.tagging_document_container, ConstraintSet.TOP,
                        R.id.recipient_list_fragment, ConstraintSet.BOTTOM, 0)
                applyTo(constraintLayout)
            }
            handleDocTransition(documentScrollState, false, true)

            mRecipientPaletteFragment.toggleRecipientPaletteItemsVisibility(false)
            mRecipientListLayout.visibility = View.VISIBLE
            mTagPaletteFragment.toggleTagPaletteItemsVisibility(false)
            mTagPaletteLayout.visibility = View.VISIBLE
        } else {
            handleDocTransition(documentScrollState, false, false)
        }

        mToolbar.visibility = View.VISIBLE
    }

    /**
     * Shows the recipient tooltip once, only when there are at least two taggable recipients, some
     * with tabs and some without. Example: three recipients with two tagged shows it; one
     * recipient never does. The flag is saved only when the tooltip is actually shown, so later
     * visits can still show it.
     */
    fun showRecipientToolTip() {
        val persistence =
                SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
        if (!persistence.getHasDisplayRecipientToolTip()) {
            val taggableRecipients = envelope?.taggableRecipients
            var emptyRecipient = false
            var recipientWithTags = false

            taggableRecipients?.forEach {
                if (it.tabs.isEmpty()) {
                    emptyRecipient = true
                } else {
                    recipientWithTags = true
                }
            }

            // Show tooltip only if there are several recipients, some tagged and some not
            if (taggableRecipients != null && taggableRecipients.size > 1 &&
                    emptyRecipient && recipientWithTags) {
                hidePaletteToolTip()
                mRecipientToolTip.visibility = View.VISIBLE
                persistence.setHasDisplayRecipientToolTip(true)
            }
        }
    }
}
