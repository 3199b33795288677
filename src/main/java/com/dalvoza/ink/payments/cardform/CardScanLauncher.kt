/*
 * Builds a card.io scan intent tuned to the form and starts it for a result. Only the expiry
 * setting depends on the form; all other options are fixed. The result goes to the activity, not
 * the form, so the caller must route it back.
 */
package com.dalvoza.ink.payments.cardform

import android.app.Activity
import android.content.Intent
import io.card.payment.CardIOActivity

/**
 * Starts card.io's scanner for a [PaymentCardForm]. The host activity gets the scan back in
 * onActivityResult under [REQUEST_CODE] and hands the data to [PaymentCardForm.fillFromScanResult].
 */
object CardScanLauncher {
    /**
     * The host's onActivityResult must check for this code to tell a scan result apart from its
     * other results.
     */
    const val REQUEST_CODE = 12398

    @JvmStatic
    fun launch(activity: Activity?, form: PaymentCardForm) {
        // A null activity makes the call a silent no-op, and no scan starts.
        if (activity == null) {
            return
        }
        // Manual entry and confirmation are suppressed, so a scan returns straight away. The
        // expiry is scanned only while the form shows its expiry field, and no expiry, CVV or
        // postal code is required.
        val scanIntent = Intent(activity, CardIOActivity::class.java)
            .putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
            .putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false)
            .putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
            .putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)
            .putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, form.expirationDateEditText.visibility == android.view.View.VISIBLE)
            .putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false)
            .putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false)
            .putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false)
        activity.startActivityForResult(scanIntent, REQUEST_CODE)
    }
}
