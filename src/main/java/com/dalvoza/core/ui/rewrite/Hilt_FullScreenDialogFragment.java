/*
 * Makes a full-screen dialog fragment injectable by Hilt during attach. onAttach wraps the host
 * context in a fragment component context once, then calls inject. inject casts the generated
 * component to FullScreenDialogFragmentInjector and injects this instance as a
 * FullScreenDialogFragment, guarded so that it runs one time. getContext and onGetLayoutInflater
 * hand out the wrapper in place of the host.
 */
package com.dalvoza.core.ui.rewrite;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.base.BaseComposeScreen;

public abstract class Hilt_FullScreenDialogFragment extends BaseComposeScreen {
  private ContextWrapper componentContext;

  /**
   * Captured when the wrapper is created and consulted by getContext once super.getContext is null
   * again.
   */
  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    // Created lazily and only once, so the wrapper always reflects the first context this instance
    // was attached to.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // When detached, returns null unless the flag taken at attach time disables that, in which
    // case the stale wrapper is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    // The injected flag stops the second onAttach overload, or any later attach, from injecting
    // members again.
    if (!injected) {
      injected = true;
      ((FullScreenDialogFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFullScreenDialogFragment((FullScreenDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    // Cloning onto a component wrapper means layouts inflated here resolve dependencies through
    // this fragment.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    // Rejects attaching the same instance to a different activity than the one its existing
    // wrapper was built for.
    dagger.hilt.internal.Preconditions.checkState(wrappedActivity == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
