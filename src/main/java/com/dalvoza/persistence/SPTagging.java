/*
 * Keeps two boolean first-experience flags in the given SharedPreferences. Each getter defaults to
 * true, so a flag that was never written reads as a first experience. The setters save with
 * commit, which blocks until the write is done.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

/**
 * Concrete implementation of ITagging
 */
public class SPTagging implements ITagging
{
	private static final String FIRST_TAGGING_EXPERIENCE = "firstTaggingExperience";
	private static final String FIRST_MULTI_USER_TAGGING_EXPERIENCE = "multiUser";

	private SharedPreferences mSharedPrefs;

	public SPTagging(SharedPreferences sp)
	{
		mSharedPrefs = sp;
	}

	@Override
	public void clear()
	{
		// Clearing empties the whole preferences object, including keys this class never writes,
		// and saves asynchronously with apply.
		SharedPreferences.Editor sp = mSharedPrefs.edit();
		sp.clear().apply();
	}

	@Override
	public void setFirstTaggingExperience(boolean flag)
	{
		SharedPreferences.Editor sp = mSharedPrefs.edit();
		sp.putBoolean(FIRST_TAGGING_EXPERIENCE, flag);
		sp.commit();
	}

	@Override
	public boolean getFirstTaggingExperience()
	{
		return mSharedPrefs.getBoolean(FIRST_TAGGING_EXPERIENCE, true);
	}

	@Override
	public void setFirstMultiUserTaggingExperience(boolean flag) {
		SharedPreferences.Editor sp = mSharedPrefs.edit();
		sp.putBoolean(FIRST_MULTI_USER_TAGGING_EXPERIENCE, flag);
		sp.commit();
	}

	@Override
	public boolean getFirstMultiUserTaggingExperience() {
		return mSharedPrefs.getBoolean(FIRST_MULTI_USER_TAGGING_EXPERIENCE, true);
	}
}
