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
            putString(ActivityDialogHost.specificTagKey, tag)
            putString(ActivityDialogHost.titleKey, title)
            putString(ActivityDialogHost.messageKey, msg)
            putString(ActivityDialogHost.positiveKey, positive)
            if (negative != null) putString(ActivityDialogHost.negativeKey, negative)
            if (neutral != null) putString(ActivityDialogHost.neutralKey, neutral)
        }

        ActivityDialogHost.newInstance(args).show(fragmentManager)
    }
}
