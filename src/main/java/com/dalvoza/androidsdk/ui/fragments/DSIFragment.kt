package com.dalvoza.androidsdk.ui.fragments

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**Base fragment class with a helper for showing confirmation dialogs.
 * [IDSIFragment] provides setting of the title and sub title.*/
abstract class DSIFragment : Fragment() {
    interface IDSIFragment {
        fun setTitle(title: String)
        fun setSubTitle(subTitle: String)
    }

    /**
     * Displays a [GenericConfirmationDialogFragment] built from the given values.
     * Setting a specific tag lets the calling handler identify which dialog the
     * positive/neutral/negative callbacks belong to.
     *
     * @param fragmentManager the Fragment Manager
     * @param specificTag provide a custom tag to be used in the positive/negative callbacks,
     * null will fall back to GenericConfirmationDialogFragment.TAG
     * @param message message to be displayed, if null no message is shown
     */
    fun displayDialog(
        fragmentManager: FragmentManager,
        specificTag: String?,
        title: String?,
        message: String?,
        positiveCTA: String,
        negativeCTA: String?,
        neutralCTA: String? = null,
        cancellable: Boolean? = null
    ): GenericConfirmationDialogFragment {
        // Only non-null values go into the bundle, so a null title, message, negative or neutral
        // label leaves that key absent and the dialog omits it.
        val params = Bundle()
        specificTag?.let { params.putString(GenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, it) }
        title?.let { params.putString(GenericConfirmationDialogFragment.PARAM_TITLE, it) }
        message?.let { params.putString(GenericConfirmationDialogFragment.PARAM_MESSAGE, it) }
        params.putString(GenericConfirmationDialogFragment.PARAM_POSITIVE_CTA, positiveCTA)
        negativeCTA?.let { params.putString(GenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA, it) }
        neutralCTA?.let { params.putString(GenericConfirmationDialogFragment.PARAM_NEUTRAL_CTA, it) }
        // When cancellable is null the key is absent: the dialog stays cancellable, but the back
        // key will not close it.
        cancellable?.let { params.putBoolean(GenericConfirmationDialogFragment.PARAM_CANCELLABLE, it) }

        val dialog = GenericConfirmationDialogFragment.newInstance(params)
        // Always shown under GenericConfirmationDialogFragment.TAG; specificTag only reaches the
        // button callbacks.
        dialog.show(fragmentManager)
        return dialog;
    }
}
