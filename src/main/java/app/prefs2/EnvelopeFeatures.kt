/*
 * Contract for writing envelope permission flags and the app-paused flag; only the paused flag has
 * a reader here.
 */
package app.prefs2

interface EnvelopeFeatures : ClearableStore {
    fun setAdvancedCorrect(value: Boolean)
    fun setAllowEnvelopeCorrect(value: Boolean)
    fun setCanUseScratchpad(value: Boolean)
    fun setAppPaused(value: Boolean)
    fun isAppPaused(): Boolean
    fun setCanLockEnvelopes(value: Boolean)
}
