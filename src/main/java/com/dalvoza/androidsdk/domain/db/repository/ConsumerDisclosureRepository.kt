/*
 * Stores a single consumer disclosure record in the local database and reads it back
 * asynchronously for a listener. Saving replaces whatever row was there, and reading maps the
 * first stored row to a DTO. The database access object is fetched anew from the shared domain
 * instance on every call, so each step has to cope with it being null. Read subscriptions are
 * tracked in a composite handler until they finish or clearAllDisposables cancels them.
 */
package com.dalvoza.androidsdk.domain.db.repository

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.dao.ConsumerDisclosureDao
import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure
import com.dalvoza.androidsdk.domain.dto.ConsumerDisclosureDto
import com.dalvoza.androidsdk.domain.listeners.GetConsumerDisclosureListener
import com.dalvoza.androidsdk.exceptions.DSConsumerDisclosureException
import api.model.ConsumerDisclosure
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class ConsumerDisclosureRepository :
        IDisposableHandler {

    /**
     * Holds only the subscriptions started by getConsumerDisclosureDb that have not yet finished,
     * so clearAllDisposables can cancel an in-flight read.
     */
    private val disposableHandler = CompositeDisposableHandler()



    fun getConsumerDisclosureDao(): ConsumerDisclosureDao? {
        // Returns null when the domain has no database, which is why every caller uses safe calls.
        return DSMDomain.instance.docusignDb?.consumerDisclosureDao()
    }

    fun setConsumerDisclosureDao(consDisclosureDao: ConsumerDisclosureDao) {
        getConsumerDisclosureDao()
    }

    /**
     * Save consumerDisclosure to the database.
     */
    fun saveConsumerDisclosureToDb(consumerDisclosure: ConsumerDisclosure) {
        // If the DAO is null, both the delete and the insert are skipped and nothing is reported.
        val consumerDisclosureDao = getConsumerDisclosureDao()
        // Clearing the table first keeps at most one disclosure row when saves go through this
        // method, which the reader relies on when it takes index 0.
        consumerDisclosureDao?.deleteConsumerDisclosure()
        // String flags become booleans through toBoolean, which is true only for "true" in any
        // letter case, so "yes" or "1" is stored as false and null stays null.
        consumerDisclosureDao?.insertConsumerDisclosure(
                DbConsumerDisclosure(
                        0,
                        consumerDisclosure.accountEsignId,
                        consumerDisclosure.companyName,
                        consumerDisclosure.companyPhone,
                        consumerDisclosure.withdrawEmail,
                        consumerDisclosure.withdrawByEmail?.toBoolean(),
                        consumerDisclosure.withdrawByPhone?.toBoolean(),
                        consumerDisclosure.withdrawByMail?.toBoolean(),
                        consumerDisclosure.withdrawAddressLine1,
                        consumerDisclosure.withdrawAddressLine2,
                        consumerDisclosure.withdrawCity,
                        consumerDisclosure.withdrawState,
                        consumerDisclosure.withdrawPostalCode,
                        consumerDisclosure.withdrawConsequences,
                        consumerDisclosure.withdrawOther,
                        consumerDisclosure.withdrawPhone,
                        consumerDisclosure.changeEmail,
                        consumerDisclosure.changeEmailOther,
                        consumerDisclosure.copyCostPerPage,
                        consumerDisclosure.copyRequestEmail,
                        consumerDisclosure.copyFeeCollectionMethod,
                        consumerDisclosure.custom?.toBoolean(),
                        consumerDisclosure.pdfId,
                        consumerDisclosure.enableEsign?.toBoolean(),
                        consumerDisclosure.languageCode,
                        consumerDisclosure.esignAgreement,
                        consumerDisclosure.esignText,
                        consumerDisclosure.allowCDWithdraw?.toBoolean(),
                        consumerDisclosure.useConsumerDisclosureWithinAccount?.toBoolean()
                )
        )


    }

    /**
     * Get consumerDisclosure from the database.
     */
    fun getConsumerDisclosure(): Single<List<DbConsumerDisclosure>> {
        // A missing DAO becomes an error Single, so subscribers still get onError instead of a
        // null return.
        return getConsumerDisclosureDao()?.getConsumerDisclosure()
                ?: Single.error(DSConsumerDisclosureException("Could not get consumer disclosure DAO"))
    }

    /**
     * Fetches the consumerDisclosure from the database off the main thread and reports the result to the listener.
     */
    fun getConsumerDisclosureDb(listener: GetConsumerDisclosureListener) {
        // The query runs on the io scheduler and the listener callbacks run on the Android main
        // thread.
        getConsumerDisclosure()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<DbConsumerDisclosure>> {
                    // Kept so this subscription can remove itself from the handler once it reaches
                    // onError or onSuccess.
                    var consumerDisclosureDisposable: Disposable? = null
                    override fun onSubscribe(disposable: Disposable) {
                        consumerDisclosureDisposable = disposable
                        // Registering the subscription here lets clearAllDisposables cancel the
                        // read before any listener callback fires.
                        addDisposableToCompositeDisposable(disposable)
                    }
                    override fun onError(e: Throwable) {
                        // Only the message of the original throwable is passed on, so its type and
                        // cause do not reach the listener.
                        listener.onError(DSConsumerDisclosureException(e.message))
                        consumerDisclosureDisposable?.let{
                            removeDisposableFromCompositeDisposable(it)
                        }
                    }
                    override fun onSuccess(consumerDisclosures: List<DbConsumerDisclosure>) {
                        // An empty table is reported to the listener as an error rather than as an
                        // empty result.
                        if (consumerDisclosures.isEmpty()) {
                            listener.onError(DSConsumerDisclosureException("No consumer disclosures found"))
                            consumerDisclosureDisposable?.let{
                                removeDisposableFromCompositeDisposable(it)
                            }
                        } else {
                            // Only the first row is converted; with delete-then-insert saving
                            // there is normally just one.
                            listener.onComplete(
                                    ConsumerDisclosureDto().getDSConsumerDisclosureFromDb(
                                            consumerDisclosures[0]
                                    )
                            )
                            consumerDisclosureDisposable?.let{
                                removeDisposableFromCompositeDisposable(it)
                            }
                        }
                    }
                })
    }

    /**
     * Adds a rx disposable to the handler for management.
     */
    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        // Delegates to the handler, which getConsumerDisclosureDb uses to track each read's
        // subscription.
        disposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Removes a designated rx disposable from the handler for management.
     */
    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        // Returns the handler's result for whether the disposable was removed.
        return disposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    /**
     * Removes any and all disposables from the handler.
     */
    override fun clearAllDisposables() {
        // Cancels any reads still pending, so their listeners receive no callback.
        disposableHandler.clearAllDisposables()
    }
}
