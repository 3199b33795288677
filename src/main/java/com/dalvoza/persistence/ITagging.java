/*
 * Persists two booleans marking the first single-user and the first multi-user tagging experience,
 * with clear().
 */
package com.dalvoza.persistence;

public interface ITagging extends ISharedPrefs
{
	void setFirstTaggingExperience(boolean taggedDocument);

	boolean getFirstTaggingExperience();

	void setFirstMultiUserTaggingExperience(boolean firstMultiUserTaggingExperience);

	boolean getFirstMultiUserTaggingExperience();
}
