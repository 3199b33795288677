/*
 * Declares one named flag's name and its state checks, plus setters for the push, comment and
 * general notification switches.
 */
package app.prefs2

/**
 * Interface for managing configuration flags.
 */
interface ConfigFlags {
    fun setServerDisabledPushNotifications(value: Boolean)
    fun isFlagEnabled(): Boolean
    fun isFlagActive(): Boolean
    fun setCommentNotificationEnabled(value: Boolean)
    fun setNotificationEnabled(value: Boolean)
    fun setFlagName(value: String?)
    fun getFlagName(): String?
    fun isFlagVisible(): Boolean
}
