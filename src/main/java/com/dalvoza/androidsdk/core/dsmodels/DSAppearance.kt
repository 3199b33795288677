package com.dalvoza.androidsdk.core.dsmodels

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.dalvoza.androidsdk.core.util.Generated

@Generated
class DSAppearance private constructor(
    var actionBarColor: ColorDrawable?,
    var statusBarColor: ColorDrawable?,
    var actionBarLogo: Drawable?,
    var actionBarTitleTextColor: ColorDrawable?,
    var bottomToolbarAppearance: DSBottomToolbarAppearance?,
    var buttonColor: ColorDrawable?,
    var buttonTextColor: ColorDrawable?
) {
    @Generated
    class Builder {

        private var bottomToolbarDocuSignImageVisibility: Boolean = true
        private var actionBarColor: ColorDrawable? = null
        private var statusBarColor: ColorDrawable? = null
        private var actionBarLogo: Drawable? = null
        private var actionBarTitleTextColor: ColorDrawable? = null
        private var bottomToolbarButtonColor: ColorDrawable? = null
        private var bottomToolbarButtonTextColor: ColorDrawable? = null
        private var bottomToolbarColor: ColorDrawable? = null
        private var buttonColor: ColorDrawable? = null
        private var buttonTextColor: ColorDrawable? = null

        fun build(): DSAppearance {
            val bottomToolbarAppearance = DSBottomToolbarAppearance(
                bottomToolbarColor,
                bottomToolbarButtonColor,
                bottomToolbarButtonTextColor,
                bottomToolbarDocuSignImageVisibility
            )
            return DSAppearance(
                actionBarColor,
                statusBarColor,
                actionBarLogo,
                actionBarTitleTextColor,
                bottomToolbarAppearance,
                buttonColor,
                buttonTextColor
            )
        }

        fun setActionBarColor(actionBarColor: ColorDrawable?): Builder {
            this.actionBarColor = actionBarColor
            return this
        }

        fun setActionBarLogo(actionBarLogo: Drawable?): Builder {
            this.actionBarLogo = actionBarLogo
            return this
        }

        fun setActionBarTitleTextColor(actionBarTitleTextColor: ColorDrawable?): Builder {
            this.actionBarTitleTextColor = actionBarTitleTextColor
            return this
        }

        fun setBottomToolbarButtonColor(bottomToolbarButtonColor: ColorDrawable?): Builder {
            this.bottomToolbarButtonColor = bottomToolbarButtonColor
            return this
        }

        fun setBottomToolbarButtonTextColor(bottomToolbarButtonTextColor: ColorDrawable?): Builder {
            this.bottomToolbarButtonTextColor = bottomToolbarButtonTextColor
            return this
        }

        fun setBottomToolbarColor(bottomToolbarColor: ColorDrawable?): Builder {
            this.bottomToolbarColor = bottomToolbarColor
            return this
        }

        fun setBottomToolbarDocuSignImageVisibility(bottomToolbarDocuSignImageVisibility: Boolean): Builder {
            this.bottomToolbarDocuSignImageVisibility = bottomToolbarDocuSignImageVisibility
            return this
        }

        fun setButtonColor(buttonColor: ColorDrawable?): Builder {
            this.buttonColor = buttonColor
            return this
        }

        fun setButtonTextColor(buttonTextColor: ColorDrawable?): Builder {
            this.buttonTextColor = buttonTextColor
            return this
        }

        fun setStatusBarColor(statusBarColor: ColorDrawable?): Builder {
            this.statusBarColor = statusBarColor
            return this
        }
    }
}
