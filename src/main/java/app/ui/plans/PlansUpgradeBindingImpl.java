/*
 * Concrete binding for the plans upgrade screen: it maps eleven inflated views into slots, records
 * presenter changes and full invalidations in a bit mask, and on executeBindings sets
 * contentView's visibility from the view state. Only contentView is driven by the bound data; the
 * other views are only exposed through the fields.
 */
package app.ui.plans;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.BindingIds;
import app.ids.ViewIds;
import ui.binding.ViewBindingsKt;
import viewstate.DisplayLearnMoreAboutPlansViewState;

public class PlansUpgradeBindingImpl extends PlansUpgradeBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to bindings slots 2 to 10; slot 0, the root, and slot 1, contentView, are not
   * listed and have their tags cleared in the constructor.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.purchase_progress, 2);
    sViewsWithIds.put(ViewIds.plans_view, 3);
    sViewsWithIds.put(ViewIds.account_upgrade_title, 4);
    sViewsWithIds.put(ViewIds.plans_listview, 5);
    sViewsWithIds.put(ViewIds.account_api_error_container, 6);
    sViewsWithIds.put(ViewIds.customer_service_link, 7);
    sViewsWithIds.put(ViewIds.view_plans_button, 8);
    sViewsWithIds.put(ViewIds.account_footer_content, 9);
    sViewsWithIds.put(ViewIds.terms_disclaimer, 10);
  }
  private final LinearLayout mboundView0;
  /**
   * Bit 0x1 is set by setPresenter and 0x2 by invalidateAll(). Starting at -1 makes
   * hasPendingBindings() report pending work until the first executeBindings().
   */
  private long mDirtyFlags = -1L;

  public PlansUpgradeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private PlansUpgradeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot to parameter mapping: 6 apiErrorContainer, 9 footerContent, 1 contentView, 4
    // upgradeTitle, 7 customerServiceLink, 5 plansList, 3 plansView, 2 progressBar, 10
    // termsDisclaimer, 8 viewPlansButton.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[6]
        , (TextView) bindings[9]
        , (TextView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[7]
        , (RecyclerView) bindings[5]
        , (LinearLayout) bindings[3]
        , (ProgressBar) bindings[2]
        , (TextView) bindings[10]
        , (Button) bindings[8]
        );
    this.contentView.setTag(null);
    // The root LinearLayout is kept separately because no base-class field holds it;
    // executeBindings never touches it.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
    // The variable is registered under the id viewState even though the setter is setPresenter;
    // any other id returns false.
    if (BindingIds.viewState == variableId) {
      setPresenter((DisplayLearnMoreAboutPlansViewState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPresenter(DisplayLearnMoreAboutPlansViewState Presenter) {
    this.presenter = Presenter;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingIds.viewState);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed (field count 0), so only setPresenter and invalidateAll() mark this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Copying and clearing under the lock means a setPresenter call during this pass leaves bit
      // 0x1 set for the next pass.
      mDirtyFlags = 0;
    }
    // The field is read once into a local so both the null check and the getter see the same
    // object.
    DisplayLearnMoreAboutPlansViewState currentVM = presenter;

    boolean modelVisibility = false;
    // the presenter is only read when the bindings are dirty
    modelVisibility = (((dirtyFlags & 0x3L) != 0 && currentVM != null) ? currentVM.getVisibility() : false);

    // Mask 0x3 covers both a presenter change and a full rebind from invalidateAll(). With neither bit set,
    // contentView is left untouched.
    if ((dirtyFlags & 0x3L) != 0) {
      // Example: setPresenter(null) sets 0x1, currentVM is null, so modelVisibility is false and
      // setViewVisible receives false; a view state whose getVisibility() is true passes true.
      ViewBindingsKt.setViewVisible(this.contentView, modelVisibility);
    }
  }
}
