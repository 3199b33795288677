/*
 * Gives a SizedDialogFragment Hilt field injection, with the concrete subclass required to be a
 * ForestsDialogFragment. The first onAttach call wraps the host context for this fragment and
 * injects through the component's injector interface. Later calls reuse the wrapper and skip
 * injection. getContext() returns the wrapper, or null before attach.
 */
package com.dalvoza.signing.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.SizedDialogFragment;

import signing.DocuSignForForestsDialogFragmentInjector;
import app.signing.ui.ForestsDialogFragment;

public abstract class HiltDocuSignForForestsDialogFragment extends SizedDialogFragment {
  /**
   * Built lazily by initializeComponentContext() and kept for the fragment's whole life. Both
   * overrides that hand out a context depend on it.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Computed alongside the wrapper from the same host context, so both stay fixed after the
      // first attach.
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // These casts are unchecked. If the component lacks the injector interface, or this object
      // is not a ForestsDialogFragment, a ClassCastException is thrown here.
      injected = true;
      ((DocuSignForForestsDialogFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDocuSignForForestsDialogFragment((ForestsDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    dagger.hilt.internal.Preconditions.checkState(wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
