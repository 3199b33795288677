/*
 * Hooks Hilt injection into a SizedDialogFragment subclass that must be a CcRecipientsFragment.
 * Attaching sets up one fragment-bound ContextWrapper and then asks
 * ShareDocumentDialogFragmentInjector to fill fields, at most once. From then on getContext()
 * returns that wrapper, and the inflater is cloned over a wrapper of its own.
 */
package com.dalvoza.signing.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.SizedDialogFragment;

import app.signing.ui.CcRecipientsFragment;
import signing.ShareDocumentDialogFragmentInjector;

public abstract class HiltShareDocumentDialogFragment extends SizedDialogFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  /**
   * Guards injection across the two onAttach overloads and any call from the base class. Only the
   * first call reaches the component.
   */
  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      // With no host and the flag false, this returns null without creating a wrapper.
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ShareDocumentDialogFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectShareDocumentDialogFragment((CcRecipientsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
    // Each call wraps the inflater from super, so a new clone is produced every time the framework
    // asks for one.
    return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrappedContext = componentContext;
    // Compares the activity behind the kept wrapper with the new one. A mismatch means the
    // fragment was retained across activities, and the check throws IllegalStateException.
    dagger.hilt.internal.Preconditions.checkState(wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
