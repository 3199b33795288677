package com.dalvoza.androidsdk.dsmodels

import android.content.Context
import com.dalvoza.androidsdk.core.util.DSISharedPreferences

/**
 * This class represent the builder pattern for DSCustomSettings
 * the sole purpose of this pattern is to provide various optional parameters
 * @see DSCustomSettings
 */
 class DSCustomSettings private constructor(
    /**
     * Determines if recipients should be displayed on the template.
     */
    var displayTemplateRecipientsScreen: Boolean?,
) {

    @Suppress("CanBePrimaryConstructorProperty")
    class Builder {

        /**
         * Defaults to true, so the recipients screen is displayed unless set otherwise.
         */
        private var displayTemplateRecipientsScreen: Boolean
        init {
            displayTemplateRecipientsScreen = true
        }
        /**
         * Set to true to display the recipients who must sign.
         * Calling this method with false will hide the recipients list.
         */
        fun setDisplayTemplateRecipientsScreen(
            context: Context,
            displayTemplateRecipientsScreen: Boolean
        ): Builder {
            this.displayTemplateRecipientsScreen = displayTemplateRecipientsScreen
            // Also written to shared preferences at once, so the stored value changes even if
            // build() is never called.
            DSISharedPreferences(context).setDisplayTemplateRecipientsScreen(displayTemplateRecipientsScreen)
            return this
        }

        /**
         * Determines whether or not the signing session should include
         * the account settings during authentication
         */
        fun setIncludeAccountSettingsWhileLogin(
            context: Context,
            includeAccountSettingsWhileLogin: Boolean,
        ): Builder {
            // Stored only in shared preferences; the built object carries no copy of this flag.
            DSISharedPreferences(context).setIncludeAccountSettingsWhileLogin(includeAccountSettingsWhileLogin)
            return this
        }

        /**
         * Determines whether or not the signing session should include
         * the consumer settings during authentication
         */
        fun setIncludeConsumerDisclosureWhileLogin(
            context: Context,
            includeConsumerDisclosureWhileLogin: Boolean,
        ): Builder {
            DSISharedPreferences(context).setIncludeConsumerDisclosureWhileLogin(includeConsumerDisclosureWhileLogin)
            return this
        }

        /**
         * Only the recipients flag goes into the object; the login settings are held only in
         * shared preferences.
         */
        fun build(): DSCustomSettings {
            return DSCustomSettings(displayTemplateRecipientsScreen)
        }
    }
}
