/*
 * Adds Hilt injection to a LargeScreenDialogFragment whose concrete subclass must be a
 * SigningCompleteFragment. Attaching creates one ContextWrapper bound to this fragment from the
 * host context and then injects through SignAndReturnPostSigningFragmentInjector, guarded by a
 * flag so only the first call counts. getContext() returns that wrapper, and inflation uses a
 * wrapper made from the inflater.
 */
package com.dalvoza.signing.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.LargeScreenDialogFragment;

import signing.SignAndReturnPostSigningFragmentInjector;
import app.signing.ui.SigningCompleteFragment;

public abstract class HiltSignAndReturnPostSigningFragment extends LargeScreenDialogFragment {
  /**
   * Kept after detach because nothing clears it, which is what the retained-fragment check in
   * onAttach(Activity) relies on.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Whether getContext() may still return the old wrapper after the host is gone. It is
      // decided once, from the first host context.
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
      injected = true;
      ((SignAndReturnPostSigningFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSignAndReturnPostSigningFragment((SigningCompleteFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // Both overloads initialise before injecting, so the component can be reached through
    // getContext() while fields are filled.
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
    // Throws IllegalStateException if the fragment is attached again to an activity other than the
    // one its wrapper was built for.
    dagger.hilt.internal.Preconditions.checkState(wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
