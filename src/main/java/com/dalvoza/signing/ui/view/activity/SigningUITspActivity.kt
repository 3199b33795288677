/*
 * Hosts a trusted-service-provider signing page in a web fragment and returns its outcome to the
 * calling activity. onCreate reads the URL from the launch intent, adds or reuses the fragment,
 * and registers a local receiver for session-timing broadcasts. That receiver opens tagged
 * confirmation dialogs, and the confirmation callbacks route on those tags to continue or stop the
 * session or to finish with the expired result. A status reported by the fragment ends the screen
 * with RESULT_OK.
 */
package com.dalvoza.signing.ui.view.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.core.ui.rewrite.BaseRewriteActivity
import com.dalvoza.signing.ui.R
import signing.databinding.SigningScreenBinding
import app.ui3.FlagHolder
import app.signing.ui.TspWebFragment

class SigningUITspActivity: BaseRewriteActivity(), TspWebFragment.TspStatusListener {

    /**
     * Assigned in onCreate before any other use; reading it earlier throws.
     */
    private lateinit var binding: SigningScreenBinding
    private var signingFragment: TspWebFragment? = null
    private var tspProvider: String? = null

    /**
     * These tags are passed to showDialog and matched again in the confirmation callbacks, so the
     * two must stay identical.
     */
    private val expiredTag = ".tagSigningExpired"
    private val aboutToExpireTag = ".tagSigningAboutToExpire"
    private val aboutToExpireAction = ACTION_SIGNING_ABOUT_TO_EXPIRE

    /**
     * The filter only admits the about-to-expire action, so the boolean extra decides between a
     * warning and an expiry; a missing extra counts as expiry.
     */
    private val signingSessionExpiredReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getBooleanExtra(aboutToExpireAction, false)) {
                showDialog(aboutToExpireTag,
                        getString(R.string.SigningAPI_session_about_to_expire_title),
                        getString(R.string.SigningAPI_session_about_to_expire_message),
                        getString(R.string.General_Continue),
                        getString(android.R.string.cancel),
                        null)
            } else if (FlagHolder.isEnabled) {
                // With the flag on, expiry closes the screen immediately without a dialog.
                setResult(SIGNING_EXPIRED)
                finish()
            } else {
                showDialog(expiredTag,
                        getString(R.string.Payments_SigningExpiredTitle),
                        getString(R.string.SigningAPI_signing_expired_copy),
                        getString(android.R.string.ok),
                        null,
                        null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_signing_tsp)
        binding.toolbar?.toolbar?.let {
            setSupportActionBar(it)
        }

        // The root layout starts hidden, and nothing here shows it again.
        binding.contentBinding?.rootLayout?.visibility = View.GONE

        val tspUrl = intent.getStringExtra(TSP_URL)
        tspProvider = intent.getStringExtra(TSP_PROVIDER)

        // After recreation the fragment manager still holds the earlier fragment under this tag,
        // so reusing it avoids adding a second copy.
        signingFragment = supportFragmentManager.findFragmentByTag(TspWebFragment.TAG) as? TspWebFragment
        if (signingFragment == null) {
            signingFragment = TspWebFragment.newInstance(tspUrl, this)

            supportFragmentManager.beginTransaction()
                    .add(R.id.signing_content, signingFragment!!, TspWebFragment.TAG)
                    .commit()
        }

        val filter = IntentFilter(aboutToExpireAction)
        // Paired with the unregister in onDestroy; leaving it registered would deliver broadcasts
        // to a destroyed activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(signingSessionExpiredReceiver, filter)
    }

    /**
     * Dismissing the expiry dialog still finishes with the expired result, and dismissing the
     * warning stops the session just like cancel.
     */
    override fun genericConfirmationBackPressed(tag: String) {
        if (tag == expiredTag) {
            setResult(SIGNING_EXPIRED)
            finish()
        } else if (tag == aboutToExpireTag) {
            stopSigning()
        } else {
            super.genericConfirmationBackPressed(tag)
        }
    }

    override fun genericConfirmationNegativeAction(tag: String) {
        if (tag == aboutToExpireTag) {
            stopSigning()
        } else {
            super.genericConfirmationNegativeAction(tag)
        }
    }

    override fun genericConfirmationPositiveAction(tag: String) {
        if (tag == expiredTag) {
            setResult(SIGNING_EXPIRED)
            finish()
        } else if (tag == aboutToExpireTag) {
            continueSigning()
        } else {
            super.genericConfirmationPositiveAction(tag)
        }
    }

    /**
     * Tells listeners to keep the session but leaves this screen open, unlike stopSigning.
     */
    private fun continueSigning() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                Intent()
                        .setAction(ACTION_TSP_SESSION_CONTINUE)
                        .putExtra(SHOULD_CONTINUE, true))
    }

    private fun stopSigning() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                Intent()
                        .setAction(ACTION_TSP_SESSION_CONTINUE)
                        .putExtra(SHOULD_CONTINUE, false))

        // Finishing without setResult gives the caller the default cancelled result.
        finish()
    }

    /**
     * Back steps through the web view history first and closes only when there is none, which
     * returns a cancelled result.
     */
    override fun onBackPressed() {
        val webView = signingFragment?.webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(signingSessionExpiredReceiver)


        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)

            // Title and subtitle come from optional launch extras; TextUtils.isEmpty skips both
            // null and "" values.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark)

            val envelopeName = intent?.getStringExtra("EnvelopeName")
            if (!TextUtils.isEmpty(envelopeName)) {
                actionBar.setTitle(envelopeName);
            }

            // Subtitle with the current signer's name
            val signerName = intent?.getStringExtra("CurrentSignerName")
            if (!TextUtils.isEmpty(signerName)) {
                // The signer name fills the format string, so a name like Ana becomes part of the
                // "now signing" subtitle.
                actionBar.setSubtitle(getString(R.string.Signing_activity_now_signing, signerName))
            }
        }

        // No menu is inflated; returning true still lets the action bar set-up apply.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow goes through the same history-aware back handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Delivers the status string under the "TspStatus" extra with RESULT_OK, then closes.
     */
    override fun onTspStatusReceived(dSSigningUITspApiFragment: TspWebFragment, tspStatus: String) {
        val data = Intent().putExtra("TspStatus", tspStatus)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        /**
         * Result code 2 differs from RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER
         * (1), so callers can detect expiry.
         */
        private const val SIGNING_EXPIRED = 2
        private const val ACTION_SIGNING_ABOUT_TO_EXPIRE = ".signing_about_to_expire"
        private const val TSP_URL = "TspUrl"
        private const val TSP_PROVIDER = "TspProvider"
        private const val ACTION_TSP_SESSION_CONTINUE = "TspSession.continueSigning"
        private const val SHOULD_CONTINUE = "shouldContinue"
    }
}
