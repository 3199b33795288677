package com.dalvoza.dh.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.BaseDialogLauncher;

import kj.a_2;

import oj.g_2;

import rj.c_2;

public abstract class HiltViewFragment extends BaseDialogLauncher {

  private ContextWrapper componentContext9;
  private boolean disableGetContextFix9;
  private boolean injected10 = false;

  /**
   * Only the first call builds the wrapper; later calls keep it even if the base context changes.
   */
  private void initializeComponentContext() {
    if (this.componentContext9 == null) {
      this.componentContext9 = g_2.b(super.getContext(), this);
      this.disableGetContextFix9 = a_2.a(super.getContext());
    }
  }

  /**
   * Returns null before attach unless disableGetContextFix9 is set; otherwise returns
   * componentContext9, never the raw base context.
   */
  @Override
  public Context getContext() {
    if (super.getContext() == null && !this.disableGetContextFix9) {
      return null;
    }
    initializeComponentContext();
    return this.componentContext9;
  }

  @Override
  protected void inject() {
    // The flag is set before the call, so a failed injection is not retried.
    if (!this.injected10) {
      this.injected10 = true;
      ((ViewFragmentInjector) ((c_2) rj.e_2.a(this)).generatedComponent()).injectDHViewFragment(((DHViewFragment) rj.e_2.a(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * Clones the inflater so views inflated by this fragment use the returned context.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(g_2.c(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check runs before initializeComponentContext, because afterwards componentContext9 is
    // never null.
    ContextWrapper contextWrapper = this.componentContext9;
    rj.d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    // Both onAttach overloads may run for one attach; the injected10 flag makes the second call a
    // no-op.
    inject();
  }
}
