/*
 * Shows an upgrade dialog that offers the purchasable plan families as pages in a ViewPager, each
 * with a matching tab. loadPlanPages picks the families from the app's billing plan list, the
 * device country and whether an upgrade source was passed in. It then builds one fragment per
 * family and installs the adapter. setupTabListeners posts work that builds the tabs in the same
 * order, wires the tab and page listeners and selects a tab. currentTab is shared state: it is
 * restored from the saved bundle, may be replaced by the intent's plan family, is updated by both
 * listeners and is saved again. Two local broadcasts are handled: a billing plan update rebuilds
 * the pages while the activity is resumed, and a plan change closes the activity when the plan id
 * differs.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.envelope.AppLog;

import com.dalvoza.common.ResumableLoader;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogActivity;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.billing.BillingConfig;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.models.PurchaseUpgradeViewModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UpgradeActivity extends DSDialogActivity implements UpgradeSlideFragment.UpgradeHost, ResumableLoader {
  public static final String TAG = "UpgradeActivity";
  /**
   * Both extra keys are prefixed with the class's simple name, giving for example
   * "UpgradeActivity.upgradeReferringClass".
   */
  public static final String REFERRING_CLASS_EXTRA = UpgradeActivity.class.getSimpleName() + ".upgradeReferringClass";
  public static final String PLAN_FAMILY_EXTRA = UpgradeActivity.class.getSimpleName() + ".upgradeSelectedPlanFamily";
  /** Where the upgrade was asked for; the upgrade screens read it as "FeatureWallsType". */
  public static final String EXTRA_UPGRADE_SOURCE = "FeatureWallsType";

  private ViewPager viewPager;
  private TabLayout tabLayout;
  private PurchaseUpgradeViewModel purchaseUpgradeViewModel;
  /**
   * Index of the selected tab. It is restored in onCreate, kept current by both listeners, may be
   * overwritten by the intent's plan family in selectPlanTab, and written out in
   * onSaveInstanceState.
   */
  private int currentTab = 0;
  /**
   * PlanFamily names in tab order, kept parallel to the tabs so a requested family can be turned
   * into a tab index. addTabsForPlans rebuilds it.
   */
  private final List<String> tabPlans = new ArrayList<>();
  private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
  private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
  /**
   * Plan in effect when the activity was created; planChangeReceiver compares incoming plans
   * against it.
   */
  private BillingPlan currentBillingPlan;
  private String featureWallsType;
  private String referringClass;
  /**
   * Availability flags are set by loadPlanPages and read by addTabsForPlans. The realtors flag is
   * used in the US and the real estate flag elsewhere, and both produce the single REALESTATE tab.
   */
  private boolean realtorsPlanAvailable;
  private boolean realEstatePlanAvailable;
  private boolean standardPlanAvailable;
  private boolean businessProPlanAvailable;
  private boolean personalPlanAvailable;

  /**
   * getPageTitle maps a pager position to a constant by this declaration order.
   */
  public enum PlanFamily { STANDARD, REALESTATE, BUSINESSPRO, PERSONAL }

  /**
   * Serves the prebuilt plan fragments to the ViewPager and builds the custom views used for their
   * tabs.
   */
  public static class PlanPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    List<UpgradeSlideFragment> plans;
    Context context;

    @SuppressLint("InflateParams")
    public View createTabView(PlanFamily plan) {
      // Inflated without a parent because the view is only handed to a TabLayout tab; the
      // SuppressLint annotation silences the lint warning for this.
      View tab = LayoutInflater.from(context).inflate(R.layout.upgrade_tab, null);
      TextView title = tab.findViewById(R.id.upgrade_tab_text);
      ImageView icon = tab.findViewById(R.id.upgrade_tab_image);
      switch (plan) {
        case STANDARD:
          title.setText(R.string.Account_StandardPlan);
          icon.setImageResource(R.drawable.upgrade_standard_icon);
          break;
        case REALESTATE:
          // The REALESTATE tab's label depends on the country: US devices get the realtors label
          // and all others the real estate label.
          if (DSUtil.isCountryUS(context)) {
            title.setText(R.string.Account_RealtorsPlan_Tab);
          } else {
            title.setText(R.string.Account_RealEstatePlan);
          }
          icon.setImageResource(R.drawable.upgrade_realestate_icon);
          break;
        case BUSINESSPRO:
          title.setText(R.string.Account_BusinessProPlan);
          icon.setImageResource(R.drawable.upgrade_businesspro_icon);
          break;
        case PERSONAL:
          title.setText(R.string.Account_PersonalPlan);
          icon.setImageResource(R.drawable.upgrade_personal_icon);
          break;
        // Not reached by any current constant; if it were, the layout's default text and image
        // would be kept.
        default:
          break;
      }
      return tab;
    }

    public PlanPagerAdapter(FragmentManager fm, List<UpgradeSlideFragment> plans,
                            Context context) {
      super(fm);
      this.plans = plans;
      this.context = context;
    }

    @Override
    public int getCount() {
      // The page count is the number of fragments passed in, which can be fewer than the four
      // families.
      return plans.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Position 0 gives STANDARD, 1 gives REALESTATE, and so on, following declaration order.
      PlanFamily plan = PlanFamily.values()[position];
      switch (plan) {
        case STANDARD:
          return context.getString(R.string.Account_StandardPlan);
        case REALESTATE:
          if (DSUtil.isCountryUS(context)) {
            return context.getString(R.string.Account_RealtorsPlan_Tab);
          }
          return context.getString(R.string.Account_RealEstatePlan);
        case BUSINESSPRO:
          return context.getString(R.string.Account_BusinessProPlan);
        case PERSONAL:
          return context.getString(R.string.Account_PersonalPlan);
        default:
          return null;
      }
    }

    @Override
    public Fragment getItem(int position) {
      return plans.get(position);
    }
  }

  /**
   * Registered in onStart and unregistered in onDestroy. It finishes the activity only when the
   * app now has a plan whose id differs from the snapshot; a null plan or the same id is ignored.
   */
  private final BroadcastReceiver planChangeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      BillingPlan newBillingPlan = DSApplication.getInstance().getBillingPlan();
      if (newBillingPlan == null || !isPlanDifferent(newBillingPlan)) {
        return;
      }
      UpgradeActivity.this.finish();
    }
  };
  /**
   * Registered only between onResume and onPause. Each billing plan broadcast rebuilds the pages,
   * adapter and tabs.
   */
  private final BroadcastReceiver billingPlanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      loadPlanPages();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The theme is set before setContentView, so the layout is inflated with it.
    setTheme(R.style.Theme_DocuSign_DialogWhenLarge_NoActionBar_DSIndigoFont);
    // Devices that are not large are locked to portrait; large screens may rotate.
    if (!getResources().getBoolean(R.bool.isLarge)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    if (savedInstanceState != null) {
      // The key must match the one written in onSaveInstanceState.
      currentTab = savedInstanceState.getInt(".paramTabClicked");
    }
    setContentView(R.layout.activity_upgrade);

    User currentUser = DSApplication.getInstance().getCurrentUser();
    currentBillingPlan = DSApplication.getInstance().getBillingPlan();

    // The view model gets the saved state and the current user. It is created and initialised once
    // here, exposed to the fragments through getPurchaseViewModel, and destroyed in onDestroy.
    purchaseUpgradeViewModel =
        new PurchaseUpgradeViewModel(UpgradeActivity.this, UpgradeActivity.this,
                savedInstanceState, currentUser, false);
    purchaseUpgradeViewModel.init();

    // Set up the ActionBar (top).
    setSupportActionBar(findViewById(R.id.toolbar));

    if (getIntent() != null) {
      // This literal key is the same string as EXTRA_UPGRADE_SOURCE.
      featureWallsType = getIntent().getStringExtra("FeatureWallsType");
      referringClass = getIntent().getStringExtra(REFERRING_CLASS_EXTRA);
    }
    // A missing source becomes the empty string. In loadPlanPages an empty source selects the
    // looser rule, where either the monthly or the yearly plan is enough.
    if (featureWallsType == null) {
      featureWallsType = "";
    }

    if (referringClass == null) {
      referringClass = "";
    }

    viewPager =  findViewById(R.id.upgrade_pager);
    tabLayout = findViewById(R.id.upgrade_tabs);
    DSAnalyticsUtil.getTrackerInstance(getBaseContext()).sendViewPlansEvent();

    // Must run after the pager and tabs are found and after both extras are defaulted, because
    // every fragment is created with referringClass and featureWallsType.
    loadPlanPages();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(false);
      // The up arrow is shown as a close icon; its click reaches onOptionsItemSelected as
      // android.R.id.home.
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_dark);
    }
    return true;
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager
             .getInstance(getApplicationContext())
             .unregisterReceiver(planChangeReceiver);
    purchaseUpgradeViewModel.destroy();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        super.onOptionsItemSelected(item);
    }
    // Returns true for every item, including those passed to the superclass.
    return true;
  }

  @Override
  protected void onPause() {
    LocalBroadcastManager
             .getInstance(getApplicationContext())
             .unregisterReceiver(billingPlanReceiver);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // While the activity is resumed, billing plan updates are delivered to billingPlanReceiver.
    IntentFilter filter = new IntentFilter("com.dalvoza.ink.ACTION_BILLING_PLAN");
    LocalBroadcastManager
             .getInstance(getApplicationContext())
             .registerReceiver(billingPlanReceiver, filter);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt(".paramTabClicked", currentTab);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    IntentFilter filter = new IntentFilter("com.dalvoza.ink.ACTION_PLAN_CHANGE");
    LocalBroadcastManager
             .getInstance(getApplicationContext())
             .registerReceiver(planChangeReceiver, filter);
  }

  @Override
  public PurchaseUpgradeViewModel getPurchaseViewModel() {
    return purchaseUpgradeViewModel;
  }


  @Override
  public androidx.loader.app.LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
    // Loader callbacks come from the view model once it exists; otherwise the superclass supplies
    // them.
    return (purchaseUpgradeViewModel != null) ?
               purchaseUpgradeViewModel.getLoaderCallbacks(id, getSupportLoaderManager()) :
               super.getLoaderCallbacks(id);
  }

  @Override
  public void onBackPressed() {
    this.finish();
  }

  @Override
  public void onPurchaseCompleted() {
    this.finish();
  }

  /**
   * Picks the tab to show. The intent's plan family wins over the restored index, but only when
   * the tabs match tabPlans and that family has a tab. For example, with tabs STANDARD and
   * PERSONAL and an extra of PERSONAL, currentTab becomes 1.
   */
  private void selectPlanTab() {

    PlanFamily selectedPlanFamily = null;

    if (isTabLayoutInSync(tabLayout)) {
      // Android 13 and later use the typed overload; older releases use the untyped call with a
      // cast.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        selectedPlanFamily = getIntent().getSerializableExtra(PLAN_FAMILY_EXTRA,
            PlanFamily.class);
      } else {
        selectedPlanFamily = (PlanFamily)getIntent().getSerializableExtra(PLAN_FAMILY_EXTRA);
      }

      if (selectedPlanFamily != null &&
          tabPlans.contains(selectedPlanFamily.toString())) {
        currentTab = tabPlans.indexOf(selectedPlanFamily.toString());
      }
    }

    try {
      // getTabAt returns null when currentTab is outside the tab range; the resulting exception is
      // caught and logged, and no tab is selected.
      tabLayout.getTabAt(currentTab).select();
    } catch (Exception ex) {
      AppLog.logErrorThrowable(TAG, "Cannot select the tab at position: " + currentTab, ex);
    }
  }

  private void addTabsForPlans() {
    // Requires the views and an installed adapter, because the tab views are built by the
    // PlanPagerAdapter.
    if (tabLayout == null || viewPager == null || viewPager.getAdapter() == null) {
      return;
    }
    // Both are cleared together so tabPlans stays parallel to the tabs.
    tabLayout.removeAllTabs();
    tabPlans.clear();
    androidx.viewpager.widget.PagerAdapter planAdapter = viewPager.getAdapter();
    if (standardPlanAvailable) {
      tabLayout.addTab(tabLayout
                           .newTab()
                           .setCustomView(((PlanPagerAdapter) planAdapter)
                                                     .createTabView(PlanFamily.STANDARD)));
      tabPlans.add(PlanFamily.STANDARD.toString());
    }

    // Families are added in the same order loadPlanPages adds pages, so tab i always matches page
    // i.
    if (realtorsPlanAvailable || realEstatePlanAvailable) {
      tabLayout.addTab(tabLayout
                            .newTab()
                            .setCustomView(((PlanPagerAdapter) planAdapter)
                                       .createTabView(PlanFamily.REALESTATE)));
      tabPlans.add(PlanFamily.REALESTATE.toString());
    }
    if (businessProPlanAvailable) {
      tabLayout.addTab(tabLayout
                           .newTab()
                           .setCustomView(((PlanPagerAdapter) planAdapter)
                                                     .createTabView(PlanFamily.BUSINESSPRO)));
      tabPlans.add(PlanFamily.BUSINESSPRO.toString());
    }
    if (personalPlanAvailable) {
      tabLayout.addTab(tabLayout
                           .newTab()
                           .setCustomView(((PlanPagerAdapter) planAdapter)
                                                     .createTabView(PlanFamily.PERSONAL)));
      tabPlans.add(PlanFamily.PERSONAL.toString());
    }
  }

  /**
   * Builds the plan pages. With an empty allowed list, all four families are offered. Otherwise,
   * with no source, a family is offered when either its monthly or its yearly plan name is
   * allowed; with a source, both are required. Business Pro only checks the monthly name in either
   * case. For example, if only MONTHLY_STANDARD is allowed, Standard appears with no source but
   * not with one.
   */
  private void loadPlanPages() {
    Context context = getApplicationContext();

    boolean isUSA = DSUtil.isCountryUS(context);

    // Create plans for the pager at runtime.
    List<String> allowedPlans = DSApplication.getInstance().getBillingPlansList();
    List<UpgradeSlideFragment> plans = new ArrayList<>();

    if (allowedPlans.isEmpty()) {
      plans.add(UpgradeSlideFragment.newInstance(PlanFamily.STANDARD, referringClass, featureWallsType));

      plans.add(UpgradeSlideFragment.newInstance(PlanFamily.REALESTATE, referringClass, featureWallsType));

      plans.add(UpgradeSlideFragment.newInstance(PlanFamily.BUSINESSPRO, referringClass, featureWallsType));

      plans.add(UpgradeSlideFragment.newInstance(PlanFamily.PERSONAL, referringClass, featureWallsType));

      personalPlanAvailable = true;
      businessProPlanAvailable = true;
      realEstatePlanAvailable = true;
      standardPlanAvailable = true;
    } else {
      if (featureWallsType.isEmpty()) {
        if (allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_STANDARD.getPlanName()) ||
            allowedPlans.contains(BillingConfig.SuccessorPlans.YEARLY_STANDARD.getPlanName())) {
          plans.add(UpgradeSlideFragment.newInstance(PlanFamily.STANDARD, referringClass, featureWallsType));
          standardPlanAvailable = true;
        }

        // Real estate plans count only outside the US, and realtors plans only inside it, so at
        // most one REALESTATE page is added.
        if ((allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_REALESTATE.getPlanName()) ||
             allowedPlans.contains(BillingConfig.SuccessorPlans.YEARLY_REALESTATE.getPlanName())) &&
            !isUSA) {
          plans.add(UpgradeSlideFragment.newInstance(PlanFamily.REALESTATE, referringClass, featureWallsType));
          realEstatePlanAvailable = true;
        }

        if ((allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_REALTORS.getPlanName()) ||
             allowedPlans.contains(BillingConfig.SuccessorPlans.YEARLY_REALTORS.getPlanName())) &&
            isUSA) {
          plans.add(UpgradeSlideFragment.newInstance(PlanFamily.REALESTATE, referringClass, featureWallsType));
          realtorsPlanAvailable = true;
        }

        if (allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_BUSINESSPRO.getPlanName())) {
           plans.add(UpgradeSlideFragment.newInstance(PlanFamily.BUSINESSPRO, referringClass, featureWallsType));
           businessProPlanAvailable = true;
        }

        if (allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_PERSONAL.getPlanName()) ||
            allowedPlans.contains(BillingConfig.SuccessorPlans.YEARLY_PERSONAL.getPlanName())) {
          plans
              .add(UpgradeSlideFragment.newInstance(PlanFamily.PERSONAL, referringClass, featureWallsType));
          personalPlanAvailable = true;
        }
      } else {
        if (allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_STANDARD.getPlanName()) &&
            allowedPlans.contains(BillingConfig.SuccessorPlans.YEARLY_STANDARD.getPlanName())) {
          plans
              .add(UpgradeSlideFragment.newInstance(PlanFamily.STANDARD, referringClass, featureWallsType));
          standardPlanAvailable = true;
        }

        if (allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_REALESTATE.getPlanName()) &&
            allowedPlans.contains(BillingConfig.SuccessorPlans.YEARLY_REALESTATE.getPlanName()) &&
            !isUSA) {
          plans
              .add(UpgradeSlideFragment.newInstance(PlanFamily.REALESTATE, referringClass, featureWallsType));
          realEstatePlanAvailable = true;
        }
        if (allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_REALTORS.getPlanName()) &&
            allowedPlans.contains(BillingConfig.SuccessorPlans.YEARLY_REALTORS.getPlanName()) &&
            isUSA) {
          plans
              .add(UpgradeSlideFragment.newInstance(PlanFamily.REALESTATE, referringClass, featureWallsType));
          realtorsPlanAvailable = true;
        }
        if (allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_BUSINESSPRO.getPlanName())) {
          plans
              .add(UpgradeSlideFragment.newInstance(PlanFamily.BUSINESSPRO, referringClass, featureWallsType));
          businessProPlanAvailable = true;
        }
        if (allowedPlans.contains(BillingConfig.SuccessorPlans.MONTHLY_PERSONAL.getPlanName()) &&
            allowedPlans.contains(BillingConfig.SuccessorPlans.YEARLY_PERSONAL.getPlanName())) {
          plans
              .add(UpgradeSlideFragment.newInstance(PlanFamily.PERSONAL, referringClass, featureWallsType));
          personalPlanAvailable = true;
        }
      }
    }

    // Keeps every page other than the visible one alive; with 4 pages the limit is 3.
    viewPager.setOffscreenPageLimit(plans.size() - 1);
    viewPager.setAdapter(
        new PlanPagerAdapter(getSupportFragmentManager(), plans,
                             UpgradeActivity.this));

    // Runs after the adapter is set, because addTabsForPlans reads the adapter to build the tab
    // views.
    setupTabListeners();
  }

  private void setupTabListeners() {
    if (tabLayout != null) {
      // Page events reach the tabs only when there are at least two tabs and the position is not
      // negative; a forwarded selection also records currentTab.
      pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

        @Override
        public void onPageSelected(int newPosition) {
          if (isTabPositionValid(newPosition)) {
            super.onPageSelected(newPosition);
            currentTab = newPosition;
          }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          if (isTabPositionValid(position)) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
          }
        }
      };

      // Selecting a tab moves the pager to the same index and records it as currentTab.
      tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          super.onTabSelected(tab);
          currentTab = tab.getPosition();
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
          super.onTabReselected(tab);
          // A reselect runs the selection again, which sets the pager item and currentTab once
          // more.
          onTabSelected(tab);
        }
      };

      // Posted to the TabLayout's message queue, so the tabs are built, wired and selected after
      // the current call returns.
      tabLayout.post(new Runnable() {
        @Override
        public void run() {
          addTabsForPlans();

          viewPager.addOnPageChangeListener(pageChangeListener);
          tabLayout.setOnTabSelectedListener(tabSelectedListener);

          if (tabLayout.getTabCount() == 1) {
            // A lone tab has its selection indicator hidden.
            tabLayout.setSelectedTabIndicatorHeight(0);
          }

          // Large screens, or layouts with fewer than four tabs, use fixed mode; otherwise the
          // layout's own tab mode is kept.
          if (getResources().getBoolean(R.bool.isLarge) ||
              (tabLayout.getTabCount() < 4)) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
          }
          // Selection comes last, after the tabs and listeners exist, so selecting also moves the
          // pager and updates currentTab.
          selectPlanTab();
        }
      });
    }
  }

  private boolean isTabPositionValid(int position) {
    return (tabLayout != null)
               && (tabLayout.getTabCount() > 1)
               && (position >= 0);
  }

  /**
   * In sync when the tab count equals the number of recorded plan names, which is the condition
   * for looking up an index in tabPlans.
   */
  private boolean isTabLayoutInSync(TabLayout tabs) {
      return (tabs != null)
                 && tabs.getTabCount() == tabPlans.size();
  }

  /**
   * Returns false whenever either plan id or the snapshot is missing. Otherwise it compares ids
   * ignoring case, so "abc" and "ABC" count as the same plan.
   */
  private boolean isPlanDifferent(BillingPlan newBillingPlan) {
    if ((currentBillingPlan == null) ||
        (currentBillingPlan.getPlanId() == null) ||
        (newBillingPlan.getPlanId() == null)) {

      return false;
    }

    return !currentBillingPlan.getPlanId().equalsIgnoreCase(newBillingPlan.getPlanId());
  }
}
