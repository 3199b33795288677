package com.dalvoza.ink.sending.home

/**
 * What the sending screens' toolbar and bottom action bar show: the title as a string resource,
 * the phone toolbar's navigation image and action label, and the large-screen action labels.
 */
data class SimpleToolbarAndActionUIState(
    val titleText: Int,
    val toolbarActionUI: PhoneActionUI? = null,
    val bottomActionUI: LargeScreenActionUI? = null
)
