/*
 * Declares a getter and setter pair for each of four tagging flags, plus clear() inherited from
 * ClearableStore.
 */
package app.prefs2

interface TaggingStore : ClearableStore {
    fun isTaggingEnabled(): Boolean

    fun setTaggingEnabled(isEnabled: Boolean)

    fun setTaggingVisible(isVisible: Boolean)

    fun setTaggingRequired(isRequired: Boolean)

    fun isTaggingRequired(): Boolean

    fun setTaggingOptional(isCurrent: Boolean)

    fun isTaggingVisible(): Boolean

    fun isTaggingOptional(): Boolean
}
