/*
 * Lists the recipients of one envelope that the signed-in user can sign for, and reports which one
 * the user taps. onViewCreated reads the arguments written by newInstance, fetches the envelope
 * through EnvelopeViewModel and observes its LiveData. The observer fills signersMap, which the
 * adapter shares, with one flag per recipient. Taps on the adapter are passed on to
 * signerCallbackSubject, and load failures end that subject with an error. Callers reach the
 * subject through getCallbackEvent, and the click subscription is disposed in onDestroyView.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.PostSigningActivity
import com.dalvoza.androidsdk.ui.adapters.OfflineSigningSignersAdapter
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import com.dalvoza.androidsdk.util.RecipientStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class SignersListFragment : DSMIFragment(), IDisposableHandler by CompositeDisposableHandler() {

    private var envelopeId: String? = null
    private var currentState: PostSigningActivity.CurrentState? = null
    private var isOfflineSigning: Boolean? = null
    private lateinit var envelopeViewModel: EnvelopeViewModel
    private lateinit var user: DSUser
    private lateinit var rootView: View
    /**
     * A LinkedHashMap, so rows keep the order in which recipients were inserted. Each value is the
     * flag computed in initLiveDataObservers for that recipient.
     */
    private var signersMap = linkedMapOf<DSRecipient, Boolean>()
    /**
     * The adapter is built with this same map instance, so entries added later show up once
     * notifyDataSetChanged runs.
     */
    private var signerListAdapter: OfflineSigningSignersAdapter = OfflineSigningSignersAdapter(signersMap)
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    /**
     * A PublishSubject does not replay, so subscribers see only events sent after they subscribe.
     * After one onError it is terminated and drops later onNext calls.
     */
    private val signerCallbackSubject: PublishSubject<DSEnvelopeRecipient> = PublishSubject.create()

    companion object {
        val TAG: String = SignersListFragment::class.java.simpleName

        // The bundle keys must match the ones read in onViewCreated. isOfflineSigning defaults to
        // true, which selects the offline branch of the observer.
        fun newInstance(
            envelopeId: String,
            currentState: PostSigningActivity.CurrentState?,
            isOfflineSigning: Boolean = true
        ): SignersListFragment {

            val bundle = Bundle().apply {
                putString("EnvelopeId", envelopeId)
                putSerializable("CurrentState", currentState)
                putBoolean("IsOfflineSigning", isOfflineSigning)
            }

            return SignersListFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.ds_offline_signing_signers_fragment, container, false)

        (activity as? ISignersListFragment)?.setTitle(getString(R.string.ds_offline_signing_select_signer))
        return rootView
    }

    override fun onDestroyView() {
        // Disposes the adapter click subscription added in onSubscribe before the view goes away.
        clearAllDisposables()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = rootView.findViewById(R.id.ds_offline_signing_signers_recycler_view)
        progressBar = rootView.findViewById(R.id.ds_signing_progress_bar)

        // Without an authenticated user the method returns here. No arguments are read, no
        // envelope is requested, the adapter is never attached and the subject gets no error.
        try {
            user = AuthUtils.getAuthUser().user
        } catch (authenticationException: DSAuthenticationException) {
            DSMLog.e(authenticationException.message)
            return
        }

        arguments?.apply {
            envelopeId = getString("EnvelopeId")
            currentState = getSerializable("CurrentState") as? PostSigningActivity.CurrentState
            // getBoolean yields false when the key is absent, which would select the online path.
            isOfflineSigning = getBoolean("IsOfflineSigning")
        }

        envelopeViewModel = ViewModelProviders.of(this, ViewModelFactory()).get(EnvelopeViewModel::class.java)

        addSignerClickObserver()

        if (envelopeId != null) {
            initLiveDataObservers()
            // The second argument is true only when isOfflineSigning is exactly false. A null flag
            // therefore counts as offline here.
            envelopeViewModel.getEnvelope(envelopeId!!, isOfflineSigning == false)
        } else {
            DSMLog.e(TAG, "Envelope ID null")
            // The subject is terminated before the observers are registered, so no list is loaded.
            // Only subscribers attached before onViewCreated receive this error.
            signerCallbackSubject.onError(DSSigningException("Envelope ID is null"))
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = signerListAdapter
        }
    }

    private fun addSignerClickObserver() {
        // Clicks are delivered on the main thread. onSubscribe registers the Disposable so that
        // onDestroyView can clear it.
        signerListAdapter.clickEvent.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
        subscribe(object : Observer<DSRecipient> {
            override fun onError(e: Throwable) {
                // ignored
            }

            override fun onComplete() {
                // ignored
            }

            override fun onSubscribe(d: Disposable) {
                addDisposableToCompositeDisposable(d)
            }

            override fun onNext(signer: DSRecipient) {
                (signer as? DSEnvelopeRecipient)?.let {
                    signerCallbackSubject.onNext(it)
                }
            }
        })
    }

    private fun initLiveDataObservers() {
        // The observer is bound to viewLifecycleOwner, so it stops receiving updates when the view
        // is destroyed.
        envelopeViewModel.getEnvelopeLiveDataWrapper.observe(viewLifecycleOwner) { wrapper: DSMLiveDataWrapper<*, *> ->
            when (wrapper.status) {
                ResourceStatus.LOADING -> toggleProgressBar(true)
                ResourceStatus.SUCCESS -> {
                    toggleProgressBar(false)
                    (wrapper.data as DSEnvelope?)?.let {
                        if (isOfflineSigning == false) {
                            // Online path: every eligible recipient is marked true. The map is
                            // never cleared, so a repeated SUCCESS only adds or overwrites
                            // entries.
                            val signers = EnvelopeUtils.getEligibleRecipientsForOnlineSigning(user, it.recipients, null)
                            for (signer in signers) {
                                signersMap[signer] = true
                            }

                            signerListAdapter.data = signersMap
                            signerListAdapter.notifyDataSetChanged()
                        } else {
                            val recipients = it.recipients
                            if (recipients != null) {
                                var activeRoutingOrder = EnvelopeUtils.getCurrentRoutingOrder(recipients)
                                // A null hasServerAssignedId is treated as false, which skips the
                                // text-tab check.
                                val hasServerAssignedId = it.hasServerAssignedId ?: false

                                // This shadows the outer recipients and keeps only those for which
                                // the user is an active signer.
                                val recipients = recipients.filter { recipient ->
                                    RecipientUtils.isUserActiveSigner(recipient, user)
                                }

                                // Every kept signer is listed, but only some are flagged true. For
                                // example, with activeRoutingOrder 2, a SENT signer at order 2 is
                                // true, while a signer at order 3 or one not yet SENT is false. On
                                // a server-assigned envelope, a signer with required read-only
                                // empty text tabs is also false.
                                recipients.forEach { signer ->
                                    signersMap[signer] = signer.routingOrder == activeRoutingOrder &&
                                            signer.status == RecipientStatus.SENT &&
                                            // server-assigned envelopes must not have required read-only empty text tabs
                                            (!hasServerAssignedId || !RecipientUtils.areRequiredAndReadOnlyEmptyTextTabsAvailable(signer))
                                }
                                signerListAdapter.data = signersMap
                                signerListAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    toggleProgressBar(false)
                    // If the exception is null, nothing is logged or emitted. Subscribers get a
                    // fixed message; the original exception only reaches the log.
                    val dsmException = wrapper.exception as DSSigningException?
                    dsmException?.let {
                        DSMLog.e(TAG, "Error loading envelope", it)
                        // The subject may already be terminated by the null envelope ID path, and
                        // this check avoids sending a second error to it.
                        if (!signerCallbackSubject.hasThrowable()) {
                            signerCallbackSubject.onError(DSSigningException("Fetched envelope is not found in DB"))
                        }
                    }
                }
            }
        }
    }

    private fun toggleProgressBar(isVisible: Boolean) {
        progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Subscribe before the fragment's view is created to receive every click and error, since
     * nothing is replayed.
     */
    fun getCallbackEvent(): PublishSubject<DSEnvelopeRecipient> {
        return signerCallbackSubject
    }

    interface ISignersListFragment : DSMIFragment.IDSMIFragment
}
