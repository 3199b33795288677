/*
 * Records whether the onboarding slides and three separate tooltips have been shown, each as its
 * own boolean, so each can be checked or reset on its own; clear() comes from ISharedPrefs.
 */
package com.dalvoza.persistence;

public interface IOnboarding extends ISharedPrefs
{
	boolean getOnboardingSlidesShown();

	void setOnboardingSlidesShown(boolean value);

	boolean getOnboardingToolTipShown();

	void setOnboardingToolTipShown(boolean onboardingToolTipShown);

	boolean getCorrectToolTipShown();

	void setCorrectToolTipShown(boolean correctToolTipShown);

	boolean getCorrectDocDetailsToolTipShown();

	void setCorrectDocDetailsToolTipShown(boolean correctDocDetailsToolTipShown);
}
