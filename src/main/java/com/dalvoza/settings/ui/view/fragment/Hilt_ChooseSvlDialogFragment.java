package com.dalvoza.settings.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.SizedDialogFragment;
import app.injection.ChooseSvlDialogFragmentInjector;

public abstract class Hilt_ChooseSvlDialogFragment extends SizedDialogFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  private boolean injected = false;

  /**
   * The wrapper is created on first use only. A new base context after that is not picked up.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = oj.g_2.b(super.getContext(), /* fragment = */ this);
      disableGetContext = kj.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null, so this returns null unless disableGetContext is
    // true.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    // Set before injecting, so the call from each onAttach overload injects only once.
    if (!injected) {
      injected = true;
      ChooseSvlDialogFragmentInjector injector = ((ChooseSvlDialogFragmentInjector) ((rj.c_2) rj.e_2.a(this)).generatedComponent());
      injector.injectChooseSvlDialogFragment((ChooseSvlDialogFragment) rj.e_2.a(this));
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
    final LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext leaves the base inflater untouched and returns a copy.
    return baseLayoutInflater.cloneInContext(oj.g_2.c(baseLayoutInflater, /* fragment = */ this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // The first attach passes because no wrapper exists yet. Later attaches must reach the same
    // activity or this check fails.
    rj.d_2.d(componentContext == null || oj.g_2.d(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
