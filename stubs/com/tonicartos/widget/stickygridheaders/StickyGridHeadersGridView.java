// Stand-in for the StickyGridHeaders library's com.tonicartos.widget.stickygridheaders
// .StickyGridHeadersGridView (not served by Maven Central): a GridView for a sectioned adapter
// (StickyGridHeadersBaseAdapter). The library draws each section's header as a full-width row
// above its items and keeps the top one pinned; this stand-in shows the items in plain grid order
// without the header rows, so positions in item clicks, setSelection and scrolling are the
// adapter's own item positions.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StickyGridHeadersGridView extends GridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
