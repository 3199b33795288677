/*
 * Hilt base for AccountSettingsFragmentContainer that wraps the host context in a ContextWrapper
 * tied to this fragment and injects the fragment's fields once. Either onAttach overload builds
 * the wrapper and then calls inject(). inject() fetches the generated component and passes the
 * fragment to its injector, guarded by the injected flag. getContext and onGetLayoutInflater both
 * hand out wrapped contexts.
 */
package com.dalvoza.settings.ui.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvoza.core.ui.rewrite.BaseDialogLauncher;
import app.injection.AccountSettingsFragmentContainerInjector;

public abstract class Hilt_AccountSettingsFragmentContainer extends BaseDialogLauncher {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  private boolean injected = false;

  private void initializeComponentContext() {
    // Built only once; later calls keep the first wrapper and flag even if the host context
    // changes.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment = */ this);
      disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // While the host context is null this returns null unless disableGetContext is set. That flag
    // is only set after a wrapper exists, so the cached wrapper is then returned.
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
      AccountSettingsFragmentContainerInjector injector = ((AccountSettingsFragmentContainerInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
      injector.injectAccountSettingsFragmentContainer((AccountSettingsFragmentContainer) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach runs first so super.getContext() is set when the wrapper is built from it.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    final LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(baseLayoutInflater, /* fragment = */ this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // Throws if a wrapper already exists for a different activity, e.g. when the same instance is
    // attached again after its activity is replaced.
    dagger.hilt.internal.Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
