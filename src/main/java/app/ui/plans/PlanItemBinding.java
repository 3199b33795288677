/*
 * Abstract data-binding class for the plan_item layout: it exposes six views as public final
 * fields and holds two bound variables, a ProductModel and a ProductClickListener, whose setters
 * the concrete subclass implements. The static inflate methods create the layout through
 * ViewDataBinding.inflateInternal and cast the result to this type.
 */
package app.ui.plans;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ids.LayoutIds;
import billing.plans.ProductClickListener;
import com.dalvoza.billing.domain.models.ProductModel;

public abstract class PlanItemBinding extends ViewDataBinding {

  public final LinearLayout container;

  public final TextView planText;

  public final Button selectButton;

  public final TextView selectedPlan;

  public final LinearLayout currentPlanLayout;

  public final TextView termText;

  /**
   * Bound row data; written by setProduct in the subclass and read when the select button is
   * clicked.
   */
  protected ProductModel product;

  protected ProductClickListener presenter;

  /**
   * The view arguments arrive in a different order from the field declarations, so subclasses must
   * pass them by this parameter list.
   */
  protected PlanItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout currentPlanLayout, LinearLayout container, TextView planText,
      Button selectButton, TextView selectedPlan, TextView termText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentPlanLayout = currentPlanLayout;
    this.container = container;
    this.planText = planText;
    this.selectButton = selectButton;
    this.selectedPlan = selectedPlan;
    this.termText = termText;
  }

  public static PlanItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the component returned by DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlanItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // attachToRoot is forwarded unchanged, so with true the inflated view is added to root
    // immediately.
    return (PlanItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.plan_item, root, attachToRoot, component);
  }

  public abstract void setProduct(ProductModel product);

  public abstract void setPresenter(ProductClickListener presenter);
}
