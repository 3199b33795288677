/*
 * Wraps one shared I18nManager for StringKey labels. applyLanguage sets its language from an
 * Intent extra, and getLabel then reads in that language, so the language must be applied before
 * labels are read. getLocalizedString instead resolves a locale on each call and passes it to the
 * lookup.
 */
package app.locale2;

import android.content.Intent;

import io.card.payment.i18n.I18nManager;
import io.card.payment.i18n.StringKey;
import io.card.payment.i18n.SupportedLocale;
import io.card.payment.i18n.locales.LocalizedStringsList;

public final class LanguagePrefs {

    /**
     * Built once, when the class loads, from every locale in LocalizedStringsList.ALL_LOCALES, and
     * shared by all the static methods.
     */
    private static final I18nManager<StringKey> localizer = new I18nManager<>(StringKey.class, LocalizedStringsList.ALL_LOCALES);

    public static String getLabel(StringKey labelName) {
        return localizer.getString(labelName);
    }

    public static String getLocalizedString(StringKey label, String defaultLabel) {
        // The default label is first mapped to a locale, and localization runs in that locale.
        SupportedLocale<StringKey> key = localizer.getLocaleFromSpecifier(defaultLabel);
        return localizer.getString(label, key);
    }

    public static void applyLanguage(Intent dataIntent) {
        localizer.setLanguage(dataIntent.getStringExtra("io.card.payment.languageOrLocale"));
    }
}
