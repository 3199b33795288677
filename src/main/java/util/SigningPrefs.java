/*
 * Stores one flag, whether the signing footer was last left shown, in the application's private
 * preference file; the class holds no state of its own and offers only a setter.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvoza.common.DSApplication;

/**
 * Signing screen preferences: whether the signing footer was last left shown.
 */
public final class SigningPrefs {
    private static final String PREF_FILE = "DocuSign.Signing";
    private static final String KEY_FOOTER_SHOWN = "FooterShown";

    private SigningPrefs() {
    }

    public static void setFooterShown(boolean shown) {
        SharedPreferences prefs = DSApplication.getInstance().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_FOOTER_SHOWN, shown).apply();
    }
}
