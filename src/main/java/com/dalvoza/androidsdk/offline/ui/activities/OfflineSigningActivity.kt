/*
 * Runs offline signing for one envelope whose ID comes from the launching intent. The envelope
 * loads through EnvelopeViewModel, and its active signers for the current routing order are
 * counted: zero ends with an error, one goes straight on, and several first show
 * SignersListFragment. A chosen signer passes through the consumer disclosure, which
 * OfflineSigningActivityViewModel fetches once, and then ConfirmSignerDialogFragment or
 * OfflineSigningFragment opens. Errors and cancellation reach both offline signing listeners
 * before finish. Rx subscriptions live in one composite handler that is cleared in onDestroy.
 */
package com.dalvoza.androidsdk.offline.ui.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMException
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.PrivateMessage
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.offline.DSMOfflineDelegate
import com.dalvoza.androidsdk.offline.R
import com.dalvoza.androidsdk.offline.ui.fragments.OfflineSigningFragment
import com.dalvoza.androidsdk.offline.viewmodels.OfflineSigningActivityViewModel
import com.dalvoza.androidsdk.offline.viewmodels.OfflineViewModelFactory
import com.dalvoza.androidsdk.ui.activities.DSIActivity
import com.dalvoza.androidsdk.ui.activities.PostSigningActivity
import com.dalvoza.androidsdk.ui.fragments.ConfirmSignerDialogFragment
import com.dalvoza.androidsdk.ui.fragments.DrawSignatureFragment
import com.dalvoza.androidsdk.ui.fragments.PrivateMessageDialogFragment
import com.dalvoza.androidsdk.ui.fragments.SignersListFragment
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

/**
 * Triggers the offline signing via the SignersListFragment or the OfflineSigningFragment based on the Intent params
 */
internal class OfflineSigningActivity : DSIActivity(),
    IDisposableHandler,
    ConfirmSignerDialogFragment.IConfirmSignerFragment,
    SignersListFragment.ISignersListFragment,
    OfflineSigningFragment.IOfflineSigningFragment,
    DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface {

    companion object {
        private val TAG = OfflineSigningActivity::class.java.simpleName
        /**
         * Specific tag of the info dialog. genericConfirmationPositiveAction returns early for
         * this tag, so closing the info dialog does not cancel signing.
         */
        private const val DIALOG_INFO_TAG = "InfoTag"
    }

    /**
     * The envelope ID used for getting the [DSEnvelopeRecipient]
     */
    private var envelopeId: String? = null

    /**
     * The intent params of offline signing
     *
     * @see [PostSigningActivity.CurrentState]
     */
    private var extraCurrentState: PostSigningActivity.CurrentState? = null

    /**
     * Read from the intent in onCreate. Bundle.getLong yields 0 for a missing key, so this is null
     * only when the intent has no extras at all.
     */
    private var extraRecipientId: Long? = null

    /**
     * Launch timestamp in milliseconds, used for start-of-ceremony telemetry.
     * cacheStartSigningCeremony sets it to null, so later envelope emissions do not cache the
     * event again.
     */
    private var launchStartTime: Long? = null

    /**
     * Set by the envelope observer. The signers-list callback and the disclosure observer do
     * nothing with a recipient until this is set.
     */
    private var envelope: DSEnvelope? = null

    /**
     * Signer chosen for this session. It is set in confirmAndStartOfflineSigning before the
     * asynchronous disclosure load, so the disclosure observer can continue with it. Cancel
     * telemetry also reads it.
     */
    private var selectedRecipient: DSEnvelopeRecipient? = null

    private var progressBar: ProgressBar? = null

    private var toolbarTitleTv: TextView? = null

    private var toolbarSubTitleTv: TextView? = null

    /**
     * Reference to [ConfirmSignerDialogFragment]
     */
    private var confirmSignerDialogFragment: ConfirmSignerDialogFragment? = null

    /**
     * Last info or discard dialog shown. It is dismissed before a new one is shown, so these
     * dialogs do not stack.
     */
    private var currDialog: DSMGenericConfirmationDialogFragment? = null

    /**
     * Created in onCreate through ViewModelProvider. It is nullable only because that happens
     * after construction.
     */
    private var offlineSigningActivityViewModel: OfflineSigningActivityViewModel? = null

    private var envelopeViewModel: EnvelopeViewModel? = null

    /**
     * Holds every Rx subscription this activity creates. The three IDisposableHandler methods
     * below delegate to it.
     */
    private val compositeDisposableHandler = CompositeDisposableHandler()

    /**
     * Adds the disposable to the composite disposable, which is cleared in [onDestroy]
     */
    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    /**
     * Sets the title in the actionBar
     *
     * @param title The title to be set
     */
    override fun setTitle(title: String) {
        // Does nothing until onCreate has looked up the title view.
        toolbarTitleTv?.text = title
    }

    /**
     * Sets the sub title in the actionBar
     *
     * @param subTitle The sub title to be set
     */
    override fun setSubTitle(subTitle: String) {
        toolbarSubTitleTv?.text = subTitle
        // Shown here. onCreateOptionsMenu hides it again whenever its text is empty, as after the
        // private message observer clears it.
        toolbarSubTitleTv?.visibility = View.VISIBLE
    }

    /**
     * Draws signatures using [DrawSignatureFragment]
     *
     * @param drawListener A callback listener where the signature is returned
     */
    @Throws(DSMException::class)
    fun drawSignature(drawListener: DSDrawListener) {
        // The listener is registered on the shared DSMDomain instance, because the fragment
        // receives only the signature type.
        DSMDomain.getInstance().setDrawListener(drawListener)
        DrawSignatureFragment.newInstance(DSSignatureType.SIGNATURE).show(
            supportFragmentManager,
            DrawSignatureFragment.TAG
        )
    }

    /**
     * Draws initials using [DrawSignatureFragment]
     *
     * @param drawListener A callback listener where the initial is returned
     */
    @Throws(DSMException::class)
    fun drawInitials(drawListener: DSDrawListener) {
        DSMDomain.getInstance().setDrawListener(drawListener)
        // Same flow as drawSignature but with the INITIALS type. Both dialogs share
        // DrawSignatureFragment.TAG.
        DrawSignatureFragment.newInstance(DSSignatureType.INITIALS).show(
            supportFragmentManager,
            DrawSignatureFragment.TAG
        )
    }

    /**
     * Adds the [Observer] to [Observable] exposed through [ConfirmSignerDialogFragment]
     *
     * @param beginSigningClickObservable Observable to pass the clicked status
     */
    private fun addBeginSigningClickObserver(
        beginSigningClickObservable:
        Observable<DSEnvelopeRecipient>
    ) {
        // subscribeWith returns the observer itself as a Disposable. It is registered below so
        // that onDestroy ends the subscription.
        val observable =
            beginSigningClickObservable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<DSEnvelopeRecipient>() {
                    override fun onComplete() {
                        //No-op
                    }

                    // Errors are ignored here, unlike the signers-list stream, which reports and
                    // finishes on error.
                    override fun onError(exception: Throwable) {
                        //No-op
                    }

                    // Each Begin Signing click opens the signing fragment for the emitted
                    // recipient. startOfflineSigning also dismisses the confirm dialog.
                    override fun onNext(selectedRecipient: DSEnvelopeRecipient) {
                        startOfflineSigning(
                            selectedRecipient
                        )
                    }
                })
        addDisposableToCompositeDisposable(observable)
    }

    /**
     * Adds the [Observer] to [Observable] exposed through [SignersListFragment]
     *
     * @param offlineCallbackEvent Observable to pass the selected [DSEnvelopeRecipient]
     */
    private fun addSignerCallbackObserver(offlineCallbackEvent: Observable<DSEnvelopeRecipient>) {
        // This stream uses subscribe with a plain Observer, so its disposable is captured in
        // onSubscribe instead of from a return value.
        offlineCallbackEvent
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<DSEnvelopeRecipient> {
                override fun onSubscribe(disposable: Disposable) {
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onNext(selectedRecipient: DSEnvelopeRecipient) {
                    // Emissions arriving before the envelope is loaded are dropped. The list
                    // fragment is added only from the envelope SUCCESS branch, which sets the
                    // envelope first.
                    envelope?.let {
                        confirmAndStartOfflineSigning(
                            it,
                            selectedRecipient
                        )
                    }
                }

                override fun onError(exception: Throwable) {
                    // A null message falls back to a fixed text, so listeners still receive a
                    // reason.
                    val reason = exception.message
                        ?: "Error while Signing the envelope"
                    // The plain and the photo offline listeners are both notified, and each one is
                    // skipped when it is null.
                    DocuSign.getInstance().signingDelegate.offlineSigningListener?.onError(
                        DSSigningException(
                            reason
                        )
                    )
                    DocuSign.getInstance().signingDelegate.offlineSigningWithPhotoListener?.onError(
                        DSSigningException(
                            reason
                        )
                    )
                    // An error on this stream closes the whole activity, not only the list.
                    finish()
                }

                override fun onComplete() {
                    //No-op
                }
            })
    }

    /**
     * The container activity to host two [Fragment]: [SignersListFragment] and
     * [OfflineSigningFragment]
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout provides offline_container, which hosts both fragments, and the progress bar.
        setContentView(R.layout.ds_offline_signing_activity)
        // ViewModelProvider scopes both view models to this activity, so they survive
        // configuration changes along with the cached consumer disclosure.
        offlineSigningActivityViewModel = ViewModelProvider(
            this,
            OfflineViewModelFactory()
        ).get<OfflineSigningActivityViewModel>(OfflineSigningActivityViewModel::class.java)
        envelopeViewModel =
            ViewModelProvider(this, ViewModelFactory()).get(EnvelopeViewModel::class.java)


        val toolbar = findViewById<Toolbar>(com.dalvoza.androidsdk.ui.R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar stays hidden while the envelope loads. launchSelectSignersFragment and
        // startOfflineSigning make it visible again.
        toolbar.visibility = View.GONE
        toolbarTitleTv = findViewById(com.dalvoza.androidsdk.ui.R.id.toolbar_title)
        toolbarSubTitleTv = findViewById(com.dalvoza.androidsdk.ui.R.id.toolbar_sub_title)
        progressBar = findViewById(R.id.offline_signing_progress_bar)
        toolbarTitleTv?.text = resources.getString(com.dalvoza.androidsdk.ui.R.string.ds_offline_signing)

        // Branding from the core appearance is applied to the window and the toolbar views after
        // the default title is set.
        BrandingUtils.applyCustomAppearance(
            DSMCore.getInstance().appearance,
            window,
            toolbar,
            findViewById<ImageView>(com.dalvoza.androidsdk.ui.R.id.toolbar_logo),
            toolbarTitleTv,
            toolbarSubTitleTv
        )

        // These keys must match the ones the launching code puts into the intent. as? leaves the
        // state null when that extra is missing or has another type.
        envelopeId = intent?.extras?.getString("EnvelopeId")

        extraCurrentState =
            intent?.extras?.getSerializable("CurrentState") as? PostSigningActivity.CurrentState

        extraRecipientId = intent?.extras?.getLong("RecipientId")

        // A missing start time becomes 0, and cacheStartSigningCeremony then skips the telemetry
        // call.
        launchStartTime =
            intent?.extras?.getLong("OfflineSigningStartTime")

        // Without an envelope ID nothing can be loaded, so the else branch reports an error to
        // both listeners and finishes.
        if (envelopeId != null) {
            // When the PhotoCaptured preference is true, no observers are attached and no envelope
            // is requested.
            if (DSISharedPreferences(this)
                    .getBoolean("PhotoCaptured", false) == false
            ) {
                initLiveDataObservers()
                // Observers are attached first, then the envelope fetch starts. Its result drives
                // the rest of the flow through the envelope LiveData.
                envelopeId?.let { envelopeViewModel?.getEnvelope(it, false, true) }
            }
        } else {
            DSMLog.e(TAG, "Envelope ID null when signing offline")
            val reason = "Envelope ID null when signing offline"
            DocuSign.getInstance().signingDelegate.offlineSigningListener?.onError(
                DSSigningException(
                    reason
                )
            )
            DocuSign.getInstance().signingDelegate.offlineSigningWithPhotoListener?.onError(
                DSSigningException(
                    reason
                )
            )
            finish()
        }
    }

    /**
     * Wires the two LiveData streams that drive the flow. The envelope stream picks signers. The
     * disclosure stream, started from confirmAndStartOfflineSigning, resumes with the stored
     * selectedRecipient.
     */
    private fun initLiveDataObservers() {
        // LOADING shows the progress bar, and both SUCCESS and ERROR hide it before continuing.
        offlineSigningActivityViewModel?.disclosureLiveDataWrapper?.observe(this, { wrapper ->
            when (wrapper.status) {
                ResourceStatus.LOADING -> toggleProgressBar(true)
                ResourceStatus.SUCCESS -> {
                    toggleProgressBar(false)
                    wrapper.data?.let { consumerDisclosure ->
                        try {
                            // Caching the disclosure on the view model lets later
                            // confirmAndStartOfflineSigning calls skip the load and decide at
                            // once.
                            offlineSigningActivityViewModel?.consumerDisclosure = consumerDisclosure
                            val loggedInUser =
                                DocuSign.getInstance().authenticationDelegate.getLoggedInUser(this)
                            // The confirm dialog appears only when a recipient and envelope exist,
                            // the view model says the disclosure must be shown, and e-sign is
                            // enabled. Every other combination opens OfflineSigningFragment
                            // directly.
                            if (selectedRecipient != null && envelope != null &&
                                offlineSigningActivityViewModel?.shouldShowConsumerDisclosure(
                                    envelope!!,
                                    selectedRecipient!!,
                                    loggedInUser
                                ) == true
                            ) {
                                if (offlineSigningActivityViewModel?.consumerDisclosure?.enableEsign == true) {
                                    envelope?.let { envelope ->
                                        selectedRecipient?.let { startConfirmSigner(envelope, it) }
                                    }
                                } else {
                                    selectedRecipient?.let { startOfflineSigning(it) }
                                }
                            } else {
                                selectedRecipient?.let { startOfflineSigning(it) }
                            }
                        } catch (exception: DSAuthenticationException) {
                            // getLoggedInUser can throw DSAuthenticationException. It is reported
                            // to both listeners as a signing error and the activity closes.
                            DSMLog.e(TAG, "Error in signing: " + exception.message)
                            DocuSign.getInstance().signingDelegate.offlineSigningListener?.onError(
                                DSSigningException(exception.message)
                            )
                            DocuSign.getInstance().signingDelegate.offlineSigningWithPhotoListener?.onError(
                                DSSigningException(exception.message)
                            )
                            finish()
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    toggleProgressBar(false)
                    // A failed disclosure load does not stop signing: the stored recipient
                    // continues without the confirm dialog.
                    selectedRecipient?.let { startOfflineSigning(it) }
                }
            }
        })

        // Envelope stream: SUCCESS selects signers and ERROR ends the activity, and both hide the
        // progress bar first.
        envelopeViewModel?.getEnvelopeLiveDataWrapper()?.observe(this, { wrapper ->
            when (wrapper.status) {
                ResourceStatus.LOADING -> toggleProgressBar(true)
                ResourceStatus.SUCCESS -> {
                    toggleProgressBar(false)
                    // Stored before signer selection so that the list callback and the disclosure
                    // observer can use it.
                    wrapper.data?.let { envelope ->
                        this.envelope = envelope
                        try {
                            if (envelope.recipients != null) {
                                // Only recipients whose routingOrder equals this value are
                                // candidates. Recipients of other routing orders are never offered
                                // here.
                                val currentRoutingOrder =
                                    EnvelopeUtils.getCurrentRoutingOrder(envelope.recipients!!)
                                // The logged-in user is read with the offline module's application
                                // context and checked against each recipient to decide who is an
                                // active signer.
                                val loggedInUser =
                                    DocuSign.getInstance().authenticationDelegate.getLoggedInUser(
                                        DSMOfflineDelegate.getInstance().applicationContext
                                    )
                                // A null flag counts as false. The read-only empty text tab filter
                                // below therefore applies only when the flag is true.
                                val hasServerAssignedId = envelope.hasServerAssignedId == true
                                // Active signers of the current routing order; for server envelopes,
                                // signers with required read-only empty text tabs are skipped
                                val activeSigners = envelope.recipients?.filter { recipient ->
                                    recipient.routingOrder == currentRoutingOrder &&
                                            RecipientUtils.isUserActiveSigner(recipient, loggedInUser) &&
                                            (!hasServerAssignedId ||
                                                    !RecipientUtils.areRequiredAndReadOnlyEmptyTextTabsAvailable(recipient))
                                }
                                // Example: two of three current-order recipients pass the filter,
                                // giving size 2, so the else branch shows the signers list.
                                // Exactly one passing signer skips the list and goes to the
                                // disclosure check.
                                when (activeSigners?.size) {
                                    0 -> {
                                        val reason = "Envelope has no active recipients"
                                        DSMLog.e(TAG, reason)
                                        DocuSign.getInstance().signingDelegate.offlineSigningListener?.onError(
                                            DSSigningException(reason)
                                        )
                                        DocuSign.getInstance().signingDelegate.offlineSigningWithPhotoListener?.onError(
                                            DSSigningException(reason)
                                        )
                                        finish()
                                    }
                                    1 -> {
                                        // Start telemetry is cached only once a signer path is
                                        // chosen, never for the zero-signer error.
                                        launchStartTime?.let { cacheStartSigningCeremony(envelope, it) }
                                        (activeSigners?.get(0) as? DSEnvelopeRecipient)?.let {
                                            // The single remaining signer is used without asking
                                            // the user to choose.
                                            confirmAndStartOfflineSigning(envelope, it)
                                        }
                                    }
                                    else -> {
                                        launchStartTime?.let { cacheStartSigningCeremony(envelope, it) }
                                        // The list fragment reports the chosen signer through its
                                        // callback observable, which leads to
                                        // confirmAndStartOfflineSigning.
                                        launchSelectSignersFragment()
                                    }
                                }
                            }
                        } catch (exception: DSAuthenticationException) {
                            DSMLog.e(TAG, "Error in signing: " + exception.message)
                            DocuSign.getInstance().signingDelegate.offlineSigningListener?.onError(
                                DSSigningException(exception.message)
                            )
                            DocuSign.getInstance().signingDelegate.offlineSigningWithPhotoListener?.onError(
                                DSSigningException(exception.message)
                            )
                            finish()
                        }
                    }
                }
                // A failed envelope load ends the activity after both listeners receive the
                // exception's message.
                ResourceStatus.ERROR -> {
                    toggleProgressBar(false)
                    DSMLog.e(
                        TAG,
                        "Error in signing: " + (wrapper.exception as DSSigningException?)?.message
                    )
                    DocuSign.getInstance().signingDelegate.offlineSigningListener?.onError(
                        DSSigningException((wrapper.exception as DSSigningException?)?.message)
                    )
                    DocuSign.getInstance().signingDelegate.offlineSigningWithPhotoListener?.onError(
                        DSSigningException((wrapper.exception as DSSigningException?)?.message)
                    )
                    finish()
                }
            }
        })
    }

    /**
     * Shows [SignersListFragment] when the envelope has more than one active signer
     */
    private fun launchSelectSignersFragment() {
        // The toolbar is installed again and shown once a signer choice is needed, making the menu
        // and home button reachable.
        val toolbar = findViewById<Toolbar>(com.dalvoza.androidsdk.ui.R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.visibility = View.VISIBLE
        val fragmentManager = supportFragmentManager
        // A fragment already present under the tag, as after recreation, is reused. Only the
        // observer is reattached, since the previous instance's onDestroy disposed the old
        // subscription.
        val fragment =
            fragmentManager.findFragmentByTag(
                SignersListFragment.TAG
            )

        if (fragment == null) {
            val transaction = fragmentManager.beginTransaction()
            // envelopeId is non-null here, because this path runs only from the envelope observer,
            // which is attached only when the ID exists.
            val signersListFragment =
                SignersListFragment.newInstance(envelopeId!!, extraCurrentState)
            // The callback observer is attached before the fragment is added to the container.
            addSignerCallbackObserver(signersListFragment.getCallbackEvent())
            transaction.add(
                R.id.offline_container,
                signersListFragment,
                SignersListFragment.TAG
            )
            // commitAllowingStateLoss lets the commit run from a LiveData callback even after the
            // state was saved, at the cost of the transaction possibly being lost on restore.
            transaction.commitAllowingStateLoss()
        } else if (fragment is SignersListFragment) {
            // A fragment found under the tag but of another type is ignored.
            addSignerCallbackObserver(fragment.getCallbackEvent())
        }
    }


    /**
     * Entry point once a signer is known, from the single-signer path or from the list. The first
     * call starts the disclosure load and returns, and the disclosure observer finishes the
     * decision. Later calls use the cached disclosure: enableEsign true shows the confirm dialog,
     * anything else goes straight to signing.
     */
    private fun confirmAndStartOfflineSigning(
        envelope: DSEnvelope,
        selectedRecipient: DSEnvelopeRecipient
    ) {
        // Stored before the asynchronous load, because the disclosure observer reads this field
        // rather than a parameter.
        this.selectedRecipient = selectedRecipient
        if (offlineSigningActivityViewModel?.consumerDisclosure == null) {
            // The result returns through disclosureLiveDataWrapper, which initLiveDataObservers
            // observes.
            offlineSigningActivityViewModel?.loadConsumerDisclosure()
        } else {
            if (offlineSigningActivityViewModel?.consumerDisclosure?.enableEsign == true) {
                startConfirmSigner(envelope, selectedRecipient)
            } else {
                startOfflineSigning(selectedRecipient)
            }
        }
    }

    /**
     * Begins offline signing if [OfflineSigningFragment] is not already present
     */
    private fun startOfflineSigning(recipient: DSEnvelopeRecipient) {
        // Closing the confirm dialog and dropping the reference leaves the same state whether
        // signing starts from a Begin Signing click or directly.
        confirmSignerDialogFragment?.dismissAllowingStateLoss()
        confirmSignerDialogFragment = null
        val toolbar = findViewById<Toolbar>(com.dalvoza.androidsdk.ui.R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.visibility = View.VISIBLE
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // The tag must match the lookup in genericConfirmationPositiveAction. An existing
        // OfflineSigningFragment is left as it is, so repeated calls add no second one.
        val fragment =
            fm.findFragmentByTag("OfflineSigningFragment")

        if (fragment == null) {
            envelopeId?.let {
                // With a null envelopeId the chain yields null and nothing is committed.
                OfflineSigningFragment.newInstance(it, recipient.recipientId, extraCurrentState)
            }?.let {
                transaction.add(
                    R.id.offline_container,
                    it, "OfflineSigningFragment"
                )
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Inflates the info menu and sets the home indicator of the action bar
     *
     * @param menu Menu that will be used to populate the action bar.
     * @return the initialized menu. boolean
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The info menu item is inflated only when telemetry is on and the custom settings
        // delegate does not disable the title bar menu.
        val customSettingsDelegate =
            DocuSign.getInstance().customSettingsDelegate
        if (DocuSign.getInstance().isTelemetryEnabled && !customSettingsDelegate.isMenuInTitleBarInOfflineSigningDisabled(
                applicationContext
            )
        ) {
            val menuInflater = menuInflater
            menuInflater.inflate(com.dalvoza.androidsdk.ui.R.menu.info, menu)
        }
        // The subtitle is hidden whenever its text is empty.
        toolbarSubTitleTv?.visibility =
            if (toolbarSubTitleTv?.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
        val privateMessageDialogFragment =
            supportFragmentManager.findFragmentByTag(PrivateMessageDialogFragment.TAG)
        // A back arrow shows while a private message dialog is open and a close icon otherwise.
        // onOptionsItemSelected routes both to onBackPressed.
        supportActionBar?.setHomeAsUpIndicator(
            if (privateMessageDialogFragment != null) com.dalvoza.androidsdk.ui.R.drawable.ic_arrow_back_white else com.dalvoza.androidsdk.ui.R.drawable.ic_close_white
        )
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        return true
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy ends every fragment and dialog subscription, so no
        // emission reaches the destroyed activity.
        clearAllDisposables()
        super.onDestroy()
    }

    private fun displayInfoDialog() {
        val instanceId: String = DSMUtils.getAppInstanceId()
        // The info dialog shows the app instance ID and the envelope ID on separate paragraphs.
        val message: String =
            "Instance ID: $instanceId" +
                    "\n\nEnvelope ID: $envelopeId"
        val bundle = Bundle()
        bundle.run {
            // This specific tag lets genericConfirmationPositiveAction recognise the info dialog
            // and do nothing.
            putString(DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, DIALOG_INFO_TAG)
            putString(
                DSMGenericConfirmationDialogFragment.PARAM_TITLE,
                getString(com.dalvoza.androidsdk.ui.R.string.ds_info)
            )
            putString(
                DSMGenericConfirmationDialogFragment.PARAM_MESSAGE,
                message
            )
        }
        // Dismissing the previous dialog first keeps info and discard dialogs from stacking.
        currDialog?.dismissAllowingStateLoss()
        currDialog = DSMGenericConfirmationDialogFragment.newInstance(bundle)
        currDialog?.show(supportFragmentManager)
    }

    /**
     * startOfflineSigning runs first, so the signing fragment is added beneath the confirm dialog.
     * The dialog is then shown unless one already exists under its tag.
     */
    private fun startConfirmSigner(envelope: DSEnvelope, recipient: DSEnvelopeRecipient) {
        startOfflineSigning(recipient)
        if (supportFragmentManager.findFragmentByTag("ConfirmSignerDialogFragment") != null) {
            return
        }
        // Whether the signer is also the sender comes from the logged-in user, the envelope and
        // the recipient's user ID, and is passed to the dialog.
        val isSignerAlsoSender = EnvelopeUtils.isSignerAlsoSender(
            DocuSign.getInstance().authenticationDelegate.getLoggedInUser(
                this
            ), envelope, recipient.userId
        )
        // For a remote envelope the dialog names the envelope sender. Otherwise it names the
        // recipient's host.
        val isRemoteSigner =
            offlineSigningActivityViewModel?.isRemoteEnvelopeOfflineSigning(
                envelope
            )
        // The stored selectedRecipient, not the recipient argument, supplies the recipient ID and
        // note. Callers set it before reaching here.
        selectedRecipient?.let { signer ->
            confirmSignerDialogFragment?.dismissAllowingStateLoss()
            confirmSignerDialogFragment = ConfirmSignerDialogFragment.newInstance(
                envelopeId!!, signer.recipientId,
                offlineSigningActivityViewModel?.consumerDisclosure?.companyName,
                offlineSigningActivityViewModel?.consumerDisclosure?.esignAgreement, true,
                isSignerAlsoSender, if (isRemoteSigner == true) {
                    envelope.senderName
                } else {
                    recipient.hostName
                }
            )
            confirmSignerDialogFragment?.run {
                // The private message and its read-more observer are added only when the signer's
                // note is not empty.
                if (!TextUtils.isEmpty(signer.note)) {
                    signer.note?.let {
                        setPrivateMessage(it)
                        // The read-more subscription goes into the same composite handler, so
                        // onDestroy disposes it.
                        addPrivateMessageReadMoreClickObserver(privateMessageReadMoreClickObservable)
                    }
                }
                envelope.envelopeName?.let { setEnvelopeName(it) }
                // The Begin Signing observer is attached before show, so the click stream is
                // already subscribed when the dialog appears.
                addBeginSigningClickObserver(beginSigningClickObservable)
                show(
                    supportFragmentManager, "ConfirmSignerDialogFragment"
                )
            }
        }
    }

    /**
     * Back first closes an open private message dialog and restores the close icon and the confirm
     * title. Otherwise it asks whether to discard, and only the positive choice cancels signing.
     */
    override fun onBackPressed() {
        val privateMessageDialogFragment =
            supportFragmentManager.findFragmentByTag(PrivateMessageDialogFragment.TAG)

        // Looked up by tag because startOfflineSigning may already have cleared the field of the
        // same name.
        val confirmSignerDialogFragment =
            supportFragmentManager.findFragmentByTag("ConfirmSignerDialogFragment")
        if (privateMessageDialogFragment != null) {
            (privateMessageDialogFragment as? PrivateMessageDialogFragment)?.dismissAllowingStateLoss()
            supportActionBar?.run {
                setHomeAsUpIndicator(com.dalvoza.androidsdk.ui.R.drawable.ic_close_white)
                setDisplayHomeAsUpEnabled(false)
                setHomeButtonEnabled(false)
            }
            confirmSignerDialogFragment?.let {
                // The title is restored only while the confirm dialog is still present behind the
                // private message.
                setTitle(getString(com.dalvoza.androidsdk.ui.R.string.ds_confirm_signer_begin_signing))
            }
        } else {
            // The discard dialog sets no specific tag. Its positive action therefore falls to the
            // else branch of genericConfirmationPositiveAction, which calls signingCanceled.
            val bundle = Bundle()
            bundle.run {
                putString(
                    DSMGenericConfirmationDialogFragment.PARAM_TITLE,
                    getString(com.dalvoza.androidsdk.ui.R.string.ds_signing_discard_agreement)
                )
                putString(
                    DSMGenericConfirmationDialogFragment.PARAM_MESSAGE,
                    getString(com.dalvoza.androidsdk.ui.R.string.ds_signing_discard_agreement_message)
                )
                putString(
                    DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA,
                    getString(com.dalvoza.androidsdk.ui.R.string.ds_signing_discard)
                )
                putString(
                    DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA,
                    getString(android.R.string.cancel)
                )
            }
            currDialog?.dismissAllowingStateLoss()
            currDialog = DSMGenericConfirmationDialogFragment.newInstance(bundle)
            currDialog?.show(supportFragmentManager)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each matched branch returns directly, and only unknown items reach the superclass.
        return when (item.itemId) {
            com.dalvoza.androidsdk.ui.R.id.action_info -> {
                displayInfoDialog()
                return true
            }
            android.R.id.home -> {
                // The toolbar home button behaves exactly like the system back button.
                onBackPressed()
                return true
            }
            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                DSMLog.d(
                    TAG,
                    "Invalid menuItem Id. Should never get here."
                )
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Cancel telemetry is cached before the listeners hear about it. Both listeners receive the
     * envelope ID, or an empty string when it is null, and the activity then finishes.
     */
    private fun signingCanceled(reason: String?) {
        cacheCancelSigningTelemetryEvent(reason)
        DocuSign.getInstance().signingDelegate.offlineSigningListener?.onCancel(
            envelopeId ?: ""
        )
        DocuSign.getInstance().signingDelegate.offlineSigningWithPhotoListener?.onCancel(
            envelopeId ?: ""
        )
        finish()
    }

    /**
     * Adds the [Observer] to [Observable] exposed through [ConfirmSignerDialogFragment]
     *
     * @param privateMessageReadMoreClickEvent Observable to pass the clicked status
     */
    fun addPrivateMessageReadMoreClickObserver(privateMessageReadMoreClickEvent: Observable<PrivateMessage>) {
        // Each read-more click opens a PrivateMessageDialogFragment unless one is already shown.
        // It also changes the title and clears the subtitle, and onBackPressed later restores the
        // title.
        val observable =
            privateMessageReadMoreClickEvent.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<PrivateMessage>() {
                    override fun onComplete() {
                        //No-op
                    }

                    override fun onError(exception: Throwable) {
                        //No-op
                    }

                    override fun onNext(privateMessage: PrivateMessage) {
                        // Repeated clicks while a message dialog is open are ignored.
                        if (supportFragmentManager.findFragmentByTag(PrivateMessageDialogFragment.TAG) != null) {
                            return
                        }
                        supportFragmentManager.beginTransaction()
                        val privateMessageDialogFragment =
                            PrivateMessageDialogFragment.newInstance(
                                privateMessage.senderName,
                                privateMessage.companyName,
                                privateMessage.message
                            )
                        setTitle(
                            getString(com.dalvoza.androidsdk.ui.R.string.ds_consumer_disclosure_private_message)
                        )
                        setSubTitle("")
                        // Enabling the home button lets the toolbar arrow dismiss the message
                        // through onBackPressed.
                        supportActionBar?.run {
                            setDisplayHomeAsUpEnabled(true)
                            setHomeButtonEnabled(true)
                        }
                        privateMessageDialogFragment.show(
                            supportFragmentManager,
                            PrivateMessageDialogFragment.TAG
                        )
                    }
                })
        addDisposableToCompositeDisposable(observable)
    }

    /**
     * Records start-of-ceremony telemetry only for a launch time above 0. The duration is now
     * minus that time: a start of 1000 ms and an end of 3500 ms give 2500 ms.
     */
    @Throws(DSMCoreException::class, DocuSignNotInitializedException::class)
    private fun cacheStartSigningCeremony(
        envelope: DSEnvelope,
        activityLaunchStartTime: Long
    ) {
        val documentSize = (EnvelopeUtils.getTotalDocumentsSizeInKb(envelope) / 1000).toDouble()
        val activityLaunchEndTime = System.currentTimeMillis()
        if (activityLaunchStartTime > 0L) {
            DocuSign.getInstance().signingDelegate.cacheStartSigningCeremony(
                this,
                envelopeId!!,
                null,
                activityLaunchStartTime,
                (activityLaunchEndTime - activityLaunchStartTime),
                documentSize
            )
        }
        // Cleared even when the time was 0, so the envelope observer does not call this again.
        this.launchStartTime = null
    }

    @Throws(DSMCoreException::class)
    private fun cacheCancelSigningTelemetryEvent(errorReason: String?) {
        // Attributes are added only when known. The recipient ID and signing type need a selected
        // signer, and the envelope ID and error reason need non-null values. The account ID is
        // always set.
        val attributes: HashMap<String, String> = HashMap()
        attributes["accountID"] = DSMCore.getInstance().accountId
        selectedRecipient?.let {
            attributes["recipientID"] =
                it.recipientId.toString()
            attributes["signing_type"] = RecipientUtils.getSignerType(selectedRecipient).type
        }

        envelopeId?.let {
            attributes["envelopeID"] = it
        }

        errorReason?.let {
            attributes["error_reason"] = it
        }

        DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.CANCEL_SIGNING.category,
            TelemetryEventCategory.CANCEL_SIGNING.event,
            attributes
        )
    }

    private fun toggleProgressBar(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * ErrorTag dialogs belong to OfflineSigningFragment and are forwarded to it. The info dialog's
     * positive action does nothing. Any other tag, including the null tag of the discard dialog,
     * cancels signing.
     */
    override fun genericConfirmationPositiveAction(specificTag: String?) {
        val offlineSigningFragment =
            supportFragmentManager.findFragmentByTag("OfflineSigningFragment")
        when (specificTag) {
            "ErrorTag" ->
                if (offlineSigningFragment is OfflineSigningFragment) {
                    offlineSigningFragment.genericConfirmationPositiveAction(specificTag)
                }
            DIALOG_INFO_TAG -> return
            else ->
                signingCanceled(null)
        }
    }

    /**
     * Neutral, negative and back actions are ignored, so dismissing the discard dialog keeps
     * signing open.
     */
    override fun genericConfirmationNeutralAction(specificTag: String?) {
        //NoOp
    }

    override fun genericConfirmationNegativeAction(specificTag: String?) {
        //NoOp
    }

    override fun genericConfirmationBackPressed(specificTag: String?) {
        //NoOp
    }
}
