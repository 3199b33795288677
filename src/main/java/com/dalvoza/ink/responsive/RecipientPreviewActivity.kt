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
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.WebViewFragment
import com.dalvoza.ink.sending.tagging.SendingRecipientPaletteFragment
import app.envelope.AppLog
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.responsive.ResponsivePreviewViewModel

/**
 * An activity that allows the sender to preview how a recipient sees a document.
 */
class RecipientPreviewActivity : DSActivity(), ResponsiveWebFragment.ResponsiveWebCallbacks,
    SendingRecipientPaletteFragment.IRecipientPalette {

    // Views
    private lateinit var progressBar: ProgressBar
    private lateinit var mobileFriendlySwitchView: ViewGroup
    private lateinit var mobileFriendlySwitch: SwitchCompat
    lateinit var contentView: ViewGroup
    private var previewWebView: WebView? = null

    // View model
    private val viewModel: ResponsivePreviewViewModel by viewModels()

    companion object {
        private val LOG_TAG = RecipientPreviewActivity::class.java.simpleName

        /**
         * Creates an intent to launch a [RecipientPreviewActivity].
         *
         * @param context The bounding context.
         *
         * @param envelopeId The id of the envelope that is being viewed.
         *
         * @return An intent for a [RecipientPreviewActivity] that contains the envelope id being
         * viewed.
         */
        fun createIntent(context: Context, envelopeId: ParcelUuid?): Intent {
            val intent = Intent(context, RecipientPreviewActivity::class.java)
            // The key must match the one read in onCreate.
            intent.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId)
            return intent
        }
    }

    private fun initLiveDataObservers() {
        viewModel.responsiveLiveData.observe(this) { labeledValue ->
            when(labeledValue.key){
                "loading" -> {
                    progressBar.visibility = View.VISIBLE
                }
                "error" -> {
                    progressBar.visibility = View.GONE
                    AppLog.logError(LOG_TAG, labeledValue.description)
                    Toast.makeText(this, getString(R.string.Sending_failed_to_create_recipient_html_preview), Toast.LENGTH_LONG).show()
                }
                "success" -> {
                    progressBar.visibility = View.GONE

                    // A null value is only logged, while false also shows a toast.
                    val isResponsiveOpted = labeledValue.value as Boolean?
                    if(isResponsiveOpted != null){
                        if(isResponsiveOpted){
                            showRecipientPalette()
                        }else{
                            AppLog.logError(LOG_TAG, labeledValue.description)
                            Toast.makeText(this, getString(R.string.Sending_failed_to_create_recipient_html_preview), Toast.LENGTH_LONG).show()
                        }
                    }else{
                        AppLog.logError(LOG_TAG, "Error while creating the recipient html preview")
                    }
                }
            }
        }

        viewModel.previewLiveData.observe(this) { labeledValue ->
            when(labeledValue.key){
                "loading" -> {
                    previewWebView?.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                }
                "error" -> {
                    progressBar.visibility = View.GONE
                    AppLog.logError(LOG_TAG, labeledValue.description)
                    Toast.makeText(this, getString(R.string.Sending_failed_to_create_recipient_preview), Toast.LENGTH_LONG).show()
                    // Called after both error and success, but not while loading.
                    viewModel.resetToEmpty()
                }
                "success" -> {
                    progressBar.visibility = View.GONE
                    val previewUri = labeledValue.value as String?
                    if(previewUri != null){
                        // The switch state decides whether the guided-forms parameter is added to
                        // the preview URL.
                        showPreview(viewModel.appendGuidedFormsParam(mobileFriendlySwitch.isChecked, previewUri))
                    }else{
                        AppLog.logError(LOG_TAG, "Error while retrieving recipient preview")
                    }

                    viewModel.resetToEmpty()
                }
            }
        }
    }

    /**
     * Displays and inflates the [SendingRecipientPaletteFragment] to select a recipient for preview.
     */
    private fun showRecipientPalette() {
        // An existing palette is reused by tag so that no second instance is created.
        var recipientPaletteFragment = supportFragmentManager.findFragmentByTag(
            SendingRecipientPaletteFragment.TAG
        ) as? SendingRecipientPaletteFragment
        if (recipientPaletteFragment == null) {
            recipientPaletteFragment = SendingRecipientPaletteFragment.newInstance()
        }

        val transaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.recipient_list_fragment, recipientPaletteFragment, SendingRecipientPaletteFragment.TAG)
        // commitNow attaches the palette at once instead of on a later frame.
        transaction.commitNow()
    }

    /**
     * Displays web view for the preview of the envelope from the supplied url.
     *
     * @param previewUrl The url that points to a document to display.
     */
    private fun showPreview(previewUrl: String?) {
        if(previewUrl == null) return

        val fragment = supportFragmentManager.findFragmentByTag(ResponsiveWebFragment.TAG) as? ResponsiveWebFragment
        // The current web fragment is reused only while responsive mode is not opted. Otherwise a
        // new fragment replaces it and the flag is cleared, so later previews reuse that fragment.
        if(fragment != null && !viewModel.isResponsiveOpted) {
            fragment.loadUrl(previewUrl)
        } else {
            viewModel.setResponsiveOpted(false)
            val webFragment = ResponsiveWebFragment.newUrlInstance(previewUrl, true)

            supportFragmentManager.beginTransaction()
                    .replace(R.id.recipient_preview_content, webFragment, ResponsiveWebFragment.TAG)
                    .commit()
        }
    }

    //region Inherited From IRecipientPalette

    /**
     * Reads the recipient id from the recipient palette when a recipient has been selected and retrieves
     * the preview for the recipient.
     *
     * @param recipient The recipient selected from the recipient palette.
     *
     * @param position The position of the recipient in the list.
     */
    override fun onRecipientSelected(recipient: Recipient, position: Int) {

        // Selecting the same recipient again does nothing unless responsive mode is disabled.
        if (viewModel.getRecipientId() != recipient.recipientId || viewModel.isResponsiveDisabled) {
            // Recipient changed, load the new recipient preview
            viewModel.setResponsiveDisabled(false)
            viewModel.loadRecipientPreview(recipient.recipientId)
        }
    }

    override fun onReassignRecipientSelected(recipient: Recipient) {
        // Not used in this context
    }

    //endregion

    //region Inherited From ResponsiveWebCallbacks

    /**
     * Tells the calling fragment whether this activity is finishing.
     *
     * @param fragment The preview fragment instance that is querying for more information.
     *
     * @return True if this activity is finishing. False otherwise.
     */
    override fun isLoadingHandled(fragment: WebViewFragment<*>?): Boolean {
        return isFinishing
    }

    /**
     * Adds the WebView that displays the responsive document preview to the content view.
     *
     * @param fragment The fragment requesting additional information.
     *
     * @param webView The WebView that contains the web page preview.
     */
    override fun onWebViewReady(fragment: WebViewFragment<*>?, webView: WebView?) {
        // Kept so disableBottomButtons and enableBottomButtons can hide and show it. It stays null
        // until the fragment reports it, which is why those calls use ?.
        previewWebView = webView
        contentView.addView(webView)
    }

    /**
     * Page titles are not shown; the toolbar keeps the recipient preview title.
     *
     * @param fragment The fragment whose page reported a title.
     *
     * @param message The page title.
     */
    override fun setPageTitle(fragment: WebViewFragment<*>?, message: String?) {
    }

    override fun onNetworkError() {
        // Nothing to do here: the fragment's error dialog already tells the user
    }

    //endregion

    override fun disableBottomButtons() {
        previewWebView?.visibility = View.GONE
    }

    override fun enableBottomButtons() {
        previewWebView?.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // The activity finishes whether the lock release succeeds or fails.
        viewModel.releaseEnvelopeLock()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({  it ->
                    finish()
                }, { t -> finish() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipient_preview)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        // A non-null saved state means the activity is being recreated, and both flags follow
        // that.
        viewModel.setResponsiveOpted(savedInstanceState != null)
        viewModel.setResponsiveDisabled(savedInstanceState != null)

        progressBar = findViewById(R.id.recipient_preview_progress_bar)
        mobileFriendlySwitchView = findViewById(R.id.recipient_preview_switch_view)
        mobileFriendlySwitch = findViewById(R.id.recipient_preview_switch)
        contentView = findViewById<ViewGroup>(R.id.recipient_preview_content)

        val bundle = intent
        val envelopeId: ParcelUuid? = bundle?.getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID")

        // Check if responsive sending is enabled.
        if (viewModel.isResponsiveSendingEnabled()) {
            mobileFriendlySwitchView.visibility = View.VISIBLE
            // This is set before the change listener is attached, so it does not start a load.
            mobileFriendlySwitch.isChecked = true
        } else {
            // Without responsive sending there is no switch, and the plain preview loads at once.
            viewModel.loadPreview(envelopeId?.toString(), false)
        }

        // Each toggle tracks the change and reloads the preview for the current recipient.
        mobileFriendlySwitch.setOnCheckedChangeListener { button, isChecked ->
            viewModel.trackResponsiveToggle(envelopeId?.toString(), true, isChecked)
            viewModel.loadRecipientPreview(viewModel.getRecipientId())
        }


        if (envelopeId == null) {
            finish();
        }
        // The envelope id is set before loadResponsivePreview uses it.
        viewModel.setEnvelopeId(envelopeId?.toString())

        //Observe changes from the livedata
        initLiveDataObservers()

        // Observers are already registered when this load starts.
        viewModel.loadResponsivePreview()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_dark)
            title = getString(R.string.NewSending_Recipient_preview)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Routed through onBackPressed so the envelope lock is also released when closing
                // from the toolbar.
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
