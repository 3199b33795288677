package com.dalvoza.core.ui.rewrite;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Wraps the attached context once and injects WebViewFragment members on the first attach.
 */
public abstract class Hilt_WebViewFragment extends SizedDialogFragment {
  private ContextWrapper componentContext5;

  private boolean disableGetContextFix5;

  private boolean injected5 = false;

  private void initializeComponentContext() {
    // The wrapper is built only once, so it stays tied to the context of the first attach.
    if (componentContext5 == null) {
      componentContext5 = oj.g_2.b(super.getContext(), this);
      disableGetContextFix5 = kj.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach this returns null unless disableGetContextFix5 was set on an earlier attach.
    if (super.getContext() == null && !disableGetContextFix5) {
      return null;
    }
    initializeComponentContext();
    return componentContext5;
  }

  @Override
  protected void inject() {
    if (!injected5) {
      injected5 = true;
      ((WebViewFragmentInjector) ((rj.c_2) rj.e_2.a(this)).generatedComponent()).injectWebViewFragment((WebViewFragment) rj.e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach runs first so that super.getContext() is non-null when the wrapper is built.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(oj.g_2.c(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext5;
    // Reattaching to a different activity fails this check.
    rj.d_2.d(wrappedActivity == null || oj.g_2.d(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
