package app.resources8;

import com.dalvoza.ink.R;

/**
 * Styleable attribute arrays and indices of the signature drawing view.
 */
public final class Styleables {
    public static final int[] DrawPaletteView = R.styleable.DrawPaletteView;
    public static final int DrawPaletteView_aspect = R.styleable.DrawPaletteView_aspect;
}
