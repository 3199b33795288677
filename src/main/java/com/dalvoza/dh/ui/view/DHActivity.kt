/*
 * Runs a single-activity flow that swaps one fragment container between a landing search screen, a
 * search results view, a document details screen and a key-terms settings screen. onCreate wires
 * the toolbar, a local network-status receiver and a loading observer. It then either reopens the
 * last search or resets shared HighlightManager state and shows the landing screen. Navigation
 * methods replace the container and set the toolbar text, while onBackPressed checks overlays and
 * screens in a fixed order. Screens share state through class-level fields on HighlightManager and
 * HighlightStore, so the order in which they write and read those fields matters.
 */
package com.dalvoza.dh.ui.view

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.dh.R
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse
import dagger.hilt.android.AndroidEntryPoint
import envelope.EnvelopeSupplier
import highlight.HighlightManager
import javax.inject.Inject
import app.ui3.NetworkUtils
import app.prefs2.SharedPrefsFactory
import app.highlight2.HighlightStore
import ui.ToolbarHelper
import app.ui2.hide
import app.ui2.hideKeyboard
import app.viewmodel2.DHViewModel

@AndroidEntryPoint
class DHActivity : Hilt_DHActivity() {
    private var toolbarHelper: ToolbarHelper? = null
    private var topicsDialog: TopicSelectorDialog? = null
    private var shareFeedbackDialog: FeedbackBottomSheet? = null
    private var shareFeedbackDialogLarge: ShareFeedbackDialog? = null
    private var feedbackConfirmDialog: FeedbackConfirmationDialog? = null
    private var feedbackConfirmDialogLarge: FeedbackConfirmationDialog2? = null
    /**
     * When true, a back press only closes the search field of the results fragment and clears this
     * flag. Nothing in this class sets it to true.
     */
    var searchActive = false
    @Inject
    lateinit var envelopeInfo: EnvelopeSupplier
    /**
     * Both views are assigned in onCreate. Toolbar helpers and onBackPressed read toolbar, so they
     * must not run before onCreate has set it.
     */
    private lateinit var offlineModeBar: View
    private lateinit var toolbar: Toolbar
    private val viewModel: DHViewModel by viewModels()

    /**
     * Kept so openKeyTerms can tell which screen is visible before it replaces the container.
     */
    private var homeFragment: SearchFragment? = null
    private var searchFragment: DHViewFragment? = null
    private var documentDetailsFragment: DHSpecificFragment? = null
    private var termsFragment: SettingsFragment2? = null

    /**
     * Set by openKeyTerms and read by restoreLastScreen to pick the screen to return to. An empty
     * or unmatched value leads back to the landing screen.
     */
    private var currentTag: String = ""

    /**
     * Loading true shows the scrim dialog and sets highlightsActive. Loading false removes the
     * scrim and clears the flag.
     */
    private fun observeDialogState() {
        viewModel.loadingLiveData.observe(this) {
            when (it) {
                true -> {
                    showErrorDialog()
                    HighlightManager.highlightsActive = true
                }
                false -> {
                    removeDialogFragment()
                    HighlightManager.highlightsActive = false
                }
            }
        }
    }

    /**
     * Each network-status broadcast re-evaluates whether the offline bar is shown.
     */
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            shouldShowOfflineMode()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.dh_rewrite_activity)
        // listen for network changes
        LocalBroadcastManager.getInstance(this).registerReceiver(
            networkReceiver,
            IntentFilter(
                "com.dalvoza.ink.ACTION_NETWORK_STATUS_CHANGE"
            )
        )
        // The source extra is compared to "Doc Details" when the menu is built and is passed to
        // each new results fragment.
        viewModel.source = intent.getStringExtra("DH_Source")

        toolbar = findViewById(R.id.toolbar_holder)
        offlineModeBar = findViewById(R.id.offline_mode_bar)

        toolbarHelper = ToolbarHelper.create(toolbar)
        setSupportActionBar(toolbar)
        with(supportActionBar) {
            this?.setDisplayHomeAsUpEnabled(true)
            this?.setDisplayShowTitleEnabled(false)
            this?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark)
        }
        // Prompt visibility and the ratings map are reset on every creation of the activity.
        observeDialogState()
        HighlightManager.promptVisible = false
        HighlightManager.ratingsByEnvelope = mutableMapOf()

        fullDataView = findViewById(R.id.full_data_view)

        val mainTransaction = supportFragmentManager.beginTransaction()

        // Reopens the search directly only when all three hold: a results fragment already exists
        // under its tag, the network is usable and an envelope id is stored. Otherwise the landing
        // path runs.
        if (supportFragmentManager.findFragmentByTag(DHViewFragment.getTag()) is DHViewFragment &&
            NetworkUtils.isNetworkUsable(this) &&
            HighlightManager.currentEnvelopeId != null
        ) {
            HighlightManager.currentEnvelopeId
                ?.let { openSearch(it) }
        } else {
            // With the setting enabled, the whole back stack is popped and any existing landing
            // fragment is queued for removal. Feedback fields and the stored envelope id are also
            // reset before a fresh landing fragment is created.
            if (viewModel.isDhSettingEnabled()) {
                this.supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                val f: Fragment? =
                    supportFragmentManager.findFragmentByTag(SearchFragment.tag)
                if (f != null) {
                    mainTransaction.remove(f)
                }
                HighlightManager.feedbackSent = false
                HighlightManager.feedbackComment = ""
                HighlightManager.currentEnvelopeId = ""
                homeFragment = SearchFragment.newInstance()
            } else {
                homeFragment = supportFragmentManager
                    .findFragmentByTag(SearchFragment.tag) as? SearchFragment
                    ?: SearchFragment.newInstance()
            }
            // Whichever branch ran, homeFragment is reassigned here from the tag lookup, falling
            // back to a new SearchFragment.
            homeFragment = supportFragmentManager.findFragmentByTag(
                SearchFragment.tag
            ) as? SearchFragment ?: SearchFragment()
            // Added under SearchFragment.tag so later lookups by that tag find it.
            mainTransaction.replace(R.id.dh_fragment_container, homeFragment!!, SearchFragment.tag).commit()
            setToolbarText(getString(R.string.dh_menu_item_text))
            // The setting is cleared so a later creation takes the branch that reuses the existing
            // landing fragment.
            viewModel.setDhSettingEnabled(false)
            HighlightStore.highlights = hashMapOf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver added in onCreate, then records acceptance through the
        // ViewModel.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver)
        viewModel.trackAcceptance()
    }

    override fun onResume() {
        super.onResume()
        // Finishes the activity on every resume once the stored timeout has expired.
        if (SharedPrefsFactory.timeoutStore(applicationContext).isTimeoutExpired()) {
            this.finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.dh_menu, menu)
        val terms = menu?.findItem(R.id.key_terms_settings)
        val inkFeedback = menu?.findItem(R.id.share_feedback)
        // Key terms is shown only when the ViewModel reports a DH-specific state and
        // HighlightManager reports eligibility. The == true check treats a null context as
        // ineligible.
        terms?.let { menuItem ->
            menuItem.isVisible = viewModel.isDhSpecific() &&
                applicationContext?.let { HighlightManager(it).isEligible() } == true
        }
        terms?.setOnMenuItemClickListener { onKeyTermsMenuClick(it) }

        // The feedback item is visible only when source equals "Doc Details" exactly. A null or
        // any other source hides it.
        inkFeedback?.let { menuItem ->
            if (viewModel.source == "Doc Details") {
                menuItem.isVisible = true
            } else {
                menuItem.isVisible = false
            }
        }
        inkFeedback?.setOnMenuItemClickListener { onShareFeedbackMenuClick(it) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so it follows the same ordered
            // checks as the system back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true even when the item id does not match, so the click is always consumed.
     */
    private fun onKeyTermsMenuClick(it: MenuItem): Boolean {
        if (it.itemId == R.id.key_terms_settings) {
            openKeyTerms()
        }
        return true
    }

    private fun onShareFeedbackMenuClick(it: MenuItem): Boolean {
        if (it.itemId == R.id.share_feedback) {
            openShareFeedbackSheet()
        }
        return true
    }

    fun openFeedbackConfirmSheet() {
        // The isLarge resource picks the dialog variant. Each call builds a new dialog and
        // overwrites the field, and Done only hides it.
        if (resources.getBoolean(R.bool.isLarge)) {
            feedbackConfirmDialogLarge = FeedbackConfirmationDialog2(this, object : DoneClickListener {
                override fun onDoneClick() {
                    feedbackConfirmDialogLarge?.hide()
                }
            })
            feedbackConfirmDialogLarge?.show()
        } else {
            feedbackConfirmDialog = FeedbackConfirmationDialog(this, object : DoneClickListener {
                override fun onDoneClick() {
                    feedbackConfirmDialog?.hide()
                }
            })
            feedbackConfirmDialog?.show()
        }
    }

    fun openShareFeedbackSheet() {
        if (resources.getBoolean(R.bool.isLarge)) {
            shareFeedbackDialogLarge = ShareFeedbackDialog(this, object : FeedbackListener {
                override fun onCancel() {
                    shareFeedbackDialogLarge?.hide()
                }

                // Submitting hides the sheet, records the rating along with whether the tutorial
                // was shown, then opens the confirmation dialog. Cancel only hides the sheet.
                override fun submitFeedback(feedback: String) {
                    shareFeedbackDialogLarge?.hide()
                    viewModel.trackRating(feedback, HighlightManager.tutorialShown)
                    openFeedbackConfirmSheet()
                }
            })
            shareFeedbackDialogLarge?.show()
        } else {
            shareFeedbackDialog = FeedbackBottomSheet(this, object : FeedbackListener {
                override fun onCancel() {
                    shareFeedbackDialog?.hide()
                }

                override fun submitFeedback(feedback: String) {
                    shareFeedbackDialog?.hide()
                    viewModel.trackRating(feedback, HighlightManager.tutorialShown)
                    openFeedbackConfirmSheet()
                }
            })
            shareFeedbackDialog?.show()
        }
    }

    private fun showLandingFragment() {
        setToolbarVisible(true)
        val text = getString(R.string.dh_menu_item_text)
        setToolbarText(text)

        // Always creates a new landing fragment, even if one already exists under the tag.
        homeFragment = SearchFragment()
        supportFragmentManager.beginTransaction().replace(
            R.id.dh_fragment_container,
            homeFragment!!,
            SearchFragment.tag
        ).commit()
    }

    private fun showDocumentDetails(response: DHSpecificResponse) {
        documentDetailsFragment = DHSpecificFragment.newInstance(response)
        supportFragmentManager.beginTransaction().replace(
            R.id.dh_fragment_container,
            documentDetailsFragment!!,
            DHSpecificFragment.tag
        ).commit()

        setToolbarText(getString(R.string.dh_menu_item_text))
        // Stored so restoreLastScreen and back navigation from results can rebuild this screen
        // later.
        HighlightManager.specificResponse = response
    }

    private fun showErrorDialog() {
        removeDialogFragment()
        ScrimDialogFragment.newInstance().show(supportFragmentManager, ScrimDialogFragment.tag)
    }

    private fun handleDocTypeResponses(activity: DHActivity, response: List<DHSpecificResponse?>?) {
        // A null or empty list changes nothing.
        if (response.isNullOrEmpty()) {
            return
        }
        when {
            // Both branches show the first element. Only the single-result branch sets
            // highlightId. For example, after resetAndLoad clears highlightId to "", a two-item
            // result leaves it empty, so a later back press from results goes to the landing
            // screen. A one-item result sets it from docTypeFound. A null first element sets it to
            // the string "null" and shows nothing.
            response.size > 1 -> {
                response[0]?.let { activity.showDocumentDetails(it) }
            }
            else -> {
                HighlightManager.highlightId = response[0]?.docTypeFound.toString()
                response[0]?.let { activity.showDocumentDetails(it) }
            }
        }
    }

    /*
        Show/hide offline mode
     */
    private fun shouldShowOfflineMode() {
        // The bar is hidden when the network is usable and shown otherwise.
        offlineModeBar.visibility = if (
            NetworkUtils.isNetworkUsable(this)
        ) View.GONE else View.VISIBLE
    }

    private fun removeDialogFragment() {
        // Does nothing when no scrim dialog is attached.
        val f = supportFragmentManager.findFragmentByTag(ScrimDialogFragment.tag)
        if (f != null) {
            supportFragmentManager.beginTransaction()
                .remove(f)
                .commit()
        }
    }

    /**
     * When this view is visible and the toolbar is hidden, back hides it and shows the toolbar
     * again.
     */
    @VisibleForTesting
    var fullDataView: View? = null

    /**
     * Removes the fragment found under ConsentFragment's log tag, if any, and tells the landing
     * fragment to hide its child.
     */
    fun dismissTopicsFragment() {
        val searchFragment: Fragment? = supportFragmentManager
            .findFragmentByTag(ConsentFragment.getLogTag())
        if (searchFragment != null) {
            supportFragmentManager.beginTransaction()
                .remove(searchFragment)
                .commit()
        }
        homeFragment?.setChildFragmentVisible(false)
    }

    fun restoreLastScreen() {
        when (currentTag) {
            // Returns to results by reopening the stored id without tracking, with tutorialShown
            // as forceTutorial and reason 0.
            DHViewFragment.getTag() -> {
                HighlightManager.currentEnvelopeId?.let {
                    openSearch(
                        it,
                        HighlightManager.tutorialShown,
                        0,
                        false
                    )
                }
            }
            DHSpecificFragment.tag -> {
                // Details are restored only for opted-in, eligible users. If no response is
                // stored, no transaction runs and the current screen stays.
                if (HighlightManager(this).isOptedInAndEligible()) {
                    val response = HighlightManager.specificResponse
                    response?.let { showDocumentDetails(it) }
                } else {
                    showLandingFragment()
                }
            }
            else -> {
                showLandingFragment()
            }
        }
    }

    /**
     * Returns silently when the network is unusable. The fragment swap, toolbar text, stored id
     * and tracking all run only when the supplied envelope has an id. The keyboard is hidden
     * before that envelope check.
     */
    fun openSearch(search: String, forceTutorial: Boolean = false, tutorialReason: Int = 0, tracking: Boolean = true) {
        // reject if no network
        if (NetworkUtils.isNetworkUsable(this).not()) {
            return
        }

        hideKeyboard()
        val envelope = envelopeInfo.envelope
        if (envelope?.envelopeId != null) {
            searchFragment = DHViewFragment.newInstance(search, viewModel.source, forceTutorial)
            supportFragmentManager.beginTransaction().replace(
                R.id.dh_fragment_container,
                searchFragment!!,
                DHViewFragment.getTag()
            ).commit()

            // An empty search string hides the toolbar, because setToolbarText treats empty text
            // that way.
            setToolbarText(search)
            // The search term itself is stored as currentEnvelopeId, which onCreate and
            // restoreLastScreen later pass back to openSearch.
            HighlightManager.currentEnvelopeId = search
            if (tracking) {
                viewModel.trackSearchTerm(search, forceTutorial, tutorialReason)
            }
        }
    }

    override fun onBackPressed() {
        // Back checks run in this order: full-data view, open search field, key-terms screen,
        // consent fragment, hidden toolbar, results screen, then the default behaviour.
        if (fullDataView?.visibility == View.VISIBLE && toolbar.visibility == View.GONE) {
            fullDataView?.hide()
            setToolbarVisible(true)
            return
        }

        if (searchActive) {
            // close the search field in DHVF and dont transact to a new fragment.
            searchFragment?.closeSearch()
            searchActive = false
            return
        }
        // Check if the key terms screen is showing
        val f: Fragment? = supportFragmentManager.findFragmentByTag(SettingsFragment2.TAG)
        // openKeyTerms hides the toolbar, so a visible settings fragment with a hidden toolbar
        // means the key-terms screen is showing.
        if (toolbar.visibility == View.GONE && f != null && f.isVisible) {
            restoreLastScreen()
            return
        }

        // Check if child fragment is shown
        val searchFragment: Fragment? = supportFragmentManager
            .findFragmentByTag(ConsentFragment.getLogTag())
        // There is no return after this dismissal, so the following checks still run in the same
        // press.
        if (searchFragment != null && searchFragment.isVisible) {
            dismissTopicsFragment()
        }

        /*
        Toolbar is hidden. Show it again and hide the landing fragment's search bar
         */
        if (toolbar.visibility == View.GONE) {
            // Restores the toolbar with the default title and hides the landing search bar without
            // changing the fragment.
            setToolbarVisible(true)
            setToolbarText(getString(R.string.dh_menu_item_text))
            homeFragment?.hideSearchBar()
            return
        }

        /*
        DHView fragment is showing. Go to specific data screen
         */
        val dhViewFragment = supportFragmentManager.findFragmentByTag(
            DHViewFragment.getTag()
        ) as? DHViewFragment
        if (dhViewFragment != null) {
            // Goes to details only when highlightId is non-empty, the user is opted in and
            // eligible, and a response is stored. Any other case goes to the landing screen.
            if (HighlightManager.highlightId.isNotEmpty() &&
                HighlightManager(this).isOptedInAndEligible()
            ) {
                val response = HighlightManager.specificResponse
                if (response != null) {
                    showDocumentDetails(response)
                } else {
                    showLandingFragment()
                }
            } else {
                showLandingFragment()
            }
            return
        }

        /*
        Nothing left to close here. Pass to super
         */
        super.onBackPressed()
    }

    fun setToolbarText(text: String) {
        when {
            // Empty text hides the whole toolbar. Other text shows it and writes the text into the
            // holder inside it.
            text.isEmpty() -> {
                setToolbarVisible(false)
            }
            else -> {
                setToolbarVisible(true)
                val holder: LinearLayout = toolbar.findViewById(R.id.text_holder)
                holder.visibility = View.VISIBLE
                holder.findViewById<TextView>(R.id.toolbar_text).text = text
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun openKeyTerms() {
        // The first visible fragment wins. If none is visible, currentTag keeps its previous
        // value. For example, from the landing screen the tag becomes SearchFragment.tag, and
        // restoreLastScreen then falls to its else branch and shows the landing screen.
        when {
            homeFragment?.isVisible == true -> currentTag = SearchFragment.tag
            searchFragment?.isVisible == true -> currentTag = DHViewFragment.getTag()
            documentDetailsFragment?.isVisible == true -> currentTag = DHSpecificFragment.tag
        }
        termsFragment = SettingsFragment2()
        supportFragmentManager.beginTransaction().replace(
            R.id.dh_fragment_container,
            termsFragment!!,
            SettingsFragment2.TAG
        ).commit()
        // The hidden toolbar is what onBackPressed uses to recognise this screen.
        setToolbarVisible(false)
    }

    fun setToolbarVisible(visible: Boolean) {
        toolbar.visibility = when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    fun showTopicsDialog(topics: List<String>) {
        // The id is captured before selection, so trackTopicChange records the old id alongside
        // the newly chosen topic.
        val id = HighlightManager.highlightId
        topicsDialog = TopicSelectorDialog(
            this,
            topics,
            object : TextCallback {
                override fun accept(value: String) {
                    // Accepting sets promptVisible, reloads specific data for the chosen topic,
                    // then dismisses and drops the dialog.
                    HighlightManager.promptVisible = true
                    viewModel.loadSpecific(value)
                    topicsDialog?.dismiss()
                    topicsDialog = null
                    viewModel.trackTopicChange(id, value)
                }
            }
        )
        topicsDialog?.show()
    }

    fun resetAndLoad() {
        // Clears highlighted ids, stored responses and highlightId before loading.
        // handleDocTypeResponses then decides from the result count whether highlightId is set
        // again.
        HighlightManager.highlightedEnvelopeIds = mutableSetOf()
        HighlightStore.specificResponses = arrayListOf()
        HighlightManager.highlightId = ""
        viewModel.loadSpecific()
        viewModel.specificLiveData.observe(this) {
            handleDocTypeResponses(this, it)
        }
    }
}
