package com.dalvoza.signing.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import signing.SigningFragmentInjector;

public abstract class HiltSigningFragment extends SigningView {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    // A single build: later calls keep the first wrapper and flag, even across a detach.
    if (componentContext == null) {
      componentContext = oj.g_2.b(super.getContext(), this);
      disableGetContextFix = kj.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no base context this returns null, unless the flag read at first init is set; then the
    // cached wrapper, possibly stale or null, comes back.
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
      ((SigningFragmentInjector) ((rj.c_2) rj.e_2.a(this)).generatedComponent()).injectSigningFragment((SigningFragment) rj.e_2.a(this));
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
    // Compared before the wrapper is built, so only a first attach or the same activity passes.
    rj.d_2.d(wrappedContext == null || oj.g_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
