package com.dalvoza.signature.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of DrawPaletteView: the view's members are injected in its constructor, from the component of
 * the activity that hosts it, before the subclass's own initialisation runs.
 */
public abstract class Hilt_DrawPaletteView extends View implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  Hilt_DrawPaletteView(Context context) {
    super(context);
    inject();
  }

  Hilt_DrawPaletteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  Hilt_DrawPaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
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

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((DrawPaletteView_GeneratedInjector) this.generatedComponent()).injectDrawPaletteView(UnsafeCasts.<DrawPaletteView>unsafeCast(this));
    }
  }
}
