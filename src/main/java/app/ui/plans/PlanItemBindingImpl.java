/*
 * Concrete binding for one plan row: views are mapped into slots, variable changes are tracked in
 * a bit mask, and executeBindings wires the select button to a click callback. Setting product or
 * presenter only stores the value and requests a rebind; onClick reads both fields at click time,
 * so later changes apply without touching views.
 */
package app.ui.plans;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ids.BindingIds;
import app.ids.ViewIds;
import billing.plans.ProductClickListener;
import callbacks.ClickCallback;
import com.dalvoza.billing.domain.models.ProductModel;

public class PlanItemBindingImpl extends PlanItemBinding implements ClickCallback.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to their slot in the bindings array; slots 0 and 1, the container and select
   * button, are not listed here and have their tags cleared in the constructor.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.plan_textview, 2);
    sViewsWithIds.put(ViewIds.term_textview, 3);
    sViewsWithIds.put(ViewIds.current_plan_layout, 4);
    sViewsWithIds.put(ViewIds.selected_plan, 5);
  }
  private final View.OnClickListener mCallback1;
  /**
   * Bit 0x1 marks presenter, 0x2 marks product, and 0x4 is set by invalidateAll(). Starting at -1 makes
   * hasPendingBindings() report pending work before the first executeBindings().
   */
  private long mDirtyFlags = -1L;

  public PlanItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private PlanItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from parameter order: slot 4 is currentPlanLayout, 0 container, 2
    // planText, 1 selectButton, 5 selectedPlan and 3 termText.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[0]
        , (TextView) bindings[2]
        , (Button) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        );
    this.container.setTag(null);
    this.selectButton.setTag(null);
    setRootTag(root);
    // Created once with source id 1; onClick ignores the id since this layout has a single click
    // callback.
    mCallback1 = new ClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assignment rather than OR replaces any pending bits, but 0x4 alone is enough because
      // executeBindings only tests that bit.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BindingIds.product == variableId) {
      setProduct((ProductModel) variable);
    }
    else if (BindingIds.presenter == variableId) {
      setPresenter((ProductClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProduct(ProductModel Product) {
    this.product = Product;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // No view is updated here; requestRebind schedules executeBindings, which changes no view for
    // bit 0x2 alone.
    notifyPropertyChanged(BindingIds.product);
    super.requestRebind();
  }
  @Override
  public void setPresenter(ProductClickListener Presenter) {
    this.presenter = Presenter;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingIds.presenter);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed (field count 0), so only the setters and invalidateAll() mark this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Flags are copied and cleared under the lock, so a setter running during the rebind sets
      // its bit again for the next pass.
      mDirtyFlags = 0;
    }

    if ((dirtyFlags & 0x4L) != 0) {
      this.selectButton.setOnClickListener(mCallback1);
    }
  }

  @Override
  public final void onClick(int sourceId, View view) {
    // localize variables for thread safety
    ProductModel product = this.product;
    ProductClickListener presenter = this.presenter;
    boolean presenterNotNull = false;

    presenterNotNull = presenter != null;
    if (presenterNotNull) {
      // product may be null here and is passed on as is; with a null presenter the click is
      // dropped.
      presenter.onProductClick(product);
    }
  }
}
