package com.dalvoza.core.ui.base

/**
 * This base activity a convenient approach to build compose based views
 */
abstract class BaseComposeScreen : BaseDialogFragment()
