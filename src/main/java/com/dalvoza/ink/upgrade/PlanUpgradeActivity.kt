/*
 * Shows upgrade plans as pages in a pager with linked tabs. The order of steps in onCreate
 * matters. The view model must exist first, because layout binding and tab setup read the page
 * count and tab titles from it. The binding must exist before the toolbar and tabs are set up,
 * because both look up its views.
 */
package com.dalvoza.ink.upgrade

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.common.DSDialogActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.databinding.ActivityPlanUpgradeBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Plan upgrade screen.
 */
class PlanUpgradeActivity : DSDialogActivity() {

    /**
     * Both lateinit fields are assigned in onCreate, and reading either before that throws.
     */
    private lateinit var binding: ActivityPlanUpgradeBinding
    private lateinit var viewModel: PlanUpgradeViewModel

    private fun lockPortraitIfNeeded() {
        // Portrait is forced only when PlanUpgradeUtils reports a large screen.
        if (PlanUpgradeUtils.isLargeScreen(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun configureTabMode() {
        binding.tabsPlanUpgrade.apply {
            // Tabs scroll only when the view model supports tabs and the screen is large. For
            // example, a large screen whose view model returns false for supportsTabs gets
            // MODE_FIXED.
            tabMode = when {
                viewModel.supportsTabs() && PlanUpgradeUtils.isLargeScreen(activity = this@PlanUpgradeActivity) -> TabLayout.MODE_SCROLLABLE
                else -> TabLayout.MODE_FIXED
            }
        }
    }

    private fun bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_plan_upgrade)

        // The pager's page count is taken from the view model at bind time.
        val adapter = PlanPagerAdapter(activity = this, pageCount = viewModel.getPageCount())

        binding.viewModel = viewModel
        binding.viewPagerPlanUpgrade.adapter = adapter
    }

    private fun setupTabs() {
        configureTabMode()
        // The mediator fills the tab layout from the pager adapter when attach() is called, so
        // bindLayout must already have set the adapter.
        val tabLayoutMediator =
            TabLayoutMediator(
                /* tabLayout = */ binding.tabsPlanUpgrade,
                /* viewPager = */ binding.viewPagerPlanUpgrade,
                /* tabConfigurationStrategy = */ TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    // Only valid positions get a title.
                    if (position > -1) {
                        tab.setText(viewModel.getTabTitle(position))
                    }
                }
            )
        tabLayoutMediator.attach()
    }

    private fun setupToolbar() {
        // If the layout has no toolbar, no support action bar is set, and the styling in
        // onCreateOptionsMenu is skipped.
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.apply { setSupportActionBar(this) }
    }

    // region AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[PlanUpgradeViewModel::class.java]
        lockPortraitIfNeeded()
        bindLayout()
        setupToolbar()
        setupTabs()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        supportActionBar?.apply { PlanUpgradeUtils.styleActionBar(this) }
        return true
    }

    /**
     * Items other than home are passed to super but are always reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
            true
        }
    }

    // endregion
}
