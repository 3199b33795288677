/*
 * Switches the signed-in user to another account and reports loading, errors and results through
 * switchAccountLiveDataWrapper. clearCachedData clears the local database on an IO thread when one
 * exists, then switches to newAccount on the main thread; newAccount must be set first, or no
 * switch happens. switchAccount builds a DSUser from stored user info and stores an AuthUser with
 * the chosen account's REST URL. It then copies the account id and name into DSMCore and starts
 * the inherited settings and consumer disclosure loads.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.AuthInfo
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSAccount
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class SwitchAccountActivityViewModel(
  accountService: AccountService,
  sharedPreferences: DSISharedPreferences
) : BaseAuthenticationViewModel(accountService, sharedPreferences) {
  private val TAG = SwitchAccountActivityViewModel::class.java.simpleName

  /**
   * Created on first access; the overridden setLiveDataWrapperValue posts every update to it.
   */
  internal val switchAccountLiveDataWrapper:
      MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException>> by lazy {
        initSwitchAccountLiveDataWrapper()
      }

  fun getSwitchAccountLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException>> =
    switchAccountLiveDataWrapper

  private fun initSwitchAccountLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException>> =
    MutableLiveData()

  /**
   * postValue allows updates from any thread; if several posts happen before the main thread runs,
   * observers see only the latest.
   */
  override fun setLiveDataWrapperValue(
    liveDataWrapper: DSMLiveDataWrapper<DSUser, DSAuthenticationException>
  ) = switchAccountLiveDataWrapper.postValue(liveDataWrapper)

  var newAccount: Account? = null

  @Throws(DSMCoreException::class, DSAuthenticationException::class)
  private fun switchAccount(context: Context) {
    // Does nothing when newAccount is null, so the wrapper keeps its current state.
    newAccount?.let { switchAccount(context, it) }
  }

  internal fun clearCachedData(context: Context) {
    // With no database there is nothing to clear, so the switch runs at once on the calling
    // thread.
    if (DSMDomain.getInstance().getDocusignDb() == null) {
      switchAccount(context)
      return
    }

    val disposable =
      io.reactivex.Completable.fromAction {
        val docusignDb = DSMDomain.getInstance().getDocusignDb()
        docusignDb?.clearAllData()
      }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          switchAccount(context)
        }, { error ->
          setLiveDataWrapperException(
            DSAuthenticationException(message = error.message ?: "Failed to clear cached data")
          )
        })

    // Tracked so that clearAllDisposables, which switchAccount calls first, can dispose it.
    addDisposableToCompositeDisposable(disposable)
  }

  @Throws(DSMCoreException::class, DSAuthenticationException::class)
  internal fun switchAccount(context: Context, account: Account) {
    // Cancels earlier tracked work before posting the loading state.
    clearAllDisposables()
    setLiveDataWrapperLoading()

    val userInfo = AuthUtils.getUserInfo(context)
    userInfo?.let {
      // Every account from the stored user info is copied, while accountId comes from the chosen
      // account argument.
      val accounts =
        userInfo.accounts.map {
          DSAccount(
            name = it.account_name,
            accountId = it.account_id,
            isDefault = it.is_default
          )
        }
      val user = DSUser(
        userId = userInfo.sub,
        name = userInfo.name,
        email = userInfo.email,
        accountId = account.account_id,
        accounts = accounts,
      )
      // Update user
      val baseUri = account.base_uri

      // restBaseUrl is built from the chosen account's base_uri, with null treated as an empty
      // string.
      val newUser = AuthUser(
        user = user,
        // The current auth session is already setup, so just bring it over.
        // AuthInfo isn't guaranteed to contain the AuthSession at this point.
        authSession = AuthInfo.authSession ?: AuthUtils.getAuthUser().authSession,
        restBaseUrl = DSMUtils.appendRestApiPathToBaseUrl(baseUri.orEmpty())
      )
      // If storing fails, the error is posted and the loads below are skipped. The account id and
      // name are read back from AuthUtils only after the store succeeds.
      try {
        AuthUtils.setAuthUser(newUser)
        DSMCore.getInstance().accountId = AuthUtils.getAccountId()
        DSMCore.getInstance().accountName = AuthUtils.getAccountName()
      } catch (e: DSAuthenticationException) {
        setLiveDataWrapperException(e)
        return
      }

      // These loads start only after the new user has been stored.
      getSettings(user)
      getConsumerDisclosure(user)
      return
    }

    // Reached only when AuthUtils.getUserInfo returns null.
    setLiveDataWrapperException(
      DSAuthenticationException(
        message = "User Info null, no account data to read"
      )
    )
  }
}
