/*
 * onCreate picks one of three starts: a signing page restored after recreation, a signing URL
 * taken from the intent, or loading the envelope by its ID. After that, each step is driven by the
 * view models' LiveData results rather than by direct calls. The envelope load also fills the user
 * and signingEnvelope fields, which the signers list, the signing page and restartSigning read
 * later. Confirmation dialogs answer through one interface and are told apart by tag: the activity
 * handles the two tags defined here and passes every other tag to the signing page. Every finish()
 * here comes right after the listener, if there is one, gets onSuccess, onCancel or onError.
 */
package com.dalvoza.androidsdk.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.offline.util.ImageUtils
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.fragments.ConfirmSignerDialogFragment
import com.dalvoza.androidsdk.ui.fragments.DrawSignatureFragment
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningApiFragment
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningFragment
import com.dalvoza.androidsdk.ui.fragments.PrivateMessageDialogFragment
import com.dalvoza.androidsdk.ui.fragments.SignersListFragment
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.OnlineSigningActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Signs an envelope online: the envelope that DSSigningDelegate cached is read back, the signer is
 * picked (by the signers list when the user may sign for several recipients), the signing URL is
 * fetched for that signer and the signing page is shown in an [OnlineSigningFragment]. The page's
 * events come back through [OnlineSigningApiFragment.IOnlineSigningApiFragment] and end in the
 * online signing listener that DSSigningDelegate holds.
 */
internal open class OnlineSigningActivity : DSIActivity(),
    IDisposableHandler,
    OnlineSigningApiFragment.IOnlineSigningApiFragment,
    SignersListFragment.ISignersListFragment,
    ConfirmSignerDialogFragment.IConfirmSignerFragment,
    PrivateMessageDialogFragment.IPrivateMessageDialogFragment,
    DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface {

    companion object {
        private val TAG = OnlineSigningActivity::class.java.simpleName
        const val EXTRA_ENVELOPE_ID = "EnvelopeId"
        /**
         * These three are read only in onCreate, and getIntent sets just the envelope ID and the
         * embedded flag, so any other caller that builds the intent has to add them.
         */
        const val EXTRA_CLIENT_USER_ID = "ClientUserId"
        const val EXTRA_RECIPIENT_ID = "RecipientId"
        const val EXTRA_SIGNING_URL = "SigningURL"
        const val EXTRA_EMBEDDED_SIGNING = "EmbeddedSigning"
        /**
         * These are the tags of the two dialogs that this activity answers itself in the
         * genericConfirmation callbacks; any other tag belongs to the signing page.
         */
        private const val DIALOG_CONSUMER_DISCLOSURE = "DialogOnlineConsumerDisclosure"
        private const val DIALOG_DECLINE = "DialogOnlineDecline"

        /**
         * Builds the intent that signs the cached envelope online.
         *
         * @param envelopeId the envelope to sign
         * @param embeddedSigning whether the envelope was sent with embedded (in-app) recipients
         */
        fun getIntent(context: Context, envelopeId: String, embeddedSigning: Boolean = false): Intent {
            val intent = Intent(context, OnlineSigningActivity::class.java)
            intent.putExtra(EXTRA_ENVELOPE_ID, envelopeId)
            intent.putExtra(EXTRA_EMBEDDED_SIGNING, embeddedSigning)
            return intent
        }
    }

    /**
     * This is empty rather than null when the intent carries no ID, and onCreate treats empty as
     * an error unless a signing URL was given.
     */
    protected var envelopeId: String = ""
    protected var recipientClientUserId: String? = null
    /**
     * Optional; it goes to getEligibleRecipientsForOnlineSigning along with the user when the
     * signer is chosen.
     */
    private var recipientId: String? = null
    /**
     * When present, onCreate opens it directly and never loads the envelope, so signingEnvelope
     * and user stay null. In that case showSigningPage passes false for signer-also-sender,
     * signingDeclined deletes no cached copy and restartSigning ends in an error.
     */
    private var signingUrl: String? = null
    /**
     * Set only by the SUCCESS branch of the envelope observer, together with user.
     */
    private var signingEnvelope: DSEnvelope? = null
    private var user: DSUser? = null

    /**
     * Both are assigned at the start of onCreate, before any observer or callback can read them.
     */
    internal lateinit var viewModel: OnlineSigningActivityViewModel
    internal lateinit var envelopeViewModel: EnvelopeViewModel

    private var progressBar: ProgressBar? = null
    private var toolbarTitleTv: TextView? = null
    private var toolbarSubTitleTv: TextView? = null
    /**
     * Held from signingDeclineRequested until the decline dialog is answered: OK sends its first
     * reason choice to declineSigning, and Cancel clears it.
     */
    private var pendingDeclineOptions: SigningApiDeclineOptions? = null
    /**
     * Holds the signers list subscription; onDestroy clears it.
     */
    private val compositeDisposableHandler = CompositeDisposableHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_online_signing_activity)
        // ViewModelProvider keeps these instances across configuration changes, so a recreated
        // activity sees the same LiveData and loading state.
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(OnlineSigningActivityViewModel::class.java)
        envelopeViewModel = ViewModelProvider(this, ViewModelFactory()).get(EnvelopeViewModel::class.java)
        viewModel.isCaptiveSigning = isCaptiveSigning()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The title is shown in toolbarTitleTv instead, which setTitle writes.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarTitleTv = findViewById(R.id.toolbar_title)
        toolbarSubTitleTv = findViewById(R.id.toolbar_sub_title)
        progressBar = findViewById(R.id.ds_online_signing_activity_progress_bar)
        BrandingUtils.applyCustomAppearance(
            DSMCore.getInstance().appearance, window, toolbar,
            findViewById<ImageView>(R.id.toolbar_logo), toolbarTitleTv, toolbarSubTitleTv
        )

        envelopeId = intent?.getStringExtra(EXTRA_ENVELOPE_ID).orEmpty()
        recipientClientUserId = intent?.getStringExtra(EXTRA_CLIENT_USER_ID)
        recipientId = intent?.getStringExtra(EXTRA_RECIPIENT_ID)
        signingUrl = intent?.getStringExtra(EXTRA_SIGNING_URL)

        // Restored after a configuration change: the signing page is already there.
        if (supportFragmentManager.findFragmentByTag(OnlineSigningFragment.TAG) != null) {
            // LiveData hands its latest values to the new observers, which refills signingEnvelope
            // and user; the signingFragment() checks inside the observers stop a second start or a
            // second page.
            initLiveDataObservers()
            return
        }
        // A signing URL given by the integrator (captive signing) is opened as it is, with no
        // envelope to read or signer to pick.
        signingUrl?.let { url ->
            getOnlineSigningListener()?.onStart(envelopeId)
            // The duration in the finish-ceremony telemetry is measured from this moment, as it is
            // from beginSigning on the other path.
            viewModel.loadingTimeStart = System.currentTimeMillis()
            showSigningPage(url)
            // No LiveData observers are registered on this path.
            return
        }
        // handleSigningError reports the error and finishes before any observer or load is set up.
        if (envelopeId.isEmpty()) {
            handleSigningError("Envelope ID null when signing online")
            return
        }
        initLiveDataObservers()
        // The outcome reaches the envelope observer registered just above, through its SUCCESS or
        // ERROR branch.
        envelopeViewModel.getEnvelope(envelopeId, true)
    }

    override fun onDestroy() {
        // Disposing first stops a late pick from the signers list from reaching beginSigning on a
        // destroyed activity.
        clearAllDisposables()
        super.onDestroy()
    }

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean =
        compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)

    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    private fun initLiveDataObservers() {
        envelopeViewModel.getEnvelopeLiveDataWrapper().observe(this) { wrapper ->
            when (wrapper.status) {
                ResourceStatus.LOADING -> toggleProgressBar(true)
                ResourceStatus.SUCCESS -> {
                    toggleProgressBar(false)
                    // A SUCCESS without data is ignored: the progress bar is hidden and nothing
                    // else happens.
                    val envelope = wrapper.data ?: return@observe
                    signingEnvelope = envelope
                    viewModel.envelope = envelope
                    // The logged-in user is read again on every delivery, including re-deliveries
                    // after recreation.
                    val loggedInUser = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(this)
                    user = loggedInUser
                    // After a restore the page already exists, so the re-delivered envelope only
                    // refills the fields.
                    if (signingFragment() == null) {
                        startSigning(loggedInUser, envelope, isFirstSigner(envelope))
                    }
                }
                ResourceStatus.ERROR -> {
                    toggleProgressBar(false)
                    handleSigningError(wrapper.exception?.message ?: "Unable to load envelope")
                }
                else -> {}
            }
        }
        // Its data is a signing URL string. A page is added only when none is shown, which is why
        // restartSigning removes the old page before fetching again.
        viewModel.onlineSigningLiveDataWrapper.observe(this) { wrapper ->
            when (wrapper.status) {
                ResourceStatus.LOADING -> toggleProgressBar(true)
                ResourceStatus.SUCCESS -> {
                    toggleProgressBar(false)
                    wrapper.data?.let { if (signingFragment() == null) showSigningPage(it) }
                }
                ResourceStatus.ERROR -> {
                    toggleProgressBar(false)
                    handleSigningError(wrapper.exception?.message ?: "Unable to get the signing URL")
                }
                else -> {}
            }
        }
        // Captive signing ends once its cached copy is deleted (CaptiveSigningActivity.postSigningFinished);
        // the other paths that delete it have closed the screen already.
        envelopeViewModel.deleteCachedEnvelopeLiveDataWrapper.observe(this) { wrapper ->
            if (wrapper.status != ResourceStatus.LOADING && !isFinishing) {
                // Both SUCCESS and ERROR of the deletion end signing here; isFinishing prevents a
                // second report after postSigningFinished or signingDeclined have already called
                // finish().
                cacheFinishSigningCeremonyTelemetryEvent(envelopeId, viewModel.currentSigner?.recipientId)
                getOnlineSigningListener()?.onSuccess(envelopeId)
                finish()
            }
        }
    }

    /**
     * True when no recipient of the envelope comes before the current routing order, that is
     * when the envelope is at its first routing order.
     */
    private fun isFirstSigner(envelope: DSEnvelope): Boolean {
        // A null or empty recipient list counts as not first.
        val recipients = envelope.recipients ?: return false
        if (recipients.isEmpty()) return false
        // If no recipient has a routing order, the envelope counts as being at its first order.
        // For example, orders 1, 2 and 2 give true when the current routing order is 1 and false
        // when it is 2.
        val firstOrder = recipients.mapNotNull { it.routingOrder }.minOrNull() ?: return true
        return EnvelopeUtils.getCurrentRoutingOrder(recipients) == firstOrder
    }

    /**
     * Picks the signer among the recipients that the user may sign for: one is signed at once,
     * several are offered in the signers list, none ends signing with an error.
     */
    open fun startSigning(user: DSUser, envelope: DSEnvelope?, isFirstSigner: Boolean) {
        val signers = EnvelopeUtils.getEligibleRecipientsForOnlineSigning(user, envelope?.recipients, recipientId)
        when {
            signers.isEmpty() -> handleSigningError("Envelope has no recipients for the user to sign")
            signers.size == 1 -> beginSigning(user, signers.first())
            else -> launchSignersList()
        }
    }

    private fun launchSignersList() {
        val fragment = SignersListFragment.newInstance(envelopeId, null, false)
        // The list reports the chosen signer through this Observable, and the subscription is kept
        // until onDestroy clears it.
        addSignerCallbackObserver(fragment.getCallbackEvent())
        // commitAllowingStateLoss does not throw when the state is already saved, which a late
        // LiveData or Rx callback can run into; the change may then be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.ds_online_signing_container, fragment, SignersListFragment.TAG)
            .commitAllowingStateLoss()
    }

    private fun addSignerCallbackObserver(signerEvent: Observable<DSEnvelopeRecipient>) {
        // Results are moved to the main thread because beginSigning and handleSigningError touch
        // the view model, fragments and the activity.
        val disposable = signerEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ signer ->
                user?.let { beginSigning(it, signer) }
            }, { error ->
                handleSigningError(error.message ?: "Error while signing the envelope")
            })
        addDisposableToCompositeDisposable(disposable)
    }

    private fun beginSigning(user: DSUser, signer: DSEnvelopeRecipient) {
        // onStart is sent once the signer is known and before the URL is fetched; the signing-URL
        // path sends it in onCreate instead.
        getOnlineSigningListener()?.onStart(envelopeId)
        viewModel.loadingTimeStart = System.currentTimeMillis()
        // The URL comes back through onlineSigningLiveDataWrapper, whose observer shows the page.
        viewModel.fetchSigningUrl(user, envelopeId, signer)
    }

    private fun showSigningPage(url: String) {
        // On the signing-URL path no fetch ran here, so currentSigner may be null, and the page
        // then gets null recipient and signer details.
        val signer = viewModel.currentSigner
        val envelope = signingEnvelope
        val loggedInUser = user
        // False whenever the envelope or the user was never loaded.
        val isSignerAlsoSender = if (envelope != null && loggedInUser != null) {
            EnvelopeUtils.isSignerAlsoSender(loggedInUser, envelope, signer?.userId)
        } else {
            false
        }
        val fragment = OnlineSigningFragment.newInstance(
            envelopeId,
            signer?.recipientId,
            envelope?.envelopeName,
            signer?.signerName,
            signer?.type,
            isSignerAlsoSender,
            url,
            isCaptiveSigning(),
            null,
            EnvelopeUtils.hasSupplementalDoc(envelope?.documents)
        )
        // Replaces whatever the container holds, such as the signers list.
        supportFragmentManager.beginTransaction()
            .replace(R.id.ds_online_signing_container, fragment, OnlineSigningFragment.TAG)
            .commitAllowingStateLoss()
    }

    private fun signingFragment(): OnlineSigningFragment? =
        supportFragmentManager.findFragmentByTag(OnlineSigningFragment.TAG) as? OnlineSigningFragment

    /** The listener that gets this signing's events. */
    open fun getSigningListener(): DSOnlineSigningListener? =
        DocuSign.getInstance().signingDelegate.onlineSigningListener

    /**
     * This is not open, so subclasses change the target by overriding getSigningListener; every
     * listener call here goes through this method.
     */
    fun getOnlineSigningListener(): DSOnlineSigningListener? = getSigningListener()

    /**
     * Subclasses override this; onCreate reads it once into the view model, and it is also passed
     * to the signing page.
     */
    open fun isCaptiveSigning(): Boolean = false

    /** Signing is done: the cached copy of the envelope is removed and the listener told. */
    open fun postSigningFinished(envelopeId: String) {
        // The telemetry is cached before the listener hears of success.
        cacheFinishSigningCeremonyTelemetryEvent(envelopeId, viewModel.currentSigner?.recipientId)
        // Skipped when the envelope was never loaded, as on the signing-URL path.
        signingEnvelope?.let { envelopeViewModel.deleteCachedEnvelope(it) }
        getOnlineSigningListener()?.onSuccess(envelopeId)
        finish()
    }

    protected fun cacheSigningErrorTelemetryEvent(errorMessage: String) {
        val attributes = hashMapOf("envelopeID" to envelopeId, "error_reason" to errorMessage)
        DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.ONLINE_SIGNING_ERROR.category,
            TelemetryEventCategory.ONLINE_SIGNING_ERROR.event,
            attributes
        )
    }

    protected fun cacheFinishSigningCeremonyTelemetryEvent(envelopeId: String, recipientId: String?) {
        val attributes = hashMapOf("envelopeID" to envelopeId)
        // recipientID is added only when it is known.
        recipientId?.let { attributes["recipientID"] = it }
        // duration is the milliseconds since loadingTimeStart, stored as text; for example, a
        // start of 10000 and a current time of 70000 give "60000". It is left out when no start
        // time was recorded.
        viewModel.loadingTimeStart?.let {
            attributes["duration"] = (System.currentTimeMillis() - it).toString()
        }
        DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.FINISH_SIGNING_CEREMONY.category,
            TelemetryEventCategory.FINISH_SIGNING_CEREMONY.event,
            attributes
        )
    }

    private fun handleSigningError(errorMessage: String) {
        // The same message is logged, cached for telemetry and wrapped in DSSigningException for
        // the listener, and the activity then always closes.
        DSMLog.e(TAG, errorMessage)
        cacheSigningErrorTelemetryEvent(errorMessage)
        getOnlineSigningListener()?.onError(envelopeId, DSSigningException(errorMessage))
        finish()
    }

    private fun toggleProgressBar(show: Boolean) {
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showDialog(specificTag: String, title: String?, message: String?, positive: String, negative: String?) {
        val params = Bundle()
        // specificTag comes back in the genericConfirmation callbacks, which route the answer by
        // it.
        params.putString(DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, specificTag)
        // A null title, message or negative button is left out of the bundle rather than stored.
        title?.let { params.putString(DSMGenericConfirmationDialogFragment.PARAM_TITLE, it) }
        message?.let { params.putString(DSMGenericConfirmationDialogFragment.PARAM_MESSAGE, it) }
        params.putString(DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA, positive)
        negative?.let { params.putString(DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA, it) }
        DSMGenericConfirmationDialogFragment.newInstance(params).show(supportFragmentManager)
    }

    /** Decline asked for from the confirm-signer dialog's menu. */
    fun handleDecline() {
        // No message is given; OK declines through the signing page, and Cancel clears the pending
        // options.
        showDialog(
            DIALOG_DECLINE, getString(R.string.ds_signing_declining_signing), null,
            getString(R.string.ds_ok), getString(R.string.ds_common_cancel)
        )
    }

    // region IOnlineSigningApiFragment
    override fun setTitle(text: String) {
        toolbarTitleTv?.text = text
    }

    override fun setSubTitle(text: String) {
        toolbarSubTitleTv?.text = text
        // An empty subtitle hides the view; any other text shows it.
        toolbarSubTitleTv?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun cacheSigningRenderTelemetryEvent(renderStartTimeMillis: Long) {
        // render_time is the milliseconds since renderStartTimeMillis; for example, 1000 and a
        // current time of 3500 give "2500".
        val attributes = hashMapOf(
            "envelopeID" to envelopeId,
            "render_time" to (System.currentTimeMillis() - renderStartTimeMillis).toString()
        )
        DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.ONLINE_SIGNING_START_SIGNING.category,
            TelemetryEventCategory.ONLINE_SIGNING_START_SIGNING.event,
            attributes
        )
    }

    override fun signingFinished() {
        // Goes through the open postSigningFinished so that subclasses can change how signing
        // ends.
        postSigningFinished(envelopeId)
    }

    /**
     * Unlike signingCanceled, declining also deletes the cached envelope; both report onCancel,
     * not onError.
     */
    override fun signingDeclined() {
        signingEnvelope?.let { envelopeViewModel.deleteCachedEnvelope(it) }
        getOnlineSigningListener()?.onCancel(envelopeId)
        finish()
    }

    override fun signingCanceled() {
        getOnlineSigningListener()?.onCancel(envelopeId)
        finish()
    }

    override fun signingFailedAccessCode() {
        // A failed access code ends signing as an error, with the message taken from a string
        // resource.
        handleSigningError(getString(R.string.ds_signing_access_code_failed))
    }

    override fun signingSignatureOrInitialsAdopted() {
        DSMLog.d(TAG, "Signature or initials adopted")
    }

    override fun signingCanDeclineChanged(canDecline: Boolean) {
        // The value is stored in the view model, which outlives recreation; invalidateOptionsMenu
        // makes the platform prepare the menu again.
        viewModel.canDecline = canDecline
        invalidateOptionsMenu()
    }

    override fun updateMenuOptions() {
        invalidateOptionsMenu()
    }

    override fun restartSigning(fragment: OnlineSigningFragment) {
        // The old page is removed first so that the URL observer, which shows a page only when
        // none is found, accepts the new URL.
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        val signer = viewModel.currentSigner
        val loggedInUser = user
        if (signer != null && loggedInUser != null) {
            viewModel.fetchSigningUrl(loggedInUser, envelopeId, signer)
        } else {
            handleSigningError("Unable to restart signing")
        }
    }

    override fun signingDeclineRequested(declineOptions: SigningApiDeclineOptions?) {
        // Kept until the dialog answers, because handleDecline itself carries no options.
        pendingDeclineOptions = declineOptions
        handleDecline()
    }

    override fun signingFoundFormFields(fragment: OnlineSigningFragment) {
        DSMLog.d(TAG, "The signing page found form fields")
    }

    override fun signingAdoptSignatureOrInitials(
        fragment: OnlineSigningFragment,
        signingApiAdoptSignatureTabDetails: AdoptSignatureTabDetails?
    ) {
        // The comparison ignores case; for example, "Initials" gives INITIALS, while a null type
        // or any other value gives SIGNATURE.
        val signatureType = if (signingApiAdoptSignatureTabDetails?.type.equals("initials", true)) {
            DSSignatureType.INITIALS
        } else {
            DSSignatureType.SIGNATURE
        }
        // The listener is set on the shared DSMDomain before the draw dialog opens, so the
        // dialog's result reaches this signing page.
        DSMDomain.getInstance().setDrawListener(object : DSDrawListener {
            override fun onFinishedDrawing(bitmap: Bitmap?, type: DSSignatureType) {
                // A null bitmap or a null conversion result cancels adoption rather than sending
                // an image.
                val image = bitmap?.let { ImageUtils.bitmapToString(it) }
                if (image != null) {
                    // The initials flag follows the type the draw dialog reports, not the type
                    // requested above.
                    fragment.adoptSignatureOrInitials(image, type == DSSignatureType.INITIALS)
                } else {
                    fragment.cancelAdoptSignatureOrInitials()
                }
            }

            override fun onDrawCanceled() {
                fragment.cancelAdoptSignatureOrInitials()
            }

            // Errors, like cancels, only cancel adoption; signing itself goes on.
            override fun onError(message: String?) {
                fragment.cancelAdoptSignatureOrInitials()
            }
        })
        DrawSignatureFragment.newInstance(signatureType).show(supportFragmentManager, DrawSignatureFragment.TAG)
    }

    override fun signingConsumerDisclosureConsentRequested(
        fragment: OnlineSigningFragment,
        consumerDisclosure: SigningApiConsumerDisclosure?
    ) {
        // The sender company becomes the title and the e-sign agreement becomes the message; the
        // answer is routed by DIALOG_CONSUMER_DISCLOSURE.
        showDialog(
            DIALOG_CONSUMER_DISCLOSURE, consumerDisclosure?.senderCompany,
            consumerDisclosure?.esignAgreement, getString(R.string.ds_continue),
            getString(R.string.ds_common_cancel)
        )
    }

    override fun signingInPersonSignerEmailRequested(fragment: OnlineSigningFragment) {
        // This may be null when no signer is known.
        fragment.setInPersonSignerEmail(viewModel.currentSigner?.email)
    }

    override fun finishSigningWithError(errorMessage: String?) {
        handleSigningError(errorMessage ?: getString(R.string.ds_signing_signing_error))
    }
    // endregion

    // region DSMGenericConfirmationDialogFragment: this activity's own dialogs, the rest are the
    // signing page's
    override fun genericConfirmationPositiveAction(tag: String?) {
        when (tag) {
            DIALOG_CONSUMER_DISCLOSURE -> signingFragment()?.acceptConsumerDisclosure()
            DIALOG_DECLINE -> {
                val fragment = signingFragment()
                if (fragment != null) {
                    // Passes the first reason choice, or null when there are none.
                    fragment.declineSigning(pendingDeclineOptions?.reasonChoices?.firstOrNull(), true)
                } else {
                    // With no signing page there is nothing to decline, so OK cancels signing
                    // instead.
                    signingCanceled()
                }
            }
            else -> signingFragment()?.genericConfirmationPositiveAction(tag)
        }
    }

    override fun genericConfirmationNeutralAction(tag: String?) {
        // showDialog never sets a neutral button, so neutral actions always belong to the signing
        // page.
        signingFragment()?.genericConfirmationNeutralAction(tag)
    }

    override fun genericConfirmationNegativeAction(tag: String?) {
        when (tag) {
            // Refusing the consumer disclosure cancels signing through the page.
            DIALOG_CONSUMER_DISCLOSURE -> signingFragment()?.cancelSigning()
            // Clearing these options stops a later decline from the menu from reusing them.
            DIALOG_DECLINE -> pendingDeclineOptions = null
            else -> signingFragment()?.genericConfirmationNegativeAction(tag)
        }
    }

    override fun genericConfirmationBackPressed(tag: String?) {
        // Back on the activity's own two dialogs does nothing further, and pendingDeclineOptions
        // stays as it was.
        if (tag != DIALOG_CONSUMER_DISCLOSURE && tag != DIALOG_DECLINE) {
            signingFragment()?.genericConfirmationBackPressed(tag)
        }
    }
    // endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow acts like the back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = signingFragment()
        if (fragment != null) {
            // The signing page decides what back means; with no page, as while loading or on the
            // signers list, back cancels the whole signing.
            fragment.onBackPressed()
        } else {
            signingCanceled()
        }
    }
}
