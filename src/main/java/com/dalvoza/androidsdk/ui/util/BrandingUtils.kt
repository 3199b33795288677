package com.dalvoza.androidsdk.ui.util

import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance

/** Applies the integrator's DSAppearance to the SDK's screens; what it leaves unset stays as it is. */
object BrandingUtils {

    /** Colours the action bar, status bar and title texts, and shows the logo. */
    fun applyCustomAppearance(
        appearance: DSAppearance?,
        window: Window?,
        toolbar: Toolbar?,
        logo: ImageView?,
        title: TextView?,
        subTitle: TextView?
    ) {
        if (appearance == null) return
        appearance.actionBarColor?.let { toolbar?.setBackgroundColor(it.color) }
        appearance.statusBarColor?.let { window?.statusBarColor = it.color }
        appearance.actionBarLogo?.let { drawable ->
            logo?.setImageDrawable(drawable)
            logo?.visibility = View.VISIBLE
        }
        appearance.actionBarTitleTextColor?.let {
            title?.setTextColor(it.color)
            subTitle?.setTextColor(it.color)
        }
    }

    /** As applyCustomAppearance, for a dialog's own toolbar; a given action button is styled too. */
    fun applyDialogCustomAppearance(
        appearance: DSAppearance?,
        window: Window?,
        toolbar: Toolbar?,
        logo: ImageView?,
        title: TextView?,
        button: Button? = null
    ) {
        applyCustomAppearance(appearance, window, toolbar, logo, title, null)
        applyToolBarButtonStyle(appearance, button)
    }

    /** Colours a bottom toolbar button, and the toolbar behind it when one is given. */
    fun applyToolBarButtonStyle(appearance: DSAppearance?, button: Button?, toolbar: View? = null) {
        val toolbarAppearance = appearance?.bottomToolbarAppearance ?: return
        toolbarAppearance.bottomToolbarButtonColor?.let { button?.setBackgroundColor(it.color) }
        toolbarAppearance.bottomToolbarButtonTextColor?.let { button?.setTextColor(it.color) }
        toolbarAppearance.bottomToolbarColor?.let { toolbar?.setBackgroundColor(it.color) }
    }
}
