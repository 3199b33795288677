package com.dalvoza.signing.ui.view

import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.dalvoza.ink.R

/**
 * What the signing banner shows: its colour, its message (a plain string or a plural counted by
 * the type), its action and whether it dismisses itself.
 */
sealed class DisplayType(
    @ColorRes val backgroundColor: Int,
    @StringRes val stringRes: Int? = null,
    @PluralsRes val pluralRes: Int? = null,
    @StringRes val actionText: Int = R.string.signing_banner_dismiss,
    val isAutoDismiss: Boolean = true
) {
    /**
     * Only a banner with a message of its own offers the dismiss action.
     */
    fun isActionVisible(): Boolean = stringRes != null || pluralRes != null

    object DEFAULT : DisplayType(R.color.ds_banner_default, isAutoDismiss = false)

    object Success : DisplayType(R.color.ds_banner_success, stringRes = R.string.signing_banner_signature_adopted)

    class AddFieldsSuccess(@PluralsRes pluralRes: Int, val count: Int) :
        DisplayType(R.color.ds_banner_success, pluralRes = pluralRes)
}
