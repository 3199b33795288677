// Stand-in for lollipin's com.github.orangegangsters.lollipin.lib.managers.AppLock (the PIN lock
// library, not served by any registry): the lock's step types and the stored passcode, kept as a
// salted SHA-256 hash in the application's shared preferences. Once enabled with a lock screen, it
// starts that screen (type UNLOCK_PIN) when one of the application's screens resumes with a
// passcode set, at the process's first resume or after the timeout (10 s) away from its screens,
// until the lock screen is passed.
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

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

    public static final long DEFAULT_TIMEOUT = 10_000;

    private Class<? extends AppLockActivity> lockActivity;
    private long lastActiveMillis;
    private boolean locked;

    AppLock(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void enable(Application application, Class<? extends AppLockActivity> activityClass) {
        lockActivity = activityClass;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof AppLockActivity) {
                    return;
                }
                if (shouldLock()) {
                    locked = true;
                    activity.startActivity(new Intent(activity, lockActivity)
                            .putExtra(EXTRA_TYPE, UNLOCK_PIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (!locked) {
                    setLastActiveMillis();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (!(activity instanceof AppLockActivity) && !locked) {
                    setLastActiveMillis();
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    private boolean shouldLock() {
        return !locked && isPasscodeSet()
                && (lastActiveMillis == 0 || System.currentTimeMillis() - lastActiveMillis > DEFAULT_TIMEOUT);
    }

    /** The lock screen was passed (or a screen was in use): the app stays open for the timeout. */
    public void setLastActiveMillis() {
        locked = false;
        lastActiveMillis = System.currentTimeMillis();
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
