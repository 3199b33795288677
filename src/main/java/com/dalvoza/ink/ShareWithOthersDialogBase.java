/*
 * Hooks a dialog fragment into Hilt: it wraps the fragment's context in a component context,
 * injects the fragment as a ShareWithOthersDialog, and makes layout inflation use that wrapped
 * context. Both onAttach overloads run initializeComponentContext and then inject(), so the
 * wrapper exists before injection. The injected flag makes every inject() call after the first do
 * nothing, and getContext() hands out the wrapper instead of the plain context.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;

import com.dalvoza.core.ui.rewrite.SizedDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ShareWithOthersDialogBase extends SizedDialogFragment {
  private ContextWrapper componentContext;
  private boolean disableGetContextFix;
  private boolean injected = false;

  /**
   * Creates the wrapper only on the first call and reads the get-context flag at the same moment,
   * so both stay fixed after that.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // When the platform context is null and the flag has not disabled this behaviour, null is
    // returned instead of the wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    } else {
      initializeComponentContext();
      return componentContext;
    }
  }

  @Override
  protected void inject() {
    // Hilt ShareWithOthersDialogBase Inject
    if (!injected) {
      // Set first so the call from the second onAttach overload does nothing; the component must
      // implement ShareWithOthersDialogFragmentComponent and this must be a ShareWithOthersDialog,
      // or the casts throw.
      injected = true;
      ((ShareWithOthersDialogFragmentComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(
          this)).generatedComponent()).injectShareWithOthersDialogFragment(
              (ShareWithOthersDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with the wrapper lets views inflated for this dialog see the component
    // context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  @Deprecated
  @CallSuper
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    final ContextWrapper componentContext = this.componentContext;
    // Fails if a wrapper already exists for a different activity than this one; the first attach
    // always passes because no wrapper exists yet.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
