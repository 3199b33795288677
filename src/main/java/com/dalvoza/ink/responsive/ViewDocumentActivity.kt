/*
 * Shows an envelope either as a combined document preview or as a sequence of responsive web
 * pages, with a switch to move between the two. onCreate reads the extras built by newIntent,
 * binds the views and asks ResponsiveReadingViewModel to load the combined document, and the
 * responsive documents only when allowed. The two LiveData observers then show the combined
 * preview and reveal the switch. Both display paths replace the same content container, so one
 * fragment is shown at a time. The web fragment reports load start and end through the callback
 * methods, which gate the up and down buttons that step through the view model's document index.
 */
package com.dalvoza.ink.responsive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ParcelUuid
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvent
import app.envelope.AppLog
import app.prefs2.SharedPrefsFactory
import app.responsive.ResponsiveReadingViewModel
import app.ui2.setOnTapListener
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.DocumentPreviewFragment
import com.dalvoza.ink.EnvelopePreviewFragment
import com.dalvoza.ink.R
import com.dalvoza.ink.ShareIntentFactory
import com.dalvoza.ink.WebViewFragment
import java.util.ArrayList
import java.util.Date

/**
 * Activity to display combined document using [EnvelopePreviewFragment] and responsive documents using [ResponsiveWebFragment].
 * The layout of the activity is represented in [com.dalvoza.ink.R.layout.activity_view_document].
 *
 */
class ViewDocumentActivity : DSActivity(), DocumentPreviewFragment.DocumentPreviewListener, ResponsiveWebFragment.ResponsiveWebCallbacks {

    lateinit var viewModel: ResponsiveReadingViewModel
    private lateinit var contentView: ViewGroup
    private lateinit var mobileFriendlySwitchView: ViewGroup
    private lateinit var mobileFriendlySwitch: SwitchCompat
    lateinit var progressBar: ProgressBar
    private lateinit var responsiveBottomToolbar: ViewGroup
    private lateinit var bottomToolbarUpBtn: Button
    private lateinit var bottomToolbarDownBtn: Button
    private lateinit var nativeShareLayout: ViewGroup
    private var envelopeName: String? = null
    private var envelopeId: String? = null
    private var signAndReturnStatus = false

    /**
     * Loads [url] into the responsive web fragment, creating a new fragment when none is shown or [reload] is set.
     */
    private fun showDocumentPage(url: String?, reload: Boolean = false) {
        // A null source ends the call without touching the shown fragment or the share layout.
        url ?: return

        supportFragmentManager.apply {
            val webFragment = findFragmentByTag(ResponsiveWebFragment.TAG)
                    .let { it as? ResponsiveWebFragment }

            // reload forces a new fragment even if one exists. The switch listener passes
            // isRotation here, so after the activity is recreated the page goes into a fresh
            // fragment.
            if (webFragment == null || reload) {
                val fragment = ResponsiveWebFragment.newInstance()
                beginTransaction().replace(R.id.view_document_content_view, fragment, ResponsiveWebFragment.TAG).apply {
                    // The URL is loaded only after the transaction commits, so the new fragment is
                    // attached before loadUrl runs.
                    runOnCommit {
                        fragment.loadUrl(url)
                    }
                    commit()
                }
            } else {
                webFragment.loadUrl(url)
            }
            // The share layout belongs to the combined view. It is hidden while a web page is
            // shown, and showCombinedDocument makes it visible again.
            nativeShareLayout.visibility = View.GONE
        }
    }

    /**
     * Up asks for the previous source and down for the next. Whether the buttons are enabled is
     * set by enableBottomButtons and disableBottomButtons, not here.
     */
    private fun setupBottomButtons() {
        bottomToolbarUpBtn.setOnTapListener {
            showDocumentPage(viewModel.getPreviousDocumentSource())
        }

        bottomToolbarDownBtn.setOnTapListener {
            showDocumentPage(viewModel.getNextDocumentSource())
        }
    }

    private fun shareEnvelopeDocument() {
        // Nothing happens until an envelope with a document list is loaded. Only the first entry,
        // the combined document, is shared.
        viewModel.getEnvelope()?.documents?.let { documentList ->
            viewModel.trackEvent(AnalyticsEvent.Sharing_From_Preview, envelopeId, null)
            // The first doc represents the combined doc.
            val restrictionsStorePredicate = SharedPrefsFactory.restrictionsStore(this).getSupportedLinks()
            // If the factory returns no intent, no chooser is started.
            ShareIntentFactory.createSingleDocumentChooser(
                this,
                documentList[0],
                restrictionsStorePredicate
            )?.let { intent ->
                startActivityForResult(intent, 0, false)
            }
        }
    }

    private fun initLiveDataObservers() {
        // This stream drives the combined preview. A success with a null envelope only logs and
        // leaves the content area as it was.
        viewModel.envelopeLiveData.observe(this) { state ->
            when (state.key) {
                "loading" -> progressBar.visibility = View.VISIBLE

                "error" -> {
                    progressBar.visibility = View.GONE
                    AppLog.logError(TAG, state.description)
                    Toast.makeText(
                        this,
                        getString(R.string.Library_failed_to_load),
                        Toast.LENGTH_LONG
                    ).show()
                }

                "success" -> {
                    progressBar.visibility = View.GONE
                    state.value?.let {
                        showCombinedDocument(it)
                    } ?: kotlin.run {
                        AppLog.logError(TAG, "Error while retrieving Combined document")
                    }
                }
            }
        }

        // This stream only decides whether the mobile-friendly switch is visible. The responsive
        // pages themselves appear when the user turns the switch on.
        viewModel.responsiveLiveData.observe(this, { state ->
            when (state.key) {
                "error" -> {
                    AppLog.logError(TAG, state.description)
                    mobileFriendlySwitchView.visibility = View.GONE
                }
                "success" -> {
                    // In sign-and-return status the switch stays hidden even when responsive
                    // documents arrived.
                    if (state.value != null && signAndReturnStatus.not()) {
                        mobileFriendlySwitchView.visibility = View.VISIBLE
                    } else {
                        AppLog.logError(TAG, "Error while retrieving Responsive documents")
                        mobileFriendlySwitchView.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun showCombinedDocument(envelope: Envelope) {
        responsiveBottomToolbar.visibility = View.GONE
        nativeShareLayout.visibility = View.VISIBLE

        supportFragmentManager.apply {
            val fragmentTag = EnvelopePreviewFragment.TAG
            // An existing preview fragment found by tag is reused, so toggling back from the web
            // view does not rebuild it. A new one is created only when none is found.
            val envelopePreviewFragment =
                findFragmentByTag(fragmentTag).let { it as? EnvelopePreviewFragment<*>
                } ?: EnvelopePreviewFragment.createFragment(envelope, false, true, false)

            // If no fragment is obtained, the content area is left unchanged.
            envelopePreviewFragment?.let {
                beginTransaction().replace(
                    R.id.view_document_content_view,
                    it,
                    fragmentTag
                )
                    .commit()
            }
        }
    }

    override fun onPreviewCancelled() {
        finish()
    }

    /**
     * Loading is reported as handled only while the activity is finishing.
     */
    override fun isLoadingHandled(webFragment: WebViewFragment<*>?, ): Boolean {
        return isFinishing
    }

    override fun onWebViewReady(webFragment: WebViewFragment<*>?, webView: WebView?, ) {
        // The fragment's web view is added to the same container that the fragment transactions
        // replace.
        contentView.addView(webView)
    }

    override fun onNetworkError() {
        //not trying to reset
    }

    override fun setPageTitle(webFragment: WebViewFragment<*>?, newTitle: String?, ) {
        supportActionBar?.apply {
            // The title sent by the web page is ignored. The bar always shows the envelope name or
            // the default preview string.
            val defaultTitle = envelopeName ?: getString(R.string.Library_document_preview)
            title = defaultTitle
        }
    }

    override fun disableBottomButtons() {
        bottomToolbarDownBtn.isEnabled = false
        bottomToolbarUpBtn.isEnabled = false
    }

    override fun onUsePreviewDocument() {
        //nothing
    }

    /**
     * Called when a page finishes loading, after disableBottomButtons turned both buttons off at
     * load start. So each branch only turns on the buttons that can move. With 3 documents, index
     * 0 enables only down, index 2 only up and index 1 both. A single document leaves both off.
     */
    override fun enableBottomButtons() {
        responsiveBottomToolbar.visibility = View.VISIBLE
        val listSize = viewModel.getDocumentIds().size
        when {
            listSize == 1 -> {
                bottomToolbarDownBtn.isEnabled = false
                bottomToolbarUpBtn.isEnabled = false
                return
            }
            viewModel.getCurrentIndex() == 0 -> bottomToolbarDownBtn.isEnabled = true
            viewModel.getCurrentIndex() == listSize - 1 -> bottomToolbarUpBtn.isEnabled = true
            else -> {
                bottomToolbarDownBtn.isEnabled = true
                bottomToolbarUpBtn.isEnabled = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_document)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        contentView = findViewById(R.id.view_document_content_view)
        mobileFriendlySwitchView = findViewById(R.id.view_document_switch_view)
        mobileFriendlySwitch = findViewById(R.id.view_document_switch)
        progressBar = findViewById(R.id.view_document_progress_bar)
        responsiveBottomToolbar = findViewById(R.id.view_document_responsive_tool_bar)
        bottomToolbarDownBtn = findViewById(R.id.view_document_down_button)
        bottomToolbarUpBtn = findViewById(R.id.view_document_up_button)
        val shareBtn: ViewGroup = findViewById(R.id.view_document_share_button)
        nativeShareLayout = findViewById(R.id.view_document_native_share_layout)
        // ViewModelProvider hands back the same view model when the activity is recreated, so
        // loaded data and the current index survive rotation.
        viewModel = ViewModelProvider(this).get(ResponsiveReadingViewModel::class.java)

        val uuidValue = intent.getParcelableExtra<ParcelUuid>("com.dalvoza.ink.EXTRA_ENVELOPE_ID")
        envelopeId = uuidValue?.toString()
        envelopeName = intent.getStringExtra("Envelope_Name")
        val disableResponsive = intent.getBooleanExtra("Disable_Responsive_Document", false)
        val responsiveSigning = intent.getBooleanExtra("Default_Signing_Responsive_View", false)
        val userIsSender = intent.getBooleanExtra("User_Is_Sender", true)

        // Defaults to true when the extra is absent. That blocks responsive loading and keeps the
        // switch hidden.
        signAndReturnStatus = intent.getBooleanExtra("Sign_And_Return_Status", true)
        viewModel.setStatus(intent.getStringExtra("Envelope_Status"))
        val lastUpdatedTime = intent.getLongExtra("Last_Updated_Date", -1)
        // -1 marks a missing timestamp, since newIntent skips this extra when lastUpdated is null.
        // The current time is used instead.
        val lastUpdated = if (lastUpdatedTime != -1L) Date(lastUpdatedTime) else Date()
        // True whenever the activity is recreated from saved state. It is later used as the reload
        // flag when showing a responsive page.
        val isRotation = savedInstanceState != null

        // The non-null cast throws if the extra is absent, so callers must always supply the
        // ordered list, as newIntent does.
        viewModel.setDocumentIds(intent.getStringArrayListExtra("Ordered_Document_Guid_List") as ArrayList<String>)

        // Setup the switch
        mobileFriendlySwitch.setOnCheckedChangeListener { _, isMobileFriendly ->
            viewModel.trackMobileFriendly(AnalyticsEvent.View_Responsive_Reading, envelopeId, isMobileFriendly)
            // Turning the switch on shows the page at the current index, but only once responsive
            // documents exist. Turning it off goes back to the combined preview if the envelope is
            // loaded.
            if (isMobileFriendly) {
                viewModel.getResponsiveDocuments()?.let {
                    showDocumentPage(viewModel.getDocumentSource(viewModel.getCurrentIndex()), isRotation)
                }
            } else {
                viewModel.getEnvelope()?.let {
                    showCombinedDocument(it)
                }
            }
        }

        setupBottomButtons()
        initLiveDataObservers()
        // Without an envelope id nothing is loaded, so the progress bar and switch keep their
        // layout defaults.
        envelopeId?.let {
            val user = DSApplication.getInstance().currentUser
            val defaultEnvelopeName = envelopeName ?: getString(R.string.Library_document_preview)

            viewModel.loadCombinedDocument(user, it, defaultEnvelopeName, lastUpdated)

            // Responsive documents are loaded only when the view model allows responsive signing,
            // the device is not large and the envelope is not in sign-and-return status.
            if (viewModel.canUseResponsiveSigning(userIsSender, disableResponsive) && !resources.getBoolean(R.bool.isLarge) && !signAndReturnStatus) {
                // The current user is fetched again here rather than reusing user. Both calls read
                // the same application property.
                viewModel.loadResponsiveDocuments(DSApplication.getInstance().currentUser, it)
            } else {
                // When responsive loading is skipped, the inputs behind that decision go to
                // trackSettings instead.
                viewModel.trackSettings(
                        disableResponsive,
                        responsiveSigning,
                        resources.getBoolean(R.bool.isLarge),
                        envelopeId
                        )
            }
        }

        // The native share layout and the toolbar share button both share the first envelope
        // document.
        nativeShareLayout.setOnTapListener {
            shareEnvelopeDocument()
        }

        shareBtn.setOnTapListener {
            shareEnvelopeDocument()
        }
    }

    /**
     * Overriden to set proper text to Action Bar title.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The title is set here as well as in setPageTitle. No menu items are inflated, and
        // returning true still lets the menu display.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark)
            val defaultTitle = envelopeName ?: getString(R.string.Library_document_preview)
            title = defaultTitle
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's back arrow closes the activity instead of navigating up.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        val TAG = ViewDocumentActivity::class.java.simpleName

        @JvmStatic
        @JvmName("createIntent")
        fun newIntent(
            context: Context, uuid: ParcelUuid?,
            envelopeName: String?, documentGuidOrderedList: ArrayList<String>,
            lastUpdated: Date?,
            disableResponsiveDocument: Boolean,
            defaultSigningResponsiveView: Boolean,
            userIsSender: Boolean,
            isSignAndReturnStatus: Boolean,
            envelopeStatus: String,
        ): Intent {
            // Each extra key must match the one read in onCreate. The envelope id travels as a
            // ParcelUuid and is read back with getParcelableExtra.
            val intent = Intent(context, ViewDocumentActivity::class.java)
            intent.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", uuid)
            intent.putExtra("Envelope_Name", envelopeName)
            intent.putStringArrayListExtra(
                "Ordered_Document_Guid_List",
                documentGuidOrderedList
            )
            // The date is stored as epoch milliseconds and left out when null, which onCreate then
            // treats as now.
            lastUpdated?.run {
                intent.putExtra("Last_Updated_Date", time)
            }

            intent.putExtra("Disable_Responsive_Document", disableResponsiveDocument)
            intent.putExtra("Default_Signing_Responsive_View", defaultSigningResponsiveView)
            intent.putExtra("User_Is_Sender", userIsSender)
            intent.putExtra("Sign_And_Return_Status", isSignAndReturnStatus)
            intent.putExtra("Envelope_Status", envelopeStatus)
            return intent
        }
    }
}
