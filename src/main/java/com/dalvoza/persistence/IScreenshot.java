/*
 * Persists whether screenshots are enabled as a single boolean.
 */
package com.dalvoza.persistence;

public interface IScreenshot extends ISharedPrefs
{
	void setScreenshot(boolean enabled);
	
	boolean isScreenshotEnabled();
}
