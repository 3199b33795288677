// Stand-in for lollipin's com.github.orangegangsters.lollipin.lib.managers.AppLock (the PIN lock
// library, not served by any registry): the lock's step types and the stored passcode, kept as a
// salted SHA-256 hash in the application's shared preferences.
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class AppLock {
    public static final String EXTRA_TYPE = "type";
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;
    /** The prompt that unlocks the app. */
    public static final int PASSWORD_PROMPT = UNLOCK_PIN;

    private static final String PREFS = "lollipin_app_lock";
    private static final String KEY_PASSCODE = "passcode";
    private static final String KEY_SALT = "salt";

    private final SharedPreferences prefs;
    private boolean showForgot = true;
    private int logoId = -1;

    AppLock(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setShouldShowForgot(boolean showForgot) {
        this.showForgot = showForgot;
    }

    public boolean shouldShowForgot() {
        return showForgot;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public int getLogoId() {
        return logoId;
    }

    public boolean isPasscodeSet() {
        return prefs.contains(KEY_PASSCODE);
    }

    /** Stores the passcode; null removes it. */
    public boolean setPasscode(String passcode) {
        SharedPreferences.Editor editor = prefs.edit();
        if (passcode == null) {
            editor.remove(KEY_PASSCODE).remove(KEY_SALT);
        } else {
            String salt = newSalt();
            editor.putString(KEY_SALT, salt).putString(KEY_PASSCODE, hash(salt, passcode));
        }
        return editor.commit();
    }

    public boolean checkPasscode(String passcode) {
        String stored = prefs.getString(KEY_PASSCODE, null);
        String salt = prefs.getString(KEY_SALT, null);
        return stored != null && salt != null && passcode != null && stored.equals(hash(salt, passcode));
    }

    private static String newSalt() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return toHex(bytes);
    }

    private static String hash(String salt, String passcode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return toHex(digest.digest(passcode.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
