/*
 * Shows the logged-in user's accounts in a list and asks for confirmation before switching to the
 * one the user taps. The tapped account is stored on the view model, and confirming calls its
 * clearCachedData. The view model's switch-account LiveData is observed to drive the progress bar,
 * report the outcome to the authentication listener and finish. The result starts as OK and
 * becomes CANCELED on back, up, cancel, or when user info is missing. Click subscriptions go into
 * a composite disposable that is cleared in onDestroy.
 */
package com.dalvoza.androidsdk.ui.activities

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.adapters.SwitchAccountAdapter
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.SwitchAccountActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory

import io.reactivex.Observer

import io.reactivex.disposables.Disposable

/**
 * Handles UI that presents the logged in user's account (s) and allows switching between them.
 */
class SwitchAccountActivity : DSIActivity(), IDisposableHandler,
    DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface {

  companion object {
    /**
     * Sent to the dialog as its specific tag; none of the confirmation callbacks read the tag, so
     * they behave the same for any dialog.
     */
    private const val DIALOG_DELETE_DATA_TAG = "SwitchAccountDeleteDataTag"
    private val TAG = SwitchAccountActivity::class.java.simpleName
  }

  private var accountRecyclerView: RecyclerView? = null
  private var accountAdapter: SwitchAccountAdapter? = null
  private lateinit var viewModel: SwitchAccountActivityViewModel
  /**
   * Holds the adapter click subscription so it can be disposed together with any others in
   * onDestroy.
   */
  private val compositeDisposableHandler = CompositeDisposableHandler()
  /**
   * Read once in onCreate; when it is null, switch results reach no listener and success without
   * data is only logged.
   */
  private var authenticationListener: DSAuthenticationListener? = null

  /** Displays a dialog to the customer warning them about clearing cached data */
  private fun displayConfirmDialog() {
    // Title, message and two button labels are set, but no neutral button, which is why the
    // neutral callback does nothing.
    val args =
      Bundle().apply {
        putString(
          DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, DIALOG_DELETE_DATA_TAG
        )
        putString(
          DSMGenericConfirmationDialogFragment.PARAM_TITLE,
          this@SwitchAccountActivity.getString(R.string.ds_switching_to_different_account)
        )
        putString(
          DSMGenericConfirmationDialogFragment.PARAM_MESSAGE,
          this@SwitchAccountActivity.getString(R.string.ds_switching_to_different_account_message)
        )
        putString(
          DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA,
          this@SwitchAccountActivity.getString(R.string.ds_switch_account)
        )
        putString(
          DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA,
          this@SwitchAccountActivity.getString(android.R.string.cancel)
        )
      }

    val newDialog = DSMGenericConfirmationDialogFragment.newInstance(args)
    // Taps on the buttons come back through the genericConfirmation callbacks implemented below.
    newDialog.show(supportFragmentManager)
  }

  /**
   * Toggles the visibility of the progress bar
   *
   * @param shouldShow Set to true to display the progress bar, false otherwise.
   */
  private fun toggleProgressBar(shouldShow: Boolean) {
    // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
    findViewById<ProgressBar>(R.id.ds_switch_account_progress_bar).visibility =
      if (shouldShow) View.VISIBLE else View.GONE
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ds_switch_account_activity)

    // The provider keeps the same view model across configuration changes, so newAccount set from
    // a tap survives a rotation while the dialog is open.
    viewModel = ViewModelProviders.of(
        this, ViewModelFactory()
      )
      .get(SwitchAccountActivityViewModel::class.java)

    val toolbar = findViewById<Toolbar>(R.id.toolbar) //set the Toolbar to act as the ActionBar
    setSupportActionBar(toolbar)
    val toolbarTitleTextView = findViewById<TextView>(R.id.toolbar_title)
    toolbarTitleTextView.text = resources.getString(R.string.ds_switch_account)
    val customAppearance = DSMCore.getInstance()
      .appearance
    BrandingUtils.applyCustomAppearance(
      customAppearance, window, toolbar, findViewById<ImageView>(R.id.toolbar_logo),
      toolbarTitleTextView, findViewById<TextView>(R.id.toolbar_sub_title)
    )
    accountRecyclerView =
      findViewById<View>(R.id.ds_switch_account_recycler_view) as RecyclerView
    authenticationListener = DSMDomain.getInstance()
      .getAuthenticationListener()
    val authUser = AuthUtils.getAuthUser()
      .user
    // Passed to the adapter along with userInfo, presumably to mark the account currently in use.
    val selectedAccountId = authUser.accountId
    val userInfo = AuthUtils.getUserInfo(this)
    // Set before any check so that a finish after a switch result, success or error, returns OK;
    // only the paths below override it to CANCELED.
    setResult(Activity.RESULT_OK)
    if (userInfo == null) {
      DSMLog.e(TAG, "Error getting logged in user's information")
      setResult(Activity.RESULT_CANCELED)
      finish()
      // Returning is required because everything after this builds the list from userInfo.
      return
    }
    accountAdapter = SwitchAccountAdapter(
      userInfo, selectedAccountId
    )
    accountRecyclerView?.apply {
      layoutManager = LinearLayoutManager(this@SwitchAccountActivity)
      adapter = accountAdapter
    }

    // The adapter was assigned just above, so the safe calls always reach subscribe here.
    accountAdapter
      ?.clickEvent
      ?.subscribe(object : Observer<Account> {
        override fun onComplete() {

        }

        override fun onSubscribe(disposable: Disposable) {
          // Registering the subscription here lets onDestroy dispose it and stop delivering taps
          // to a finished activity.
          addDisposableToCompositeDisposable(disposable)
        }

        override fun onNext(account: Account) {
          // Stored before the dialog opens, so the account is known when the positive action runs.
          viewModel.newAccount = account
          displayConfirmDialog()
        }

        // Errors on the click stream are dropped; once it errors, no more taps are delivered.
        override fun onError(exception: Throwable) {

        }
      })

    // Lifecycle-bound observation, so updates stop after the activity is destroyed.
    viewModel.switchAccountLiveDataWrapper
      .observe(this, { loginResourceWrapper ->
        when (loginResourceWrapper.status!!) {
          ResourceStatus.SUCCESS -> {
            toggleProgressBar(false)
            val dsUser = loginResourceWrapper.data
            // Also logged when no listener is registered to receive the user
            dsUser?.let { authenticationListener?.onSuccess(it) }
              ?: DSMLog.e(TAG, "LiveData status success, but error loading data")
            finish()
          }
          ResourceStatus.LOADING -> toggleProgressBar(true)
          ResourceStatus.ERROR -> {
            toggleProgressBar(false)
            if (loginResourceWrapper.exception != null) {
              // The exception is cast to DSAuthenticationException, so any other exception type
              // stored in the wrapper throws ClassCastException here.
              authenticationListener?.onError(loginResourceWrapper.exception as DSAuthenticationException)
            } else {
              authenticationListener?.onError(
                DSAuthenticationException("Error loading exception from LiveData")
              )
            }
            finish()
          }
        }
      })
  }

  override fun onDestroy() {
    clearAllDisposables()
    super.onDestroy()
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    // Enables the up arrow, whose clicks arrive as android.R.id.home below.
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val result: Boolean
    when (item.itemId) {
      android.R.id.home -> {
        // Up goes through onBackPressed, so it also sets CANCELED.
        onBackPressed()
        result = true
      }
      else -> {
        DSMLog.d(TAG, "Invalid menuItem Id. Should never get here.")
        result = super.onOptionsItemSelected(item)
      }
    }

    return result
  }

  override fun onBackPressed() {
    // Replaces the default OK, so leaving without a switch result always reports CANCELED.
    setResult(Activity.RESULT_CANCELED)
    finish()
  }

  /**
   * Adds a Disposable to the CompositeDisposable to clean up resources.
   *
   * @param disposable Disposable to add to the CompositeDisposable.
   */
  override fun addDisposableToCompositeDisposable(disposable: Disposable) {
    compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
  }

  /**
   * Removes a Disposable from the CompositeDisposable.
   *
   * @param disposable Disposable to remove from the CompositeDisposable.
   * @return true if the CompositeDisposable contained the specified element.
   */
  override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
    return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
  }

  /** Clears all disposables inside the CompositeDisposable */
  override fun clearAllDisposables() {
    // Called from onDestroy before the superclass call.
    compositeDisposableHandler.clearAllDisposables()
  }

  override fun genericConfirmationBackPressed(specificTag: String?) {
    // Dismissing the dialog with back leaves the whole activity with CANCELED, not just the
    // dialog.
    onBackPressed()
  }

  override fun genericConfirmationPositiveAction(specificTag: String?) {
    // The activity stays open after this; it closes only when the observed LiveData reports
    // success or error.
    viewModel.clearCachedData(this)
  }

  override fun genericConfirmationNegativeAction(specificTag: String?) {
    // Cancelling the switch also closes the activity with CANCELED instead of returning to the
    // list.
    onBackPressed()
  }

  override fun genericConfirmationNeutralAction(specificTag: String?) {}
}
