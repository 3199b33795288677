package com.dalvoza.androidsdk.core.ui.fragments

import androidx.fragment.app.DialogFragment

/**
 * Base of the SDK's dialogs. IDSMIDialogFragment is the base of the interfaces through which a
 * dialog reports back to the screen that shows it.
 */
abstract class DSMIDialogFragment : DialogFragment() {
    interface IDSMIDialogFragment

    /** Sets up what a dialog needs before it is shown; a dialog that needs nothing keeps this. */
    open fun initialize() {
    }
}
