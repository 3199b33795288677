/*
 * Wraps a Locale and equates, hashes and prints it by its language tag alone, so two items with
 * the same tag count as equal and share a hash.
 */
package app.locale

import java.util.Locale

/**
 * Represents language tags.
 */
class LocaleItem constructor(
    val locale: Locale
) {
    /**
     * Parses through the shared provider, which logs an error and yields an undetermined locale
     * for a malformed tag instead of throwing.
     */
    constructor(languageTag: String) : this(LocaleManager.provider.parseLanguageTag(languageTag)) {}

    val languageTag: String
        get() {
            return LanguageTags.toLanguageTag(locale)
        }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        } else if (other !is LocaleItem) {
            return false
        } else if (this === other) {
            return true
        }
        return languageTag == other.languageTag
    }

    override fun hashCode(): Int {
        return languageTag.hashCode()
    }

    override fun toString(): String {
        return languageTag
    }

    companion object {}
}
