package app.locale

import java.util.Locale

internal object LanguageTags {
    /**
     * Returns language tag for the given [locale].
     */
    fun toLanguageTag(locale: Locale): String {
        // Uses '-' as the subtag delimiter, the form parseLanguageTag expects.
        return locale.toLanguageTag()
    }
}
