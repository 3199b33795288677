/*
 * The list fragment base attaches Hilt injection to DocumentsListFragment for the concrete
 * CustomFieldsFragment. Attaching wraps the base context once in a FragmentComponentManager
 * wrapper and injects once; getContext and onGetLayoutInflater then serve that wrapper, and
 * ViewModels come from Hilt's fragment factory. The component manager is created lazily behind
 * componentLock, and the wrapper, the context-fix flag and the injected flag are each set at most
 * once.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base for the documents list (CustomFieldsFragment) that wraps the context and injects through
 * ManageDocumentsListInjector.
 */
abstract class ManageDocumentsListBase<A extends DocumentsListFragment.DocumentsListCallbacks> extends DocumentsListFragment<A> implements dagger.hilt.internal.GeneratedComponentManager {
  // Context wrapper of the component.
  private ContextWrapper componentContext;

  /**
   * Read from the base context when the wrapper is first made; when true, getContext keeps
   * returning the wrapper once detached.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so a manager created under the lock is seen fully built by the unlocked read in
   * componentManager.
   */
  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentLock = new Object();

  /**
   * Prevents injecting twice when both onAttach overloads run during the same attach.
   */
  private boolean injected = false;

  ManageDocumentsListBase(Class<A> listener) {
    super(listener);
  }

  // Wraps the base context once, always from super.getContext().
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the lock is taken only while the manager is null, and the repeat
    // check inside it keeps creation to one instance.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before the first wrap this returns null. After detach, it returns the stored wrapper if
    // disableGetContextFix was set.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Delegates to the superclass factory inside Hilt's fragment factory, so ViewModels obtained
    // through this fragment can receive injection.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (injected) {
      return;
    }
    // Marked before the injector call, so any later onAttach returns early.
    injected = true;
    ((ManageDocumentsListInjector) generatedComponent()).injectManageDocumentsListFragment((CustomFieldsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    // The clone is bound to a fragment wrapper, so views inflated through it see the component
    // context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // A wrapper tied to a different activity means this instance is attached to a second activity
    // and the check throws; a null wrapper on first attach passes.
    dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
