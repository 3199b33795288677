package com.dalvoza.ink;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvoza.common.DSListFragment;

/**
 * The tab of ManageTemplatesFragment that lists the templates others share with the user (or, in
 * DownloadedTemplatesFragment, the templates downloaded for offline use). The parent fragment
 * loads them and hands this list its adapter.
 */
public class PendingTemplatesListFragment extends DSListFragment<TemplatesListFragment.TabHost> {

    public PendingTemplatesListFragment() {
        super(TemplatesListFragment.TabHost.class);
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
