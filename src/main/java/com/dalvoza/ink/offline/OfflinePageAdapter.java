/*
 * Adapts the document page list for offline signing. It reuses DocumentPageAdapter and creates
 * OfflineTabsView holders built for the given user. The tab event listener passed at construction
 * is returned from getTabLayoutProvider, while the change listener goes to the superclass.
 */
package com.dalvoza.ink.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.R;
import com.dalvoza.ink.TabView;
import com.dalvoza.ink.tagging.DocumentPageAdapter;

import java.util.List;

public class OfflinePageAdapter extends DocumentPageAdapter {

    /**
     * Refers only to the most recently created holder, because each onCreateViewHolder call
     * replaces it.
     */
    private OfflineTabsView viewHolder;
    private boolean highlightEnabled;
    private TabView.TabEventListener tabSelectionListener;

    private User user;

    OfflinePageAdapter(OfflineSigningFragment2 fragment, User user, Envelope envelope,
                       Recipient recipient, List<Page> pageList, TabView.TabChangeListener tabChangeListener,
                       TabView.TabEventListener tabSelectionListener) {
        // The superclass gets the fragment's context, not the fragment, so the fragment must be
        // attached when the adapter is built.
        super(fragment.getContext(), envelope, recipient, pageList, true, tabChangeListener, true);
        this.user = user;
        this.tabSelectionListener = tabSelectionListener;
    }

    @Override
    public TabView.TabEventListener getTabLayoutProvider() {
        return tabSelectionListener;
    }

    @Override
    public OfflineTabsView onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflate a layout from our XML
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing false keeps the inflater from attaching the page view to parent itself.
        View rootView = inflater.inflate(R.layout.image_document_page, parent, false);

        viewHolder = new OfflineTabsView(rootView, user);
        viewHolder.setSelectionEnabled(highlightEnabled);
        return viewHolder;
    }
}
