package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import oj.g_2;

/**
 * Base fragment that builds its component manager lazily, wraps its Context and injects members on
 * attach.
 */
abstract class GeneratedComponentFragment<A extends EnvelopeFragmentBase.Callbacks> extends EnvelopeFragmentBase<A> implements rj.c_2
{

	private ContextWrapper contextWrapper;
	private boolean hasHiltContext;
	private volatile g_2 componentManager;
	private final Object componentLock = new Object();
	private boolean injected = false;

	GeneratedComponentFragment(Class<A> callbackClass)
	{
		super(callbackClass);
	}

	private void initializeComponentContext()
	{
		// The wrapper is built once; later calls reuse it.
		if (contextWrapper == null)
		{
			this.contextWrapper = g_2.b(super.getContext(), this);
			this.hasHiltContext = kj.a_2.a(super.getContext());
		}
	}

	public final g_2 componentManager()
	{
		// Double-checked locking. The volatile field makes a manager built on one thread visible
		// to others.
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

	protected g_2 createComponentManager()
	{
		return new g_2(this);
	}

	@Override
	public final Object generatedComponent()
	{
		return componentManager().generatedComponent();
	}

	@Override
	public Context getContext()
	{
		// Before attach, the super context is null and hasHiltContext is still false, so null is
		// returned.
		if (super.getContext() == null && !hasHiltContext)
		{
			return null;
		}
		initializeComponentContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
	{
		return nj.a_2.b(this, super.getDefaultViewModelProviderFactory());
	}

	protected void inject()
	{
		// Both onAttach overloads call this method, and the flag keeps injection to one run.
		if (!injected)
		{
			injected = true;
			((DocumentPreviewFragmentInjector) generatedComponent()).injectDocumentPreviewFragment((DocumentPreviewFragment) rj.e_2.a(this));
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
		return layoutInflaterOnGetLayoutInflater.cloneInContext(g_2.c(layoutInflaterOnGetLayoutInflater, this));
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ContextWrapper contextWrapper = this.contextWrapper;
		// A second attach to a different activity fails this check.
		rj.d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}
}
