/*
 * Hosts the plan upgrade screen: a view pager of plan pages with tabs, sized and titled by
 * UpgradePlanViewModel, plus a PurchaseUpgradeViewModel that the pages buy through. In onCreate,
 * viewModel must be set first because handleIntent, initPurchaseViewModel and the binding all read
 * it, and purchaseViewModel must exist before its observables are subscribed. Two local broadcast
 * receivers are registered on each start and unregistered on destroy; they refresh the plans when
 * billing data arrives or changes. Rx subscriptions collect in one bag that is released in
 * onDestroy, and a completed purchase finishes the activity.
 */
package com.dalvoza.ink.upgrade.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.loader.app.LoaderManager
import account.settings.UpgradePlanViewModel
import account.upgrade.SpacingItemDecoration
import app.account.plan.AccountPlanType
import app.binding.PlanUpgradeBindingBase
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import rx.subscriptions.CompositeSubscription as DisposableBag
import app.ui.isSmallScreen
import app.ui.lockPortraitOnSmallScreen
import app.ui.setupCloseIcon
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSDialogActivity
import com.dalvoza.common.ResumableLoader
import com.dalvoza.ink.ViewSubscriptions
import com.dalvoza.ink.R
import com.dalvoza.ink.UpgradeActivity
import com.dalvoza.ink.models.PurchaseUpgradeViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import plan.upgrade.ui.PlanPagerAdapter

/**
 * An activity for plan upgrade purpose. It has plans specific tab and pager and also the purchase
 * view model for initiating purchase of the purchase.
 *
 */
class PlanUpgradeActivity : DSDialogActivity(),
    PurchaseUpgradeFragment.PurchaseUpgradeHost, ResumableLoader {
    private lateinit var binding: PlanUpgradeBindingBase
    lateinit var viewModel: UpgradePlanViewModel
    lateinit var purchaseViewModel: PurchaseUpgradeViewModel
    /**
     * Holds the purchase-result, unable-to-connect and purchase-completed subscriptions; it is
     * unsubscribed in onDestroy.
     */
    private val disposables = DisposableBag()

    /**
     * Reacts to ACTION_PLAN_CHANGE; a null application billing plan makes the broadcast a no-op.
     */
    private val planChangedReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                val application =
                    DSApplication.getInstance()
                val billingPlan = application.billingPlan
                if (billingPlan != null) {
                    /** finish only if billing plan has changed  */
                    if (viewModel.isPlanChanged(billingPlan) && !this@PlanUpgradeActivity.isFinishing) {
                        finish()
                    }
                    if (viewModel.isInitialized()) {
                        viewModel.refreshPlans()
                        // Replaces purchaseViewModel with a new instance built from the refreshed
                        // user.
                        initPurchaseViewModel()
                    }
                }
            }
        }
    /**
     * Registered only while no billing plans are known, so that plans arriving later trigger the
     * refresh that handleIntent skipped.
     */
    private val billingPlanReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                viewModel.refreshPlans()
            }
        }

    override fun getLoaderCallbacks(id: Int): LoaderManager.LoaderCallbacks<*>? {
        // Needs purchaseViewModel to be initialised, which onCreate does before any loader can be
        // requested.
        return purchaseViewModel.getLoaderCallbacks(id, supportLoaderManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        handleIntent()
        initPurchaseViewModel()
        lockPortraitOnSmallScreen()
        bindLayout()
        observeViewModel()
        observePurchase()
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // The close icon is set only when setupToolbar installed an action bar; the menu is
        // reported as shown either way.
        supportActionBar?.let {
            it.setupCloseIcon()
            return true
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers()
        // The bag is unsubscribed after the receivers are dropped, so no broadcast can start new
        // work on a torn-down screen.
        disposables.unsubscribe()
        purchaseViewModel.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home item acts like back; every item is reported as handled.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else {
            super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun setSelectedProductName(product: String) {
        // Relays the product chosen on a plan page into the plan view model.
        viewModel.onPlanNameChanged(product)
    }

    /** The purchase view model the plan pages buy through. */
    override fun getViewModel(): PurchaseUpgradeViewModel = purchaseViewModel

    override fun onStart() {
        super.onStart()
        // Any earlier registration is dropped before the receivers are registered again on each start.
        unregisterReceivers()
        registerReceivers()
    }

    override fun startPurchase(product: PurchaseUpgradeViewModel.Products) {
        purchaseViewModel.purchase(this, product)
        // A store that can't be reached sells nothing: the attempt shows why.
        disposables.add(ViewSubscriptions.subscribeShowResultDialog(this, purchaseViewModel.shouldShowUnableToConnectObservable().first()))
    }

    private fun bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_plan_upgrade)
        // The layout reads UpgradePlanViewModel, so initViewModel must run before this.
        binding.setViewModel(viewModel)
    }

    private fun initPurchaseViewModel() {
        // The activity is passed both as context and as host of the new purchase view model.
        purchaseViewModel =
            PurchaseUpgradeViewModel(
                this,
                this,
                null,
                viewModel.getUser(),
                false
            )
        // init must follow construction before any purchase or loader call reaches the new
        // instance.
        purchaseViewModel.init()
    }

    private fun handleIntent() {
        val intent = intent
        if (intent != null) {
            val src = intent.getStringExtra("FeatureWallsType")
            // A missing FeatureWallsType extra is stored as an empty string.
            viewModel.setTemplateSource(src ?: "")
            // Without billing plans there is nothing to refresh yet; billingPlanReceiver performs
            // the refresh once plans are broadcast.
            if (!viewModel.hasNoBillingPlans()) {
                viewModel.refreshPlans()
            }
        }
    }

    private fun initViewModel() {
        viewModel =
            ViewModelProvider(this).get(UpgradePlanViewModel::class.java)
        // Seeds the view model with the application's current billing plan, which
        // planChangedReceiver later compares against.
        viewModel.setBillingPlan(DSApplication.getInstance().billingPlan)
        viewModel.trackViewPlans()
    }

    private fun observePurchase() {
        ViewSubscriptions.subscribeAndTrack(
            disposables,
            purchaseViewModel.purchaseOccurredObservable()
        ) { purchaseOccurred -> if (purchaseOccurred) finish() }
    }

    private fun observeViewModel() {
        // Each new plan count rebuilds the adapter, the transformer and the tabs.
        viewModel.getPlanCount().observe(this) { pageCount: Int ->
            val pageAdapter =
                PlanPagerAdapter(
                    this,
                    pageCount
                )
            binding.viewPagerPlanUpgrade.adapter = pageAdapter
            // Keeps one page on each side of the current one laid out, so the neighbouring page
            // edges can be drawn.
            binding.viewPagerPlanUpgrade.offscreenPageLimit = 1
            /**
             * downsize so the next page edge shows
             */
            val currentPageEdge = resources.getDimension(R.dimen.viewpager_next_item_visible)
            /** next page edge + page margin  */
            val offsetPx = (
                currentPageEdge +
                    resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                )
            // Shifts each page by its position; with an edge of 24 px and a margin of 16 px (40
            // px), the next page at position 1 moves 40 px left so its edge shows, and the
            // previous page at -1 moves 40 px right.
            binding.viewPagerPlanUpgrade.setPageTransformer { page: View, position: Float ->
                page.translationX =
                    -offsetPx * position
            }
            val itemDecoration =
                SpacingItemDecoration(this, R.dimen.viewpager_current_item_horizontal_margin)
            // The observer can run several times, so the spacing decoration is added only once.
            if (binding.viewPagerPlanUpgrade.itemDecorationCount == 0) {
                binding.viewPagerPlanUpgrade.addItemDecoration(itemDecoration)
            }
            setupViewPager()
            // From API 33 the typed getSerializableExtra is used; older versions use the untyped
            // call and a cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val selectedPlanType =
                    intent.getSerializableExtra("KEY_PLAN", AccountPlanType::class.java)
                if (null != selectedPlanType) {
                    val ordinal = selectedPlanType.ordinal
                    // The plan's ordinal is used directly as the page index, and only 0 to 3 are
                    // accepted; for example ordinal 2 opens the third page, while ordinal 5 leaves
                    // the pager on its first page.
                    if (ordinal >= 0 && ordinal < 4) {
                        binding.viewPagerPlanUpgrade.currentItem = selectedPlanType.ordinal
                    }
                }
            } else {
                val selectedPlanType =
                    intent.getSerializableExtra("KEY_PLAN") as AccountPlanType?
                if (null != selectedPlanType) {
                    val ordinal = selectedPlanType.ordinal
                    if (ordinal >= 0 && ordinal < 4) {
                        binding.viewPagerPlanUpgrade.currentItem = selectedPlanType.ordinal
                    }
                }
            }
        }
        ViewSubscriptions.subscribeWithProgress(
            this,
            purchaseViewModel.shouldShowPuchaseProgressObservable(),
            true
        )
    }

    private fun registerReceivers() {
        val filter =
            IntentFilter("com.dalvoza.ink.ACTION_PLAN_CHANGE")
        // The plan-change receiver is always registered; the billing-plan receiver is added only
        // while no plans are known.
        LocalBroadcasts.getInstance(applicationContext)
            .registerReceiver(planChangedReceiver, filter)
        if (viewModel.hasNoBillingPlans()) {
            val planFilter =
                IntentFilter("com.dalvoza.ink.ACTION_BILLING_PLAN")
            LocalBroadcasts.getInstance(applicationContext)
                .registerReceiver(billingPlanReceiver, planFilter)
        }
    }

    private fun setupViewPager() {
        configureTabMode()
        // Tab titles come from the view model by page position, and attaching links tab selection
        // to pager scrolling.
        TabLayoutMediator(
            binding.tabsPlanUpgrade,
            binding.viewPagerPlanUpgrade,
            { tab: TabLayout.Tab, position: Int ->
                if (position > -1) {
                    /** Setting the text of each tab  */
                    tab.setText(viewModel.getTitleAt(position))
                }
            }
        ).attach()
        // The progress bar is hidden only after the pager and the tabs are wired up.
        binding.progressBar.visibility = View.GONE
    }

    private fun configureTabMode() {

        /** Tabs become scrollable only when there are more than two plans AND
         * the screen size is small; otherwise they stay fixed  */
        binding.tabsPlanUpgrade
            .tabMode =
            if (viewModel
                .hasMoreThanTwoPlans()
            ) {
                // For example, three plans on a small screen give scrollable tabs, while three
                // plans on a large screen, or two plans on any screen, give fixed tabs.
                if (isSmallScreen
                ) {
                    TabLayout.MODE_SCROLLABLE
                } else {
                    TabLayout.MODE_FIXED
                }
            } else {
                TabLayout.MODE_FIXED
            }
    }

    private fun setupToolbar() {
        val toolbar =
            binding.root.findViewById<Toolbar>(R.id.toolbar)
        // The layout may lack a toolbar; in that case no action bar is installed and the close
        // icon is skipped.
        if (null != toolbar) {
            setSupportActionBar(toolbar)
        }
    }

    private fun unregisterReceivers() {
        val instance =
            LocalBroadcasts.getInstance(applicationContext)
        instance.unregisterReceiver(planChangedReceiver)
        // LocalBroadcastManager returns quietly for a receiver it does not hold, so
        // billingPlanReceiver can be dropped even when it was never registered.
        instance.unregisterReceiver(billingPlanReceiver)
    }
}
