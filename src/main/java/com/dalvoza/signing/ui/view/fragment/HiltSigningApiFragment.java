package com.dalvoza.signing.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.BaseDialogLauncher;

import signing.SigningApiFragmentInjector;

public abstract class HiltSigningApiFragment extends BaseDialogLauncher {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  private void initializeComponentContext() {
    // Runs once per instance; the wrapper and flag are never rebuilt afterwards.
    if (componentContext == null) {
      componentContext = oj.g_2.b(super.getContext(), this);
      disableGetContextFix = kj.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach this returns null, unless the flag from first init is set; then the cached
    // wrapper is returned, which may be null or from an earlier attach.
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
      ((SigningApiFragmentInjector) ((rj.c_2) rj.e_2.a(this)).generatedComponent()).injectSigningApiFragment((SigningView) rj.e_2.a(this));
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
    // A first attach passes, as does a reattach to the wrapper's own activity; a different
    // activity fails, since the wrapper is kept.
    rj.d_2.d(wrappedContext == null || oj.g_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
