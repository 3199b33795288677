/*
 * Abstract binding base for the plan upgrade layout that exposes its progress bar, tab strip and
 * pager as fields and keeps the view model for subclasses.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager2.widget.ViewPager2;

import account.settings.UpgradePlanViewModel;

import com.google.android.material.tabs.TabLayout;

import androidx.databinding.ViewDataBinding;

public abstract class PlanUpgradeBindingBase extends ViewDataBinding {
  public final ProgressBar progressBar;

  public final TabLayout tabsPlanUpgrade;

  public final ViewPager2 viewPagerPlanUpgrade;

  /**
   * Written by the subclass setViewModel, which also marks the binding dirty so the views catch
   * up.
   */
  protected UpgradePlanViewModel mViewModel;

  protected PlanUpgradeBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TabLayout tabsPlanUpgrade, ViewPager2 viewPagerPlanUpgrade) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.tabsPlanUpgrade = tabsPlanUpgrade;
    this.viewPagerPlanUpgrade = viewPagerPlanUpgrade;
  }

  public abstract void setViewModel(UpgradePlanViewModel viewModel);
}
