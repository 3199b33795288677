/*
 * Hilt base for ChooseSvlDialogFragment that supplies a fragment-bound ContextWrapper and performs
 * field injection once. On attach, via either overload, the wrapper is built lazily before
 * inject() runs. inject() casts this fragment to its generated component manager and asks the
 * component's injector to fill the fields, with the injected flag preventing a second pass.
 * getContext and onGetLayoutInflater expose the wrapper.
 */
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

  private void initializeComponentContext() {
    // The first call fixes both the wrapper and the flag; nothing resets them afterwards.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment = */ this);
      disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null while detached unless disableGetContext is true, and that can only happen after
    // a wrapper has been created, which is then returned.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ChooseSvlDialogFragmentInjector injector = ((ChooseSvlDialogFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
      injector.injectChooseSvlDialogFragment((ChooseSvlDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    // The inflater is cloned rather than modified, so the base inflater keeps its own context.
    return baseLayoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(baseLayoutInflater, /* fragment = */ this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // Passes if no wrapper exists yet or if it belongs to this activity; attaching the same
    // instance to a different activity throws IllegalStateException.
    dagger.hilt.internal.Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
