/*
 * Gives a dialog-launching fragment a component-aware context and injects its members once. Either
 * onAttach overload first calls super, then builds and caches a ContextWrapper over the host
 * context, then calls inject(). inject() casts this to GeneratedComponentManager and hands it, as
 * a SettingsFragment2, to the SettingFragmentInjector returned by generatedComponent(). getContext
 * and onGetLayoutInflater then serve the wrapped context in place of the raw one.
 */
package com.dalvoza.dh.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.BaseDialogLauncher;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltSettingFragment extends BaseDialogLauncher {

  /**
   * Built once and never reset, so the first host context stays for this instance's lifetime.
   */
  private ContextWrapper componentContext6;
  private boolean disableGetContextFix;
  private boolean injected7 = false;

  private void initializeComponentContext() {
    if (this.componentContext6 == null) {
      this.componentContext6 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns null before attach unless disableGetContextFix is set; otherwise returns
   * componentContext6, never the raw base context.
   */
  @Override
  public Context getContext() {
    // Calls super.getContext() because calling this override here would recurse.
    if (super.getContext() == null && !this.disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return this.componentContext6;
  }

  @Override
  protected void inject() {
    if (!this.injected7) {
      // Set before injecting, so a nested inject() call during injection returns at once; this
      // must be a SettingsFragment2 and the component a SettingFragmentInjector, or the casts
      // throw ClassCastException.
      this.injected7 = true;
      ((SettingFragmentInjector) ((GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDHSettingFragment(((SettingsFragment2) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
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
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before initializeComponentContext so the check sees the earlier wrapper; on first
    // attach it is null and passes, and on reattach to another activity checkState throws.
    ContextWrapper contextWrapper = this.componentContext6;
    dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
