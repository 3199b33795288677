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

public abstract class HiltSettingFragment extends BaseDialogLauncher {

  private ContextWrapper componentContext6;
  private boolean disableGetContextFix6;
  private boolean injected7 = false;

  /**
   * Only the first call builds the wrapper; later calls keep it even if the base context changes.
   */
  private void initializeComponentContext() {
    if (this.componentContext6 == null) {
      this.componentContext6 = g_2.b(super.getContext(), this);
      this.disableGetContextFix6 = a_2.a(super.getContext());
    }
  }

  /**
   * Returns null before attach unless disableGetContextFix6 is set; otherwise returns
   * componentContext6, never the raw base context.
   */
  @Override
  public Context getContext() {
    if (super.getContext() == null && !this.disableGetContextFix6) {
      return null;
    }
    initializeComponentContext();
    return this.componentContext6;
  }

  @Override
  protected void inject() {
    // The flag is set before the call, so a failed injection is not retried.
    if (!this.injected7) {
      this.injected7 = true;
      ((SettingFragmentInjector) ((c_2) rj.e_2.a(this)).generatedComponent()).injectDHSettingFragment(((SettingsFragment2) rj.e_2.a(this)));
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
    // The check runs before initializeComponentContext, because afterwards componentContext6 is
    // never null.
    ContextWrapper contextWrapper = this.componentContext6;
    rj.d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    // Both onAttach overloads may run for one attach; the injected7 flag makes the second call a
    // no-op.
    inject();
  }
}
