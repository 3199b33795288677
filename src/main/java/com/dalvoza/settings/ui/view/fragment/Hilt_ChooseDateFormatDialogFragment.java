/*
 * Hilt base for ChooseDateFormatDialogFragment that gives the fragment a context wrapper bound to
 * itself and injects its fields a single time. Attaching through either onAttach overload creates
 * the wrapper and then runs inject(). inject() looks up the generated component and calls its
 * injector, and the injected flag blocks repeats. The wrapped context is what getContext returns
 * and what the layout inflater is cloned into.
 */
package com.dalvoza.settings.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.SizedDialogFragment;
import app.injection.ChooseDateFormatDialogFragmentInjector;

public abstract class Hilt_ChooseDateFormatDialogFragment extends SizedDialogFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  private boolean injected = false;

  private void initializeComponentContext() {
    // The null check makes this idempotent, so both onAttach overloads and getContext can call it
    // in any order.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment = */ this);
      disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach the host context is null and null is returned; disableGetContext is only true
    // once a wrapper was built, and then that wrapper is returned instead.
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
      ChooseDateFormatDialogFragmentInjector injector = ((ChooseDateFormatDialogFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
      injector.injectChooseDateFormatDialogFragment((ChooseDateFormatDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    // Inflated views get a context tied to this fragment instead of the plain context from the
    // base inflater.
    return baseLayoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(baseLayoutInflater, /* fragment = */ this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // Passes on the first attach, when no wrapper exists yet, or when the wrapper's activity is
    // this same activity; any other activity throws.
    dagger.hilt.internal.Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
