package com.dalvoza.ink;

import androidx.core.util.Consumer;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

/**
 * Receives the window layout of the signing screen on foldable devices and keeps the current
 * fold, or null when the window has none.
 */
public class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {

    private FoldingFeature foldingFeature;

    @Override
    public void accept(WindowLayoutInfo windowLayoutInfo) {
        FoldingFeature fold = null;
        for (DisplayFeature feature : windowLayoutInfo.getDisplayFeatures()) {
            if (feature instanceof FoldingFeature) {
                fold = (FoldingFeature) feature;
                break;
            }
        }
        foldingFeature = fold;
    }

    public FoldingFeature getFoldingFeature() {
        return foldingFeature;
    }
}
