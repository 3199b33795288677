package com.dalvoza.androidsdk.ui.viewmodels

import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.repository.ConsumerDisclosureRepository
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Base of the login and account-switch screens' view models: once a user is stored, it loads what
 * the SDK keeps of the user's account (settings, consumer disclosure), as the shared preferences
 * ask, and reports the user.
 */
internal abstract class BaseAuthenticationViewModel(
    private val accountService: AccountService,
    private val sharedPreferences: DSISharedPreferences
) : BaseViewModel<DSUser, DSAuthenticationException>() {

    /**
     * With includeAccountSettingsWhileLogin set, the account settings are stored in the shared
     * preferences first and the user is reported once they are; a failure is reported as the
     * login's error. Without it the user is reported at once.
     */
    protected fun getSettings(user: DSUser) {
        if (!sharedPreferences.getIncludeAccountSettingsWhileLogin()) {
            setLiveDataWrapperSuccessValue(user)
            return
        }
        val disposable = accountService.getAccountSettings(user.accountId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ settings ->
                sharedPreferences.storeAccountSettingsValues(settings)
                setLiveDataWrapperSuccessValue(user)
            }, { error ->
                DSMLog.e(TAG, "Failed to load settings as part of login", error)
                setLiveDataWrapperException(
                    DSAuthenticationException("Failed to load settings as part of login ${error.message}")
                )
            })
        addDisposableToCompositeDisposable(disposable)
    }

    /**
     * With includeConsumerDisclosureWhileLogin set, the account's consumer disclosure is fetched
     * and saved in the SDK's database; a failure is only logged.
     */
    protected fun getConsumerDisclosure(user: DSUser) {
        if (!sharedPreferences.getIncludeConsumerDisclosureWhileLogin()) {
            return
        }
        val disposable = accountService.getAccountConsumerDisclosure(user.accountId)
            .subscribeOn(Schedulers.io())
            .subscribe({ disclosure ->
                ConsumerDisclosureRepository().saveConsumerDisclosureToDb(disclosure)
            }, { error ->
                DSMLog.e(TAG, "error in fetching consumer disclosure ${error.message}", error)
            })
        addDisposableToCompositeDisposable(disposable)
    }

    companion object {
        private val TAG = BaseAuthenticationViewModel::class.java.simpleName
    }
}
