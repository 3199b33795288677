/*
 * Hosts DSSigningTspApiFragment for the URL passed in the "TspUrl" extra, and sets the toolbar
 * title and subtitle from the envelope and signer name extras. When the fragment reports a status,
 * it is returned in "TspStatus" with RESULT_OK. A local broadcast receiver, registered in onCreate
 * and removed in onDestroy, reacts to session-expiry broadcasts. An about-to-expire notice asks
 * whether to continue and broadcasts the answer as "TspSession.continueSigning" with
 * "shouldContinue". An expired session finishes with result code 2, either at once when the app is
 * backgrounded or after the user dismisses the expiry dialog.
 */
package com.dalvoza.ink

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
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import com.dalvoza.common.DSActivity
import com.dalvoza.common.SessionManager
import com.dalvoza.ink.signing.DSSigningTspApiFragment

class SigningTspActivity : DSActivity(), DSSigningTspApiFragment.DSSigningTspApiFragmentDelegate,
    GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface {
    private var tspProvider: String? = null
    private var tspApiFragment: DSSigningTspApiFragment? = null
    /**
     * These tags identify which dialog a generic confirmation callback belongs to.
     */
    private val expiredTag = ".tagSigningExpired"
    private val aboutToExpireTag = ".tagSigningAboutToExpire"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signing)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let { setSupportActionBar(it) }
        findViewById<ViewGroup>(R.id.toolbar_footer).visibility = View.GONE

        // Restore preserved fragments.
        val tspUrl = intent.getStringExtra("TspUrl")
        tspProvider = intent.getStringExtra("TspProvider")
        val fragmentManager = supportFragmentManager
        // Reuses the fragment restored after recreation, so a second copy is not added on
        // rotation.
        tspApiFragment =
            fragmentManager.findFragmentByTag(DSSigningTspApiFragment.TAG) as? DSSigningTspApiFragment
        if (tspApiFragment == null) {
            tspApiFragment = DSSigningTspApiFragment.newInstance(tspUrl)
            fragmentManager.beginTransaction()
                .add(R.id.signing_content, tspApiFragment!!, DSSigningTspApiFragment.TAG)
                .commit()
        }
        // The receiver stays registered until onDestroy.
        val intentFilter = IntentFilter(SigningActivity.ACTION_SESSION_EXPIRED)
        LocalBroadcasts.getInstance(this).registerReceiver(mSigningSessionExpiredReceiver, intentFilter)
    }

    override fun onDestroy() {
        LocalBroadcasts.getInstance(this).unregisterReceiver(mSigningSessionExpiredReceiver)
        super.onDestroy()
    }

    /**
     * Returns true without inflating items, so only the action bar setup happens here. Title and
     * subtitle are set only when their extras are non-empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark)
            var envName = intent?.getStringExtra("EnvelopeName")
            if (!TextUtils.isEmpty(envName)) {
                actionBar.setTitle(envName)
            }
            envName = intent?.getStringExtra("CurrentSignerName")
            if (!TextUtils.isEmpty(envName)) {
                actionBar.setSubtitle(getString(R.string.Signing_activity_now_signing, envName))
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Back first steps through the web view's history and closes the activity only when no
        // page is left to go back to.
        val webView = tspApiFragment?.getWebView()
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun sendTspStatus(dSSigningTspApiFragment: DSSigningTspApiFragment?, tspStatus: String?) {
        // Hands the fragment's status to the caller and ends the screen.
        val data = Intent().putExtra("TspStatus", tspStatus)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private val mSigningSessionExpiredReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The about-to-expire check comes first. Otherwise an expired session finishes
            // silently if the app is in the background and shows a dialog if it is in the
            // foreground.
            if (intent.getBooleanExtra(SigningActivity.EXTRA_SESSION_ABOUT_TO_EXPIRE, false)) {
                showDialog(
                    aboutToExpireTag,
                    getString(R.string.SigningAPI_session_about_to_expire_title),
                    getString(R.string.SigningAPI_session_about_to_expire_message),
                    getString(R.string.General_Continue),
                    getString(android.R.string.cancel),
                    null
                )
            } else if (SessionManager.isAppBackgrounded()) {
                // Same result code 2 that the expired dialog's OK and back actions set.
                this@SigningTspActivity.setResult(2)
                finish()
            } else {
                showDialog(
                    expiredTag,
                    getString(R.string.Payments_SigningExpiredTitle),
                    getString(R.string.SigningAPI_signing_expired_copy),
                    getString(android.R.string.ok),
                    null,
                    null
                )
            }
        }
    }

    /**
     * Back on the expired dialog acts like OK; back on the about-to-expire dialog acts like
     * cancel.
     */
    override fun genericConfirmationBackPressed(alertTag: String?) {
        if (alertTag == expiredTag) {
            setResult(2)
            finish()
        } else if (alertTag == aboutToExpireTag) {
            cancelSigning()
        } else {
            super.genericConfirmationBackPressed(alertTag)
        }
    }

    override fun genericConfirmationNegativeAction(alertTag: String?) {
        if (alertTag == aboutToExpireTag) {
            cancelSigning()
        } else {
            super.genericConfirmationNegativeAction(alertTag)
        }
    }

    /**
     * Continuing only broadcasts shouldContinue true; the activity stays open.
     */
    override fun genericConfirmationPositiveAction(alertTag: String?) {
        if (alertTag == expiredTag) {
            setResult(2)
            finish()
        } else if (alertTag == aboutToExpireTag) {
            LocalBroadcasts.getInstance(this).sendBroadcast(
                Intent().setAction("TspSession.continueSigning")
                    .putExtra("shouldContinue", true)
            )
        } else {
            super.genericConfirmationPositiveAction(alertTag)
        }
    }

    /**
     * Tells listeners not to continue, then closes the activity.
     */
    private fun cancelSigning() {
        LocalBroadcasts.getInstance(this).sendBroadcast(
            Intent().setAction("TspSession.continueSigning")
                .putExtra("shouldContinue", false)
        )
        finish()
    }

    companion object
}
