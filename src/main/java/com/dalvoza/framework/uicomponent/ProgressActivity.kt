package com.dalvoza.framework.uicomponent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.common.DSDialogActivity
import com.dalvoza.ink.CustomTabsAuthenticationActivity
import com.dalvoza.ink.R
import app.envelope.AuthSessionTelemetry

/**
 * Backing activity for a ProgressDialog
 *
 * This activity emulates and displays a progress dialog.
 */
class ProgressActivity : DSDialogActivity() {

  private lateinit var progressBar: ProgressBar
  private lateinit var handler: Handler

  /**
   * Receives the broadcast sent when progress is finished
   */
  private val receiver =
      object : BroadcastReceiver() {
        // Only broadcasts sent through LocalBroadcastManager with the PROGRESS_FINISHED action
        // reach this. It is registered in onCreate and unregistered in onDestroy.
        override fun onReceive(context: Context, intent: Intent) {
          // hide the progress dialog once we're done
          hideProgress()
        }
      }

  /**
   * Runnable to handle event when progress is taking longer than expected
   */
  private val timeoutRunnable = Runnable {
    // prompt the user for further action
    AuthSessionTelemetry.sendStep("loading_timeout_expired")
    // The tag "dialogTimeout" must match the checks in the three genericConfirmation handlers
    // below, or their default handling runs instead.
    showDialog(
        "dialogTimeout",
        getString(R.string.login_progress_dialog_too_long_title),
        getString(R.string.login_progress_dialog_too_long_message),
        getString(R.string.Common_Action_Reload),
        getString(R.string.Common_Action_Cancel),
        null)
  }

  companion object

  /**
   * Stop animating the progress bar and then finish.
   */
  private fun hideProgress() {
    // cancel showing the take longer dialog
    handler.removeCallbacks(timeoutRunnable)
    progressBar.visibility = View.GONE
    finish()
  }

  override fun genericConfirmationBackPressed(tag: String?) {
    // Back and Cancel on the timeout dialog both just close the progress screen.
    when (tag == "dialogTimeout") {
      true -> {
        hideProgress()
        // else, base class will handle the event
      }
      false -> {
        super.genericConfirmationBackPressed(tag)
      }
    }
  }

  override fun genericConfirmationNegativeAction(tag: String?) {
    when (tag == "dialogTimeout") {
      true -> {
        hideProgress()
      }

      // else, base class will handle the event
      false ->
        super.genericConfirmationNegativeAction(tag)
    }
  }

  override fun genericConfirmationPositiveAction(tag: String?) {
    when (tag == "dialogTimeout") {
      true -> {
        val intent =
            Intent(this, CustomTabsAuthenticationActivity::class.java).apply {
              // CLEAR_TOP with SINGLE_TOP reuses an existing instance lower in the task and closes
              // the activities above it, instead of stacking a new copy.
              flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
              putExtra("ChosenAction", 4)
            }
        startActivity(intent)
        hideProgress()
      }

      // else, base class will handle the event
      false -> super.genericConfirmationPositiveAction(tag)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // listen for broadcast events when progress is finished
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(receiver, IntentFilter("ProgressActivity.action.PROGRESS_FINISHED"))

    // Simple progress bar to display patient loading message
    progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleLarge)
    progressBar.isIndeterminate = true
    progressBar.indeterminateDrawable
        .setColorFilter(resources.getColor(R.color.bt_black), PorterDuff.Mode.SRC_ATOP)

    // center progress bar for display
    val params =
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
              addRule(RelativeLayout.CENTER_IN_PARENT)
            }

    val rl = RelativeLayout(this)
    rl.addView(progressBar, params)

    // display the progress bar
    setContentView(rl)

    // onCreate always runs before onResume, so the handler exists before the first post.
    handler = Handler(Looper.getMainLooper())
  }

  override fun onDestroy() {
    super.onDestroy()

    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
  }

  override fun onPause() {
    super.onPause()
    // Removing the post here and re-posting in onResume restarts the count on every return. The
    // dialog appears only after 10 continuous seconds in the foreground.
    handler.removeCallbacks(timeoutRunnable)
  }

  override fun onResume() {
    super.onResume()

    // 10 × 1000 ms = 10000 ms.
    handler.postDelayed(timeoutRunnable, DateUtils.SECOND_IN_MILLIS * 10)
  }
}
