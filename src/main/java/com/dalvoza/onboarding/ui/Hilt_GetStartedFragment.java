package com.dalvoza.onboarding.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.BaseDialogLauncher;

import componentmanager.ComponentManager;
import contextfix.ContextCheck;
import injection.ComponentLookup;
import injection.GeneratedComponent;
import injection.HiltPreconditions;

public abstract class Hilt_GetStartedFragment extends BaseDialogLauncher
{

	private boolean injected = false;
	private ContextWrapper componentContext;
	private boolean contextAvailable;

	/**
	 * The wrapper is built once and never rebuilt, so it keeps the first context it wrapped.
	 */
	private void initializeComponentContext()
	{
		if (componentContext == null)
		{
			componentContext = ComponentManager.createContextWrapper(super.getContext(), this);
			contextAvailable = ContextCheck.allowsDetachedContext(super.getContext());
		}
	}

	@Override
	public Context getContext()
	{
		// Before the first attach, super.getContext() is null and contextAvailable is false, so
		// null is returned instead of wrapping null.
		if (super.getContext() == null && !contextAvailable)
		{
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}

	@Override
	protected void inject()
	{
		if (!injected)
		{
			injected = true;
			((GetStartedFragmentComponent) ((GeneratedComponent) ComponentLookup
					.lookup(this)).generatedComponent())
					.injectGetStartedFragment(
							((GetStartedFragment) ComponentLookup.lookup(this)));
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// super.onAttach runs first, so the wrapper is built around a non-null context.
		initializeComponentContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
	{
		LayoutInflater localInflater = super
				.onGetLayoutInflater(savedInstanceState);
		return localInflater.cloneInContext(ComponentManager.createInflaterContext(
				localInflater, this));
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ContextWrapper wrappedContext = componentContext;
		// The wrapper is never rebuilt, so reattaching to another activity would leave it on the
		// old one. This check fails instead.
		HiltPreconditions
				.checkState(wrappedContext == null
						|| ComponentManager.findActivity(wrappedContext) == activity,
						"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}
}
