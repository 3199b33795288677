package com.dalvoza.core.ui.rewrite

import dagger.hilt.android.AndroidEntryPoint

/**
 * Base of the rewritten fragment screens: Hilt injects its members on attach, through
 * [Hilt_BaseRewriteFragment].
 */
@AndroidEntryPoint
abstract class BaseRewriteFragment : Hilt_BaseRewriteFragment()
