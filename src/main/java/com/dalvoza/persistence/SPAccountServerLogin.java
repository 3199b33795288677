/*
 * Keeps the account-server login override as a single int under one key in the given
 * SharedPreferences.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPAccountServerLogin implements IAccountServerLogin
{
	private SharedPreferences mSharedPrefs;
	public static final String ACCOUNT_SERVER_LOGIN_OVERRIDE = "account_server_login_override";

	public SPAccountServerLogin (SharedPreferences sharedPreferences)
	{
		mSharedPrefs = sharedPreferences;
	}

	@Override
	public void clear()
	{
		Editor sp = mSharedPrefs.edit();
		sp.clear().apply();
	}

	@Override
	public void setAccountServerLoginOverride(int aslo) {
		// apply() updates memory at once and writes to disk in the background; any int is
		// accepted, not only the three constants.
		mSharedPrefs.edit().putInt(ACCOUNT_SERVER_LOGIN_OVERRIDE, aslo).apply();
	}

	@Override
	public int getAccountServerLoginOverride() {
		// When nothing is stored, including after clear(), this reads back
		// ACCOUNT_SERVER_OVERRIDE_NONE (0).
		return mSharedPrefs.getInt(ACCOUNT_SERVER_LOGIN_OVERRIDE, ACCOUNT_SERVER_OVERRIDE_NONE);
	}
}
