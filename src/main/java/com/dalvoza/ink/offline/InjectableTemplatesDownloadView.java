/*
 * Every constructor ends by injecting, so a subclass's fields are filled before its own
 * constructor body runs. The component comes from a ViewComponentManager that is created on first
 * use and kept for the view's lifetime.
 */
package com.dalvoza.ink.offline;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of DSOfflineTemplatesDownloadView: the view's members are injected in its constructor, from the component of
 * the activity that hosts it, before the subclass's own initialisation runs.
 */
public abstract class InjectableTemplatesDownloadView extends FrameLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  InjectableTemplatesDownloadView(Context context) {
    super(context);
    inject();
  }

  InjectableTemplatesDownloadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  InjectableTemplatesDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inject();
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  /**
   * Subclasses may override this to supply another manager. It runs only once, on the first
   * componentManager() call.
   */
  protected ViewComponentManager createComponentManager() {
    // False means no fragment bindings, so the view does not need to sit inside a Hilt fragment.
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a repeated inject() from a subclass is a no-op.
      injected = true;
      ((DSOfflineTemplatesDownloadView_GeneratedInjector) this.generatedComponent()).injectDSOfflineTemplatesDownloadView(UnsafeCasts.<DSOfflineTemplatesDownloadView>unsafeCast(this));
    }
  }
}
