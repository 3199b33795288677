/*
 * Provides Hilt member injection for a SizedDialogFragment whose concrete subclass must be a
 * RecipientsDialogFragment. Either onAttach overload creates the component context wrapper if
 * absent and then calls inject(). The injected flag ensures ShareWithOthersDialogFragmentInjector
 * runs only once. getContext() and inflation go through wrappers linked to this fragment.
 */
package com.dalvoza.signing.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.SizedDialogFragment;

import app.signing.ui.RecipientsDialogFragment;
import signing.ShareWithOthersDialogFragmentInjector;

public abstract class HiltShareWithOthersDialogFragment extends SizedDialogFragment {
  /**
   * Set once and kept, so getContext() returns the same object for every caller after attach.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Reads the host context through super.getContext() to avoid calling back into the
      // overridden getContext().
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      // Example: a call before onAttach sees a null host and a false flag, so it gets null instead
      // of a wrapper.
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ShareWithOthersDialogFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectShareWithOthersDialogFragment((RecipientsDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrappedContext = componentContext;
    // Runs after super.onAttach(activity) but before this overload initialises the wrapper, so on
    // a first attach it sees null and passes.
    dagger.hilt.internal.Preconditions.checkState(wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
