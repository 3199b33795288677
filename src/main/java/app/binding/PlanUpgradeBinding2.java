/*
 * Abstract binding for fragment_plan_upgrade. It exposes a title, a plan list, the root layout and
 * a nested binding for the features section, and it holds a PlanData model that subclasses receive
 * through setViewModel. Inflation always happens without a parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.ink.R;

import app.account.plan.PlanData;

public abstract class PlanUpgradeBinding2 extends androidx.databinding.ViewDataBinding {

  /**
   * A binding rather than a View, so callers reach the features section's views through its own
   * fields.
   */
  public final UpgradeBinding planFeaturesView;

  public final RecyclerView planList;

  public final LinearLayout rootLayout;

  public final TextView titleText;

  protected PlanData viewModel;

  protected PlanUpgradeBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, UpgradeBinding planFeaturesView, RecyclerView planList,
      LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.planFeaturesView = planFeaturesView;
    this.planList = planList;
    this.rootLayout = rootLayout;
  }

  public static PlanUpgradeBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlanUpgradeBinding2 inflate(LayoutInflater inflater,
      Object component) {
    // Inflated with a null parent and not attached; the caller adds getRoot() to a container.
    return (PlanUpgradeBinding2)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_plan_upgrade, null, false, component);
  }

  /**
   * Subclasses decide how the PlanData reaches the views.
   */
  public abstract void setViewModel(PlanData viewModel);
}
