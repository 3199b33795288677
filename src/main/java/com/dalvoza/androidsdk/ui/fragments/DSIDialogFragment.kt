package com.dalvoza.androidsdk.ui.fragments

import androidx.fragment.app.DialogFragment

/**
 * Base of the SDK screens' dialogs, as [DSIFragment] is of their fragments.
 */
abstract class DSIDialogFragment : DialogFragment()
