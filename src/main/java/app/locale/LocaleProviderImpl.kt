/*
 * Turns the system default LocaleList into a LocaleSnapshot of LocaleItems and caches the result.
 * The cache is keyed by the identity of the LocaleList instance, so a new snapshot is built only
 * when the system returns a different list object. A lock guards the cache. Tag parsing is
 * stateless and does not use the lock.
 */
package app.locale

import android.os.LocaleList
import android.util.Log
import app.spans.StateFactory
import java.util.Locale

class LocaleProviderImpl : LocaleProvider {

    /**
     * Lock object guarding localeSnapshot and localeList so they are always read and written as a
     * pair.
     */
    private val lock = StateFactory.create()

    private var localeSnapshot : LocaleSnapshot? = null

    private var localeList: LocaleList? = null

    override fun getLocaleList(): LocaleSnapshot {
        val originLocaleList = LocaleList.getDefault()

        return synchronized(lock) {
            // Reuse the cached snapshot only while the system hands out the same LocaleList instance
            localeSnapshot?.takeIf {
                originLocaleList === localeList
            } ?: run {
                val size = originLocaleList.size()
                val result = ArrayList<LocaleItem>(size)

                for (i in 0..size - 1) {
                    result.add(LocaleItem(originLocaleList[i]))
                }

                val newLocaleSnapshot = LocaleSnapshot(result)
                // Both fields are set together under the lock, so a later call never pairs a
                // snapshot with a list it was not built from.
                localeList = originLocaleList
                localeSnapshot = newLocaleSnapshot

                newLocaleSnapshot
            }
        }
    }

    override fun parseLanguageTag(languageTag: String): Locale {
        val locale = Locale.forLanguageTag(languageTag)

        // Locale.forLanguageTag does not throw on bad input. A tag such as "en_US" resolves to the
        // undetermined locale, whose tag is "und". That locale is still returned after logging.
        if (locale.toLanguageTag() == "und") {
            Log.e(LogTags.TAG, "The language tag $languageTag is not well-formed. Locale is resolved to" +
                " Undetermined. Note that underscore '_' is not a valid subtag delimiter and " +
                "must be replaced with '-'.")
        }

        return locale
    }
}
