/*
 * Hooks Hilt injection into this fragment's attach step. Either onAttach overload first builds a
 * fragment component context around the host, then calls inject. inject casts the generated
 * component to WebViewFragmentInjector and hands it this instance as a WebViewFragment, once per
 * instance. That injector's counterpart, WebViewFragment_MembersInjector, then sets the dsLogger
 * field. getContext and the layout inflater return wrappers rather than the raw host context.
 */
package com.dalvoza.core.ui.rewrite;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

public abstract class Hilt_WebViewFragment extends SizedDialogFragment {
  private ContextWrapper componentContext5;

  /**
   * Only ever set inside initializeComponentContext, so it can be true only after a wrapper has
   * been created.
   */
  private boolean disableGetContextFix;

  private boolean injected5 = false;

  private void initializeComponentContext() {
    // Skipped on later attaches; the first wrapper is kept, and the Activity overload below checks
    // that the host matches it.
    if (componentContext5 == null) {
      componentContext5 = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach this returns null unless disableGetContextFix was set on an earlier attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext5;
  }

  @Override
  protected void inject() {
    // The flag makes inject idempotent, since both attach overloads and any later attach call it.
    if (!injected5) {
      injected5 = true;
      ((WebViewFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectWebViewFragment((WebViewFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    // Gives inflated views a context wrapped with this fragment's component, so view-level
    // injection sees fragment bindings.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext5;
    // Throws when an existing wrapper belongs to a different activity, which would mean the
    // instance survived its host and was reattached elsewhere.
    dagger.hilt.internal.Preconditions.checkState(wrappedActivity == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
