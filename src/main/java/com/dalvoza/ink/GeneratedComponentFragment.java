/*
 * Adds Hilt injection to an EnvelopePreviewFragment. On attach it wraps the context with a
 * FragmentComponentManager and injects the fragment once as a DocumentPreviewFragment. The
 * component manager is created lazily with double-checked locking, and getContext, the layout
 * inflater and the default view model factory all go through the component so injected objects
 * reach views and view models.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

abstract class GeneratedComponentFragment<A extends EnvelopePreviewFragment.Callbacks> extends EnvelopePreviewFragment<A> implements dagger.hilt.internal.GeneratedComponentManager
{

	private ContextWrapper contextWrapper;
	private boolean disableGetContextFix;
	/**
	 * Volatile together with componentLock ensures that componentManager creates the manager only
	 * once, even across threads.
	 */
	private volatile FragmentComponentManager componentManager;
	private final Object componentLock = new Object();
	/**
	 * Lets inject run only once, since both onAttach overloads call it.
	 */
	private boolean injected = false;

	GeneratedComponentFragment(Class<A> callbackClass)
	{
		super(callbackClass);
	}

	private void initializeComponentContext()
	{
		if (contextWrapper == null)
		{
			this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final FragmentComponentManager componentManager()
	{
		if (componentManager == null)
		{
			synchronized (componentLock)
			{
				if (componentManager == null)
				{
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	protected FragmentComponentManager createComponentManager()
	{
		return new FragmentComponentManager(this);
	}

	@Override
	public final Object generatedComponent()
	{
		return componentManager().generatedComponent();
	}

	@Override
	public Context getContext()
	{
		// Before attach, the super context is null and disableGetContextFix is still false, so null is
		// returned.
		if (super.getContext() == null && !disableGetContextFix)
		{
			return null;
		}
		// Once attached, callers get the component-aware wrapper instead of the raw context.
		initializeComponentContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
	{
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	protected void inject()
	{
		if (!injected)
		{
			// The flag is set before injecting, and the cast relies on this instance being a
			// DocumentPreviewFragment.
			injected = true;
			((DocumentPreviewComponent) generatedComponent()).injectDocumentPreviewFragment((DocumentPreviewFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
	public LayoutInflater onGetLayoutInflater(Bundle bundle)
	{
		LayoutInflater layoutInflaterOnGetLayoutInflater = super.onGetLayoutInflater(bundle);
		// Inflated views receive a context wrapper tied to this fragment, so they can reach its
		// component.
		return layoutInflaterOnGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflaterOnGetLayoutInflater, this));
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ContextWrapper contextWrapper = this.contextWrapper;
		// Throws when the wrapper was built for a different activity than the one now attaching,
		// since the wrapper would still point at the first activity.
		dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}
}
