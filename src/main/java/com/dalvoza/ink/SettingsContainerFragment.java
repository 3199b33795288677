/*
 * Hosts two settings pages in a tab layout backed by a view pager, keeps the selected tab across
 * recreation, and runs logout from the options menu. onCreate reads the user from the arguments,
 * and onViewCreated restores the saved tab index, builds both child fragments for that user, then
 * wires the adapter and listeners. The tab and page listeners both write mPrevSelectedTab, which
 * onSaveInstanceState stores and a posted runnable reads to reselect the tab. Logout shows a
 * progress dialog, stops the general page's tasks, runs the base logout and then calls the host's
 * finishLogout.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSFragment;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;

import java.util.ArrayList;
import java.util.List;

public class SettingsContainerFragment extends DSFragment<SettingsContainerFragment.ISettingsContainer>
    implements
    SettingsFragment.ISettings,
    AccountSettingsFragment.IAccountSettings,
    AccountSettingsFragmentContainer.IASettingsContainer
{
    public static final String TAG = SettingsContainerFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the last selected tab index.
     */
    private static final String PREV_SELECTED_TAB = "prev_selected_tab";
    /**
     * Sentinel for "nothing to restore": setCorrectTabClick selects no tab while mPrevSelectedTab
     * holds it.
     */
    private static final int INVALID_TAB_POSITION = -1;

    private User mUser;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private ProgressDialog mLogoutProgress;
    /**
     * Last tab index chosen by swipe or tap. When there is no saved state it keeps the Java
     * default of 0, so a fresh fragment selects the first tab.
     */
    private int mPrevSelectedTab;

    /**
     * Replaced in ViewPagerAdapter.instantiateItem when the pager hands back a restored instance,
     * so stopAllTasks reaches the fragment actually shown.
     */
    private SettingsFragment mSettingsFrag;
    private AccountSettingsFragmentContainer mAccountSettingsContainerFrag;

    /**
     * Kept as fields so onDestroy can drop the references to both listeners.
     */
    private TabLayout.TabLayoutOnPageChangeListener mPageChangeListener;
    private TabLayout.ViewPagerOnTabSelectedListener mTabSelectedListener;

    /**
     * Callbacks the host must implement; the class is passed to the base constructor, and
     * getInterface returns the host cast to it.
     */
    public interface ISettingsContainer
    {
        void userSettingsClicked(SettingsFragment container);
        void finishLogout();
    }

    public SettingsContainerFragment()
    {
        super(ISettingsContainer.class);
    }

    /**
     * onCreate reads these arguments without a null check, so the fragment must be built here; the
     * user goes under SettingsFragment.EXTRA_USER, the key onCreate reads back.
     */
    public static SettingsContainerFragment newInstance(User user)
    {
        SettingsContainerFragment f = new SettingsContainerFragment();
        Bundle b = new Bundle();
        b.putParcelable(SettingsFragment.EXTRA_USER, user);

        f.setArguments(b);

        return f;
    }

    /**
     * The container ignores both child callbacks; the methods exist only to satisfy the interfaces
     * it implements.
     */
    @Override
    public void userSettingsClicked(SettingsFragment sf) {
        // do nothing
    }

    @Override
    public void userSettingsBackedOut(AccountSettingsFragment af) {
        // do nothing
    }

    /**
     * Forwards completion to the host; logout calls this after the base logout has run.
     */
    @Override
    public void finishLogout() {
        getInterface().finishLogout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if(outState != null)
        {
            outState.putInt(PREV_SELECTED_TAB, mPrevSelectedTab);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, and the sign-out item never
        // appears.
        this.setHasOptionsMenu(true);

        mUser = getArguments().getParcelable(SettingsFragment.EXTRA_USER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_settings_container, container, false);
        mTabLayout = layout.findViewById(R.id.tab_layout);
        mViewPager = layout.findViewById(R.id.view_pager);

        return layout;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // Must run before setupViewPager, whose posted runnable reads mPrevSelectedTab.
        setPrevSelectedTab(savedInstanceState);
        // Builds new child fragments each time the view is created, even if restored ones already
        // exist in the child manager.
        setupFragments();
        setupViewPager();
    }

    private void setPrevSelectedTab(Bundle savedInstanceState)
    {
        if( savedInstanceState != null)
        {
            // A bundle without the key yields -1, which turns off tab restoration.
            mPrevSelectedTab = savedInstanceState.getInt(PREV_SELECTED_TAB, INVALID_TAB_POSITION);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.settings, menu);
        Activity act = getActivity();
        if (act != null)
        {
            // The cast requires the host activity to be a DSActivity.
            ActionBar ab =  ((DSActivity)act).getSupportActionBar();
            if (ab != null)
            {
                ab.setTitle(getString(R.string.Settings_activity_label));
                // setDisplayOptions replaces the whole flag set with just home-as-up and title;
                // the hamburger drawable then stands in for the up arrow.
                ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeAsUpIndicator(R.drawable.ic_menu_hamburger);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retVal = false;


        // Only sign-out is handled here; any other item goes to the base class.
        switch (item.getItemId())
        {
            case R.id.settings_signout:
                // The user's library documents are loaded through Forklift.getSync(...).get(). A
                // non-empty list leads to a confirmation dialog, an empty one logs out at once,
                // and a ChainLoaderException logs out without asking.
                try
                {
                    // Ask for confirmation only if the documents list is not blank.
                    if (Forklift.getSync
                        (
                            DataAccessFactory
                                    .getFactory()
                                    .documentManager(true)
                                    .getLibraryDocuments(mUser)
                        ).get().size() > 0)

                    {
                        showLogoutConfirmation();
                    }
                    else
                    {
                        logout();
                    }
                }
                catch (ChainLoaderException e)
                {
                    e.printStackTrace();

                    logout();
                }
                // The item counts as handled on every sign-out path, including the failed load.
                retVal = true;
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    @Override
    protected void logout()
    {
        // Indeterminate and untitled; it stays up until onStop dismisses it.
        mLogoutProgress = ProgressDialog.show(getActivity(), null,
                getString(R.string.Settings_logout_dialog_msg), true);

        // Stop any running tasks
        if( mSettingsFrag != null )
        {
            // Stops the general page's tasks before the base logout runs.
            mSettingsFrag.stopAllTasks();
        }

        super.logout();

        finishLogout();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Dismisses the progress dialog when the fragment stops, so it doesn't stay on screen once
        // the fragment leaves.
        if(mLogoutProgress != null && mLogoutProgress.isShowing())
        {
            mLogoutProgress.dismiss();
        }
    }

    @Override
    public void onDestroy()
    {
        // Stop any running tasks
        if( mSettingsFrag != null )
        {
            mSettingsFrag.stopAllTasks();
        }

        // Clears views bound to this fragment through ButterKnife.
        ButterKnife.reset(this);

        if( mViewPager != null )
        {
            // The tab-selected listener stays registered on the tab layout; only the field
            // reference to it is cleared below.
            mViewPager.clearOnPageChangeListeners();
        }
        mPageChangeListener = null;
        mTabSelectedListener = null;

        super.onDestroy();
    }

    private void setupFragments()
    {
        // Both pages get the same user that was read from the arguments.
        mSettingsFrag =  SettingsFragment.newInstance(mUser);
        mAccountSettingsContainerFrag = AccountSettingsFragmentContainer.newInstance(mUser);
    }

    private boolean isValidTabCount(TabLayout tabLayout)
    {
        // Pager callbacks and restoration act only when there are exactly two tabs, one for each
        // page added in setupViewPager; with any other count they do nothing.
        return tabLayout != null && tabLayout.getTabCount() == 2;
    }

    private void setupViewPager()
    {
        final FragmentManager fm = this.getChildFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        // setup the view pager
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Add order fixes the positions: general at 0, account at 1. instantiateItem relies on
        // position 0 being the SettingsFragment.
        adapter.addFragment(mSettingsFrag, getString(R.string.Settings_general_tab_title));
        adapter.addFragment(mAccountSettingsContainerFrag, getString(R.string.Settings_account_tab_title));
        mViewPager.setAdapter(adapter);

        // onpagechange
        mPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout)
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // check that we have a valid fragment at this position
                if (isValidTabCount(mTabLayout))
                {
                    // Moves the tab indicator with the swipe only once the two tabs exist.
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // check that we have a valid fragment at this position
                if (isValidTabCount(mTabLayout))
                {
                    super.onPageSelected(position);

                    // Records the swiped-to page so a rotation restores it.
                    mPrevSelectedTab = position;
                }
            }
        };

        // Taps on a tab move the pager, and a repeated tap on the current tab is handled as a new
        // selection.
        mTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(mViewPager)
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                super.onTabReselected(tab);

                // Re-running onTabSelected resends the analytics event and rewrites the same
                // index.
                onTabSelected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                super.onTabSelected(tab);
                // Every tab position sends the same "account" event.
                DSAnalyticsUtil
                        .getTrackerInstance(getActivity())
                        .sendEvent("account", "account", null, null);
                mPrevSelectedTab = tab.getPosition();
            }
        };

        // Posting defers tab creation and listener wiring to a later main-thread pass after
        // onViewCreated returns, and mPrevSelectedTab is read at that point.
        mTabLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Creates one tab per adapter page, titled from getPageTitle, which gives the two
                // tabs that isValidTabCount expects.
                mTabLayout.setTabsFromPagerAdapter(adapter);
                mViewPager.addOnPageChangeListener(mPageChangeListener);
                mTabLayout.setOnTabSelectedListener(mTabSelectedListener);

                // Runs after the listeners are attached. For example, a saved index of 1 selects
                // tab 1, the tab listener moves the pager to the account page, and onTabSelected
                // records 1 again.
                setCorrectTabClick();
            }
        });

        ft.commit();
    }

    private void setCorrectTabClick()
    {
        // If state was restored without the key the value is -1 and nothing is selected; on a
        // fresh creation it is 0 and the first tab is selected.
        if(mPrevSelectedTab != INVALID_TAB_POSITION && isValidTabCount(mTabLayout))
        {
            // select the correct tab
            mTabLayout.getTabAt(mPrevSelectedTab).select();
        }
    }

    /**
     * Keeps pages and titles in parallel lists, so index i in one list matches index i in the
     * other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // When the child manager already holds a fragment for this position,
            // FragmentPagerAdapter reuses it instead of calling getItem; keeping that instance in
            // mSettingsFrag lets logout and onDestroy stop its tasks.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof SettingsFragment)
            {
                mSettingsFrag = (SettingsFragment) item;
            }
            return item;
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        /**
         * Call order sets the page position, and both lists grow together so getPageTitle lines up
         * with getItem.
         */
        public void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Asks before logging out while library documents exist, since logging out deletes them. The
     * positive button's tag makes DSFragment log out.
     */
    private void showLogoutConfirmation() {
        showDialog(CONFIRM_DIALOG_TAG_DELETE_LIBRARY, R.string.Settings_confirm_logout_message,
                R.string.Settings_confirm_logout_delete_files, android.R.string.cancel, 0);
    }
}
