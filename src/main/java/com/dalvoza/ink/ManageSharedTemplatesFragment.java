package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSListFragment;

/**
 * ManageSharedTemplatesFragment
 * Display a list of templates
 */
public class ManageSharedTemplatesFragment extends DSListFragment<ManageSharedTemplatesFragment.IManageSharedTemplates> {

    /** Tag for this fragment */
    public static final String TAG = ManageSharedTemplatesFragment.class.getSimpleName();

    /** Parameters to be passed to the fragment via arguments */
    private static final String PARAM_USER = TAG + ".User";

    /** The current folder name */
    private String mCurrentFolderName = "";

    /**
     * Mandatory empty constructor for instances of the fragment
     */
    public ManageSharedTemplatesFragment() {
        // The interface type is passed so the base class can bind the parent callback.
        super(IManageSharedTemplates.class);
    }

    /**
     * Mandatory factory method for this fragment
     * @param user The user who is using the page
     * @return A new ManageSharedTemplatesFragment
     */
    public static ManageSharedTemplatesFragment newInstance(User user) {
        ManageSharedTemplatesFragment mstf = new ManageSharedTemplatesFragment();
        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, user);
        mstf.setArguments(b);
        return mstf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base list view is wrapped in a swipe-refresh layout to add pull to refresh.
        View listFragmentView = super.onCreateView(inflater, container, savedInstanceState);
        ListFragmentSwipeRefreshLayout pullToRefreshLayout = null;

        View layout = createNewSwipeLayout(container, listFragmentView);

        // createNewSwipeLayout always returns a swipe layout here, so the check only matters if
        // that method is overridden. The tag lets the layout be found by TAG.
        if(layout != null && layout instanceof DSListFragment.ListFragmentSwipeRefreshLayout) {
            pullToRefreshLayout = (ListFragmentSwipeRefreshLayout) layout;
            pullToRefreshLayout.setTag(TAG);
        }
        return pullToRefreshLayout;
    }

    public View createNewSwipeLayout(ViewGroup container, View listView) {
        ListFragmentSwipeRefreshLayout swipeLayout = new ListFragmentSwipeRefreshLayout(container.getContext());
        swipeLayout.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The four colors alternate light and dark blue for the refresh indicator.
        swipeLayout.setColorSchemeResources(R.color.ds_light_blue, R.color.ds_dark_blue, R.color.ds_light_blue, R.color.ds_dark_blue);
        swipeLayout.setBackgroundColor(getResources().getColor(R.color.ds_almost_light_grey));

        return swipeLayout;
    }

    /**
     * Returns the current folder name
     * @return mCurrentFolderName
     */
    public String getCurrentFolderName() {
        // Starts as an empty string and is null only if null is set.
        return mCurrentFolderName;
    }

    /**
     * Set the current folder name
     * @param currentFolderName  folder name to set
     */
    public void setCurrentFolderName(String currentFolderName) {
        mCurrentFolderName = currentFolderName;
    }

    // ---------------------------------------------------------------------
    // interface
    // ---------------------------------------------------------------------

    /**
     * Interface to be implemented by the parent of ManageSharedTemplatesFragment
     */
    public interface IManageSharedTemplates {

    }
}
