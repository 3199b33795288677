/*
 * Keeps five independent boolean flags under separate keys in one SharedPreferences file, each
 * written with apply() and read with a false default. Getters autobox the primitive they read, so
 * they never return null. clear() removes all five keys at once, which returns every getter to
 * false.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPCorrectAccess implements ICorrectAccess
{
	private SharedPreferences mSharedPrefs;
	
	/**
	 * The key strings fix where each flag lives in the file; renaming one leaves values already
	 * stored under the old key unread.
	 */
	private static final String CAN_LOCK_ENVELOPES = "canLockEnvelopes";
	private static final String CAN_USE_SCRATCHPAD = "canUseScratchpad";
	private static final String ALLOW_ENVELOPE_CORRECT = "allowEnvelopeCorrect";
	private static final String ADVANCED_CORRECT = "advancedCorrect";
	private static final String APP_PAUSED = "appPaused";
	
	public SPCorrectAccess(SharedPreferences sharedPreferences)
	{
		mSharedPrefs = sharedPreferences;
	}

	@Override
	public void setCanLockEnvelopes(boolean canLockEnvelopes)
	{
		mSharedPrefs.edit().putBoolean(CAN_LOCK_ENVELOPES, canLockEnvelopes).apply();
	}

	@Override
	public Boolean getCanLockEnvelopes()
	{
		// Reads false when unset or cleared, and stays false until a setter stores true.
		return mSharedPrefs.getBoolean(CAN_LOCK_ENVELOPES, false);
	}

	@Override
	public void setCanUseScratchpad(boolean canUseScratchpad)
	{
		mSharedPrefs.edit().putBoolean(CAN_USE_SCRATCHPAD, canUseScratchpad).apply();
	}

	@Override
	public Boolean getCanUseScratchpad()
	{
		return mSharedPrefs.getBoolean(CAN_USE_SCRATCHPAD, false);
	}

	@Override
	public void setAllowEnvelopeCorrect(boolean allowEnvelopeCorrect)
	{
		mSharedPrefs.edit().putBoolean(ALLOW_ENVELOPE_CORRECT, allowEnvelopeCorrect).apply();
	}

	@Override
	public Boolean getAllowEnvelopeCorrect()
	{
		return mSharedPrefs.getBoolean(ALLOW_ENVELOPE_CORRECT, false);
	}

	@Override
	public void setAdvancedCorrect(boolean advancedCorrect)
	{
		mSharedPrefs.edit().putBoolean(ADVANCED_CORRECT, advancedCorrect).apply();
	}

	@Override
	public Boolean getAdvancedCorrect()
	{
		return mSharedPrefs.getBoolean(ADVANCED_CORRECT, false);
	}

	@Override
	public void setAppPaused(boolean isPaused)
	{
		// Same effect as the one-line setters: put, then apply, split across separate statements.
		Editor sp = mSharedPrefs.edit();
		sp.putBoolean(APP_PAUSED, isPaused);
		sp.apply();
	}

	@Override
	public Boolean getAppPaused()
	{
		return mSharedPrefs.getBoolean(APP_PAUSED, false);
	}

	@Override
	public void clear()
	{
		// Editor.clear() removes every key in the file, including any written by other wrappers on
		// the same file name.
		Editor sp = mSharedPrefs.edit();
		sp.clear().apply();
	}
}
