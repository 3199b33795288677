/*
 * Lets ManageAccountFragment receive its injected fields from a fragment component. On attach it
 * wraps the host context once and then injects. getContext and the layout inflater hand out that
 * wrapped context, so views and lookups see the component. The component manager is built lazily
 * on first use and then shared.
 */
package app.evvador;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

/**
 * Hilt's generated base of ManageAccountFragment: wraps the fragment's context in the fragment
 * component's context and injects the fragment once it is attached.
 */
public abstract class BaseBillingFragment2 extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  BaseBillingFragment2() {
    super();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Reattaching is allowed only to the same activity as the stored wrapper, because the wrapper
    // and its component are tied to that activity.
    dagger.hilt.internal.Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    // The wrapper is created only on first attach, and later attaches reuse it.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // While detached the fragment reports no context, as a plain fragment would, unless the flag
    // read at attach has turned this behaviour off.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get the component context, not the bare host context.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the first check skip the lock once a manager
    // exists, and the second check stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Both onAttach overloads may run on one attach, so this flag keeps injection to a single
    // time.
    if (!injected) {
      injected = true;
      ((ManageAccountFragment_GeneratedInjector) this.generatedComponent()).injectManageAccountFragment(dagger.hilt.internal.UnsafeCasts.<ManageAccountFragment>unsafeCast(this));
    }
  }
}
