/*
 * Hooks OnBoardingQuestionsNotificationsFragment into Hilt field injection on top of
 * BaseDialogLauncher. Either onAttach overload first builds a single context wrapper tied to this
 * fragment, then injects fields through the fragment's component. getContext returns that wrapper,
 * and onGetLayoutInflater gives inflated views a matching one. Attaching again reuses the wrapper
 * and skips injection.
 */
package com.dalvoza.onboarding.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.BaseDialogLauncher;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_OnBoardingQuestionsNotificationsFragment extends BaseDialogLauncher
{

	/**
	 * Shared by both onAttach overloads, which each call inject, so fields are injected once per
	 * instance.
	 */
	private boolean injected = false;
	private ContextWrapper componentContext;
	private boolean disableGetContextFix;

	/**
	 * Runs once. Later calls keep the existing wrapper and the disableGetContextFix value taken with
	 * it.
	 */
	private void initializeComponentContext()
	{
		if (componentContext == null)
		{
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public Context getContext()
	{
		// Returns null until the first attach has built the wrapper, unless disableGetContextFix was
		// set then.
		if (super.getContext() == null && !disableGetContextFix)
		{
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}

	/**
	 * generatedComponent must return a component that implements
	 * OnBoardingQuestionsNotificationsFragmentComponent. The flag is set before the call, so an
	 * injection that throws is not retried.
	 */
	@Override
	protected void inject()
	{
		if (!injected)
		{
			injected = true;
			((OnBoardingQuestionsNotificationsFragmentComponent) ((GeneratedComponentManager<?>) UnsafeCasts
					.unsafeCast(this)).generatedComponent())
					.injectOnBoardingQuestionsNotificationsFragment(
							((OnBoardingQuestionsNotificationsFragment) UnsafeCasts
									.unsafeCast(this)));
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		initializeComponentContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
	{
		LayoutInflater localInflater = super
				.onGetLayoutInflater(savedInstanceState);
		// Views inflated through this inflater see a context wrapper tied to this fragment.
		return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(
				localInflater, this));
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ContextWrapper wrappedContext = componentContext;
		// Throws if a wrapper kept from an earlier attach belongs to a different activity, since
		// initializeComponentContext would otherwise keep the old wrapper.
		Preconditions
				.checkState(wrappedContext == null
						|| FragmentComponentManager.findActivity(wrappedContext) == activity,
						"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}
}
