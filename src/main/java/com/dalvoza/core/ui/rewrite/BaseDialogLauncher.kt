package com.dalvoza.core.ui.rewrite

import app.ui5.ActivityDialogHost

/**
 * A base Fragment for screens that need to display a standard Dialog.
 * It handles the Bundle creation and ensures the correct ActivityDialogHost is used.
 */
abstract class BaseDialogLauncher : BaseRewriteFragment() {

    /**
     * Helper to show the standard ActivityDialogHost.
     */
    fun showDialog(
        fragmentManager: androidx.fragment.app.FragmentManager,
        tag: String,
        title: String,
        msg: String,
        positive: String,
        negative: String? = null,
        neutral: String? = null
    ) {
        // Same bundle layout as the activity helper, with optional buttons left out when null. The
        // caller supplies the fragment manager, so the dialog's owner can differ from this
        // fragment's host.
        val args = android.os.Bundle().apply {
            putString(ActivityDialogHost.SPECIFIC_TAG_KEY, tag)
            putString(ActivityDialogHost.TITLE_KEY, title)
            putString(ActivityDialogHost.MESSAGE_KEY, msg)
            putString(ActivityDialogHost.POSITIVE_KEY, positive)
            if (negative != null) putString(ActivityDialogHost.NEGATIVE_KEY, negative)
            if (neutral != null) putString(ActivityDialogHost.NEUTRAL_KEY, neutral)
        }

        ActivityDialogHost.newInstance(args).show(fragmentManager)
    }
}
