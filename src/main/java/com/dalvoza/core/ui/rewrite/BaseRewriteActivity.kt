package com.dalvoza.core.ui.rewrite

import dagger.hilt.android.AndroidEntryPoint
import app.ui5.ActivityDialogHost

/**
 * Negative and neutral keys are written only when a value is given, so the host finds them absent
 * rather than null. Tag, title, message and positive are always set.
 */
@AndroidEntryPoint
abstract class BaseRewriteActivity : Hilt_BaseRewriteActivity() {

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
}
