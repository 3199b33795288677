/*
 * Runs after a signing step ends: it reads the envelope, recipient, offline flag and completion
 * state from its launch intent, loads the envelope through EnvelopeViewModel, and fills the
 * completion texts. Once the envelope arrives, the observer stores it in
 * PostSigningActivityViewModel, then calls setUIText, which runs determineNext and getNextState to
 * fix nextState. The Done menu item then acts on nextState. It can launch OfflineSigningActivity
 * for the next signer, return a result to the caller, send an exit event to the offline connector,
 * or delete the cached envelope and finish when that deletion reports back. Until the envelope
 * loads, nextState is null and Done does nothing.
 */
package com.dalvoza.androidsdk.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.PostSigningActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory

class PostSigningActivity : DSIActivity() {
    /**
     * The first three of these are filled from intent extras in onCreate. currentState is null
     * when the extra is missing or is not a CurrentState.
     */
    private var envelopeId: String? = null
    private var recipientId: String? = null
    private var isOfflineSigning: Boolean? = null
    private var currentState: CurrentState? = null

    /**
     * Set only by getNextState and only forwarded in intents to OfflineSigningActivity.
     * extraRecipientId is set for a single remaining signer, and extraCurrentState when several
     * remain.
     */
    private var extraRecipientId: String? = null
    private var extraCurrentState: CurrentState? = null

    /**
     * Stays null until determineNext runs after the envelope loads. While it is null,
     * onOptionsItemSelected ignores every item and still reports it handled.
     */
    private var nextState: NextState? = null

    private lateinit var envelopeViewModel: EnvelopeViewModel
    private lateinit var viewModel: PostSigningActivityViewModel
    private lateinit var toolbarTitleTv: TextView
    private lateinit var actionTv: TextView
    private lateinit var instructionTv: TextView
    private lateinit var instructionTv2: TextView

    /**
     * Says what just finished: one in-person signer's session, or every signer.
     */
    enum class CurrentState {
        IPS_FINISHED,
        ALL_SIGNERS_FINISHED,
    }

    /**
     * The action the Done item takes, chosen by determineNext and dispatched in
     * onOptionsItemSelected.
     */
    enum class NextState {
        OPEN_SIGNING,
        BACK_TO_SIGNERS,
        ADD_TO_SYNC_QUEUE,
        FINISHED_ONLINE_SIGNING
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_post_signing_activity)

        // configure the toolbar title
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbarTitleTv = findViewById(R.id.toolbar_title)
        toolbarTitleTv.text = resources.getString(R.string.ds_signing_complete_title)

        // apply the custom branding to the toolbar
        BrandingUtils.applyCustomAppearance(DSMCore.getInstance().appearance, window, toolbar, findViewById(R.id.toolbar_logo), toolbarTitleTv, findViewById(R.id.toolbar_sub_title))

        // Without extras there is no envelope to load, so the screen closes at once.
        val bundle = intent.extras
        if (bundle == null) {
            DSMLog.d(TAG, "No extras in intent")
            finish()
            return
        }

        this.envelopeId = bundle.getString(ENVELOPE_ID)
        this.recipientId = bundle.getString(RECIPIENT_ID)
        // Bundle.getBoolean returns false for a missing key, so after this line the flag is never
        // null.
        this.isOfflineSigning = bundle.getBoolean(IS_OFFLINE_SIGNING)
        this.currentState = bundle.getSerializable(CURRENT_STATE) as? CurrentState

        this.actionTv = findViewById(R.id.action_text)
        this.instructionTv = findViewById(R.id.instruction_text)
        this.instructionTv2 = findViewById(R.id.instruction_text2)

        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory()
        ).get(PostSigningActivityViewModel::class.java)
        envelopeViewModel = ViewModelProviders.of(
            this,
            ViewModelFactory()
        ).get(EnvelopeViewModel::class.java)

        initLiveDataObservers()
        // Loading is asynchronous. The rest of the setup continues in the
        // getEnvelopeLiveDataWrapper observer, and nothing is requested when envelopeId is null.
        envelopeId?.let { envelopeViewModel.getEnvelope(it, isOfflineSigning == false) }
    }

    /**
     * Determine the next state and next activity to launch after user press on the Done button
     */
    private fun determineNext() {
        // A null currentState leaves nextState unchanged. ALL_SIGNERS_FINISHED always maps to
        // ADD_TO_SYNC_QUEUE, whether or not signing is offline.
        currentState?.let {
            nextState = when (it) {
                CurrentState.IPS_FINISHED -> {
                    getNextState(it)
                }
                CurrentState.ALL_SIGNERS_FINISHED -> {
                    NextState.ADD_TO_SYNC_QUEUE
                }
            }
        }
    }

    /**
     * Looks at the user's CURRENT section of sorted recipients. For example, three current
     * recipients, one with required read-only empty text tabs on a server-assigned envelope, leave
     * two, which gives BACK_TO_SIGNERS. One left gives OPEN_SIGNING with its id. None left gives
     * ADD_TO_SYNC_QUEUE offline, or FINISHED_ONLINE_SIGNING online.
     */
    private fun getNextState(currentState: CurrentState): NextState {
        val nextState: NextState
        var currentRecipientsList =
            RecipientUtils.getSortedRecipientsForUser(
                AuthUtils.getAuthUser().user,
                viewModel.envelope?.recipients,
                recipientId,
                false,
                isOfflineSigning == true
            )[RecipientSection.CURRENT] as ArrayList<DSRecipient>? ?: ArrayList()

        // Skip signers that have required, read-only empty text tabs
        val filteredSigners: MutableCollection<DSRecipient>
        // The filter applies only to envelopes with a server-assigned id. Otherwise every current
        // recipient counts.
        if (viewModel.envelope?.hasServerAssignedId == true) {
            filteredSigners = ArrayList()
            for (envelopeRecipient in currentRecipientsList) {
                val isRequiredAndReadOnlyEmptyTextTabsAvailable =
                    RecipientUtils.areRequiredAndReadOnlyEmptyTextTabsAvailable(
                        envelopeRecipient
                    )
                if (!isRequiredAndReadOnlyEmptyTextTabsAvailable) {
                    filteredSigners.add(envelopeRecipient)
                }
            }
            currentRecipientsList = ArrayList(filteredSigners)
        }
        if (currentState == CurrentState.IPS_FINISHED && currentRecipientsList.isNotEmpty()) {
            if (currentRecipientsList.size == 1) {
                // The single remaining signer is opened directly, and its id goes out as the
                // RECIPIENT_ID extra.
                extraRecipientId = currentRecipientsList[0].recipientId
                nextState = NextState.OPEN_SIGNING
            } else {
                extraCurrentState = CurrentState.IPS_FINISHED
                nextState = NextState.BACK_TO_SIGNERS
            }
        } else {
            // Reached when no current recipient remains after filtering.
            nextState =
                if (isOfflineSigning == true) NextState.ADD_TO_SYNC_QUEUE else NextState.FINISHED_ONLINE_SIGNING
        }
        return nextState
    }

    private fun initLiveDataObservers() {
        // getNextState reads viewModel.envelope, so the envelope and signer must be stored here
        // before setUIText runs.
        envelopeViewModel.getEnvelopeLiveDataWrapper.observe(this) { dsmLiveDataWrapper ->
            when (dsmLiveDataWrapper.status) {
                ResourceStatus.SUCCESS -> {
                    // A successful result with null data changes nothing, so the texts stay empty
                    // and nextState stays null.
                    val envelope = dsmLiveDataWrapper.data as DSEnvelope?
                    if (envelope != null) {
                        viewModel.envelope = envelope

                        // The first recipient whose id matches the launch extra becomes
                        // currentSigner. With no match, currentSigner keeps its previous value.
                        val recipients = viewModel.envelope?.recipients?.filter {
                            it.recipientId == this.recipientId
                        }

                        recipients?.let {
                            if (recipients.isNotEmpty()) {
                                viewModel.currentSigner = recipients[0]
                            }
                        }

                        setUIText()
                    }
                } // SUCCESS
                // A load failure shows a toast and closes the screen, so no next state is ever
                // chosen.
                ResourceStatus.ERROR -> {
                    DSMLog.e(TAG, "Failed to get cached template")
                    Toast.makeText(
                        applicationContext,
                        "Failed to get cached template",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
                else -> {
                }
            }
        }
        // Completes the FINISHED_ONLINE_SIGNING path started from the Done item. The screen closes
        // whether the cached envelope was deleted or not.
        envelopeViewModel.deleteCachedEnvelopeLiveDataWrapper
            .observe(this) { dsmLiveDataWrapper ->
                when (dsmLiveDataWrapper.status) {
                    ResourceStatus.SUCCESS -> finish()
                    ResourceStatus.ERROR -> finish()
                    else -> {
                    }
                }
            }
    }

    /**
     * Without a call to super, the back button never closes this screen, so the Done menu item is
     * the way out.
     */
    override fun onBackPressed() {
        DSMLog.d(TAG, "Click on device's back button is disabled for this activity")
    }

    private fun setTitle() {
        supportActionBar?.let {
            // Hides the up arrow, which matches the disabled back button.
            it.setDisplayHomeAsUpEnabled(false) // no back button
            if (currentState == CurrentState.IPS_FINISHED) {
                toolbarTitleTv.text = getString(R.string.ds_signing_complete_title)
            }
        }
    }

    /**
     * Chooses which instruction view is visible by state. A null currentState leaves both views as
     * the layout defines them.
     */
    private fun setUIText() {
        setTitle()
        when (currentState) {
            CurrentState.ALL_SIGNERS_FINISHED -> {
                actionTv.text = getString(R.string.ds_signing_all_signed)

                instructionTv2.visibility = View.GONE
                instructionTv.visibility = View.VISIBLE
                instructionTv.text = getString(R.string.ds_signing_send_doc_remaining_after_offline)
            }
            CurrentState.IPS_FINISHED -> {
                actionTv.text = getString(R.string.ds_signing_finished_signing)

                instructionTv.visibility = View.GONE
                instructionTv2.visibility = View.VISIBLE
                instructionTv2.text = getString(R.string.ds_signing_hand_back_device)
            }
            else -> {
            }
        }

        // Must run after the envelope is stored, because getNextState reads its recipients.
        determineNext()

        // For offline signing, the envelope is updated as soon as the screen shows, before the
        // user presses Done.
        if (nextState == NextState.ADD_TO_SYNC_QUEUE && isOfflineSigning == true) {
            EnvelopeUtils.updateEnvelope(null, envelopeId, TAG)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val postSigningMenu: Int = R.menu.post_signing
        menuInflater.inflate(postSigningMenu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Stays true when nextState is null, so every item counts as handled before the envelope
        // loads.
        var itemHandled = true
        nextState?.let {
            if (item.itemId == R.id.action_done) {
                when (nextState) {
                    NextState.OPEN_SIGNING -> {
                        if (isOfflineSigning ==  true) {
                            try {
                                // An instance is created by reflection, and its runtime class
                                // becomes the Intent target. Any exception along the way is logged
                                // and the screen closes.
                                val offlineSigningActivityClass =
                                    OfflineSigningActivity::class.java.newInstance()
                                offlineSigningActivityClass?.let {
                                    val intent = Intent(
                                        this,
                                        offlineSigningActivityClass.javaClass
                                    )
                                    intent.putExtra(ENVELOPE_ID, envelopeId)
                                    intent.putExtra(CURRENT_STATE, extraCurrentState)
                                    intent.putExtra(RECIPIENT_ID, extraRecipientId)
                                    startActivity(intent)
                                    finish()
                                } ?: finish()
                            } catch (e: Exception) {
                                DSMLog.e(
                                    TAG,
                                    "Error while launching OfflineSigningActivity ${e.message}"
                                )
                                finish()
                            }
                        } else {
                            // Online signing hands control back to the caller with
                            // RESULT_SIGN_NEXT instead of starting a new activity.
                            setResult(RESULT_SIGN_NEXT)
                            finish()
                        }
                    }
                    NextState.BACK_TO_SIGNERS -> {
                        if (isOfflineSigning == true) {
                            try {
                                val offlineSigningActivityClass =
                                    OfflineSigningActivity::class.java.newInstance()
                                offlineSigningActivityClass?.let {
                                    val intent = Intent(
                                        this,
                                        offlineSigningActivityClass.javaClass
                                    )
                                    intent.putExtra(ENVELOPE_ID, envelopeId)
                                    // The state extra is added only when getNextState set it,
                                    // which happens on the several-signers branch.
                                    extraCurrentState?.let {
                                        intent.putExtra(CURRENT_STATE, it)
                                    }
                                    startActivity(intent)
                                    finish()
                                } ?: finish()
                            } catch (e: Exception) {
                                DSMLog.e(
                                    TAG,
                                    "Error while launching OfflineSigningActivity ${e.message}"
                                )
                                finish()
                            }
                        } else {
                            setResult(RESULT_SIGN_NEXT)
                            finish()
                        }
                    }
                    NextState.ADD_TO_SYNC_QUEUE -> {
                        // RESULT_OK is set only for online signing; offline callers get no
                        // explicit result.
                        if (isOfflineSigning == false) {
                            setResult(RESULT_OK)
                        }

                        // Skipped when no offline connector is registered. A null envelopeId is
                        // sent as an empty string.
                        DSMSDKConnector.getOfflineSigningConnector()?.onEvent(DSMOfflineEvent.OnExitAfterCompletion(envelopeId.orEmpty()))
                        finish()
                    }
                    NextState.FINISHED_ONLINE_SIGNING -> {
                        // The screen does not finish here; the deleteCachedEnvelopeLiveDataWrapper
                        // observer closes it. With a null envelopeId, nothing happens.
                        envelopeId?.let { envelopeViewModel.deleteCachedEnvelope(it) }
                    }
                    else -> itemHandled = super.onOptionsItemSelected(item)
                }
            } else {
                itemHandled = super.onOptionsItemSelected(item)
            }
        }

        return itemHandled
    }

    companion object {
        /**
         * Used as the log tag for every DSMLog call in this class.
         */
        private var TAG = PostSigningActivity::class.java.simpleName

        /**
         * These extra names are shared by getIntent, onCreate and the intents sent to
         * OfflineSigningActivity.
         */
        private const val ENVELOPE_ID = "EnvelopeId"
        private const val RECIPIENT_ID = "RecipientId"
        private const val IS_OFFLINE_SIGNING = "IsOfflineSigning"
        private const val CURRENT_STATE = "CurrentState"
        /**
         * Equals Activity.RESULT_FIRST_USER, so it differs from RESULT_OK (-1) and RESULT_CANCELED
         * (0).
         */
        const val RESULT_SIGN_NEXT = 1

        /**
         * Builds the intent that onCreate reads. Passing a null currentState leaves the screen
         * with no state text and no next state.
         */
        fun getIntent(
            context: Context,
            envelopeId: String,
            recipientId: String?,
            isOfflineSigning: Boolean,
            currentState: CurrentState?,
        ): Intent {
            val intent = Intent(context, PostSigningActivity::class.java)
            intent.putExtra(ENVELOPE_ID, envelopeId)
            intent.putExtra(RECIPIENT_ID, recipientId)
            intent.putExtra(IS_OFFLINE_SIGNING, isOfflineSigning)
            intent.putExtra(CURRENT_STATE, currentState)

            return intent
        }
    }
}
