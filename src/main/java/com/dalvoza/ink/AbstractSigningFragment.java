/*
 * Signing list screens share this base, which wraps the DSListFragment list view in a
 * swipe-refresh layout and keeps per-screen state: a title, an ActionModeHelper, a loaded flag and
 * a SearchBaseState. onCreate must run before getViewModel returns anything but null. onCreateView
 * passes the superclass view through wrapInSwipeRefresh and tags the result with the concrete
 * subclass's simple name, so each subclass's layout carries its own tag.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvoza.common.DSListFragment;

import paging.ActionModeHelper;
import signing.SearchBaseState;

public abstract class AbstractSigningFragment extends DSListFragment<AbstractSigningFragment.ListHost> {

    private String title;
    /**
     * Only stored and returned through getListModel and setListModel; nothing in this class reads
     * it.
     */
    private ActionModeHelper listModel;
    private SearchBaseState viewModel;
    /**
     * Starts false and changes only through setLoaded; because onCreate retains the instance, the
     * value survives a configuration change.
     */
    private boolean loaded;

    public AbstractSigningFragment() {
        super(ListHost.class);
    }

    /**
     * Creates the refresh layout on the container's context, so container must not be null; the
     * given view fills it, the layout itself gets match-parent params, and the refresh color and
     * grey background are applied before returning it.
     */
    public View wrapInSwipeRefresh(ViewGroup container, View view) {
        ListFragmentSwipeRefreshLayout swipeView = new ListFragmentSwipeRefreshLayout(container.getContext());

        swipeView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeView.setColorSchemeResources(R.color.bar_fill_color_default);
        swipeView.setBackgroundColor(getResources().getColor(R.color.ds_almost_light_grey));
        return swipeView;
    }

    public String getTitle() {
        return title;
    }

    public ActionModeHelper getListModel() {
        return listModel;
    }

    public SearchBaseState getViewModel() {
        return viewModel;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListModel(ActionModeHelper listModel) {
        this.listModel = listModel;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so title, list model and loaded flag
        // are not rebuilt.
        setRetainInstance(true);
        // Scoped to this fragment; getViewModel returns null until this line has run.
        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(SearchBaseState.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = wrapInSwipeRefresh(container, super.onCreateView(inflater, container, savedInstanceState));

        ListFragmentSwipeRefreshLayout swipeRefreshLayout = null;
        if (view instanceof com.dalvoza.common.DSListFragment.ListFragmentSwipeRefreshLayout) {
            swipeRefreshLayout = (ListFragmentSwipeRefreshLayout) view;

            // Tag the layout with the subclass name.
            swipeRefreshLayout.setTag(getClass().getSimpleName());
        }

        // Null when the wrapped view is not the swipe layout; wrapInSwipeRefresh returns that
        // type, so the tagged layout is what the framework receives.
        return swipeRefreshLayout;
    }

    /**
     * Empty listener type handed to the superclass constructor, so a host needs no methods to hold
     * this fragment.
     */
    public interface ListHost {
    }
}
