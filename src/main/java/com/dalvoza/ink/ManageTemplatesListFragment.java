/*
 * Shows the user's templates in two swipeable tabs, one for templates the user owns and one for
 * templates owned by others, and loads them with loaders. Pull-to-refresh or opening a tab with
 * nothing cached restarts the folder loader. That load then chains into a template-definition
 * load, and each definition is placed into the folder tree by matching folder URI or into a
 * synthetic shared root. Each tab's folders, folder stack and definitions are cached in that child
 * fragment's arguments Bundle and in master and previous-copy fields, so pausing, switching tabs
 * and recreating the view can restore a list without loading again. The inner ListAdapter shows
 * the top folder of a stack, drills into subfolders and back, validates each template and filters
 * by name while searching. Expanding search replaces the tab's content with one flat folder of all
 * its templates, and collapsing puts the saved folders back. Picking a valid template loads it in
 * full and hands it to the host through IManageTemplates.
 */
package com.dalvoza.ink;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempTemplateFolder;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DSFragmentTabLayout;
import com.dalvoza.common.DSListFragment;
import com.dalvoza.common.DSListFragment.ListFragmentSwipeRefreshLayout;
import com.dalvoza.common.DSUtil;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSUiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.UUID;

/**
 * Owns both tab fragments, their loaders and the toolbar search item, and implements the tab
 * fragments' callback interfaces so they can call back into it. It also implements the SearchView
 * query listener, so typed text drives the current tab's adapter filter.
 */
public class ManageTemplatesListFragment
        extends DSFragment<ManageTemplatesListFragment.IManageTemplates>
        implements androidx.appcompat.widget.SearchView.OnQueryTextListener,
        ManageMyTemplatesFragment.IManageMyTemplates,
        ManageSharedTemplatesFragment.IManageSharedTemplates {

    // region Constants

    public static final String
            TAG = ManageTemplatesListFragment.class.getSimpleName(),
            PARAM_USER = TAG + ".User",
            PARAM_TEMPLATE_DEFINITIONS = "param_template_definitions",
            PARAM_FOLDERS = "param_folders",
            PARAM_FOLDER_STACK = "param_folder_stack",
            PARAM_FRAG_REFRESH = "param_frag_refresh";

    /**
     * Loader ids in this fragment's LoaderManager. Both tabs share them, so restarting one id
     * while the other tab is loading replaces that load. destroyAllLoaders tears all four down.
     */
    private static final int
            LOADER_LOAD_TEMPLATE_DEFINITIONS = 0,
            LOADER_LOAD_TEMPLATE = 1,
            LOADER_LOAD_TEMPLATE_FOLDERS = 2,
            LOADER_LOAD_TEMPLATE_PREVIEW = 3;

    // endregion

    // region Variables

    private User mUser;
    /**
     * Custom tab strip. getCurrentFrag reads its selected position, so it must be set in
     * onViewCreated before any menu or search callback runs.
     */
    private DSFragmentTabLayout mTabLayout;
    /**
     * Tab at pager position 0, matching the order of addFragment in setupViewPager and the mapping
     * in getFragAtPosition.
     */
    private ManageMyTemplatesFragment mMyTemplatesFragment;
    /**
     * Tab at pager position 1. Wherever a fragment is null or is not the My-templates type, the
     * helpers treat it as this shared tab.
     */
    private ManageSharedTemplatesFragment mSharedFragment;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Set true when a tab is tapped and cleared by the posted work in refreshList. While it is
     * false, onPageScrolled runs _onTabSelected, which sets up the page that has just come into
     * view after a swipe or on first display.
     */
    private boolean mTabSelectionComplete;
    private ViewPager mViewPager;
    /**
     * Tab that was shown before the latest selection. When another tab is chosen, its refresh
     * spinner is stopped and its folder stack is saved into its Bundle.
     */
    private DSListFragment<?> mPrevFrag;
    private TabLayout.ViewPagerOnTabSelectedListener mTabSelectedListener;
    private TabLayout.TabLayoutOnPageChangeListener mPageChangeListener;
    private MenuItem mSearch;
    /**
     * Last query text. When it is non-empty as the menu is rebuilt, setupSearchView expands search
     * again and reapplies the filter. closeSearch(true) resets it.
     */
    private String mSearchText = "";
    /**
     * Remembered tab index that setTabs selects after the tab layout is built. It starts at 0 and
     * is updated on page selection and on tab setup.
     */
    private int mCurrentTabPos = 0;
    /**
     * Last loaded template definitions for whichever tab loaded most recently. Each tab takes its
     * share through getMyTemplates or getSharedTemplates when it reads them back.
     */
    private ArrayList<Envelope> mTemplateDefinitions;
    /**
     * Three pairs of folder lists per tab. The master copies are written when a load finishes. The
     * previous copies are taken on pause or from the old adapters, and they let setupChildListView
     * rebuild without loading. The before-search copies hold each adapter's stack while search
     * replaces it.
     */
    private ArrayList<Folder>
            mMyTemplatesFolders,
            mSharedTemplatesFolders,
            mPrevMyTemplatesFolders,
            mPrevSharedTemplatesFolders,
            mMyFoldersBeforeSearchOpen,
            mSharedFoldersBeforeSearchOpen;

    // endregion

    // region Public Method

    public static ManageTemplatesListFragment newInstance(User user) {
        // The user goes into the arguments so it survives fragment recreation; onCreate reads it
        // back into mUser.
        ManageTemplatesListFragment mtlf = new ManageTemplatesListFragment();
        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, user);
        mtlf.setArguments(b);
        return mtlf;
    }

    // endregion

    // region Constructors

    public ManageTemplatesListFragment() { super(IManageTemplates.class); }

    // endregion

    // region Override

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the folder and definition fields across configuration
        // changes. The view is still recreated, so onViewCreated builds a new pager and new tab
        // fragments each time.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            mUser = args.getParcelable(PARAM_USER);
        }
        // Without this call onCreateOptionsMenu is never invoked, so neither the search item nor
        // the action bar title would be set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Snapshots each tab's master folders into the previous-copy fields and into the tab's
        // Bundle. When the tab is set up again, setupChildListView then takes the restore path
        // instead of starting the loaders.
        mPrevMyTemplatesFolders = getMasterCopyOfFolders(mMyTemplatesFragment);
        mPrevSharedTemplatesFolders = getMasterCopyOfFolders(mSharedFragment);
        putFolderIntoBundle(mMyTemplatesFragment, mPrevMyTemplatesFolders);
        putFolderIntoBundle(mSharedFragment, mPrevSharedTemplatesFolders);
        // Collapsing search here also clears mSearchText, so no stale query is reapplied when the
        // menu is rebuilt on return.
        closeSearch(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() != null) {
            inflater.inflate(R.menu.manage_templates_list, menu);
            ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(true);
                ab.setDisplayHomeAsUpEnabled(true);
                // The host hides its logo while this screen's title and up arrow are shown.
                getInterface().showToolbarLogo(false);

                // The title is the current tab's folder name. setActionBarTitle falls back to the
                // default templates title when that name is null or empty, which is the case at a
                // tab's root.
                DSListFragment<?> curFrag = getCurrentFrag();

                if (curFrag == null) {
                    setActionBarTitle(null);
                } else if (curFrag instanceof ManageSharedTemplatesFragment) {
                    setActionBarTitle(((ManageSharedTemplatesFragment) curFrag)
                            .getCurrentFolderName());
                } else if (curFrag instanceof ManageMyTemplatesFragment) {
                    setActionBarTitle(((ManageMyTemplatesFragment) curFrag)
                            .getCurrentFolderName());
                }
            }
            // Must follow the inflate call above, because setupSearchView looks up the search item
            // in this menu.
            setupSearchView(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Returning false for the search item leaves it unconsumed, so its collapsible action
            // view expands normally. Every other item is forwarded to the activity.
            case R.id.manage_templates_list_search:
                result = false;
                break;
            default:
                result = getActivity().onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_templates, container, false);
        // The tag lets onViewCreated confirm that it received the view inflated here before it
        // wires the pager.
        view.setTag(TAG);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stops unless the view carries this fragment's tag.
        final String tag = view.getTag().toString();
        if ((tag == null) || !tag.equals(TAG)) {
            return;
        }
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        // setupViewPager needs both the tab layout and the pager found above.
        setupViewPager();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping every loader at stop means no onLoadFinished callback runs against a stopped
        // fragment. Any interrupted load has to be started again by refresh or by tab setup.
        destroyAllLoaders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Turns the logo back off and detaches the pager listeners. The listener fields are nulled
        // so they no longer hold the pager or the tab layout.
        ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayUseLogoEnabled(false);
        }

        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }

        mPageChangeListener = null;
        mTabSelectedListener = null;
    }

    // endregion

    // region Helper Methods

    private boolean isMyTemplatesFragment(DSListFragment<?> frag) {
        boolean result;
        // Only an instance of the My-templates fragment counts. Null and every other type fall
        // into the shared branch of each helper that calls this.
        result = frag != null && frag instanceof ManageMyTemplatesFragment;
        return result;
    }

    /**
     * Reads the definitions cached in the tab's Bundle and keeps those owned by the user for the
     * My tab, or those owned by someone else for the shared tab. Returns null when nothing is
     * cached or the cached list is empty.
     */
    private List<Envelope> getCorrectTemplates(final DSListFragment<?> frag) {
        List<Envelope> envelopes = getTemplateDefFromBundle(frag);

        return isMyTemplatesFragment(frag) ?
                    getMyTemplates(envelopes)
                    : getSharedTemplates(envelopes);
    }

    /**
     * Compares the signed-in user's ID with the owner ID of the template definition, so mUser, the
     * definition and its owner must all be non-null.
     */
    private boolean isSharedTemplates(Envelope env) {
        return !(mUser.getUserID()
                .equals(env.getEnvelopeTemplateDefinition().getOwner().getUserId()));
    }

    /**
     * Returns null for null or empty input. Otherwise it returns a new list of the non-null
     * envelopes owned by someone else, which may be empty. For example, [null, own, other's] gives
     * [other's].
     */
    private List<Envelope> getSharedTemplates(List<Envelope> envelopes) {
        List<Envelope> result;
        if (envelopes == null || envelopes.size() == 0) {
            result = null;
        } else {
            result = new ArrayList<Envelope>();
            for (final Envelope env : envelopes) {
                if (env == null) {
                    continue;
                } else if (isSharedTemplates(env)) {
                    result.add(env);
                } else {
                    continue;
                }
            }
        }
        return result;
    }

    /**
     * Same as getSharedTemplates but keeps the envelopes owned by the current user. For example,
     * [null, own, other's] gives [own].
     */
    private List<Envelope> getMyTemplates(List<Envelope> envelopes) {
        List<Envelope> result;
        if (envelopes == null || envelopes.size() == 0) {
            result = null;
        } else {
            result = new ArrayList<Envelope>();
            for (final Envelope env : envelopes) {
                if (env == null) {
                    continue;
                } else if (!isSharedTemplates(env)) {
                    result.add(env);
                } else {
                    continue;
                }
            }
        }
        return result;
    }

    /**
     * Every Bundle helper below does nothing when the fragment or its arguments are missing. The
     * getters then return null or false.
     */
    private boolean isValidArgument(final DSListFragment<?> frag) {
        return !((frag == null) || (frag.getArguments() == null));
    }

    /**
     * Caches definitions in the tab fragment's own arguments. Passing null overwrites the cached
     * value, which is how _onTabSelected forces a reload.
     */
    private void putTemplateDefIntoBundle(
            final DSListFragment<?> frag,
            final ArrayList<Envelope> defs) {
        if (isValidArgument(frag)) {
            frag.getArguments().putParcelableArrayList(PARAM_TEMPLATE_DEFINITIONS, defs);
        }
    }

    /**
     * Caches the tab's folder list under PARAM_FOLDERS. setupChildListView uses a non-null value
     * here to choose the stack-based adapter constructor.
     */
    private void putFolderIntoBundle(
            final DSListFragment<?> frag,
            final ArrayList<Folder> folders) {
        if (isValidArgument(frag)) {
            frag.getArguments().putParcelableArrayList(PARAM_FOLDERS, folders);
        }
    }

    /**
     * Stores the adapter's folder stack as a Serializable, because Stack is a Vector and so
     * implements Serializable.
     */
    private void putFolderStackIntoBundle(
            final DSListFragment<?> frag,
            final Stack<Folder> folderStack) {
        if (isValidArgument(frag)) {
            frag.getArguments().putSerializable(PARAM_FOLDER_STACK, folderStack);
        }
    }

    /**
     * Flag that makes _onTabSelected clear this tab's cached folders, stack and definitions the
     * next time the tab is selected.
     */
    private void putShouldFragRefresh(
            final DSListFragment<?> frag,
            final boolean val) {
        if (isValidArgument(frag)) {
            frag.getArguments().putBoolean(PARAM_FRAG_REFRESH, val);
        }
    }

    private ArrayList<Envelope> getTemplateDefFromBundle(
            final DSListFragment<?> frag) {
        ArrayList<Envelope> result = null;
        if (isValidArgument(frag)) {
            result = frag.getArguments().getParcelableArrayList(PARAM_TEMPLATE_DEFINITIONS);
        }
        return result;
    }

    private ArrayList<Folder> getFolderFromBundle(
            final DSListFragment<?> frag) {
        ArrayList<Folder> result = null;
        if (isValidArgument(frag)) {
            result = frag.getArguments().getParcelableArrayList(PARAM_FOLDERS);
        }
        return result;
    }

    /**
     * The cast is unchecked. Any failure while reading is swallowed, and null is returned as if
     * nothing were stored.
     */
    private Stack<Folder> getFolderStackFromBundle(
            final DSListFragment<?> frag) {
        Stack<Folder> result = null;
        try {
            if (isValidArgument(frag)) {
                result = (Stack<Folder>) frag.getArguments().getSerializable(PARAM_FOLDER_STACK);
            }
        } catch (Throwable t) {

        }
        return result;
    }

    /**
     * Defaults to false when the flag was never written or the fragment has no arguments.
     */
    private boolean getShouldFragRefresh(
            final DSListFragment<?> frag) {
        boolean result = false;
        if (isValidArgument(frag)) {
            result = frag.getArguments().getBoolean(PARAM_FRAG_REFRESH, false);
        }
        return result;
    }

    /**
     * Builds a fresh empty-state view on every call and swaps it in for the list's current empty
     * view. The subtitle may be null, as it is while templates are loading. The title and image
     * change between the My tab and the shared tab.
     */
    private void setEmptyViewForListView(
            final DSListFragment<?> frag,
            final String title,
            final String subtitle,
            final boolean showImage) {
        // The fragment's view must exist, because both getListView and the parent lookup below
        // depend on it.
        if ((frag == null) || (frag.getView() == null)) {
            return;
        }

        ListView lv = frag.getListView();
        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if ((lv == null) || (inflater == null)) {
            return;
        }

        View view = inflater.inflate(R.layout.fragment_templates_no_templates_background,
                null, false);

        TextView textView = view.findViewById(R.id.no_templates_text_view);
        if (textView != null) {
            textView.setText(title);
            DSUiUtils.setRobotoMediumTypeface(getActivity(), textView);
        }

        TextView subtitleView = view.findViewById(R.id.no_templates_text_view_subtitle);
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }

        ImageView imageView = view.findViewById(R.id.no_templates_image_view);
        if (imageView != null) {
            // INVISIBLE hides the image but keeps its space, so the text stays in the same place
            // when the loading message is shown.
            imageView.setVisibility(showImage ? View.VISIBLE : View.INVISIBLE);

            if (isMyTemplatesFragment(frag)) {
                imageView.setImageResource(R.drawable.my_templates_blank);
            } else {
                imageView.setImageResource(R.drawable.shared_templates_blank);
            }
        }

        // The old empty view is removed before the new one is added, so repeated calls leave one
        // empty-state view in the list's parent.
        View previousView = lv.getEmptyView();
        ((ViewGroup) lv.getParent()).removeView(previousView);
        ((ViewGroup) lv.getParent()).addView(view);

        // A clickable view consumes touches, so taps on the empty state don't fall through to the
        // views behind it.
        view.setClickable(true);
        lv.setEmptyView(view);
    }

    /**
     * Prepares one tab's list: background, empty view, pull-to-refresh, scroll gating, adapter and
     * item clicks. It then either restores previously seen folders with no network use, or starts
     * the folder load that chains into the definition load.
     */
    private void setupChildListView(final DSListFragment<?> frag) {
        if ((frag == null) || (frag.getView() == null)) {
            return;
        }

        ListFragmentSwipeRefreshLayout _layout = null;
        View v = frag.getView();
        v.setBackgroundColor(getResources().getColor(R.color.ds_almost_light_grey));

        // Pull-to-refresh is wired only when the tab's root view is the swipe layout. Otherwise
        // layout stays null and the scroll listener has nothing to toggle.
        if (v instanceof ListFragmentSwipeRefreshLayout) {
            _layout = (ListFragmentSwipeRefreshLayout) v;
        }
        final ListFragmentSwipeRefreshLayout layout = _layout;
        final ListView lv = frag.getListView();

        setEmptyViewForListView(frag,
                getTemplatesTitle(frag),
                getTemplatesSubTitle(frag),
                true);
        if (layout != null) {
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh(frag);
                }
            });
        }

        // Swipe-to-refresh is allowed only at the very top of the list, so dragging down in the
        // middle scrolls instead of refreshing. For example, first visible position 0 with the
        // first row's top at -12 disables it. A list with no child views enables it.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                boolean enable = false;
                if (lv != null) {
                    if (lv.getChildCount() > 0) {
                        boolean firstItemVisible = lv.getFirstVisiblePosition() == 0;
                        boolean topOfFirstItemVisible = lv.getChildAt(0).getTop() == 0;
                        enable = firstItemVisible && topOfFirstItemVisible;
                    } else {
                        enable = true;
                    }
                }
                if (layout != null) {
                    layout.setEnabled(enable);
                }
            }
        });

        lv.setDivider(getResources().getDrawable(R.drawable.manage_documents_list_divider));
        lv.setDividerHeight(
                getResources().getDimensionPixelOffset(R.dimen.manage_documents_list_divider_height));

        // Placeholder root with an empty name, used when no folders are cached. It is not the
        // special unsorted folder, so the adapter sorts its contents.
        Folder tmpf = new TempTemplateFolder();
        tmpf.setName("");
        final ListAdapter adapter;
        List<Folder> folders = getFolderFromBundle(frag);
        Stack<Folder> folderStack = getFolderStackFromBundle(frag);
        ArrayList<Folder> prevFolders = getPrevFolders(frag);

        // With no cached folders the adapter starts a new stack from the placeholder and writes it
        // into the Bundle. Otherwise it adopts the stack stored in the Bundle, which must then be
        // present and non-empty.
        if (folders == null) {
            adapter = new ListAdapter(this.getActivity(), tmpf, frag);
        } else {
            adapter = new ListAdapter(this.getActivity(), folderStack);
        }

        frag.setListAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = (ListAdapter) frag.getListAdapter();

                // Templates open only when validation finds no error. Folders are pushed onto the
                // adapter's stack, and the drawer indicator is turned off so the toolbar shows an
                // up arrow for going back. The depth is logged after the push, so root plus one
                // subfolder logs 2.
                switch (adapter.getItemViewType(position)) {
                    case ListAdapter.VIEW_TYPE_TEMPLATE:
                        if (adapter._isEnabled(position)) {
                            loadSelectedTemplate(position);
                        }
                        break;
                    case ListAdapter.VIEW_TYPE_FOLDER:
                        DSActivity dsact = (DSActivity) getActivity();
                        if (dsact instanceof HomeActivity) {
                            ActionBarDrawerToggle drawerToggle =
                                    ((HomeActivity) dsact).getActionBarDrawerToggle();
                            if (drawerToggle != null) {
                                drawerToggle.setDrawerIndicatorEnabled(false);
                            }
                        }
                        Folder tmplFolder = (Folder) adapter.getItem(position);

                        adapter.setNextFolder(tmplFolder);
                        DSAnalyticsUtil.getTrackerInstance(getActivity())
                                .sendEvent("templates",
                                            "folder_selected",
                                            "folder_depth",
                                            (long) adapter.getFolderStackDepth());
                        break;
                }
            }
        });
        // The restore path puts the previous stack back in the adapter, re-caches the last
        // definitions and hides the spinner. Otherwise the spinner is shown if a definition load
        // is still registered. The method returns early when the Bundle already holds folders, and
        // starts the folder loader only when it holds none.
        if ((prevFolders != null) && (prevFolders.size() > 0)) {
            adapter.setFolders(prevFolders);
            if (mTemplateDefinitions != null) {
                putTemplateDefIntoBundle(frag, mTemplateDefinitions);
            }
            frag.setListAdapter(adapter);
            refreshList(frag, false);
            frag.setListShown(true);
        } else {
            Loader<ChainResult<List<Envelope>>> l = getLoaderManager()
                    .getLoader(LOADER_LOAD_TEMPLATE_DEFINITIONS);
            if (l != null) {
                refreshList(frag, true);
            }

            if ((folders != null) && (!folders.isEmpty())) {
                return;
            }

            getLoaderManager().restartLoader(LOADER_LOAD_TEMPLATE_FOLDERS,
                    null, getFolders(frag));
            refreshList(frag, true);
            frag.setListShown(true);
        }
    }

    /**
     * Checks whether each loader exists before destroying it. Each onLoadFinished also destroys
     * its own loader in a finally block, so every id serves one load per start.
     */
    private void destroyAllLoaders() {
        LoaderManager lm = getLoaderManager();

        Loader<ChainResult<List<Envelope>>> definitionsLoader =
                lm.getLoader(LOADER_LOAD_TEMPLATE_DEFINITIONS);
        if (definitionsLoader != null) {
            lm.destroyLoader(LOADER_LOAD_TEMPLATE_DEFINITIONS);
        }

        Loader<ChainResult<Envelope>> templateLoader =
                lm.getLoader(LOADER_LOAD_TEMPLATE);
        if (templateLoader != null) {
            lm.destroyLoader(LOADER_LOAD_TEMPLATE);
        }

        Loader<ChainResult<Envelope>> previewLoader =
                lm.getLoader(LOADER_LOAD_TEMPLATE_PREVIEW);
        if (previewLoader != null) {
            lm.destroyLoader(LOADER_LOAD_TEMPLATE_PREVIEW);
        }

        Loader<ChainResult<List<Folder>>> foldersLoader =
                lm.getLoader(LOADER_LOAD_TEMPLATE_FOLDERS);
        if (foldersLoader != null) {
            lm.destroyLoader(LOADER_LOAD_TEMPLATE_FOLDERS);
        }
    }

    /**
     * Used when leaving a tab. If the tab is mid-refresh, its spinner is stopped and all loaders
     * are cancelled, including any for the other tab, because the ids are shared. A tab left with
     * an empty list is flagged to be cleared and reloaded on its next selection. The root view
     * must be the swipe layout for the casts to succeed.
     */
    private void resetCurrentFragmentToValidState() {
        View v;
        if (mPrevFrag != null && (v = mPrevFrag.getView()) != null) {
            if (((ListFragmentSwipeRefreshLayout) v).isRefreshing()) {
                ((ListFragmentSwipeRefreshLayout) v).setRefreshing(false);
                destroyAllLoaders();
                if (mPrevFrag.getListAdapter().isEmpty()) {
                    putShouldFragRefresh(mPrevFrag, true);
                }
            }
        }
    }

    /**
     * The work is posted, so it runs after the current callback returns. true shows the spinner;
     * false hides it and restores the normal empty view. In both cases search is closed and
     * mTabSelectionComplete is reset, which lets page scrolling trigger tab setup again.
     * Exceptions from posting are ignored.
     */
    private void refreshList(final DSListFragment<?> frag, final boolean value) {
        if (frag != null) {
            try {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        closeSearch(true);
                        View v = frag.getView();
                        if (v != null && v instanceof ListFragmentSwipeRefreshLayout) {
                            ((ListFragmentSwipeRefreshLayout) v).setRefreshing(value);
                        }
                        if (!value) {
                            setEmptyViewForListView(
                                    frag,
                                    getTemplatesTitle(frag),
                                    getTemplatesSubTitle(frag),
                                    true);
                        }
                        mTabSelectionComplete = false;
                    }
                });
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Empty-state title chosen by tab type; a null fragment gets the shared-tab text.
     */
    private String getTemplatesTitle(DSListFragment<?> frag) {
        String title;
        title = isMyTemplatesFragment(frag) ?
                getString(R.string.BuildTemplate_empty_my_templates_title) :
                getString(R.string.BuildTemplate_empty_shared_templates_title);

        return title;
    }

    /**
     * Empty-state subtitle chosen the same way as the title.
     */
    private String getTemplatesSubTitle(DSListFragment<?> frag) {
        String subTitle;
        subTitle = isMyTemplatesFragment(frag) ?
                getString(R.string.BuildTemplate_empty_my_templates_subtitle) :
                getString(R.string.BuildTemplate_empty_shared_templates_subtitle);

        return subTitle;
    }

    /**
     * Pull-to-refresh entry point. It collapses search, rebuilds the menu, shows a loading message
     * without an image and restarts the folder load, whose callback chains into the definition
     * load. Failures are only printed.
     */
    public void refresh(final DSListFragment<?> frag) {
        if (frag != null) {
            try {
                closeSearch(true);
                getActivity().supportInvalidateOptionsMenu();
                setEmptyViewForListView(frag,
                        getString(R.string.BuildTemplate_loading_templates),
                        null, false);
                getLoaderManager().restartLoader(LOADER_LOAD_TEMPLATE_FOLDERS,
                        null, getFolders(frag));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Stores the folder name on the visible tab's fragment. onCreateOptionsMenu reads it back for
     * the action bar title, which is why the adapter invalidates the menu after it navigates.
     */
    public void setCurrentFragFolderTitle(final String title) {
        DSListFragment<?> curFrag = getCurrentFrag();

        if (curFrag != null && curFrag instanceof ManageSharedTemplatesFragment) {
            ((ManageSharedTemplatesFragment) curFrag).setCurrentFolderName(title);
        } else if (curFrag != null && curFrag instanceof ManageMyTemplatesFragment) {
            ((ManageMyTemplatesFragment) curFrag).setCurrentFolderName(title);
        }
    }

    /**
     * Posted so the tab layout is populated after it is attached. The remembered index is applied,
     * and then tabs are built from the adapter's page titles. The check for values above -1 skips
     * the selection for a negative index.
     */
    private void setTabs() {
        if ((mTabLayout != null) && (mViewPagerAdapter != null)) {
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentTabPos > -1) {
                        mTabLayout.setSelectedIndex(mCurrentTabPos);
                    }
                    mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
                }
            });
        }
    }

    /**
     * Per-tab previous folders. A null fragment gets the shared tab's list.
     */
    private ArrayList<Folder> getPrevFolders(DSListFragment<?> frag) {
        ArrayList<Folder> result;
        result = isMyTemplatesFragment(frag) ?
                mPrevMyTemplatesFolders :
                mPrevSharedTemplatesFolders;
        return result;
    }

    /**
     * Stores previous folders for the tab identified by type. Null goes to the shared field.
     */
    private void setPrevFolders(DSListFragment<?> frag, ArrayList<Folder> f) {
        if (isMyTemplatesFragment(frag)) {
            mPrevMyTemplatesFolders = f;
        } else {
            mPrevSharedTemplatesFolders = f;
        }
    }

    /**
     * Keeps the adapter's current stack as this tab's previous folders, but only when it is
     * non-empty, so an empty adapter never overwrites an earlier snapshot.
     */
    private void getFoldersFromFrag(final DSListFragment<?> frag) {
        if (frag != null) {
            ListAdapter adapter =
                    (ListAdapter) frag.getListAdapter();
            if (adapter != null) {
                ArrayList<Folder> folders =
                        adapter.getFolders();
                if ((folders != null) && (folders.size() > 0)) {
                    setPrevFolders(frag, folders);
                }
            }
        }
    }

    /**
     * Runs before setupViewPager replaces the tab fragments, so stacks from the old fragments'
     * adapters survive as previous folders. On the first creation both fragments are null and
     * nothing happens.
     */
    private void getPreviousAdapterData() {
        getFoldersFromFrag(mMyTemplatesFragment);
        getFoldersFromFrag(mSharedFragment);
    }

    /**
     * Creates new instances of both tab fragments every time the view is built, at pager positions
     * 0 and 1 in the order they are added. It then attaches the pager, builds the tabs and links
     * pager and tab listeners in both directions.
     */
    private void setupViewPager() {
        getPreviousAdapterData();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        mViewPagerAdapter = new ViewPagerAdapter(fm);
        mMyTemplatesFragment = ManageMyTemplatesFragment.newInstance(mUser);
        mSharedFragment = ManageSharedTemplatesFragment.newInstance(mUser);

        mViewPagerAdapter.addFragment(
                mMyTemplatesFragment,
                getString(R.string.BuildTemplate_my_Templates_folder_title));
        mViewPagerAdapter.addFragment(
                mSharedFragment,
                getString(R.string.BuildTemplate_shared_tab_title));
        mViewPager.setAdapter(mViewPagerAdapter);

        setTabs();

        // Scroll and selection reach the tab layout only once both tabs exist. While no tap-driven
        // selection is in progress, each scroll callback runs _onTabSelected for the page at
        // position, which is how swiping and first display set up a page's list.
        mPageChangeListener =
                new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (areTabsSetup(position)) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    if (!mTabSelectionComplete) {
                        _onTabSelected(mTabLayout.getTabAt(position));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (areTabsSetup(position)) {
                    super.onPageSelected(position);
                    mCurrentTabPos = position;
                }
            }
        };

        // A tap sets the flag before setup, so the scroll callbacks fired during the pager's
        // animation don't set up the same tab again. Reselecting a tab re-runs the full setup for
        // it.
        mTabSelectedListener =
                new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                onTabSelected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTabSelectionComplete = true;
                _onTabSelected(tab);
                super.onTabSelected(tab);
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mTabLayout.setOnTabSelectedListener(mTabSelectedListener);
        ft.commit();
    }

    /**
     * The order matters. The tab being left has its refresh stopped first, then its stack saved,
     * then it is flagged for reload if search is open. If the newly selected tab is flagged, its
     * cached folders, stack and definitions are cleared before setup so that setup loads them
     * again. The new tab then becomes mPrevFrag and search is collapsed.
     */
    private void _onTabSelected(TabLayout.Tab tab) {
        mCurrentTabPos = tab.getPosition();

        resetCurrentFragmentToValidState();
        saveStateOfCurrentFrag(mPrevFrag);
        setShouldFragRefreshNextTimeAround(mPrevFrag, true);

        DSListFragment<?> currFrag = getFragAtPosition(tab.getPosition());

        if (getShouldFragRefresh(currFrag)) {
            setShouldFragRefreshNextTimeAround(currFrag, false);

            putFolderIntoBundle(currFrag, null);
            putFolderStackIntoBundle(currFrag, null);
            putTemplateDefIntoBundle(currFrag, null);
        }

        setupChildFragment(currFrag);
        mPrevFrag = currFrag;

        closeSearch(true);
    }

    /**
     * Exactly two tabs must exist, matching the two fragments added, and negative positions are
     * ignored.
     */
    private boolean areTabsSetup(final int curPos) {
        boolean result;
        result = ((mTabLayout != null) && (mTabLayout.getTabCount() == 2) && (curPos >= 0));
        return result;
    }

    private boolean isSearchViewOpen() {
        return (mSearch != null) && (MenuItemCompat.isActionViewExpanded(mSearch));
    }

    /**
     * Clearing the flag is always written. Setting it happens only while search is open, because
     * the adapter then holds the flat search folder rather than the real stack, and the tab must
     * be rebuilt when it is next shown.
     */
    private void setShouldFragRefreshNextTimeAround(
            final DSListFragment<?> frag, final boolean val) {
        if (!val) {
            putShouldFragRefresh(frag, val);
        } else if (isSearchViewOpen()) {
            putShouldFragRefresh(frag, val);
        }
    }

    /**
     * Writes a copy of the adapter's current stack into the tab's Bundle so its next setup can
     * rebuild the same navigation position.
     */
    private void saveStateOfCurrentFrag(final DSListFragment<?> frag) {
        if (frag == null) {
            return;
        }

        ListAdapter adapter = (ListAdapter) frag.getListAdapter();
        if (adapter != null) {
            ArrayList<Folder> folders =
                    adapter.getFolders();
            if (folders != null) {
                putFolderIntoBundle(frag, folders);
            }
        }
    }

    /**
     * Any exception from list setup is swallowed, leaving the tab as it was.
     */
    private void setupChildFragment(final DSListFragment<?> frag) {
        try {
            setupChildListView(frag);
        } catch (Throwable t) {

        }
    }

    /**
     * Depends on mTabLayout. Every position other than 0, including -1 when no tab is selected,
     * maps to the shared tab.
     */
    private DSListFragment<?> getCurrentFrag() {
        return mTabLayout.getSelectedTabPosition() == 0 ?
                    mMyTemplatesFragment : mSharedFragment;
    }

    private DSListFragment<?> getFragAtPosition(int pos) {
        return pos == 0 ?
                mMyTemplatesFragment : mSharedFragment;
    }

    /**
     * A null or empty title shows the default templates title, which is what both tabs show at
     * their root.
     */
    private void setActionBarTitle(final String title) {
        ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            if (title == null || title.isEmpty()) {
                ab.setTitle(getString(R.string.Templates_TemplatesUse));
            } else {
                ab.setTitle(title);
            }
        }
    }

    /**
     * Synthetic root for the shared tab. The constant ID and the shared-folder title are the exact
     * pair folderType checks, so findHome drops every template owned by someone else into it.
     */
    private Folder createRootFolderForSharedTab() throws Throwable {
        Folder primeFolder = new TempTemplateFolder();

        primeFolder.setID(new UUID(0, 0));
        primeFolder.setName(
                getString(R.string.BuildTemplate_shared_folder_title));

        return primeFolder;
    }

    /**
     * Keeps a folder only when its owner user name and owner email both equal the current user's,
     * ignoring case. For example, owner name ALEX with user name alex passes the name test. A null
     * result or null list becomes an empty list.
     */
    private List<Folder> removeUnnecessaryFolders(ChainResult<List<Folder>> result) throws Throwable {
        List<Folder> resultFolders;
        if ((result == null) || (result.get() == null)) {
            resultFolders = new ArrayList<>();
        } else {
            resultFolders = result.get();
        }
        Iterator<Folder> itr;

        for (itr = resultFolders.iterator(); itr.hasNext();) {
            Folder f = itr.next();

            if (f.getOwnerUserName().toLowerCase()
                    .contentEquals(mUser.getUserName().toLowerCase()) &&
                    f.getOwnerEmail().toLowerCase()
                    .contentEquals(mUser.getEmail().toLowerCase())) {
                continue;
            }
            itr.remove();
        }

        return resultFolders;
    }

    /**
     * Folder-load callback. The My tab keeps the user's own folders, and only if they arrive as an
     * ArrayList; otherwise it keeps an empty list. The shared tab ignores the loaded folders and
     * uses a single synthetic root. The folders are cached, and then the definition load starts.
     */
    private FolderManager.GetFolders getFolders(final DSListFragment<?> frag) {
        return new FolderManager.GetFolders(
                mUser, false, true) {
            @Override
            public void onLoadFinished(
                    Loader<ChainResult<List<Folder>>> loader,
                    ChainResult<List<Folder>> result) {
                try {
                    ArrayList<Folder> folders = new ArrayList<>();

                    if (isMyTemplatesFragment(frag)) {
                        List<Folder> myTemplatesFolderList = removeUnnecessaryFolders(result);
                        if ((myTemplatesFolderList != null) &&
                                (myTemplatesFolderList instanceof ArrayList)) {
                            folders = (ArrayList<Folder>) myTemplatesFolderList;
                        }
                    } else {
                        folders = new ArrayList<>(Collections.singletonList(
                                createRootFolderForSharedTab()));
                    }

                    putFolderIntoBundle(frag, folders);
                    setMasterCopyOfFolders(frag, folders);
                    getLoaderManager().restartLoader(LOADER_LOAD_TEMPLATE_DEFINITIONS,
                            null, getTemplateDefinitions(frag));
                } catch (ChainLoaderException e) {
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.BuildTemplate_failed_to_load_templates),
                            Toast.LENGTH_SHORT)
                            .show();
                    getActivity().supportInvalidateOptionsMenu();
                    setEmptyViewForListView(
                            frag,
                            getTemplatesTitle(frag),
                            getTemplatesSubTitle(frag),
                            true);
                    refreshList(frag, false);
                } catch (Throwable t1) {
                    setEmptyViewForListView(
                            frag,
                            getTemplatesTitle(frag),
                            getTemplatesSubTitle(frag),
                            true);
                    refreshList(frag, false);
                } finally {
                    getLoaderManager().destroyLoader(LOADER_LOAD_TEMPLATE_FOLDERS);
                }
            }
        };
    }

    /**
     * Master copy per tab, written after each load. onPause and getCorrectFolders fall back to it.
     */
    private void setMasterCopyOfFolders(
            final DSListFragment<?> frag,
            final ArrayList<Folder> folders) {
        if (isMyTemplatesFragment(frag)) {
            mMyTemplatesFolders = folders;
        } else {
            mSharedTemplatesFolders = folders;
        }
    }

    /**
     * Reads the master copy for the tab identified by type; a null fragment gets the shared one.
     */
    private ArrayList<Folder> getMasterCopyOfFolders(final DSListFragment<?> frag) {
        ArrayList<Folder> folders;
        folders = isMyTemplatesFragment(frag) ?
                mMyTemplatesFolders :
                mSharedTemplatesFolders;
        return folders;
    }

    /**
     * Prefers the folders captured from the adapter, unless there are none or the adapter was in
     * search mode. In those cases it uses the master copy, or null when that is empty too. The
     * fragment must have a ListAdapter.
     */
    private ArrayList<Folder> getCorrectFolders(final DSListFragment<?> frag) {
        ArrayList<Folder> result;
        ArrayList<Folder> prevAdapterFolders = getPrevFolders(frag);
        ArrayList<Folder> master = getMasterCopyOfFolders(frag);
        ListAdapter adapter = (ListAdapter) frag.getListAdapter(); 

        if ((prevAdapterFolders == null) || (prevAdapterFolders.size() <= 0) ||
                adapter.wasSearchOpen()) {
            if (master == null || master.size() <= 0) {
                prevAdapterFolders = null;
            } else {
                prevAdapterFolders = master;
            }
        }

        result = prevAdapterFolders;
        return result;
    }

    /**
     * Definition-load callback. It places every loaded template into the folder tree taken from
     * the Bundle, then writes the tree and definitions back to the Bundle, the master copy and the
     * adapter. The finally block always frees the loader, stops the spinner, restores the empty
     * view and shows the list.
     */
    private TemplateManager.GetTemplateDefinitions getTemplateDefinitions(
            final DSListFragment<?> frag) {
        return new TemplateManager.GetTemplateDefinitions(mUser) {
            @Override
            public void onLoadFinished(
                    Loader<ChainResult<List<Envelope>>> loader,
                    ChainResult<List<Envelope>> result) {
                try {
                    ArrayList<Folder> folder = getFolderFromBundle(frag);

                    // A failed load surfaces as ChainLoaderException and goes to the toast below.
                    // The field is then left as it was.
                    mTemplateDefinitions = new ArrayList<>(result.get());

                    for (final Envelope td : mTemplateDefinitions) {
                        findHome(td, folder);
                    }
                    putFolderIntoBundle(frag, folder);
                    putTemplateDefIntoBundle(frag, mTemplateDefinitions);
                    setMasterCopyOfFolders(frag, folder);
                    ListAdapter adapter = (ListAdapter) frag.getListAdapter();
                    if (adapter != null) {
                        adapter.setFolders(folder);
                    }
                } catch (ChainLoaderException e) {
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.BuildTemplate_failed_to_load_templates),
                            Toast.LENGTH_SHORT)
                            .show();
                    getActivity().supportInvalidateOptionsMenu();
                } finally {
                    getLoaderManager().destroyLoader(LOADER_LOAD_TEMPLATE_DEFINITIONS);
                    refreshList(frag, false);
                    setEmptyViewForListView(
                            frag,
                            getTemplatesTitle(frag),
                            getTemplatesSubTitle(frag),
                            true);
                    frag.setListShown(true);
                }
            }
        };
    }

    /**
     * Offers the template to every top-level folder. Because each branch is searched separately,
     * one template can be added to more than one folder if several match.
     */
    private void findHome(final Envelope td, List<Folder> folders) {
        if ((folders == null) || (td == null)) {
            return;
        }

        for (final Folder f : folders) {
            findHome(f, td);
        }
    }

    /**
     * A template owned by someone else goes into the synthetic shared root. Otherwise it is added
     * where the folder URI equals the template's folder URI, and the search recurses only when the
     * current folder does not match. For example, root R with a different URI and child C with URI
     * U: R fails, drillDownSubFolders visits C, and C receives the template.
     */
    private void findHome(final Folder root, final Envelope td) {
        if ((root == null) || (td == null)) {
            return;
        }

        if (isThisSharedTemplate(td) && isThisSharedTemplatesFolder(root)) {
            root.addOrUpdateItems(Collections.singleton(td));
        } else if (doesThisTemplateBelongToThisFolder(root, td)) {
            root.addOrUpdateItems(Collections.singleton(td));
        } else {
            drillDownSubFolders(root, td);
        }
    }

    /**
     * Depth-first walk over the folder's direct subfolders, using the two-argument findHome for
     * each.
     */
    private void drillDownSubFolders(final Folder root, final Envelope td) {
        if ((root == null) || (td == null)) {
            return;
        }

        List<Folder> subFolders = root.getSubfolders();
        for (final Folder f : subFolders) {
            findHome(f, td);
        }
    }

    /**
     * True only for a folder that has both the constant ID and exactly the given name, so a user
     * folder with the same name but a real ID never matches.
     */
    private boolean folderType(final Folder root, final String title) {
        return ((root != null) && 
                (root.getName() != null) &&
                    (root.getID() != null) &&
                        root.getID().equals(new UUID(0,0)) &&
                        root.getName().contentEquals(title));
    }

    private boolean isThisSharedTemplatesFolder(final Folder root) {
        return folderType(root, getString(R.string.BuildTemplate_shared_folder_title));
    }

    /**
     * False when the user or the user ID is missing; otherwise true when the definition's owner is
     * someone else.
     */
    private boolean isThisSharedTemplate(final Envelope td) {
        boolean result;
        result = ((mUser != null) &&
                (mUser.getUserID() != null)) &&
                !(mUser.getUserID().equals(td.getEnvelopeTemplateDefinition()
                        .getOwner().getUserId()));
        return result;
    }

    /**
     * Matches on folder URI equality. A folder without a URI never receives templates directly.
     */
    private boolean doesThisTemplateBelongToThisFolder(
            final Folder root, final Envelope td) {
        boolean result;
        result = ((root != null) &&
                    (root.getUri() != null) &&
                        root.getUri()
                        .equals(td.getEnvelopeTemplateDefinition().getFolderUri()));
        return result;
    }

    /**
     * Styles the toolbar SearchView, links it to the activity's searchable configuration and to
     * this listener, and restores an unfinished query. Expand and collapse listeners swap the
     * current tab's adapter between its real folders and a flat search folder.
     */
    private void setupSearchView(final Menu menu) {
        mSearch = menu.findItem(R.id.manage_templates_list_search);
        if (mSearch != null) {
            SearchManager searchManager =
                    (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearch);

            if (searchView != null) {
                final int padding =
                        getResources().getDimensionPixelSize(R.dimen.search_view_text_padding);
                // Only the left padding changes; the other three sides keep their current values.
                searchView.setPadding(padding,
                        searchView.getPaddingTop(),
                        searchView.getPaddingRight(),
                        searchView.getPaddingBottom());
                searchView.setSearchableInfo(
                        searchManager.getSearchableInfo(getActivity().getComponentName()));
                EditText searchEditText = searchView.findViewById(
                        R.id.search_src_text);
                searchEditText.setTextColor(
                        getResources().getColor(R.color.ds_materialdesign_black));
                searchEditText.setHintTextColor(
                        getResources().getColor(R.color.ds_materialdesign_text_black));
                ImageView xButton =
                        searchView.findViewById(R.id.search_close_btn);
                xButton.setImageResource(R.drawable.ic_close);
                // Lifts the default width limit so the expanded field can span the toolbar.
                searchView.setMaxWidth(Integer.MAX_VALUE);

                searchView.setOnQueryTextListener(this);

                // The saved text is copied first because expanding the item and setting the query
                // can fire listeners that overwrite mSearchText. The filter is then reapplied to
                // the current tab's adapter.
                if (!"".contentEquals(mSearchText)) {
                    String tempText = mSearchText;
                    mSearch.expandActionView();
                    searchView.setQuery(tempText, false);
                    ListAdapter adapter = (ListAdapter) getCurrentFrag().getListAdapter();
                    if (adapter != null) {
                        adapter.getFilter().filter(tempText);
                    }
                }
                // Hides the soft keyboard when the query field loses focus, but only while the
                // fragment is attached.
                searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus && getActivity() != null) {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                });
                MenuItemCompat.setActionView(mSearch, searchView);
                MenuItemCompat.setOnActionExpandListener(mSearch,
                        new MenuItemCompat.OnActionExpandListener() {
                    // On expand, both adapters' stacks are saved and the bar is greyed. The
                    // current tab's adapter is then given a single folder whose items are all of
                    // that tab's templates with no subfolders, so a search covers every folder.
                    // forSearch=true leaves the title and menu untouched, and the adapter is
                    // marked as in search.
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        saveCurrFolders();
                        ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
                        if (ab != null) {
                            ab.setBackgroundDrawable(
                                    getResources().getDrawable(R.drawable.bg_gray_rect));
                        }

                        DSAnalyticsUtil.getTrackerInstance(getActivity())
                                .sendEvent("templates",
                                        "search",
                                        null, null);

                        Folder allFolder = new TempTemplateFolder();
                        List list = getCorrectTemplates(getCurrentFrag());
                        
                        // A tab with no cached definitions gets an empty item list, so the search
                        // starts with no results.
                        allFolder.setItems(list == null ? new ArrayList() : list);
 
                        ArrayList<Folder> folders = new ArrayList<>();
                        folders.add(allFolder);

                        ListAdapter adapter = (ListAdapter) getCurrentFrag().getListAdapter();
                            if (adapter != null) {
                                adapter.setFolders(folders, true);
                                adapter.setSearchStatus(true);
                        }

                        return true;
                    }

                    // Clearing the query fires onQueryTextChange with empty text, which removes
                    // the filter. The restore of the saved folders is posted so that it runs after
                    // the collapse finishes.
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        ((SearchView) item.getActionView()).setQuery("", false);
                        Handler handler = new Handler();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resetFolderToBeforeSearch();
                            }
                        });
                        if (getActivity() != null) {
                            getActivity().supportInvalidateOptionsMenu();
                        }
                        return true;
                    }
                });

                // The bar gets its normal background each time the menu is built; expanding search
                // replaces it with the grey background above.
                ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
                if (ab != null) {
                    ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_blue_rect));
                }
            }
        }
    }

    /**
     * Requires both tab fragments to exist. A tab without an adapter keeps its earlier snapshot.
     */
    private void saveCurrFolders() {
        ListAdapter myAdapter =
                (ListAdapter) mMyTemplatesFragment.getListAdapter();
        ListAdapter sharedAdapter =
                (ListAdapter) mSharedFragment.getListAdapter();

        if (myAdapter != null) {
            mMyFoldersBeforeSearchOpen = myAdapter.getFolders();
        }
        if (sharedAdapter != null) {
            mSharedFoldersBeforeSearchOpen = sharedAdapter.getFolders();
        }
    }

    /**
     * Puts each adapter's stack back, with forSearch=true so the title set before the search
     * stays, and clears the search mark. A null snapshot leaves that adapter as it is.
     */
    private void resetFolderToBeforeSearch() {
        ListAdapter myAdapter =
                (ListAdapter) mMyTemplatesFragment.getListAdapter();
        ListAdapter sharedAdapter =
                (ListAdapter) mSharedFragment.getListAdapter();

        if ((myAdapter != null) && (mMyFoldersBeforeSearchOpen != null)) {
            myAdapter.setFolders(mMyFoldersBeforeSearchOpen, true);
            myAdapter.setSearchStatus(false);
        }
        if ((sharedAdapter != null) && (mSharedFoldersBeforeSearchOpen != null)) {
            sharedAdapter.setFolders(mSharedFoldersBeforeSearchOpen, true);
            sharedAdapter.setSearchStatus(false);
        }
    }

    // endregion

    // region Override
    @Override
    public boolean onQueryTextSubmit(String query) {
        closeSearch(true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The text is saved so that a rebuilt menu can restore it. Each change takes a new
        // snapshot of the current tab's templates and filters it. Returning false lets SearchView
        // run its default handling as well.
        mSearchText = newText;
        ListAdapter adapter = (ListAdapter) getCurrentFrag().getListAdapter();
        if (adapter != null) {
            adapter.getFilter().filter(newText);
        }
        return false;
    }

    /**
     * True only when the adapter popped a folder. At a tab's root, or with no adapter, it returns
     * false.
     */
    public boolean goBack() {   
        ListAdapter adapter = (ListAdapter) getCurrentFrag().getListAdapter();
        return ((adapter != null) && adapter.goBackAFolder());
    }

    /**
     * Collapsing fires the collapse listener, which restores the folders saved before the search.
     * Passing true also forgets the query so it is not reapplied later.
     */
    public void closeSearch(final boolean clearText) {
        if (clearText) {
            mSearchText = "";
        }

        if (mSearch != null) {
            mSearch.collapseActionView();
        }
    }

    // endregion

    public interface IManageTemplates {
        /**
         * Receives the fully loaded envelope once the template loader has finished.
         */
        public void templateSelected(Envelope template);
        /**
         * Called with false when this fragment builds its menu.
         */
        public void showToolbarLogo(boolean show);
    }

    /**
     * Proceeds only if isConnectedThrowToast returns true. It closes search, logs the preview and
     * opens the preview screen with the template definition as an extra and a slide transition.
     */
    private void loadTemplateForPreview(final Envelope tmpl) {
        DSActivity activity = (DSActivity) getActivity();
        if (activity.isConnectedThrowToast()) {
            closeSearch(true);
            DSAnalyticsUtil.getTrackerInstance(getActivity())
                            .sendEvent("templates",
                                        "preview",
                                        null, null);
            startActivity(new Intent(getActivity(), TemplatePreviewActivity.class)
                    .putExtra(TemplatePreviewActivity.templateExtra,
                            tmpl.getEnvelopeTemplateDefinition()));
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * position indexes the current tab's adapter, which holds the filtered list while a search is
     * active. The load runs behind a dialog, and any exception while starting it is swallowed.
     */
    private void loadSelectedTemplate(final int position) {
        try {
            ListAdapter adapter = (ListAdapter) getCurrentFrag().getListAdapter();
            DSAnalyticsUtil.getTrackerInstance(getActivity())
                            .sendEvent("templates",
                                        "load",
                                        null, null);

            Envelope env = (Envelope) adapter.getItem(position);
            TemplateDefinition tmplDef = env.getEnvelopeTemplateDefinition();

            getLoaderManager().restartLoader(LOADER_LOAD_TEMPLATE,
                    null,
                    wrapLoaderDialog(LOADER_LOAD_TEMPLATE,
                            getString(R.string.Templates_LoadingTemplate_v2),
                            new TemplateManager.LoadTemplate(tmplDef, mUser) {
                @Override
                public void onLoadFinished(
                        Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> result) {
                    try {
                        closeSearch(true);

                        // The search collapse just above posts the restore of the saved folders.
                        // Because these snapshots are nulled first, the posted restore finds
                        // nothing and leaves the adapters alone.
                        mMyFoldersBeforeSearchOpen = null;
                        mSharedFoldersBeforeSearchOpen = null;

                        // Clears the stored folder name of the tab that is not shown.
                        if (getCurrentFrag() instanceof ManageMyTemplatesFragment
                                && mSharedFragment != null) {
                            mSharedFragment.setCurrentFolderName(null);
                        } else if (getCurrentFrag() instanceof ManageSharedTemplatesFragment
                                && mMyTemplatesFragment != null) {
                            mMyTemplatesFragment.setCurrentFolderName(null);
                        }

                        Envelope m_Template =
                                result.get();
                        DSAnalyticsUtil.getTrackerInstance(getActivity().getApplicationContext())
                                .sendEvent("manage_templates",
                                            "selected",
                                            null,
                                            null);

                        getInterface().templateSelected(m_Template);
                    } catch (ChainLoaderException e) {
                        Toast.makeText(getActivity(),
                                getString(R.string.BuildTemplate_failed_to_load_templates),
                                Toast.LENGTH_LONG).show();
                    } finally {
                        // Always frees the template loader id, whether the load succeeded or
                        // failed.
                        getLoaderManager().destroyLoader(LOADER_LOAD_TEMPLATE);
                    }
                }
            }));
        } catch (Throwable t) {

        }
    }

    /**
     * Used when a non-empty query matches nothing: it shows the tab-specific no-result text with
     * the image and no subtitle.
     */
    private void showSearchRelatedEmptyStringForNoSearchResult() {
        DSListFragment<?> currentFrag = getCurrentFrag();
        setEmptyViewForListView(currentFrag,
                (isMyTemplatesFragment(currentFrag) ?
                        getString(R.string.Templates_my_templates_search_no_result_label) :
                        getString(R.string.Templates_shared_templates_search_no_result_label)),
                null, true);
    }

    /**
     * Holds both tab fragments and their titles in matching positions, and getItem hands back
     * those same instances. Fragments must be added before the pager is attached, because getCount
     * reads the list size.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<DSListFragment<?>> mFragmentList =
                new ArrayList<>();
        private final List<String> mFragmentTitleList =
                new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public DSListFragment<?> getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * With nothing restored, the pager works only with the fresh instances that setupViewPager
         * adds.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Saved child fragment state is intentionally not restored
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(
                DSListFragment<?> fragment,
                String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Cached views of a template row, stored as the row's tag so convertView reuse can skip the
     * lookups.
     */
    private static class TemplateViewHolder {
        public ImageView icon;
        public TextView
                name,
                description, 
                actionClick;
    }

    /**
     * Cached views of a folder row, kept apart from the template holder because the two layouts
     * differ.
     */
    private static class FolderViewHolder {
        public ImageView icon; 
        public TextView name;
    }

    /**
     * Inner, non-static adapter, because it calls the fragment's getString, getActivity,
     * getCurrentFrag and title setters. It lists the contents of the folder on top of
     * mFolderStack: that folder's templates, then its subfolders, sorted by compare. mFiltered
     * replaces that list whenever a query is active.
     */
    public class ListAdapter extends BaseAdapter implements Filterable, Comparator<Object> {

        private static final int
                VIEW_TYPE_TEMPLATE = 0,
                VIEW_TYPE_FOLDER   = 1;

        /**
         * True while the adapter holds the flat search folder; getCorrectFolders uses it to ignore
         * that stack.
         */
        public boolean mWasSearchOpen = false;
        private ArrayList<Object> mItems = new ArrayList<>();
        private final LayoutInflater mInflater;
        /**
         * The bottom entry is the root and the top entry is the folder on screen, so a size of 1
         * means the tab is at its root.
         */
        private Stack<Folder> mFolderStack;
        /**
         * Null when no query is active. When non-null, getCount and getItem read it instead of
         * mItems.
         */
        private ArrayList<Envelope> mFiltered;

        /**
         * Starts a new stack from the given root and writes it to the tab's Bundle, so later
         * setups can find this stack there.
         */
        public ListAdapter(final Context context, Folder folder, final DSListFragment<?> frag) {
            this.mFolderStack = new Stack<>();
            this.mFolderStack.push(folder);
            putFolderStackIntoBundle(frag, this.mFolderStack);
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Folder f = this.mFolderStack.peek();
            mItems.addAll(f.getItems());
            mItems.addAll(f.getSubfolders());

            // A folder keeps insertion order, templates followed by subfolders, only when its name
            // equals the Templates_Templates_v2 string and it has the constant ID. Every other
            // folder is sorted with compare.
            if ((f.getName() != null) && (f.getID() != null) &&
                    (f.getName().contentEquals(getString(R.string.Templates_Templates_v2))) &&
                    (f.getID().equals(new UUID(0,0)))) {
                // Keep this folder unsorted to preserve insertion order
            } else {
                Collections.sort(mItems, this);
            }
        }

        /**
         * Adopts an existing stack, such as the one cached in a Bundle, and shows its top folder.
         * The stack must not be empty.
         */
        public ListAdapter(final Context context, final Stack<Folder> stack) {
            this.mFolderStack = stack;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Folder f = this.mFolderStack.peek();
            mItems.addAll(f.getItems());
            mItems.addAll(f.getSubfolders());

            if ((f.getName() != null) && (f.getID() != null) &&
                    (f.getName().contentEquals(getString(R.string.Templates_Templates_v2))) &&
                    (f.getID().equals(new UUID(0,0)))) {
                // Keep this folder unsorted to preserve insertion order
            } else {
                Collections.sort(mItems, this);
            }
        }

        public boolean wasSearchOpen() {
            return mWasSearchOpen;
        }

        public void setSearchStatus(final boolean state) {
             mWasSearchOpen = state; 
        }

        /**
         * Drills into folder, drops any active filter and stores the folder's name as the tab
         * title. It then invalidates the menu so that onCreateOptionsMenu shows the new title.
         */
        public void setNextFolder(Folder folder) {
            mFolderStack.push(folder);
            mItems.clear();
            Folder f = this.mFolderStack.peek();
            mItems.addAll(f.getItems());
            mItems.addAll(f.getSubfolders());
            if ((f.getName() != null) && (f.getID() != null) &&
                    (f.getName().contentEquals(getString(R.string.Templates_Templates_v2))) &&
                    (f.getID().equals(new UUID(0,0)))) {
                // Keep this folder unsorted to preserve insertion order
            } else {
                Collections.sort(mItems, this);
            }
            
            this.mFiltered = null;
            setCurrentFragFolderTitle(f.getName());
            notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
        }

        public int getFolderStackDepth() {
            return this.mFolderStack.size();
        }

        /**
         * For example, with stack [root, A, B] it pops B, shows A and sets the title to A. From
         * [root, A] it pops to root, sets an empty title so the default title shows, and turns the
         * drawer indicator back on. At size 1 it changes nothing and returns false.
         */
        public boolean goBackAFolder() {
            boolean result = false;
            if (this.mFolderStack.size() > 1) {
                // remove current folder
                this.mFolderStack.pop();
                this.mItems.clear();

                if (!this.mFolderStack.isEmpty()) {
                    Folder f = this.mFolderStack.peek();
                    this.mItems.addAll(f.getItems());
                    this.mItems.addAll(f.getSubfolders());

                    if ((f.getName() != null) && (f.getID() != null) &&
                            (f.getName().contentEquals(getString(R.string.Templates_Templates_v2))) &&
                            (f.getID().equals(new UUID(0,0)))) {
                        // Keep this folder unsorted to preserve insertion order
                    } else {
                        Collections.sort(mItems, this);
                    }

                    if (mFolderStack.size() <= 1) {
                        setCurrentFragFolderTitle("");
                    } else {
                        setCurrentFragFolderTitle(f.getName());
                    }
                }
                this.mFiltered = null;
                notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
                result = true;

                // Back at the root, the drawer indicator replaces the up arrow that was shown
                // while inside folders.
                if (this.mFolderStack.size() == 1) {
                    DSActivity dsact = (DSActivity) getActivity();
                    if (dsact instanceof HomeActivity) {
                        ActionBarDrawerToggle drawerToggle =
                                ((HomeActivity) dsact).getActionBarDrawerToggle();
                        if (drawerToggle != null) {
                            drawerToggle.setDrawerIndicatorEnabled(true);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * True whenever a folder above the root is showing.
         */
        public boolean canGoBackAFolder() {
            return (this.mFolderStack.size() > 1);
        }

        /**
         * Replaces the whole stack with the list in order, so the last element becomes the folder
         * on screen; for example, [root, A] shows A. An empty list leaves no items. With
         * forSearch=true the title and the menu are not touched. The filter is not reset.
         */
        public void setFolders(ArrayList<Folder> folders, final boolean forSearch) {
            this.mFolderStack.clear();
            this.mFolderStack.addAll(folders);
            this.mItems.clear();
            if (!this.mFolderStack.isEmpty()) {
                Folder f = this.mFolderStack.peek();
                mItems.addAll(f.getItems());
                mItems.addAll(f.getSubfolders());

                if ((f.getName() != null) && (f.getID() != null) &&
                        (f.getName().contentEquals(getString(R.string.Templates_Templates_v2))) &&
                        (f.getID().equals(new UUID(0,0)))) {
                    // Keep this folder unsorted to preserve insertion order
                } else {
                    Collections.sort(mItems, this);
                }

                if (!forSearch) {
                    if (mFolderStack.size() <= 1) {
                        setCurrentFragFolderTitle("");
                    } else {
                        setCurrentFragFolderTitle(f.getName());
                    }
                }
            }
            notifyDataSetChanged();
            if (!forSearch) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }
        
        /**
         * Returns a new list in bottom-to-top order, so later pushes and pops don't change lists
         * saved earlier. The Folder objects themselves are shared.
         */
        public ArrayList<Folder> getFolders() {
            return new ArrayList<>(DSUtil.newArrayList(this.mFolderStack));
        }

        /**
         * Normal navigation variant: after the swap it updates the title and rebuilds the menu.
         */
        public void setFolders(ArrayList<Folder> folders) {
            setFolders(folders, false);
        }

        /**
         * A recycled row is reused only if its tag is the holder for the same row type; otherwise
         * a new row is inflated, because the list mixes two layouts.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            switch (getItemViewType(position)) {
                case VIEW_TYPE_TEMPLATE: {
                    TemplateViewHolder holder = new TemplateViewHolder();
                    final Envelope env = (Envelope) getItem(position);
                    final TemplateDefinition tmpl = env.getEnvelopeTemplateDefinition();

                    if (row != null && row.getTag() instanceof TemplateViewHolder) {
                        holder = (TemplateViewHolder) row.getTag();
                    } else {
                        row = mInflater.inflate(R.layout.manage_templates_list_item, parent, false);

                        holder.name = row.findViewById(R.id.templates_list_item_name);
                        holder.description = row.findViewById(R.id.templates_list_item_description);
                        holder.icon = row.findViewById(R.id.templates_list_item_icon);
                        holder.actionClick = (TextView)
                                row.findViewById(R.id.templates_list_item_action_icon);
                        row.setTag(holder);
                    }

                    // A missing or empty template name shows the fallback string instead.
                    holder.name.setText(DSUtil.isNullOrEmpty(tmpl.getName()) ?
                            getString(R.string.Documents_NoSubject) :
                            tmpl.getName());
                    
                    final String errorText = getErrorTextForTemplate(env);
                    final String description = tmpl.getDescription();

                    // A validation error takes priority over the description, and the line is
                    // hidden when there is neither.
                    holder.description.setVisibility(View.VISIBLE);
                    if (!DSUtil.isNullOrEmpty(errorText)) {
                        holder.description.setText(errorText);
                    } else if (!DSUtil.isNullOrEmpty(description)) {
                        holder.description.setText(description);
                    } else {
                        holder.description.setVisibility(View.GONE);
                    }

                    holder.icon.setImageResource(R.drawable.ic_template);

                    // Templates that fail validation are shown dimmed, with the error in the error
                    // colour and the icon at half opacity. The click handler does not open them.
                    if (!_isEnabled(position)) {
                        holder.name.setTextColor(
                                getResources().getColor(R.color.ds_dark_grey));
                        holder.description.setTextColor(
                                getResources().getColor(R.color.ds_error));
                        holder.icon.setAlpha(0.5f);
                    } else {
                        holder.name.setTextColor(
                                getResources().getColor(R.color.ds_almost_black_grey));
                        holder.description.setTextColor(
                                getResources().getColor(R.color.ds_darker_grey));
                        holder.icon.setAlpha(1f);
                    }

                    // The preview action appears only when the feature flag is on and the template
                    // passed validation.
                    holder.actionClick.setVisibility(
                            (Feature.PSPDFKIT.on() && _isEnabled(position)) ?
                                    View.VISIBLE : View.GONE);
                    holder.actionClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTemplateForPreview(env);
                        }
                    });
                    break;
                }
                case VIEW_TYPE_FOLDER: {
                    FolderViewHolder fVholder = new FolderViewHolder();
                    Folder tmpl = (Folder) getItem(position);

                    if (row != null && row.getTag() instanceof FolderViewHolder) {
                        fVholder = (FolderViewHolder) row.getTag();
                    } else {
                        row = mInflater.inflate(R.layout.template_folder_list_item, parent, false);

                        fVholder.name = row.findViewById(R.id.template_folder_list_item_name);
                        fVholder.icon = row.findViewById(R.id.templates_list_folder_item_icon);
                        row.setTag(fVholder);
                    }
                    fVholder.name.setText(tmpl.getName());
                    fVholder.icon.setImageResource(R.drawable.template_folder_icon);
                    break;
                }
            }

            return row;
        }

        /**
         * Returns the first problem found, or null when the template is valid or has no
         * definition. It checks in this order: no pages, no recipients, then for each recipient a
         * certificate requirement, in-person signer rules, missing roles and role conflicts.
         */
        private String getErrorTextForTemplate(final Envelope envelope) {
            String result = null;

            TemplateDefinition template = envelope.getEnvelopeTemplateDefinition();
            if (template != null) {
                if (template.getPageCount() == 0) {
                    result = getString(R.string.Templates_ErrorNoDocuments);
                } else {
                    if (envelope.getRecipients().size() != 0) {
                        for (final Recipient recipient : envelope.getRecipients()) {
                            if (recipient.getRequireSignerCertificate() != null) {
                                result = getString(R.string.Templates_ErrorDoNotSupportDigitalCertificates);
                                break;
                            }
                            // An in-person signer needs a role and must not have a name, host name
                            // or host email. When it passes, the continue skips the conflict check
                            // below for that recipient.
                            if (recipient.getType() == Recipient.Type.InPersonSigner) {
                                if (DSUtil.isNullOrEmpty(recipient.getRoleName())) {
                                    result = getString(R.string.Templates_ErrorInPersonSignerMissingRole);
                                    break;
                                }
                                if (!DSUtil.isNullOrEmpty(recipient.getName())
                                        || !DSUtil.isNullOrEmpty(recipient.getHostName())
                                        || !DSUtil.isNullOrEmpty(recipient.getHostEmail())) {
                                    result = getString(R.string.Templates_ErrorInPersonOnlyRoleAllowed);
                                    break;
                                }
                                // In-person signers are not checked for role conflicts
                                continue;
                            } else {
                                // Any other recipient may lack a role only when it has both a name
                                // and an email.
                                if (DSUtil.isNullOrEmpty(recipient.getRoleName())
                                        && (DSUtil.isNullOrEmpty(recipient.getName())
                                        || DSUtil.isNullOrEmpty(recipient.getEmail()))) {
                                    result = getString(R.string.Templates_ErrorAllRecipientsMustHaveRoles);
                                    break;
                                }
                            }
                            // Compares the recipient with every other recipient that has the same
                            // role. With a non-null role it is a conflict if their names or emails
                            // differ, or if exactly one of them is an in-person signer. For
                            // example, two recipients with role Signer and the same name but
                            // different emails conflict.
                            for (final Recipient other : envelope.getRecipients()) {
                                if (recipient == other
                                        || !DSUtil.equal(recipient.getRoleName(), other.getRoleName())) {
                                    continue;
                                }
                                if ((recipient.getRoleName() != null)
                                        && (
                                        //name & email check
                                        !(DSUtil.equal(recipient.getName(), other.getName()) &&
                                        DSUtil.equal(recipient.getEmail(), other.getEmail()))
                                        //Type check
                                        || ((recipient.getType() == Recipient.Type.InPersonSigner ||
                                        other.getType() == Recipient.Type.InPersonSigner) &&
                                        recipient.getType() != other.getType())
                                        //Name check with InPersonSigner Type
                                        || ((recipient.getType() == Recipient.Type.InPersonSigner) &&
                                        other.getType() == Recipient.Type.InPersonSigner) &&
                                        (!DSUtil.equal(recipient.getName(), other.getName())))) {
                                    result = getString(R.string.Templates_ErrorConflictingRecipientsSameRole);
                                    break;
                                }
                            }
                            // The break in the inner loop leaves only that loop, so this check
                            // stops the outer loop once a conflict is found.
                            if (result != null) {
                                break;
                            }
                        }
                    } else {
                        result = getString(R.string.Templates_ErrorNoRecipients);
                    }
                }
            }
            return result;
        }

        /**
         * Every row reports enabled, so invalid templates still receive clicks. The click handler
         * and getView check validity through _isEnabled.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof Envelope ? VIEW_TYPE_TEMPLATE : VIEW_TYPE_FOLDER;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Folders are always usable, and a template only when validation finds no error.
         * Validation runs again on every call.
         */
        public boolean _isEnabled(final int position) {
            return !(getItemViewType(position) == VIEW_TYPE_TEMPLATE &&
                    getErrorTextForTemplate((Envelope) getItem(position)) != null);
        }

        /**
         * Counts the filtered list while a query is active, otherwise the current folder's items.
         */
        @Override
        public int getCount() {
            return (this.mItems == null) ? 0 : ((this.mFiltered != null) ?
                    this.mFiltered.size() : this.mItems.size());
        }

        @Override
        public Object getItem(int position) {
            return (this.mFiltered != null) ?
                    this.mFiltered.get(position) : this.mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Each call snapshots all of the current tab's templates from the Bundle, not just the
         * current folder's. performFiltering removes names that don't contain the query, ignoring
         * case in the default locale. For example, query inv keeps Invoice and drops Contract.
         * publishResults reads the snapshot directly, so the null FilterResults is never used.
         */
        @Override
        public Filter getFilter() {
            final ArrayList<Envelope>
                objSnapshot = new ArrayList<>();
            List<Envelope> list = getCorrectTemplates(getCurrentFrag());
            objSnapshot.addAll(list == null ? new ArrayList<Envelope>() : list);

            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    Iterator<Envelope> iter = objSnapshot.iterator();

                    while (iter.hasNext()) {
                        Envelope env = (Envelope) iter.next();
                        TemplateDefinition tmpl = env.getEnvelopeTemplateDefinition();

                        final String name = (tmpl.getName() == null) ? "" : tmpl.getName();

                        if (!name.toLowerCase(Locale.getDefault())
                                .contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                            iter.remove();
                        }
                    }
                    return null;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A non-empty query shows the snapshot. An empty one clears the filter so the
                    // current folder's items return.
                    mFiltered = (constraint.length() > 0) ? objSnapshot : null;

                    // A query with no matches shows the no-result empty view. An empty query
                    // restores the tab's normal empty view.
                    if (!constraint.toString().equals("")
                            && objSnapshot.size() == 0) {
                        showSearchRelatedEmptyStringForNoSearchResult();
                    } else if (constraint.toString().equals("")) {
                        DSListFragment<?> frag = getCurrentFrag();
                        setEmptyViewForListView(frag,
                                getTemplatesTitle(frag),
                                getTemplatesSubTitle(frag),
                                true);
                    }

                    notifyDataSetChanged();
                }
            };

            return filter;
        }

        /**
         * Folders come before templates. Within each kind, names are compared ignoring case, with
         * null names first. For example, [template b, folder Z, template with no name, folder a]
         * sorts to folder a, folder Z, template with no name, template b.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            int result;

            if (lhs instanceof Envelope) {
                if (rhs instanceof Envelope) {
                    final String
                        lhName = ((Envelope) lhs).getEnvelopeTemplateDefinition().getName(),
                        rhName = ((Envelope) rhs).getEnvelopeTemplateDefinition().getName();
                    if (lhName == null) {
                        result = (rhName == null) ? 0 : -1;
                    } else {
                        result = (rhName == null) ? 1 : lhName.compareToIgnoreCase(rhName);
                    }
                } else {
                    result = 1;
                }
            } else if (rhs instanceof Envelope) {
                result = -1;
            } else {
                final String
                        lhName = ((Folder) lhs).getName(),
                        rhName = ((Folder) rhs).getName();
                if (lhName == null) {
                    result = (rhName == null) ? 0 : -1;
                } else {
                    result = (rhName == null) ? 1 : lhName.compareToIgnoreCase(rhName);
                }
            }
            return result;
        }
    }
}
