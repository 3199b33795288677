/*
 * Lets each screen built on it raise a confirmation dialog and receive its button presses.
 * showDialog packs a caller-chosen tag and the dialog texts into arguments for ActivityDialogHost
 * and shows it on this activity's fragment manager. The activity implements the host's listener
 * interface, and its default handlers only log which tag got which button.
 */
package com.dalvoza.core.ui.rewrite

import dagger.hilt.android.AndroidEntryPoint
import app.envelope.AppLog
import app.ui5.ActivityDialogHost

@AndroidEntryPoint
abstract class BaseRewriteActivity : Hilt_BaseRewriteActivity(),
    ActivityDialogHost.GenericConfirmationDialogListener {

    /**
     * Helper to show the standard ActivityDialogHost.
     */
    fun showDialog(
        tag: String,
        title: String,
        msg: String,
        positive: String,
        negative: String? = null,
        neutral: String? = null
    ) {
        // Title, message, positive label and tag are always written, but negative and neutral
        // labels are written only when given, so a dialog built without them finds no value under
        // those keys.
        val args = android.os.Bundle().apply {
            putString(ActivityDialogHost.SPECIFIC_TAG_KEY, tag)
            putString(ActivityDialogHost.TITLE_KEY, title)
            putString(ActivityDialogHost.MESSAGE_KEY, msg)
            putString(ActivityDialogHost.POSITIVE_KEY, positive)
            if (negative != null) putString(ActivityDialogHost.NEGATIVE_KEY, negative)
            if (neutral != null) putString(ActivityDialogHost.NEUTRAL_KEY, neutral)
        }

        val dialog = ActivityDialogHost.newInstance(args)
        dialog.show(supportFragmentManager)
    }

    /**
     * The dialogs shown through [showDialog] report their buttons here; a screen that acts on a
     * tag overrides these and hands the tags it does not know back to them.
     */
    override fun genericConfirmationPositiveAction(specificTag: String) {
        AppLog.logDebug(TAG, "Dialog $specificTag confirmed")
    }

    override fun genericConfirmationNegativeAction(specificTag: String) {
        AppLog.logDebug(TAG, "Dialog $specificTag declined")
    }

    override fun genericConfirmationNeutralAction(specificTag: String) {
        AppLog.logDebug(TAG, "Dialog $specificTag neutral action")
    }

    override fun genericConfirmationBackPressed(specificTag: String) {
        AppLog.logDebug(TAG, "Dialog $specificTag backed out")
    }

    companion object {
        /**
         * The tag is fixed to this base class's simple name, so log lines from the default
         * handlers read BaseRewriteActivity whichever subclass is running.
         */
        private val TAG: String = BaseRewriteActivity::class.java.simpleName
    }
}
