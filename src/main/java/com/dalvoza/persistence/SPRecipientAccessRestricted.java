/*
 * Stores one boolean flag in SharedPreferences that says whether recipient access is restricted,
 * defaulting to false. Writes use apply.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

public class SPRecipientAccessRestricted implements IRecipientAccessRestricted {
    private static final String RECIPIENT_ACCESS_RESTRICTED = "recipientAccessRestricted";

    private SharedPreferences mSharedPrefs;

    public SPRecipientAccessRestricted(SharedPreferences sharedPreferences) {
        mSharedPrefs = sharedPreferences;
    }

    @Override
    public void clear() {
        SharedPreferences.Editor sp = mSharedPrefs.edit();
        sp.clear().apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null argument throws NullPointerException.
     */
    @Override
    public void setRecipientAccessRestricted(Boolean recipientAccessRestricted) {
        SharedPreferences.Editor sp = mSharedPrefs.edit();
        sp.putBoolean(RECIPIENT_ACCESS_RESTRICTED, recipientAccessRestricted).apply();
    }

    @Override
    public Boolean getRecipientAccessRestricted() {
        // The stored primitive is boxed on return and is never null.
        return mSharedPrefs.getBoolean(RECIPIENT_ACCESS_RESTRICTED, false);
    }
}
