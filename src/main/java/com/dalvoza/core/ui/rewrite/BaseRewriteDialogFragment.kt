package com.dalvoza.core.ui.rewrite

import dagger.hilt.android.AndroidEntryPoint

/**
 * Base of the rewritten dialog fragments: Hilt injects its members on attach, through
 * [Hilt_BaseRewriteDialogFragment].
 */
@AndroidEntryPoint
abstract class BaseRewriteDialogFragment : Hilt_BaseRewriteDialogFragment()
