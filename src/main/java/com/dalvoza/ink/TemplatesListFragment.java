package com.dalvoza.ink;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvoza.common.DSListFragment;

/**
 * The tab of ManageTemplatesFragment that lists the user's own templates and their folders. The
 * parent fragment loads the templates and hands this list its adapter.
 */
public class TemplatesListFragment extends DSListFragment<TemplatesListFragment.TabHost> {

    /**
     * What the two template tabs call on their parent, ManageTemplatesFragment.
     */
    public interface TabHost {
        void onTabReady(DSListFragment<?> tab);

        void onTabItemClicked(DSListFragment<?> tab, Object item, View view);
    }

    public TemplatesListFragment() {
        super(TabHost.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getInterface() != null) {
            getInterface().onTabReady(this);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        if (getInterface() != null) {
            getInterface().onTabItemClicked(this, getListAdapter().getItem(position), view);
        }
    }
}
