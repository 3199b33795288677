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
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    // The null check makes this run once, so the wrapper and flag keep their first values for the
    // whole instance.
    if (componentContext == null) {
      componentContext = oj.g_2.b(super.getContext(), this);
      disableGetContextFix = kj.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach this returns null, unless the flag read at first init is set; then the cached
    // wrapper is returned, possibly null or left from a previous attach.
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
      ((SignAndReturnPostSigningFragmentInjector) ((rj.c_2) rj.e_2.a(this)).generatedComponent()).injectSignAndReturnPostSigningFragment((SigningCompleteFragment) rj.e_2.a(this));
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
    return layoutInflater.cloneInContext(oj.g_2.c(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrappedContext = componentContext;
    // Passes on the first attach or on a reattach to the wrapper's own activity. A different
    // activity fails, because the wrapper built at first attach stays in place.
    rj.d_2.d(wrappedContext == null || oj.g_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
