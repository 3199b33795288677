/*
 * Groups five flags that take primitive booleans in but hand boxed Boolean values out, with the
 * inherited clear() for all of them.
 */
package com.dalvoza.persistence;

public interface ICorrectAccess extends ISharedPrefs
{
	void setCanLockEnvelopes(boolean canLockEnvelopes);

	Boolean getCanLockEnvelopes();
	
	void setCanUseScratchpad (boolean canUseScratchpad);
	
	Boolean getCanUseScratchpad();
	
	void setAllowEnvelopeCorrect(boolean allowEnvelopeCorrect);
	
	Boolean getAllowEnvelopeCorrect ();
	
	void setAdvancedCorrect (boolean advancedCorrect);
	
	Boolean getAdvancedCorrect ();
	
	void setAppPaused (boolean isPaused);
	
	Boolean getAppPaused ();
}
