/*
 * Abstract data-binding class for the plans_upgrade_fragment layout, exposing ten views as public
 * final fields and one bound variable, a DisplayLearnMoreAboutPlansViewState kept in the presenter
 * field. The concrete subclass implements setPresenter and decides which views react to it.
 */
package app.ui.plans;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutIds;
import viewstate.DisplayLearnMoreAboutPlansViewState;

public abstract class PlansUpgradeBinding extends ViewDataBinding {

  public final LinearLayout apiErrorContainer;

  public final TextView footerContent;

  public final TextView contentView;

  public final TextView upgradeTitle;

  public final TextView customerServiceLink;

  public final RecyclerView plansList;

  public final LinearLayout plansView;

  public final ProgressBar progressBar;

  public final TextView termsDisclaimer;

  public final Button viewPlansButton;

  /**
   * Holds the view state object; the subclass's setVariable routes the binding id viewState to
   * setPresenter, which stores it here.
   */
  protected DisplayLearnMoreAboutPlansViewState presenter;

  /**
   * Views are assigned one to one from the parameters; no view is null-checked here.
   */
  protected PlansUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout apiErrorContainer, TextView footerContent, TextView contentView,
      TextView upgradeTitle, TextView customerServiceLink, RecyclerView plansList,
      LinearLayout plansView, ProgressBar progressBar, TextView termsDisclaimer,
      Button viewPlansButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.apiErrorContainer = apiErrorContainer;
    this.footerContent = footerContent;
    this.contentView = contentView;
    this.upgradeTitle = upgradeTitle;
    this.customerServiceLink = customerServiceLink;
    this.plansList = plansList;
    this.plansView = plansView;
    this.progressBar = progressBar;
    this.termsDisclaimer = termsDisclaimer;
    this.viewPlansButton = viewPlansButton;
  }

  /**
   * Uses DataBindingUtil.getDefaultComponent() as the binding component.
   */
  public static PlansUpgradeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlansUpgradeBinding inflate(LayoutInflater inflater,
      Object component) {
    // Always inflated without a parent and not attached, so the caller must add the returned root
    // view to a container itself.
    return (PlansUpgradeBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.plans_upgrade_fragment, null, false, component);
  }

  public abstract void setPresenter(DisplayLearnMoreAboutPlansViewState presenter);
}
