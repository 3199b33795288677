package com.dalvoza.ink.sending.review

import androidx.core.view.isVisible
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.EnvelopeCorrectStatus
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.config.models.EnvelopeTypeModal
import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.billing.BillingPlan
import com.dalvoza.core.ui.common.MultiStateButton
import com.dalvoza.core.ui.view.DSExposedDropDownMenuV2
import com.dalvoza.core.ui.view.DSTextInputLayout
import com.dalvoza.dh.ui.view.AiSummaryDialogFragment
import com.dalvoza.dh.ui.view.DoneClickListener
import com.dalvoza.dh.ui.view.FeedbackBottomSheet
import com.dalvoza.dh.ui.view.FeedbackConfirmationDialog
import com.dalvoza.dh.ui.view.FeedbackConfirmationDialog2
import com.dalvoza.dh.ui.view.FeedbackListener
import com.dalvoza.dh.ui.view.ShareFeedbackDialog
import com.dalvoza.envelope.domain.bizobj.CustomFieldV2
import com.dalvoza.envelope.domain.bizobj.EnvelopeCustomFields
import com.dalvoza.envelope.domain.bizobj.toCustomFieldModel
import com.dalvoza.envelope.domain.models.toCustomFieldV2
import com.dalvoza.envelope.ui.CustomFieldsLayout
import com.dalvoza.ink.ConfirmationDialogFragment
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.HomeActivity
import com.dalvoza.ink.InvalidCharacterWatcher
import com.dalvoza.ink.R
import com.dalvoza.ink.UpgradeWebActivity
import com.dalvoza.ink.sending.BuildEnvelopeCommonInterface
import com.dalvoza.ink.sending.home.CustomFieldsLoadState
import com.dalvoza.ink.sending.home.SendingActivityVM
import com.dalvoza.ink.sending.home.SendingRecipientListAdapter
import com.dalvoza.ink.sending.home.SummaryState
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity
import com.dalvoza.restapi.RESTException
import app.util4.accountIdText
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.envelope.state.EnvelopeState
import app.config.FeatureFlag as ConfigFeatureFlag
import app.config.FeatureFlag2
import androidx.recyclerview.widget.DividerItemDecoration
import app.ui2.setOnTapListener
import app.config3.EventHandler
import app.prefs2.GeneralSettings
import app.prefs2.SharedPrefsFactory
import ui.snackbar.DSSnackBar
import app.ui3.UiUtils
import app.envelope.AppLog
import app.envelope.BillingPlanUtils
import app.envelope.EnvelopeUtils2 as EnvelopeUtils
import app.envelope.ViewUtils
import com.dalvoza.ink.BuildActivity
import com.dalvoza.ink.sending.home.SendingActivity
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.Locale

/**
 * Acts as the recipient adapter's callback target, the shared build-envelope interface and the
 * confirmation-dialog listener. Its state lives mostly in the envelope cache of DSApplication, so
 * the order in which cache fields are set and cleared matters across screens.
 */
class SendingReviewActivity :
    Hilt_SendingReviewActivity(),
    SendingRecipientListAdapter.IRecipientListInterface,
    BuildEnvelopeCommonInterface,
    ConfirmationDialogFragment.ConfirmationListener {

    /**
     * Read in onCreate only for the flag that enables envelope types; the list of types itself is
     * read from a fresh generalSettingsStore(application) each time it is needed.
     */
    private val generalSettings: GeneralSettings = SharedPrefsFactory.generalSettingsStore(
        DSApplication.getInstance(),
    )

    private lateinit var mSubjectEditText: DSTextInputLayout

    /**
     * Dialog tags passed to showDialog and matched again in genericConfirmationPositiveAction.
     * TAG_DIALOG_DISABLE_UPGRADE_ANDROID has no case of its own there, so its button goes to the
     * superclass handler.
     */
    private val TAG_DIALOG_UPGRADE_ANDROID = ".upgradeAndroid"
    private val TAG_DIALOG_PAID_PAID_UPGRADE_ANDROID = ".paidToPaidUpgradeAndroid"
    private val TAG_DIALOG_DISABLE_UPGRADE_ANDROID = ".disableUpgradeAndroid"
    private val TAG_DIALOG_CORRECT_DISCARD_CHANGES = ".CorrectDiscardChanges"
    /**
     * Sent as the KEY_SOURCE extra by navigateToUpgrade.
     */
    private val EXTRA_PARAM_FEATURE_WALLS = "featureWalls"

    /**
     * Request code for the web upgrade screen; onActivityResult deliberately does nothing for it.
     */
    private val REQUEST_RELOAD_UPGRADE = 12

    // Localized label of the "Other" envelope type; any other language falls back to "Other"
    private var otherEnvelopeType: String =
        mapOf(
            "pt" to "Outro",
            "it" to "Altro",
            "ru" to "Другое",
            "es" to "Otros",
            "fr" to "Autre",
            "de" to "Sonstige",
            "zh" to "其他",
            "zh-tw" to "其他",
            "zh-cn" to "其他",
            "ja" to "その他",
            "ko" to "기타",
            "pt-br" to "Outro",
            "nl" to "Overig",
        )[Locale.getDefault().language] ?: "Other"

    /**
     * Taken from envelopeCache.parentEnvelope in onCreate. Every save helper writes into this
     * object, and discard sets it to null before it clears the cache.
     */
    private var mEnvelope: Envelope? = null
    private var mAccount: Account? = null
    private var mBillingPlan: BillingPlan? = null
    private var mMenu: Menu? = null

    /**
     * Set in onCreate when the envelope status is CORRECT. It chooses the toolbar, the menu, the
     * bottom button label, the adapter mode and the branch callFinish takes for a send.
     */
    private var mIsCorrectFlow = false
    /**
     * Filled only by discardCorrectChanges from envelopeCache.sourceEnvelope; discard then puts
     * this envelope back into the cache in place of the edited one.
     */
    private var mOriginalEnvelope: Envelope? = null

    private lateinit var envelopeTypeTitle: TextView
    private lateinit var envelopeTypeList: DSExposedDropDownMenuV2
    private lateinit var envelopeTypeInfo: ImageView
    private lateinit var envelopeTypeOtherReason: DSTextInputLayout
    private lateinit var scrollView: NestedScrollView

    // AI components
    private lateinit var aiAssistedText: TextView
    private lateinit var aiAssistedCardView: CardView
    internal lateinit var aiAssistedLoading: LottieAnimationView
    internal lateinit var mMessageEditText: DSTextInputLayout
    private lateinit var draftWithAiButton: MultiStateButton
    private lateinit var feedbackLayout: ConstraintLayout
    private lateinit var undoButton: ImageButton
    private lateinit var retryButton: Button
    private lateinit var feedback_thumbs_up: ImageView
    private lateinit var feedback_thumbs_down: ImageView
    private lateinit var shareMoreFeedback: TextView
    private lateinit var betaDisclaimer: TextView

    /**
     * The feedback dialogs are held in fields so their listener callbacks can hide them;
     * openShareFeedbackSheet and openFeedbackConfirmSheet choose between the phone and tablet
     * variants.
     */
    private var shareFeedback: FeedbackBottomSheet? = null
    private var tabletVersionShareFeedback: ShareFeedbackDialog? = null
    private var feedbackConfirmation: FeedbackConfirmationDialog? = null
    private var feedbackConfirmationTablet: FeedbackConfirmationDialog2? = null

    /**
     * Feature-config handler used for the custom-fields flag and to parse the envelope-type
     * config.
     */
    @Inject
    lateinit var dsFeature: EventHandler

    internal lateinit var customFieldsLayout: CustomFieldsLayout

    internal lateinit var mViewModel: SendingActivityVM

    /** [BroadcastReceiver] for plan change UI updates */
    private val mPlanChangedReceiver = object : BroadcastReceiver() {
        // Only refreshes the cached account and plan; nothing on screen is redrawn, but
        // canUpgrade, getBillingPlanSendLimit and showSendLimitReached read these fields later.
        override fun onReceive(context: Context, intent: Intent) {
            // Update account and billing plan
            mAccount = DSApplication.getInstance().account
            mBillingPlan = DSApplication.getInstance().billingPlan
        }
    }

    /** Performs UI updates for needing to finish the activity  */
    internal fun callFinish(resultCode: Int) {
        // Three paths. Any code other than RESULT_SEND_ENVELOPE (for example RESULT_CANCELED or
        // RESULT_SAVE_ENVELOPE) sets the result and closes with a slide animation. A send in the
        // correct flow goes to resendCorrectedEnvelope. Any other send marks the cached parent
        // envelope SENT with the current time and uploads it.
        if (resultCode != SendingActivity.RESULT_SEND_ENVELOPE) {
            setResult(resultCode)
            finish()
            // The transition is overridden right after finish so the screen slides out to the
            // right.
            overridePendingTransition(let { R.anim.slide_in_left_full }, let {
                R.anim.slide_out_right_full
            })
        } else if (mIsCorrectFlow && resultCode == SendingActivity.RESULT_SEND_ENVELOPE) {
            resendCorrectedEnvelope()
        } else {
            // This reads the cache's parentEnvelope rather than mEnvelope. When that is null,
            // nothing is uploaded and the activity is not finished here.
            val cache = DSApplication.getInstance().envelopeCache
            val envelope = cache.parentEnvelope

            val sendingFlow = getSendingFlow()
            if (envelope != null) {
                envelope.status = Envelope.Status.SENT
                envelope.sent = Calendar.getInstance().time
                // The second argument is true when the current user cannot sign with this
                // envelope, according to canSignWithUser(user, true). The flow label comes from
                // the view model.
                uploadEnvelope(envelope, !envelope.canSignWithUser(DSApplication.getInstance().currentUser, true), sendingFlow)
            }
        }
    }

    /** If current user can upgrade.  */
    private fun canUpgrade(): Boolean {
        // The fields are copied into locals so the null checks can smart-cast. Upgrading needs an
        // account, a billing plan and the IN_APP_UPGRADE flag, plus one of these: an upgradable
        // plan, a legacy app-store plan, or a plan that is not an app-store plan.
        val account = mAccount
        val billingPlan = mBillingPlan
        return (
            account != null && billingPlan != null && FeatureFlag.IN_APP_UPGRADE.on() &&
                (
                    DSApplication.getInstance().isUpgradablePlan || BillingPlanUtils.isLegacyAppStorePlan(account, billingPlan) ||
                        !BillingPlanUtils.isAppStorePlan(account, billingPlan)
                    )
            )
    }

    /**
     * Selects the stored envelope type in the dropdown. Example with types ["A", "B", Other]: a
     * stored "B" selects index 1 and hides the reason field. A stored "Late fee" is not in the
     * list, so Other is selected and "Late fee" goes into the reason field. An empty value passes
     * -1. When the envelope has no envelope-type field, the selection is left alone.
     */
    private fun checkEnvelopeTypeIsSet(types: List<String>) {
        val envelopeTypeCustomField = mEnvelope?.customFields?.filter { customField ->
            customField.name == EnvelopeCustomFields.ENVELOPE_TYPES
        }?.firstOrNull()
        val index: Int
        envelopeTypeCustomField?.let {
            // When the localized Other label is missing from types, indexOf returns -1 here as
            // well.
            if (envelopeTypeCustomField.value != "" && !types.contains(envelopeTypeCustomField.value)) {
                index = types.indexOf(otherEnvelopeType)
                envelopeTypeOtherReason.isVisible = true
                // The scroll is posted so it runs after layout, when the newly shown reason field
                // has a real top offset.
                scrollView.post { scrollView.smoothScrollTo(0, envelopeTypeOtherReason.top) }
                envelopeTypeOtherReason.setText(envelopeTypeCustomField.value.toString())
            } else if (envelopeTypeCustomField.value != "") {
                index = types.indexOf(envelopeTypeCustomField.value)
                envelopeTypeOtherReason.isVisible = false
            } else {
                index = -1
            }
            envelopeTypeList.selectItemAt(index)
        }
    }

    /**
     * Used by the correct flow to abandon the edits. It releases the envelope lock on the io
     * scheduler (errors are only logged), puts back the original envelope from
     * discardCorrectChanges (or the current one when there is none), clears the cache and returns
     * to the documents list.
     */
    private fun discard() {
        mEnvelope?.let {
            val user = DSApplication.getInstance().currentUser
            // The returned observable may be null, hence the safe calls. Success is ignored and
            // failure is only logged, so the screen closes without waiting for the lock release.
            mViewModel.deleteEnvelopeLock(user, it, this)?.subscribeOn(Schedulers.io())?.subscribe({}, { error ->
                AppLog.logError("SendingReviewActivity", error.toString())
            })
            if (mOriginalEnvelope != null) {
                mViewModel.updateEnvelopeInCache(mOriginalEnvelope!!)
            } else {
                mViewModel.updateEnvelopeInCache(it)
            }
        }

        mEnvelope = null
        DSApplication.getInstance().envelopeCache.parentEnvelope = null
        DSApplication.getInstance().envelopeCache.sourceEnvelope = null
        DSApplication.getInstance().envelopeCache.reset()
        finishAndOpenDocuments()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The views are bound before anything else because the collectors and listeners set up
        // below reference them.
        setContentView(R.layout.activity_new_sending_review)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The initial account and plan come from the application; after this, only the plan-change
        // receiver updates them.
        with(DSApplication.getInstance()) {
            mAccount = account
            mBillingPlan = billingPlan
        }

        // The view model is scoped to this activity, so generatedSummary and the other flows
        // survive a configuration change. That is why the summary state is checked at entry.
        mViewModel = ViewModelProvider(this)[SendingActivityVM::class.java]

        // One flag gates three steps further down: the uiState collector, the request to refresh
        // custom fields, and the initial fill of the layout from the envelope. When it is off, the
        // layout is hidden.
        val refreshCustomFields = dsFeature.isValid(ConfigFeatureFlag.ENABLE_CUSTOM_ENVELOPE_FIELDS)

        customFieldsLayout = findViewById(R.id.custom_fields_layout)

        envelopeTypeTitle = findViewById(R.id.envelope_type)
        envelopeTypeList = findViewById(R.id.envelope_type_selector)
        envelopeTypeInfo = findViewById(R.id.info_icon)
        envelopeTypeOtherReason = findViewById(R.id.envelope_type_other_reason)
        scrollView = findViewById(R.id.sending_review_scroll_view)

        // AI components
        aiAssistedText = findViewById(R.id.tv_ai_assisted)
        aiAssistedCardView = findViewById(R.id.ai_assisted_card)
        aiAssistedLoading = findViewById(R.id.ai_assisted_loading)
        draftWithAiButton = findViewById(R.id.btn_draft_ai)
        feedbackLayout = findViewById(R.id.layout_ai_feedback)
        undoButton = feedbackLayout.findViewById(R.id.btn_undo)
        retryButton = feedbackLayout.findViewById(R.id.btn_retry)
        feedback_thumbs_up = feedbackLayout.findViewById(R.id.iv_thumbs_up)
        feedback_thumbs_down = feedbackLayout.findViewById(R.id.iv_thumbs_down)
        shareMoreFeedback = feedbackLayout.findViewById(R.id.tv_share_more_feedback)
        betaDisclaimer = findViewById(R.id.tv_beta_disclaimer)

        // Entry into the sending review screen
        // Check if a summary has already generated
        if ((mViewModel.generatedSummary.value).summary.isNotEmpty()) {
            draftWithAiButton.visibility = View.GONE
            feedbackLayout.visibility = View.VISIBLE
        } else {
            draftWithAiButton.setNormalState(getString(R.string.ai_draft))
            draftWithAiButton.visibility = View.VISIBLE
            feedbackLayout.visibility = View.GONE
        }

        mMessageEditText = findViewById(R.id.review_message_optional)

        val layoutRoot: ConstraintLayout? = findViewById(R.id.layout_root)

        // An empty message box gets the taller 156 height, scaled by screen density, so there is
        // room to write or to show a draft.
        if (mMessageEditText.getText().isBlank()) {
            mMessageEditText.setEditTextHeight(UiUtils.scaleByDensity(this, 156f).toInt())
        }

        // Observe the summary state and update the UI
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on return, so no
            // view is touched while the activity is stopped. Both Undo and NoSummaryAvailable
            // bring back the draft button; Loading only changes the button's label.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.summaryState.collect { state ->
                    when (state) {
                        is SummaryState.SummaryAvailable -> {
                            draftWithAiButton.visibility = View.GONE
                            feedbackLayout.visibility = View.VISIBLE
                        }
                        is SummaryState.NoSummaryAvailable -> {
                            draftWithAiButton.setNormalState(getString(R.string.ai_draft))
                            draftWithAiButton.visibility = View.VISIBLE
                            feedbackLayout.visibility = View.GONE
                        }
                        is SummaryState.Undo -> {
                            draftWithAiButton.setNormalState(getString(R.string.ai_draft))
                            draftWithAiButton.visibility = View.VISIBLE
                            feedbackLayout.visibility = View.GONE
                        }
                        is SummaryState.Loading -> {
                            draftWithAiButton.setLoadingState(getString(R.string.ai_writing_in_progress))
                        }
                    }
                }
            }
        }

        // The AI badge opens the summary dialog. The tag lookup keeps repeated taps from stacking
        // a second copy, and the tap is logged either way.
        aiAssistedText.setOnTapListener(500) {
            val existingFragment = supportFragmentManager.findFragmentByTag(AiSummaryDialogFragment.TAG)
            mViewModel.logAssistedBadgeTap()
            if (existingFragment == null) {
                AiSummaryDialogFragment.newInstance().show(supportFragmentManager, AiSummaryDialogFragment.TAG)
            } else {
                AppLog.logError("AI Assisted", "Fragment already exists")
            }
        }

        shareMoreFeedback.setOnTapListener(500) {
            openShareFeedbackSheet()
        }
        // The current message is kept in the view model before it is cleared, so Undo can restore
        // it. The cache flags are set before the response arrives; the collector above moves the
        // UI out of Loading.
        draftWithAiButton.setOnTapListener {
            mViewModel.messageTextBeforeEdit = mMessageEditText.getText()
            draftWithAiButton.setLoadingState(getString(R.string.ai_writing_in_progress))
            mMessageEditText.setText("")
            mMessageEditText.setHelperText(R.string.empty)
            mMessageEditText.setEditTextHeight(UiUtils.scaleByDensity(this, 156f).toInt())
            mViewModel.getSummary()
            mViewModel.logMessageInteraction("Draft with AI")
            DSApplication.getInstance().envelopeCache.sent = true
            DSApplication.getInstance().envelopeCache.locked = false
        }

        // Restores the text that was there before the draft and clears the saved copy, so a second
        // Undo restores an empty string. It also resets the cache to DEFAULT view mode, locked and
        // no session token, which undoes what the draft button set.
        undoButton.setOnTapListener {
            mMessageEditText.setTextAndPointCursor(mViewModel.messageTextBeforeEdit)
            mMessageEditText.setHelperText(R.string.empty)
            mViewModel.messageTextBeforeEdit = ""
            mViewModel.onUndo()
            mViewModel.logMessageInteraction("Undo")
            draftWithAiButton.setNormalState(getString(R.string.ai_draft))
            draftWithAiButton.visibility = View.VISIBLE
            feedbackLayout.isVisible = false
            EnvelopeState.SummaryMode.DEFAULT.also { DSApplication.getInstance().envelopeCache.viewMode = it }
            DSApplication.getInstance().envelopeCache.locked = true
            DSApplication.getInstance().envelopeCache.sessionToken = null
        }
        // Unlike the draft button, Retry does not save the current text, so after Retry, Undo
        // still restores what was kept before the first draft. getSummary is requested before
        // onRetry is reported.
        retryButton.setOnTapListener {
            mMessageEditText.setText("")
            mMessageEditText.setHelperText(R.string.empty)
            mMessageEditText.setEditTextHeight(UiUtils.scaleByDensity(this, 156f).toInt())
            draftWithAiButton.setLoadingState(getString(R.string.ai_writing_in_progress))
            draftWithAiButton.visibility = View.VISIBLE
            feedbackLayout.visibility = View.GONE
            mViewModel.getSummary()
            mViewModel.onRetry()
            mViewModel.logMessageInteraction("Retry")
        }

        // Entry in the sending review screen
        // Check if a received summary has been loaded already
        if (DSApplication.getInstance().envelopeCache.viewMode ==
            EnvelopeState.SummaryMode.RECEIVED_SUMMARY
        ) {
            draftWithAiButton.visibility = View.GONE
            feedbackLayout.visibility = View.VISIBLE
        } else {
            draftWithAiButton.visibility = View.VISIBLE
            feedbackLayout.visibility = View.GONE
        }

        if (refreshCustomFields) {
            // Observe and update custom fields
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Loading shows a placeholder, success replaces the layout's fields with the
                    // loaded set, and failure shows the layout's error state.
                    mViewModel.uiState.collect { state: CustomFieldsLoadState ->
                        when (state) {
                            is CustomFieldsLoadState.Loading -> {
                                customFieldsLayout.setLoading()
                            }

                            is CustomFieldsLoadState.FinishedSuccessfully -> {
                                customFieldsLayout.setCustomFields(state.envelopeCustomFields, true)
                            }

                            is CustomFieldsLoadState.FinishedWithError -> {
                                customFieldsLayout.setErrorState()
                            }
                        }
                    }
                }
            }
        } else {
            customFieldsLayout.isVisible = false
        }

        // Assigned before the envelope-type setup because setEnvelopeTypeUI can run at once when
        // the types are already cached, and it reads mEnvelope through checkEnvelopeTypeIsSet.
        mEnvelope = DSApplication.getInstance().envelopeCache.parentEnvelope

        val type =
            dsFeature.parse(FeatureFlag2.ENVELOPE_TYPE, EnvelopeTypeModal::class.java)

        // Envelope types appear only when the parsed config exists and is enabled, the user
        // setting allows them, an account is present, and the account is not CFR.
        if (type != null && type.isEnabled && generalSettings.getEnableEnvelopeTypes()) {
            DSApplication.getInstance().account?.let {
                if (!it.isCfr) {
                    if (!mViewModel.isEnvelopeTypesListAvailable()) {
                        // The observer uses the emitted value only as a non-null signal; the list
                        // it shows is always read back from general settings.
                        mViewModel.fetchEnvelopeTypeData.observe(this) { types ->
                            types?.run {
                                setEnvelopeTypeUI(
                                    SharedPrefsFactory.generalSettingsStore(
                                        application,
                                    ).getEnvelopeTypesList().toList(),
                                )
                            }
                        }
                        mViewModel.fetchEnvelopeTypeData()
                    } else {
                        setEnvelopeTypeUI(
                            SharedPrefsFactory.generalSettingsStore(application).getEnvelopeTypesList().toList(),
                        )
                    }

                    envelopeTypeInfo.setOnClickListener {
                        // The elvis operator creates and shows the info fragment only when none
                        // with that tag is already attached.
                        supportFragmentManager.findFragmentByTag(EnvelopeTypeInfoFragment.TAG)
                            ?: EnvelopeTypeInfoFragment.newInstance()
                                .show(supportFragmentManager, EnvelopeTypeInfoFragment.TAG)
                    }

                    // The position indexes the same settings list that was given to setItems, so
                    // both must come from the same source in the same order. Choosing Other shows
                    // the reason field and scrolls to it; the second callback hides it again.
                    envelopeTypeList.setItemCallbacks({ position ->
                        val isOther = SharedPrefsFactory.generalSettingsStore(application).getEnvelopeTypesList().toList()[position].toString() == otherEnvelopeType
                        if (isOther) {
                            envelopeTypeOtherReason.isVisible = true
                            scrollView.post { scrollView.smoothScrollTo(0, envelopeTypeOtherReason.top) }
                        } else {
                            envelopeTypeOtherReason.isVisible = false
                        }
                        DSAnalyticsUtil.getTrackerInstance(this@SendingReviewActivity).track(
                            AnalyticsEvent.Tap_Envelope_Type,
                            FeatureArea.Sending,
                        )
                    }) {
                        envelopeTypeOtherReason.isVisible = false
                    }
                }
            }
        }

        if (refreshCustomFields) {
            // A refresh is requested only when the envelope has nothing but default custom fields;
            // the envelope's own fields are kept otherwise. accountIdText of the account is passed
            // as userLastName, with the envelope id as a string.
            mEnvelope?.takeIf { !it.hasNonDefaultCustomFields() }?.apply {
                val userLastName =
                    DSApplication.getInstance().account?.let { account -> account.accountIdText() }
                val envelopeId = mEnvelope?.parcelableEnvelopeId?.uuid?.toString()
                mViewModel.initializeToRefreshCustomFields(userLastName, envelopeId)
            }
        }

        // Set by getStartIntent; false when the extra is absent.
        mViewModel.isDuplicateEnvelopeFlow = intent.getBooleanExtra(IS_DUPLICATE_ENVELOPE_FLOW, false)

        if (refreshCustomFields) {
            // Fills the layout from the envelope's fields right away; a later FinishedSuccessfully
            // state from the refresh replaces them.
            readCustomEnvelopeFields()
        }

        mEnvelope?.run {
            // The correct flow swaps the toolbar title for a custom view with a title and a
            // subtitle; other flows only set the title. When mEnvelope is null, no title is set.
            if (status == Envelope.Status.CORRECT) {
                mIsCorrectFlow = true

                supportActionBar?.run {
                    setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM,
                    )
                    setCustomView(R.layout.correct_bea_toolbar)
                    val container = customView
                    val title: TextView = container.findViewById(R.id.correct_bea_toolbar_title)
                    val subtitle: TextView = container.findViewById(
                        R.id.correct_bea_toolbar_subtitle,
                    )

                    title.setText(R.string.General_Correcting)
                    subtitle.setText(R.string.Sending_review)
                }
            } else {
                supportActionBar?.setTitle(R.string.Sending_review)
            }
        }

        val sender = findViewById<TextView>(R.id.review_sender_name)

        mSubjectEditText = findViewById(R.id.review_subject)

        // Only eligible users get the draft text watcher and the disclaimer link; everyone else
        // has every AI control hidden, which overrides the visibilities set earlier.
        val isUserEligibleForAISummary: Boolean = mViewModel.isUserEligibleForAISummary()

        if (isUserEligibleForAISummary) {
            mViewModel.logEligibility(true)

            mMessageEditText.addTextWatcher(
                object : TextWatcher {
                    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
                        // Do nothing
                    }

                    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                        // Do nothing
                    }

                    // Shows the feedback row when the text exactly matches the generated summary,
                    // for example once the draft is filled in. Editing away from the summary does
                    // not hide the row again.
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.toString().isNotEmpty()) {
                            if (editable.toString() == mViewModel.generatedSummary.value.summary) {
                                draftWithAiButton.visibility = View.GONE
                                feedbackLayout.visibility = View.VISIBLE
                            }
                        }
                    }
                },
            )

            val betaText = getString(R.string.ai_summary_beta)
            // The beta label is formatted into the disclaimer, and the clickable span covers the
            // first place it occurs, so only that word opens the terms page.
            val disclaimerText = getString(R.string.ai_summary_beta_disclaimer, betaText)
            val spannableString = SpannableString(disclaimerText)
            val clickableTextListener = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/legal/terms-and-conditions/web-plan-service-schedules"))
                    // resolveActivity checks that some app can open the link; when none can, a
                    // toast about the missing browser is shown instead.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        Toast.makeText(baseContext, R.string.Signing_activity_Browser_not_installed, Toast.LENGTH_SHORT).show()
                    }
                }

                // Draws the linked word in the primary button color with an underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = getColor(R.color.button_color_primary)
                    ds.isUnderlineText = true
                }
            }
            spannableString.setSpan(clickableTextListener, disclaimerText.indexOf(betaText), disclaimerText.indexOf(betaText) + betaText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            betaDisclaimer.text = spannableString
            // LinkMovementMethod is needed for a ClickableSpan in a TextView to receive taps.
            betaDisclaimer.movementMethod = LinkMovementMethod.getInstance()
        } else {
            mViewModel.logEligibility(false)

            if (mMessageEditText.getText().isEmpty()) {
                mMessageEditText.setEditTextHeight(UiUtils.scaleByDensity(this, 156f).toInt())
            }

            aiAssistedCardView.visibility = View.GONE

            draftWithAiButton.visibility = View.GONE

            feedbackLayout.visibility = View.GONE

            betaDisclaimer.visibility = View.GONE
        }

        val recipientsRecyclerView = findViewById<RecyclerView>(R.id.review_recipient_recycler_view)
        recipientsRecyclerView.focusable = View.NOT_FOCUSABLE

        val sendButton = findViewById<Button>(R.id.new_sending_bottom_toolbar_button)

        sender.text = getString(
            R.string.Sending_review_sender_via_docusign,
            DSApplication.getInstance().currentUser.userName,
        )

        // An envelope with no subject gets a formatted default built from the name of its first
        // document.
        val defaultSubject: Boolean = TextUtils.isEmpty(mEnvelope?.subject)

        if (defaultSubject) {
            // Get the first document's name
            val documentName = mEnvelope?.documents?.get(0)?.name
            // Set the formatted subject text
            mSubjectEditText.setText(getString(R.string.Sending_review_subject, documentName))
        } else {
            mSubjectEditText.setText(mEnvelope?.subject ?: "")
        }

        // Add the InvalidCharacterWatcher to the EditText
        mSubjectEditText.addTextWatcher(
            InvalidCharacterWatcher(
                setError = {
                    mSubjectEditText.setError(R.string.BuildEnvelope_invalid_characters_subject)
                },
                clearError = {
                    mSubjectEditText.resetState()
                },
            ),
        )

        // The blurb replaces the message only when it is non-empty, so an empty envelope keeps the
        // taller empty-box height set earlier.
        if (!TextUtils.isEmpty(mEnvelope?.emailBlurb)) {
            mMessageEditText.setText(mEnvelope?.emailBlurb ?: "")
        }

        val colors = ViewUtils.getDefaultInitialsColors(this)
        val adapter = SendingRecipientListAdapter(this, colors, false)
        recipientsRecyclerView.layoutManager = LinearLayoutManager(this)
        recipientsRecyclerView.adapter = adapter
        // Rows are separated by the recycler divider drawable; when that drawable cannot be
        // loaded, the default divider stays.
        recipientsRecyclerView.addItemDecoration(
            // A divider between rows, drawn with the recycler divider drawable.
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
                getDrawable(R.drawable.recycler_divider)?.let { setDrawable(it) }
            }
        )

        val recipients = mEnvelope?.recipients

        // The adapter gets the correct-flow flag and whether any recipient's routing order differs
        // from the envelope's current one.
        recipients?.let { recipientsList ->
            adapter.addAll(recipientsList, hasSigningOrderSet(recipientsList), mIsCorrectFlow)
        }

        // Taps on send go through setOnTapListener with an interval argument of 3000.
        sendButton.setOnTapListener(3000L) { onBottomToolbarButtonClicked() }

        sendButton.text = getBottomToolbarButtonText()

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission is a pair of (submitted, hadError). Success opens the confirmation
                // sheet. On error, the view model's status code picks the message: "400" gives the
                // document error, anything else the unexpected error.
                mViewModel.feedbackSubmitted.collect { (isSubmitted, hasError) ->
                    if (isSubmitted) {
                        if (!hasError) {
                            openFeedbackConfirmSheet()
                        } else {
                            val statusCode = mViewModel.statusCode.toString()

                            val errorMessageResId = when (statusCode) {
                                "401" -> R.string.ai_summary_unexpected_error
                                "400" -> R.string.ai_summary_document_error
                                "404" -> R.string.ai_summary_unexpected_error
                                else -> R.string.ai_summary_unexpected_error
                            }
                            // runCatching discards any exception thrown while building or showing
                            // the snackbar, so a failed message does not stop the collector.
                            runCatching {
                                layoutRoot?.let {
                                    DSSnackBar.make(
                                        it,
                                        getString(errorMessageResId),
                                        DSSnackBar.INFO_STATE,
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
        }

        // The tapped thumb toggles and the other one is cleared. The choice is reported to the
        // view model and also stored as the cache's session token string.
        feedback_thumbs_up.setOnTapListener(500) {
            setThumb(it, feedback_thumbs_down)
            mViewModel.onThumbsUp()
            DSApplication.getInstance().envelopeCache.sessionToken = "thumbs up"
        }
        feedback_thumbs_down.setOnTapListener(50) {
            setThumb(it, feedback_thumbs_up)
            mViewModel.onThumbsDown()
            DSApplication.getInstance().envelopeCache.sessionToken = "thumbs down"
        }

        // An empty status code means no error. "400" maps to the document error, "401" and "404"
        // to the unexpected error, and any other code to the try-again message. The draft button
        // always returns to its normal label, even when the snackbar fails.
        mViewModel.showError.observe(this) { statusCode ->
            if (statusCode.isNotEmpty()) {
                runCatching {
                    val errorMessageResId = when (statusCode) {
                        "400" -> R.string.ai_summary_document_error
                        "401" -> R.string.ai_summary_unexpected_error
                        "404" -> R.string.ai_summary_unexpected_error
                        else -> R.string.ai_summary_unexpected_error_try_again
                    }
                    layoutRoot?.let {
                        DSSnackBar.make(
                            it,
                            getString(errorMessageResId),
                            DSSnackBar.INFO_STATE,
                        ).show()
                    }
                }
                draftWithAiButton.setNormalState(getString(R.string.ai_draft))
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // After the success snackbar, onPdfFeedbackSavedSuccessfully is reported back to
                // the view model.
                mViewModel.hasPdfFeedbackSubmitted.collect { isPdfFeedbackSubmitted ->
                    if (isPdfFeedbackSubmitted) {
                        runCatching {
                            DSSnackBar.make(
                                feedbackLayout,
                                getString(R.string.ai_pdf_feedback_submit_success),
                                DSSnackBar.INFO_STATE,
                            ).show()
                        }
                        mViewModel.onPdfFeedbackSavedSuccessfully()
                    }
                }
            }
        }
    }

    /**
     * Lets the shared build-envelope interface reach this activity.
     */
    override fun getImplementingActivity(): SendingReviewActivity? {
        return this
    }

    /**
     * @return Always true, so the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is kept so onPause can close it.
        mMenu = menu

        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark)
        }

        // The correct flow gets the discard-changes menu; other flows get the draft menu with save
        // and discard.
        if (mIsCorrectFlow) {
            menuInflater.inflate(R.menu.bea_correct_discard, menu)
        } else {
            menuInflater.inflate(R.menu.draft, menu)
        }
        return true
    }

    /**
     * Handles any actions that occur when an item in the context menu is selected
     *
     * @param item Currently selected menu item
     * @return Whether or not this action occurred.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home saves subject, message, custom fields and type into the envelope before leaving
        // with RESULT_CANCELED, the same as back. Save and discard only open confirmation dialogs;
        // the work happens in genericConfirmationPositiveAction.
        var actionTaken = true
        when (item.itemId) {
            android.R.id.home -> {
                setSubjectAndMessage()
                setEnvelopeCustomFields()
                setEnvelopeTypeField()
                callFinish(RESULT_CANCELED)
            }

            R.id.discard_changes -> {
                discardCorrectChanges()
                actionTaken = true
            }

            R.id.draft_menu_discard -> {
                showDiscardDraftDialog()
                return true
            }

            R.id.draft_menu_save -> {
                showSaveOnlyDraftDialog()
                return true
            }

            else -> actionTaken = super.onOptionsItemSelected(item)
        }
        return actionTaken
    }

    /**
     * Unregisters the plan change receiver and closes the menu.
     */
    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so plan changes are only received while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlanChangedReceiver)
        mMenu?.apply {
            close()
        }
    }

    /**
     * Registers the plan change receiver.
     */
    override fun onResume() {
        super.onResume()
        // Local broadcasts with this action trigger mPlanChangedReceiver.
        val intentFilter = IntentFilter("com.dalvoza.ink.ACTION_PLAN_CHANGE")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mPlanChangedReceiver, intentFilter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The edits are written into the envelope object, not into the Bundle, so recreation
        // relies on the envelope cache to bring them back.
        setSubjectAndMessage()
        setEnvelopeCustomFields()
        setEnvelopeTypeField()
        super.onSaveInstanceState(outState)
    }

    /**
     * If the back button is pressed this will make sure the customized layout is stored and finish the Activity.
     */
    override fun onBackPressed() {
        // The edits are saved first so the envelope left in the cache reflects what is on screen;
        // callFinish(RESULT_CANCELED) sets the result and finishes before the default back
        // handling runs.
        setSubjectAndMessage()
        setEnvelopeCustomFields()
        setEnvelopeTypeField()
        callFinish(RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Handles results of the upgrade and upload screens.
     *
     * @param requestCode An int, represents the code of the last activity opened.
     * @param resultCode  A int, represents the type of result.
     * @param data        An Intent, represents the returned data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles the upload screen's result. RESULT_OK marks the upload as completing and closes
        // with RESULT_OK. RESULT_FIRST_USER carries a serialized error code; two CFR-related codes
        // open dialogs whose tags are handled in genericConfirmationPositiveAction, and any other
        // code, or missing data, does nothing.
        when (requestCode) {
            REQUEST_RELOAD_UPGRADE -> {
                // Nothing to do when returning from the web upgrade.
            }
            BuildActivity.REQUEST_UPLOAD -> {
                when (resultCode) {
                    RESULT_OK -> {
                        mViewModel.completingUpload = true
                        setResult(RESULT_OK)
                        finish()
                    }
                    RESULT_FIRST_USER -> {
                        data?.also { resultData ->
                            val errorCode =
                                resultData.getSerializableExtra("com.dalvoza.ink.DSApplication.UpgradableError")
                            when (errorCode) {
                                // The ".cfr11Error" tag leads to navigateToUpgrade when confirmed;
                                // "cfrError" has only an OK button, and confirming it discards the
                                // envelope through callFinish.
                                RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed ->
                                    showDialog(
                                        ".cfr11Error",
                                        getString(R.string.Account_UpgradeYourAccount),
                                        getString(R.string.DocusignAccess_sending_error_message),
                                        getString(R.string.Upgrade_Upgrade),
                                        getString(android.R.string.cancel),
                                        null,
                                    )
                                RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions ->
                                    showDialog(
                                        "cfrError",
                                        null,
                                        getString(R.string.CFRPart11_sending_error_message),
                                        getString(android.R.string.ok),
                                        null,
                                        null,
                                    )
                            }
                        }
                    }
                    else -> super.onActivityResult(requestCode, resultCode, data)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** Callback for ConfirmationFragment fragment back pressed
     */
    override fun genericConfirmationBackPressed(tag: String?) {
        (
            supportFragmentManager.findFragmentByTag(ConfirmationDialogFragment.TAG) as?
                ConfirmationDialogFragment
            )?.dismiss()
    }

    /** Callback for ConfirmationFragment fragment positive button
     * @param tag FragmentTag
     */
    override fun genericConfirmationPositiveAction(tag: String?) {
        // Dispatches on the dialog tag. The dollar sign in the first two cases is escaped, so
        // those cases match the literal text shown, not an interpolated value.
        when (tag) {
            "\$TAG.saveOnlyDraft" -> {
                // Saves the on-screen edits before either branch. Eligible users save through the
                // view model with true; others close with RESULT_SAVE_ENVELOPE, which callFinish
                // treats as a plain result.
                setSubjectAndMessage()
                setEnvelopeCustomFields()
                setEnvelopeTypeField()
                if (mViewModel.isUserEligibleForAISummary()) {
                    mViewModel.saveEnvelopeCustomFieldsAndSend(true)
                } else {
                    callFinish(SendingActivity.RESULT_SAVE_ENVELOPE)
                }
            }

            "\$TAG.discardDraft" -> {
                // For eligible users, discarding also resets the AI state held in the cache
                // (sender name, sent flag, session token, metadata, lock) so the next envelope
                // starts clean.
                if (mViewModel.isUserEligibleForAISummary()) {
                    DSApplication.getInstance().envelopeCache.reset()
                    DSApplication.getInstance().envelopeCache.senderName = null
                    DSApplication.getInstance().envelopeCache.sent = false
                    DSApplication.getInstance().envelopeCache.sessionToken = null
                    DSApplication.getInstance().envelopeCache.metadata = null
                    DSApplication.getInstance().envelopeCache.locked = false
                }
                callFinish(SendingActivity.RESULT_DISCARD_ENVELOPE)
            }

            TAG_DIALOG_UPGRADE_ANDROID -> {
                // Nothing happens unless the connectivity check passes.
                if (DSApplication.getInstance().isConnectedThrowToast) {
                    val account = DSApplication.getInstance().account
                    val billingPlan = DSApplication.getInstance().billingPlan
                    // Figure out upgrade path and go to it.
                    val actionString: String
                    // Upgrade paths are tried in order: the in-app plan upgrade, then the
                    // app-store path for legacy store plans, then the web upgrade started with
                    // REQUEST_RELOAD_UPGRADE. The chosen path is recorded as the analytics Action.
                    if (DSApplication.getInstance().isUpgradablePlan) {
                        navigateToUpgrade()
                        actionString = "Android_PlanUpgradeActivity"
                    } else if (BillingPlanUtils.isLegacyAppStorePlan(account, billingPlan)) {
                        displayAppleUpgrade()
                        actionString = "Apple_Store"
                    } else {
                        startActivityForResult(
                            UpgradeWebActivity.createIntent(this, true),
                            REQUEST_RELOAD_UPGRADE,
                            false,
                        )
                        actionString = "Web"
                    }

                    val analyticsMap = mutableMapOf<AnalyticsProperty, String>()
                    analyticsMap[AnalyticsProperty.Source] = "New_Sending_Review_Activity"
                    analyticsMap[AnalyticsProperty.Action] = actionString
                    DSAnalyticsUtil.getTrackerInstance(this).track(
                        AnalyticsEvent.Tap_View_Out_Of_Sends,
                        FeatureArea.Upgrade,
                        analyticsMap,
                    )
                }
            }

            TAG_DIALOG_PAID_PAID_UPGRADE_ANDROID -> {
                if (DSApplication.getInstance().isConnectedThrowToast) {
                    // A paid-to-paid upsell opens home with the settings fragment requested, after
                    // logging the upsell event.
                    val analyticsMap = mutableMapOf<AnalyticsProperty, String>()
                    analyticsMap[AnalyticsProperty.Upsell] = "Paid to Paid"
                    DSAnalyticsUtil.getTrackerInstance(this).track(
                        AnalyticsEvent.Out_of_Sends_Upsell,
                        FeatureArea.Sending,
                        analyticsMap,
                    )
                    val intent = Intent(this, HomeActivity::class.java)
                    intent.putExtra("OpenSettingsFragment", true)
                    startActivity(intent)
                }
            }

            ".cfr11Error" -> {
                if (DSApplication.getInstance().isConnectedThrowToast) {
                    navigateToUpgrade()
                }
            }

            "cfrError" -> {
                callFinish(SendingActivity.RESULT_DISCARD_ENVELOPE)
            }

            TAG_DIALOG_CORRECT_DISCARD_CHANGES -> {
                // Reached from the discard-changes dialog of the correct flow.
                discard()
            }

            else -> super.genericConfirmationPositiveAction(tag)
        }
    }

    /**
     * This screen shows recipients only; the reorder, drag, overflow and click callbacks of the
     * adapter interface do nothing here.
     */
    override fun updateRecipientList(
        fromPosition: Int,
        toPosition: Int,
    ) {
        // Not implemented
    }

    override fun setSignInOrderSwitch() {
        // Not implemented
    }

    override fun onRecipientItemCleared(recipient: Recipient) {
        // Not implemented
    }

    override fun onRecipientItemDragged(recipient: Recipient) {
        // Not implemented
    }

    override fun onOverflowClick(
        recipient: Recipient,
        anchorPosition: Int,
    ) {
        // Not implemented
    }

    override fun onRecipientItemClick(
        recipient: Recipient,
        position: Int,
    ) {
        // Not implemented
    }

    /**
     * Picks the label from the cached parent envelope and the current user. Without an envelope
     * the label is Send. In the correct flow with no active signers it is Save and Resend. A user
     * who can sign as themselves gets Sign. A user who can sign with the envelope but not as
     * themselves gets host signing, or its correct-flow variant. Otherwise the label is Save and
     * Resend when correcting, else Send.
     */
    private fun getBottomToolbarButtonText(): String {
        val envelope = DSApplication.getInstance().envelopeCache.parentEnvelope
        val user = DSApplication.getInstance().currentUser

        return if (envelope == null) {
            getString(R.string.Common_Action_Send)
        } else if (mIsCorrectFlow &&
            EnvelopeUtils.hasNoActiveSigners(envelope)
        ) {
            // Resend with no signing option.
            getString(R.string.Correct_Save_And_Resend)
        } else if (envelope.canSignAsUser(user, true)) {
            getString(R.string.Common_Action_Sign)
        } else if (envelope.canSignWithUser(user, true) && !envelope.canSignAsUser(user)) {
            if (mIsCorrectFlow) {
                // Host (can sign with but not as) sender is correcting; a special case.
                getString(R.string.Correct_Save_And_Host_Signing)
            } else {
                getString(R.string.Documents_HostSigning)
            }
        } else if (mIsCorrectFlow) {
            getString(R.string.Correct_Save_And_Resend)
        } else {
            getString(R.string.Common_Action_Send)
        }
    }

    /**
     * True as soon as any recipient's routing order differs from the envelope's current routing
     * order. Example: current order 1 with recipients [1, 1] gives false, while [1, 2] gives true.
     * With no cached envelope, any non-empty list gives true; an empty list always gives false.
     */
    private fun hasSigningOrderSet(recipients: List<Recipient>): Boolean {
        val envelope = DSApplication.getInstance().envelopeCache.parentEnvelope
        val topOrder: Int? = envelope?.currentRoutingOrder

        for (recipient in recipients) {
            val order = recipient.routingOrder
            if (topOrder == null || topOrder != order) {
                return true
            }
        }

        return false
    }

    /**
     * The flow label passed to uploadEnvelope by callFinish.
     */
    fun getSendingFlow(): String {
        return mViewModel.sendingFlow
    }

    /**
     * Opens the plan upgrade screen with the feature-walls source and the "sends" wall type.
     */
    private fun navigateToUpgrade() {
        startActivity(
            Intent(
                this,
                PlanUpgradeActivity::class.java,
            ).putExtra(
                "KEY_SOURCE",
                EXTRA_PARAM_FEATURE_WALLS,
            ).putExtra("FeatureWallsType", "sends"),
        )
    }

    /**
     * Builds a diff between the cached source envelope and the edited one, then uploads with the
     * flow "Correct". When there is no source envelope, no diff is attached and the envelope is
     * uploaded as it is. Unlike the normal send, the status is not changed to SENT here.
     */
    private fun resendCorrectedEnvelope() {
        val cache = DSApplication.getInstance().envelopeCache
        val envelope = cache.parentEnvelope
        if (envelope != null) {
            val originalEnvelope = cache.sourceEnvelope
            if (originalEnvelope != null) {
                // Compare against correct source envelope
                val correctStatus =
                    EnvelopeCorrectStatus(
                        cache.documentsChanged || EnvelopeUtils.documentsChanged(originalEnvelope, envelope),
                        EnvelopeUtils.recipientsChanged(originalEnvelope, envelope),
                        EnvelopeUtils.recipientListsChanged(originalEnvelope, envelope),
                        EnvelopeUtils.emailContentChanged(originalEnvelope, envelope),
                        originalEnvelope.disableResponsiveDocument != envelope.disableResponsiveDocument,
                        EnvelopeUtils.tabsChanged(originalEnvelope, envelope),
                        EnvelopeUtils.customFieldsChanged(originalEnvelope, envelope),
                    )

                // Set Original and Updated Custom Fields List

                correctStatus.setOriginalCustomFields(originalEnvelope.customFields)
                correctStatus.setUpdatedCustomFields(envelope.customFields)

                if (envelope.envelopeCorrectStatus != null) {
                    // Carries over a rotation-change flag recorded earlier on the envelope, since
                    // the comparisons above do not produce it.
                    correctStatus.isDocRotationChanged = envelope.envelopeCorrectStatus.isDocRotationChanged
                }

                // Set documents list to be deleted.
                correctStatus.setDeleteDocumentList(cache.deleteDocList)
                correctStatus.setOriginalDocList(originalEnvelope.documents)

                // A change to the documents or their rotation renumbers the documents and rebuilds
                // the recipient lists against the source. Otherwise the recipient lists are
                // compared directly, and tab changes are remapped only when the recipients
                // themselves are unchanged.
                if (correctStatus.isDocumentsChanged || correctStatus.isDocRotationChanged) {
                    // Renumber documents.
                    EnvelopeUtils.renumberDocuments(envelope)
                    // Recipients will also need to be adjusted correspondingly.
                    correctStatus.setRecipientListsWhenDocsAreModified(
                        originalEnvelope,
                    )
                } else {
                    // Recipient list order may have changed from the correct source envelope.
                    correctStatus.setDifferentRecipientLists(
                        originalEnvelope.recipients,
                        envelope,
                    )
                    if (!correctStatus.isRecipientsChanged) {
                        // Recipients are unchanged; remap them if tabs have changed.
                        if (correctStatus.isTagsChanged) {
                            correctStatus.setRecipientsListForChangedTabs(
                                originalEnvelope,
                                envelope,
                            )
                        }
                    }
                }
                envelope.envelopeCorrectStatus = correctStatus
            }
            // The source is cleared only after the diff has been attached, because the diff needs
            // it; the send time is set just before upload.
            DSApplication.getInstance().envelopeCache.parentEnvelope = envelope
            DSApplication.getInstance().envelopeCache.sourceEnvelope = null
            envelope.sent = Calendar.getInstance().time
            uploadEnvelope(envelope, !envelope.canSignWithUser(DSApplication.getInstance().currentUser, true), "Correct")
        }
    }

    /**
     * Writes the dropdown choice into the envelope-type custom field. Other stores the reason
     * text, no selection stores "", and anything else stores the label. toMutableList copies the
     * list but not its elements, so changing the value of the found field changes the envelope's
     * own field. When the field is missing, a hidden, optional one is appended.
     */
    private fun setEnvelopeTypeField() {
        val cField = CustomFieldV2()
        cField.value =
            if (envelopeTypeList.selected == otherEnvelopeType) {
                envelopeTypeOtherReason.getText()
            } else if (envelopeTypeList.selected == null) {
                ""
            } else {
                envelopeTypeList.selected
            }
        cField.name = EnvelopeCustomFields.ENVELOPE_TYPES
        cField.required = false
        cField.show = false

        val envelopeType = mEnvelope?.customFields?.toMutableList()?.firstOrNull {
            it.name == EnvelopeCustomFields.ENVELOPE_TYPES
        }
        envelopeType?.let { envelopeType.value = cField.value }
            ?: run { mEnvelope?.customFields = mEnvelope?.customFields?.toMutableList()?.also { it.add(cField) } }
    }

    private fun setEnvelopeCustomFields() {
        // Replaces the envelope's fields with the layout's list. Callers run this before
        // setEnvelopeTypeField so the type field is written into the list the layout just
        // supplied.
        mEnvelope?.customFields = customFieldsLayout.getCurrentList()
    }

    private fun setEnvelopeTypeUI(types: List<String>) {
        types.let {
            // The envelope-type views are shown only when at least one type exists; otherwise they
            // keep their layout visibility.
            if (types.isNotEmpty()) {
                envelopeTypeTitle.isVisible = true
                envelopeTypeList.isVisible = true
                envelopeTypeInfo.isVisible = true

                envelopeTypeList.setItems(types)
                envelopeTypeList.applyDefaultStyle()

                checkEnvelopeTypeIsSet(types)
            }
        }
    }

    /**
     * Fields without list items go to the text group and the rest to the list group; each is
     * converted to the V2 model before it reaches the layout.
     */
    private fun readCustomEnvelopeFields() {
        // Fields without list items are text fields, the others are list fields
        val textCustomFields = mEnvelope?.customFields?.filter { it.listItems.isNullOrEmpty() }
        val listCustomFields = mEnvelope?.customFields?.filter { !it.listItems.isNullOrEmpty() }
        customFieldsLayout.setCustomFields(
            EnvelopeCustomFields(
                listCustomFields?.map { it.toCustomFieldModel().toCustomFieldV2() },
                textCustomFields?.map { it.toCustomFieldModel().toCustomFieldV2() },
            ),
        )
    }

    private fun setSubjectAndMessage() {
        // The cache's senderName receives the message text before trimming. The subject is
        // overwritten only when it is non-empty after trimming, while the blurb is always
        // overwritten, even with an empty string.
        DSApplication.getInstance().envelopeCache.senderName = mMessageEditText.getText()
        mSubjectEditText.trimText()
        mMessageEditText.trimText()

        val subject = mSubjectEditText.getText()
        val emailBody = mMessageEditText.getText()

        if (!TextUtils.isEmpty(subject)) {
            mEnvelope?.subject = subject
        }

        mEnvelope?.emailBlurb = emailBody
    }

    /**
     * Without a cached source envelope, nothing happens. When any difference is found (in content,
     * recipient lists or documents), a confirmation dialog is shown whose positive action calls
     * discard; otherwise discard runs at once.
     */
    private fun discardCorrectChanges() {
        mEnvelope?.run {
            val envelopeCache = DSApplication.getInstance().envelopeCache
            mOriginalEnvelope = envelopeCache.sourceEnvelope
            mOriginalEnvelope?.let {
                if (!EnvelopeUtils.hasNoChanges(this, it) ||
                    EnvelopeUtils.recipientListsChanged(
                        it,
                        this,
                    ) ||
                    EnvelopeUtils.documentsChanged(it, this)
                ) {
                    showDialog(
                        TAG_DIALOG_CORRECT_DISCARD_CHANGES,
                        getString(R.string.Correct_Discard_Changes),
                        getString(R.string.Correct_Discard_Changes_Message),
                        getString(R.string.Correct_Discard_Changes),
                        getString(android.R.string.cancel),
                        null,
                    )
                } else {
                    discard()
                }
            }
        }
    }

    /**
     * Opens home filtered to all documents, then closes this screen.
     */
    private fun finishAndOpenDocuments() {
        val intent =
            DSUtil.createHomeActivityIntent(this).putExtra("DocumentsFilter", Folder.SearchType.ALL)
        startActivityForResult(intent, 0, true)
        finish()
    }

    /**
     * Runs setSubjectAndMessage first so the subject is trimmed before it is checked; a subject of
     * only spaces counts as missing. Checks run in order: subject and custom fields, the Other
     * reason, connectivity. Only then are the fields saved and the send limits checked.
     */
    private fun onBottomToolbarButtonClicked() {
        setSubjectAndMessage()
        val needsSubject = TextUtils.isEmpty(
            mSubjectEditText.getText(),
        )
        // isValid() is stored here as-is, so a false value is the case that blocks sending below.
        val hasErrors = customFieldsLayout.isValid()

        if (needsSubject) {
            mSubjectEditText.setError(R.string.Error_SubjectRequired)
        }

        // If the subject is missing or custom fields are invalid, stay on page and point to the problem.
        when {
            // Validate inputs.
            needsSubject || !hasErrors -> {
                if (needsSubject) {
                    mSubjectEditText.requestFocus()
                } else {
                    // Posting defers the focus request until after layout, so the parent can
                    // scroll to the custom-fields section.
                    customFieldsLayout.post {
                        customFieldsLayout.parent.requestChildFocus(customFieldsLayout, customFieldsLayout)
                    }
                }
                if (!hasErrors) customFieldsLayout.scrollToError()
            }
            // Choosing Other with an empty reason blocks sending and marks the reason field with
            // an error.
            envelopeTypeList.selected == otherEnvelopeType &&
                TextUtils.isEmpty(envelopeTypeOtherReason.getText()) -> {
                envelopeTypeOtherReason.setError(R.string.error_type_required)
            }

            // Not connected to internet.
            !DSApplication.getInstance().isConnectedThrowToast -> return

            else -> {
                setEnvelopeCustomFields()
                setEnvelopeTypeField()
                // An expired free trial always shows the limit dialog. Otherwise, an upgradable
                // user with exactly 0 remaining sends is blocked, unless the envelope is
                // self-signed before sending; -1 means no billing period and does not block.
                if (BillingPlanUtils.isFreeTrialExpired(DSApplication.getInstance().account, DSApplication.getInstance().billingPlan)) {
                    showSendLimitReached()
                } else {
                    // Check the send limit.
                    if (canUpgrade() && getBillingPlanSendLimit() == 0) {
                        val cache = DSApplication.getInstance().envelopeCache
                        val envelope = cache.parentEnvelope
                        if (envelope != null && !envelope.isSelfSignBeforeSend(DSApplication.getInstance().currentUser)) {
                            showSendLimitReached()
                            return
                        }
                    }

                    // Eligible users send through the view model; others go through callFinish
                    // with RESULT_SEND_ENVELOPE.
                    if (mViewModel.isUserEligibleForAISummary()) {
                        mViewModel.saveEnvelopeCustomFieldsAndSend()
                    } else {
                        callFinish(SendingActivity.RESULT_SEND_ENVELOPE)
                    }
                }
            }
        }
    }

    /**
     * Example: tapping thumbs up while it is selected clears it. Tapping thumbs down while up is
     * selected selects down and clears up.
     */
    private fun setThumb(thumb: View, otherThumb: View) {
        thumb.isSelected = !thumb.isSelected
        otherThumb.isSelected = false
    }

    /**
     * @return The number of sends left in the current billing period, or -1 if there is no billing period.
     */
    private fun getBillingPlanSendLimit(): Int {
        // Returns the remaining envelope count of the account's billing period, or -1 when there
        // is no period or no count.
        val envelopesRemaining =
            if (mAccount?.billingPeriod != null) {
                mAccount?.billingPeriod?.envelopesRemaining ?: -1
            } else {
                -1
            }
        return envelopesRemaining
    }

    /**
     * Shows the send limit reached dialog based on the user's billing plan.
     */
    private fun showSendLimitReached() {
        // Freemium plans get a message with the allowed count, worded for a limit of one or of
        // many. Other plans get the free-sends message when the allowed count is -1, otherwise the
        // paid-to-paid message. The ENABLE_PAID_PAID flag decides between the upgrade dialog and
        // an OK-only dialog, and the OK-only dialog formats its own paid text, ignoring that
        // message.
        val billingPlan = DSApplication.getInstance().billingPlan
        if (BillingPlanUtils.isFreemiumPlan(
                mAccount,
                billingPlan,
            )
        ) {
            val message: Int
            message = if (mAccount?.billingPeriod?.envelopesAllowed == 1) {
                R.string.Upgrade_UsedAllSendsNoneLeftWithLimitOne
            } else {
                R.string.Upgrade_UsedAllSendsNoneLeftWithLimitMany
            }
            showDialog(
                TAG_DIALOG_UPGRADE_ANDROID,
                getString(R.string.Account_NoSendsRemainingAsSends),
                String.format(
                    getString(message),
                    mAccount?.billingPeriod?.envelopesAllowed?.toString() ?: -1,
                ),
                getString(R.string.Account_UpgradeYourPlan),
                getString(android.R.string.cancel),
                null,
            )
        } else {
            val message = if (mAccount?.billingPeriod?.envelopesAllowed == -1) {
                getString(R.string.Upgrade_UsedAllFreeSendsWithCTA)
            } else {
                String.format(
                    getString(R.string.Upgrade_UsedAllSendsPaidToPaid),
                    mAccount?.billingPeriod?.envelopesAllowed?.toString() ?: -1,
                )
            }
            if (FeatureFlag.ENABLE_PAID_PAID.on()) {
                showDialog(
                    TAG_DIALOG_PAID_PAID_UPGRADE_ANDROID,
                    getString(R.string.Account_NoSendsRemainingAsSends),
                    message,
                    getString(R.string.Account_UpgradeYourPlan),
                    getString(android.R.string.cancel),
                    null,
                )
            } else {
                showDialog(
                    TAG_DIALOG_DISABLE_UPGRADE_ANDROID,
                    getString(R.string.Account_NoSendsRemainingAsSends),
                    String.format(getString(R.string.Upgrade_UsedAllSendsNoneLeftPaid), mAccount?.billingPeriod?.envelopesAllowed?.toString() ?: -1),
                    getString(R.string.Common_OK),
                    null,
                    null,
                )
            }
        }
    }

    private fun openShareFeedbackSheet() {
        // The large-screen boolean resource chooses the dialog over the bottom sheet. On submit,
        // either variant hides itself, passes the text to the view model and opens the
        // confirmation.
        val isTablet = resources.getBoolean(R.bool.isLarge)
        if (isTablet) {
            tabletVersionShareFeedback = ShareFeedbackDialog(
                this,
                object : FeedbackListener {
                    override fun submitFeedback(feedback: String) {
                        tabletVersionShareFeedback?.hide()
                        mViewModel.onFeedbackSubmitted(feedback)
                        openFeedbackConfirmSheet()
                    }

                    override fun onCancel() {
                        tabletVersionShareFeedback?.hide()
                    }
                },
            ).apply {
                // The tablet dialog gets its hint before it is shown, while the phone sheet is
                // shown first and then given the same text as its message.
                setHint(getString(R.string.message_length))
                show()
            }
        } else {
            shareFeedback = FeedbackBottomSheet(
                this,
                object : FeedbackListener {
                    override fun submitFeedback(feedback: String) {
                        shareFeedback?.hide()
                        mViewModel.onFeedbackSubmitted(feedback)
                        openFeedbackConfirmSheet()
                    }

                    override fun onCancel() {
                        shareFeedback?.hide()
                    }
                },
            ).also {
                it.show()
                it.showMessage(getString(R.string.message_length))
            }
        }
    }

    /**
     * Builds a new confirmation dialog each time, phone or tablet by the same resource; Done only
     * hides it.
     */
    private fun openFeedbackConfirmSheet() {
        val isTablet = resources.getBoolean(R.bool.isLarge)
        if (isTablet) {
            feedbackConfirmationTablet = FeedbackConfirmationDialog2(
                this,
                object : DoneClickListener {
                    override fun onDoneClick() {
                        feedbackConfirmationTablet?.hide()
                    }
                },
            )
            feedbackConfirmationTablet?.show()
        } else {
            feedbackConfirmation = FeedbackConfirmationDialog(
                this,
                object : DoneClickListener {
                    override fun onDoneClick() {
                        feedbackConfirmation?.hide()
                    }
                },
            )
            feedbackConfirmation?.show()
        }
    }

    companion object {
        /**
         * Extra key read in onCreate into the view model's isDuplicateEnvelopeFlow.
         */
        private const val IS_DUPLICATE_ENVELOPE_FLOW = ".isDuplicateEnvelopeFlow"

        /**
         * Builds the launch intent; the duplicate-flow flag defaults to false.
         */
        @JvmStatic
        fun getStartIntent(context: Context, isDuplicateEnvelopeFlow: Boolean = false): Intent =
            Intent(context, SendingReviewActivity::class.java)
                .putExtra(IS_DUPLICATE_ENVELOPE_FLOW, isDuplicateEnvelopeFlow)
    }
}
