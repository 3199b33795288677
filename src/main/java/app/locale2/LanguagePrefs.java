package app.locale2;

import android.content.Intent;

import localizationconfig.LocalizationConfig;

public final class LanguagePrefs {

    /**
     * A single shared instance, so a language set through applyLanguage applies to every later
     * lookup.
     */
    private static final Localizer<Label> localizer = new Localizer<>(Label.class, LocalizationConfig.bundle);

    public static String getLabel(Label labelName) {
        return localizer.labelOf(labelName);
    }

    public static String getLocalizedString(Label label, String defaultLabel) {
        // The default label is first mapped to a key, and localization runs on that key.
        var key = localizer.keyOf(defaultLabel);
        return localizer.localize(label, key);
    }

    public static void applyLanguage(Intent dataIntent) {
        // If the extra is absent, getStringExtra returns null, and that null is passed on to
        // setLanguage.
        localizer.setLanguage(dataIntent.getStringExtra("io.card.payment.languageOrLocale"));
    }
}
