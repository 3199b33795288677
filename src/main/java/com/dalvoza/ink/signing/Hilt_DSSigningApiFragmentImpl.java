/*
 * Gives DSSigningApiFragmentImpl its dependencies through Hilt: on attach the fragment first wraps
 * its host context, then asks its component manager for the generated component, casts it to
 * DSSigningApiFragmentImpl_GeneratedInjector and passes itself in. The manager, the wrapper and
 * the injected flag are shared by all entry points, and each is set at most once per instance.
 * getContext and onGetLayoutInflater hand out wrapped contexts rather than the host's own.
 */
package com.dalvoza.ink.signing;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Hilt base of DSSigningApiFragmentImpl: builds the fragment's component lazily, wraps its
 * Context and injects it on attach.
 */
public abstract class Hilt_DSSigningApiFragmentImpl extends DSSigningApiFragment implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * Set only by initializeComponentContext and never cleared here, so every later getContext
     * call returns this same wrapper.
     */
    private ContextWrapper contextWrapper;

    /**
     * Read together with the wrapper; when true, getContext builds and returns the wrapper even
     * while the base context is null.
     */
    private boolean disableGetContextFix;

    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    Hilt_DSSigningApiFragmentImpl() {
        super();
    }

    private void initializeComponentContext() {
        // Runs once: both onAttach overloads and getContext call this, and only the first call
        // without a wrapper builds it.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking on a volatile field, so the manager is created at most once even
        // with concurrent callers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Called only from componentManager under the lock, so a subclass override runs at most once
     * per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless disableGetContextFix. Otherwise the wrapper is built lazily
        // from the first context seen.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call this; the flag makes injection happen once per instance.
        if (!injected) {
            injected = true;
            ((DSSigningApiFragmentImpl_GeneratedInjector) generatedComponent()).injectDSSigningApiFragmentImpl((DSSigningApiFragmentImpl) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a wrapper around the inflater built for this
        // fragment instead of the plain host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrappedContext = contextWrapper;
        // A wrapper left from an earlier attach must belong to the activity now attaching;
        // otherwise checkState fails with this message.
        dagger.hilt.internal.Preconditions.checkState(wrappedContext == null
                || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        initializeComponentContext();
        inject();
    }
}
