/*
 * Hooks GetStartedFragment into Hilt field injection on top of BaseDialogLauncher. On attach,
 * through either onAttach overload, it builds one context wrapper tied to this fragment and then
 * injects fields through the fragment's component. getContext hands out that wrapper, and inflated
 * views see it through onGetLayoutInflater. The wrapper and the injected flag persist across
 * attaches, so both steps run once per instance.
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

public abstract class Hilt_GetStartedFragment extends BaseDialogLauncher
{

	/**
	 * Guards inject, because both onAttach overloads call it; fields are injected at most once.
	 */
	private boolean injected = false;
	private ContextWrapper componentContext;
	private boolean disableGetContextFix;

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
		// Before the first attach, super.getContext() is null and disableGetContextFix is false, so
		// null is returned instead of wrapping null.
		if (super.getContext() == null && !disableGetContextFix)
		{
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}

	/**
	 * The component reached through generatedComponent must implement GetStartedFragmentComponent
	 * for this cast to succeed.
	 */
	@Override
	protected void inject()
	{
		if (!injected)
		{
			injected = true;
			((GetStartedFragmentComponent) ((GeneratedComponentManager<?>) UnsafeCasts
					.unsafeCast(this)).generatedComponent())
					.injectGetStartedFragment(
							((GetStartedFragment) UnsafeCasts.unsafeCast(this)));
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
		// Views inflated through this inflater get a context wrapper tied to this fragment.
		return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(
				localInflater, this));
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ContextWrapper wrappedContext = componentContext;
		// A wrapper kept from an earlier attach must belong to the same activity. Reattaching to
		// another activity throws, because initializeComponentContext would never rebuild the
		// existing wrapper.
		Preconditions
				.checkState(wrappedContext == null
						|| FragmentComponentManager.findActivity(wrappedContext) == activity,
						"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}
}
