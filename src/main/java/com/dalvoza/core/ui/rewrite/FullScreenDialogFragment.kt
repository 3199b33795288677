package com.dalvoza.core.ui.rewrite

import dagger.hilt.android.AndroidEntryPoint

/**
 * Base of the dialog fragments that fill the screen (their theme is chosen by the subclass, see
 * [LargeScreenDialogFragment.getTheme]): Hilt injects its members on attach, through
 * [Hilt_FullScreenDialogFragment].
 */
@AndroidEntryPoint
abstract class FullScreenDialogFragment : Hilt_FullScreenDialogFragment()
