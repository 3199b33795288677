/*
 * Abstracts reading the system locale list and parsing language tags.
 */
package app.locale

import java.util.Locale

interface LocaleProvider {
    fun getLocaleList(): LocaleSnapshot
    fun parseLanguageTag(languageTag: String): Locale
}
