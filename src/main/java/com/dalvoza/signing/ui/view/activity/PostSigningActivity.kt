/*
 * Shows the closing screen after signing, filling the toolbar title and content binding from the
 * signing state held by the view model. onCreate binds the layout and registers the state and
 * navigation observers. It then passes the state from the launch extras to the view model, and
 * state changes render through handleCurrentState. The done menu item asks the view model for a
 * navigation target. handleNavigation either switches to the all-signed state or finishes with
 * RESULT_OK. The device back button only logs, so the screen is left through those navigation
 * targets.
 */
package com.dalvoza.signing.ui.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ParcelUuid
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.dalvoza.signing.ui.LayoutIds
import com.dalvoza.signing.ui.MenuIds
import com.dalvoza.signing.ui.ResourceIds
import com.dalvoza.signing.ui.StringResources
import signing.viewmodel.SigningFinishViewModel as PostSigningActivityVM
import signing.viewmodel.SigningFinishViewModel.SigningState as CurrentState
import signing.viewmodel.SigningFinishViewModel.NavigationTarget
import dagger.hilt.android.AndroidEntryPoint
import signing.databinding.ToolbarAndContentBindingBase
import javax.inject.Inject
import app.util.logging.DsLogger
import model.EmailNoticeVisibility
import model.HandBackVisibility
import model.SigningDetails

@AndroidEntryPoint
class PostSigningActivity : Hilt_PostSigningActivity() {

  private lateinit var binding: ToolbarAndContentBindingBase
  /**
   * Set from the launch extras; in the IPS_FINISHED state it decides whether the hand-back toggle
   * is shown.
   */
  private var emailIdAvailable: Boolean = false
  private val viewModel: PostSigningActivityVM by viewModels()

  @Inject lateinit var logger: DsLogger

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = DataBindingUtil.setContentView(this, LayoutIds.post_signing_activity)

    setSupportActionBar(binding.toolbar.toolbar)

    initLiveDataObservers()

    val bundle = intent.extras
    // Extras are applied only when present and non-empty. In that case currentState must hold a
    // CurrentState, because the cast to a non-null type fails otherwise.
    if (bundle?.isEmpty == false) {
      emailIdAvailable = bundle.getBoolean("emailIdAvailable")
      val currentState = bundle.getSerializable("currentState") as CurrentState
      viewModel.setState(currentState)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(MenuIds.post_signing_menu, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {

    when (item.itemId) {
      ResourceIds.action_done -> {
        // Any resulting target is handled by handleNavigation once the view model's navigation
        // value changes.
        viewModel.determineNavigation()
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }

  /**
   * Not calling super keeps the default back handling from running.
   */
  override fun onBackPressed() {
    // Disable back button for this activity.
    logger.log(TAG, "Click on device's back button is disabled for this activity")
  }

  private fun initLiveDataObservers() {

    viewModel.state.observe(this) { viewModelState: CurrentState? ->
      handleCurrentState(viewModelState)
    }

    viewModel.navigation.observe(this) { viewModelState: NavigationTarget? ->
      handleNavigation(viewModelState)
    }
  }

  private fun handleCurrentState(signingState: CurrentState?) {
    // Shadows the activity's binding with its content part, which the branches below fill in.
    val binding = (binding.content)

    when (signingState) {

      // With all signers done, the hand-back toggle is always shown and the email notice hidden.
      CurrentState.ALL_SIGNERS_FINISHED -> {
        // setup general details
        supportActionBar?.setTitle(getString(StringResources.SigningFinish_signing_complete_title))

        binding.apply {
          setDetails(
            SigningDetails(
              title = getString(StringResources.SigningFinish_all_signed),
              main = getString(StringResources.SigningFinish_send_doc_after_online),
              toggle = getString(StringResources.SigningFinish_hand_back_device)
            )
          )
          setToggle(HandBackVisibility(true))
          setState(EmailNoticeVisibility(false))
        }
      }

      // Toggle visibility follows emailIdAvailable, so false at launch hides it, while the email
      // notice is always shown here; null or other states leave the screen unchanged.
      CurrentState.IPS_FINISHED -> {
        // setup general details
        supportActionBar?.setTitle(getString(StringResources.SigningFinish_signing_complete_title))

        binding.apply {
          setDetails(
            SigningDetails(
              title = getString(StringResources.SigningFinish_finished_signing),
              main = getString(StringResources.SigningFinish_docusign_will_email),
              toggle = getString(StringResources.SigningFinish_hand_back_device)
            )
          )
          setToggle(HandBackVisibility(emailIdAvailable))
          setState(EmailNoticeVisibility(true))
        }
      }

      else -> {
      }
    }
  }

  private fun handleNavigation(navigationTarget: NavigationTarget?) {
    // A null or unlisted target leaves the screen as it is.
    when (navigationTarget) {

      NavigationTarget.ALL_SIGNERS_FINISHED_CONFIRMATION -> {
        // Re-renders through the state observer rather than calling handleCurrentState directly.
        viewModel.setState(CurrentState.ALL_SIGNERS_FINISHED)
      }

      NavigationTarget.BACK_TO_SIGNERS,
      NavigationTarget.BACK_TO_DOC_LIST -> {
        // Both back targets close this screen the same way, reporting RESULT_OK to the caller.
        setResult(RESULT_OK)
        finish()
      }

      else -> {
      }
    }
  }

  companion object {
    private val TAG = PostSigningActivity::class.java.simpleName

    /**
     * Builds the launch intent; the emailIdAvailable and currentState keys must match the ones
     * onCreate reads.
     */
    fun createIntent(
      context: Context,
      mEnvelopeId: ParcelUuid?,
      mRecipientId: String?,
      emailIdAvailable: Boolean,
      currentState: CurrentState,
    ): Intent {
      val intent = Intent(context, PostSigningActivity::class.java)
      intent.putExtra("envelopeId", mEnvelopeId)
      intent.putExtra("recipientId", mRecipientId)
      intent.putExtra("emailIdAvailable", emailIdAvailable)
      intent.putExtra("currentState", currentState)
      return intent
    }
  }
}
