// Stand-in for the country picker library's divider view
// com.hbb20.countrypicker.recyclerview.DividerRow (the hbb20 country picker, which no registry
// serves; the tree holds its generated Epoxy model): a one-pixel line.
package com.hbb20.countrypicker.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class DividerRow extends View {
    public DividerRow(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(1);
    }
}
