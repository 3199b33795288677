package com.dalvoza.signature.ui.view;

/**
 * Contract for filling DrawPaletteView's dependency fields once it is created; the view component
 * implements it.
 */
public interface DrawPaletteView_GeneratedInjector {
  void injectDrawPaletteView(DrawPaletteView drawPaletteView);
}
