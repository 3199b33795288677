// Stand-in for PSPDFKit's com.pspdfkit.ui.inspector.views.BorderStylePreset (PSPDFKit for Android, not served by any registry): a border style with its dash pattern.
package com.pspdfkit.ui.inspector.views;

import com.pspdfkit.annotations.BorderStyle;

import java.util.Collections;
import java.util.List;

public class BorderStylePreset {
    private final BorderStyle borderStyle;
    private final List<Integer> dashArray;

    public BorderStylePreset(BorderStyle borderStyle) {
        this(borderStyle, Collections.<Integer>emptyList());
    }

    public BorderStylePreset(BorderStyle borderStyle, List<Integer> dashArray) {
        this.borderStyle = borderStyle;
        this.dashArray = Collections.unmodifiableList(dashArray);
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public List<Integer> getDashArray() {
        return dashArray;
    }
}
