/*
 * Stores three login values in SharedPreferences under public key names: whether the user has
 * logged in, an email address and an account name. Each setter writes one key and commits
 * synchronously. Each getter falls back to a default when the key is missing: false for the flag,
 * an empty string for the two strings.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

public class SPLogin implements ILogin {


    /**
     * Defaults returned by the getters when a key has never been written.
     */
    private static final boolean DEFAULT_HASLOGGEDIN = false;
    private static final String DEFAULT_EMAILADDRESS = "";
    private static final String DEFAULT_ACCTNAME = "";

    /**
     * Public, so other code can read or watch these exact keys.
     */
    public static final String LOGIN_KEYHASLOGGEDIN = "HasLoggedIn";
    public static final String LOGIN_KEYEMAILADDRESS = "EmailAddress";
    public static final String LOGIN_KEYACCTNAME = "AcctName";

    private SharedPreferences m_SharedPrefs;

    public SPLogin(SharedPreferences sharedPrefs) {

        m_SharedPrefs = sharedPrefs;
    }

    /**
     * Wipes every key in the preferences file, including anything other code stored there.
     */
    @Override
    public void clear() {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.clear().commit();
    }

    /**
     * commit writes synchronously, so the value is on disk before the method returns.
     */
    @Override
    public void setHasLoggedIn(boolean hasLoggedIn) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putBoolean(LOGIN_KEYHASLOGGEDIN, hasLoggedIn);
        sp.commit();
    }

    @Override
    public boolean getHasLoggedIn() {

        return m_SharedPrefs.getBoolean(LOGIN_KEYHASLOGGEDIN, DEFAULT_HASLOGGEDIN);
    }

    @Override
    public void setEmailAddress(String emailAddress) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putString(LOGIN_KEYEMAILADDRESS, emailAddress);
        sp.commit();
    }

    @Override
    public String getEmailAddress() {

        return m_SharedPrefs.getString(LOGIN_KEYEMAILADDRESS, DEFAULT_EMAILADDRESS);
    }

    @Override
    public void setAcctName(String acctName) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putString(LOGIN_KEYACCTNAME, acctName);
        sp.commit();
    }

    @Override
    public String getAcctName() {

        return m_SharedPrefs.getString(LOGIN_KEYACCTNAME, DEFAULT_ACCTNAME);
    }
}
