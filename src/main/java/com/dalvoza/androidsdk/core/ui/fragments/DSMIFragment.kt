/*
 * Base fragment that declares a title and subtitle interface and a helper that packs dialog
 * parameters into a Bundle and shows a DSMGenericConfirmationDialogFragment. The dialog's results
 * go to the host activity through its interface, not to this fragment.
 */
package com.dalvoza.androidsdk.core.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

abstract class DSMIFragment() : Fragment() {
    interface IDSMIFragment {
        fun setTitle(text: String)
        fun setSubTitle(text: String)
    }

    /**
     * Only non-null values are stored, so missing ones take the dialog's defaults: tag becomes
     * TAG, and a null cancellable leaves the dialog cancellable while the back key still does not
     * dismiss it. Returns the already-shown fragment.
     */
    fun displayDialog(fragmentManager: FragmentManager, tag: String?, title: String?, message: String?, positive : String, negative : String?, neutral : String? = null, cancellable: Boolean? = null): DSMGenericConfirmationDialogFragment {
        val args: Bundle = Bundle()

        if (tag != null) {
            args.putString(DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, tag)
        }
        if (title != null) {
            args.putString(DSMGenericConfirmationDialogFragment.PARAM_TITLE, title)
        }
        if (message != null) {
            args.putString(DSMGenericConfirmationDialogFragment.PARAM_MESSAGE, message)
        }
        // Always stored, so the positive button carries the caller's label rather than the OK
        // default.
        args.putString(DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA, positive)
        if (negative != null) {
            args.putString(DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA, negative)
        }
        if (neutral != null) {
            args.putString(DSMGenericConfirmationDialogFragment.PARAM_NEUTRAL_CTA, neutral)
        }

        if (cancellable != null) {
            args.putBoolean(DSMGenericConfirmationDialogFragment.PARAM_CANCELLABLE, cancellable)
        }

        val dialogFragment: DSMGenericConfirmationDialogFragment = DSMGenericConfirmationDialogFragment.newInstance(args)
        // Shown under TAG, so each call adds another fragment with the same tag.
        dialogFragment.show(fragmentManager)
        return dialogFragment
    }

}
