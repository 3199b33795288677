/*
 * Hooks OnBoardingQuestionsActivity into Hilt field injection: the constructor registers a
 * listener that injects fields once the activity's context becomes available.
 */
package com.dalvoza.onboarding.ui;

import android.content.Context;

import com.dalvoza.core.ui.base.BaseDialogActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_OnBoardingQuestionsActivity extends BaseDialogActivity
{

	private boolean injected = false;

	Hilt_OnBoardingQuestionsActivity()
	{
		_initHiltInternal();
	}

	private void _initHiltInternal()
	{
		addOnContextAvailableListener(new OnContextAvailableListener()
		{
			@Override
			public void onContextAvailable(Context context)
			{
				inject();
			}
		});
	}

	@Override
	protected void inject()
	{
		// The flag keeps a later context-available callback, or a direct call of this protected
		// method, from injecting a second time.
		if (!injected)
		{
			injected = true;
			((OnBoardingQuestionsActivityComponent) ((GeneratedComponentManager<?>) UnsafeCasts
					.unsafeCast(this)).generatedComponent())
					.injectOnBoardingQuestionsActivity(
							((OnBoardingQuestionsActivity) UnsafeCasts
									.unsafeCast(this)));
		}
	}
}
