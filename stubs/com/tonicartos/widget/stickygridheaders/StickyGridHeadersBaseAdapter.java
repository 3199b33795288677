// Stand-in for the StickyGridHeaders library's com.tonicartos.widget.stickygridheaders
// .StickyGridHeadersBaseAdapter (not served by Maven Central): a grid adapter whose items fall into
// sections, each with a header. Sections follow one another in item order; section i holds
// getCountForHeader(i) items, and the counts add up to getCount().
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /** How many items the section with this index holds. */
    int getCountForHeader(int header);

    /** How many sections there are. */
    int getNumHeaders();

    /** The header view of the section with this index. */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
