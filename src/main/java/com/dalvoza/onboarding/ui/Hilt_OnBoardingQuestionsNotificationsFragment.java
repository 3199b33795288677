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

public abstract class Hilt_OnBoardingQuestionsNotificationsFragment extends BaseDialogLauncher
{

	private boolean injected = false;
	private ContextWrapper componentContext;
	private boolean contextAvailable;

	/**
	 * Runs once. Later calls keep the existing wrapper and the contextAvailable value taken with
	 * it.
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
		// Returns null until the first attach has built the wrapper, unless contextAvailable was
		// set then.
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
			((OnBoardingQuestionsNotificationsFragmentComponent) ((GeneratedComponent) ComponentLookup
					.lookup(this)).generatedComponent())
					.injectOnBoardingQuestionsNotificationsFragment(
							((OnBoardingQuestionsNotificationsFragment) ComponentLookup
									.lookup(this)));
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The wrapper must exist before inject(). Both onAttach overloads call inject(), and the
		// flag makes the second call a no-op.
		initializeComponentContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
	{
		LayoutInflater localInflater = super
				.onGetLayoutInflater(savedInstanceState);
		// Views inflated for this fragment get a context from ComponentManager instead of the
		// plain inflater context.
		return localInflater.cloneInContext(ComponentManager.createInflaterContext(
				localInflater, this));
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ContextWrapper wrappedContext = componentContext;
		// Fails if an existing wrapper belongs to a different activity, since that wrapper would
		// not be replaced.
		HiltPreconditions
				.checkState(wrappedContext == null
						|| ComponentManager.findActivity(wrappedContext) == activity,
						"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}
}
