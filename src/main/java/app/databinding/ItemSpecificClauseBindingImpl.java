/*
 * Binds one list row that shows a clause's text and count, and reports a tap on the row as that
 * clause's text. Each setter stores its variable, sets its dirty bit and requests a rebind.
 * executeBindings later takes and clears all bits under the lock and pushes only the view updates
 * those bits call for. The click listener is read at tap time rather than bound, so changing it
 * needs no view update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.rentemex.SuggestedTermClickListener;
import app.resources5.BR;
import app.zalleren.SpecificClauseData;
import callbacks.ClickCallback;

/**
 * Dirty bits: 0x1 specificClauseData, 0x2 clickListener, 0x4 full invalidation.
 */
public class ItemSpecificClauseBindingImpl extends ItemSpecificClauseBinding implements ClickCallback.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final LinearLayout mboundView0;
  // listeners
  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * Starts with every bit set, so hasPendingBindings is true even before the constructor's
   * invalidateAll narrows the flags to the full-invalidation bit.
   */
  private long mDirtyFlags = -1;

  public ItemSpecificClauseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three views are mapped: index 0 is the root LinearLayout, 1 is clauseText and 2 is
    // clauseCount, which the private constructor casts in that order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemSpecificClauseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The zero here means no observed fields, which matches onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.clauseCount.setTag(null);
    this.clauseText.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.specificClauseData == variableId) {
      setSpecificClauseData((SpecificClauseData) variable);
    }
    else if (BR.clickListener == variableId) {
      setClickListener((SuggestedTermClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSpecificClauseData(@Nullable SpecificClauseData SpecificClauseData) {
    this.specificClauseData = SpecificClauseData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.specificClauseData);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable SuggestedTermClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.clickListener);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing the flags in one synchronized block means a setter that runs during
      // this pass keeps its bit for the next pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SpecificClauseData specificClauseData = this.specificClauseData;
    String specificClauseDataClauseText = null;
    String specificClauseDataClauseCount = null;

    // 0x5 means data (0x1) or full invalidation (0x4). A listener-only change skips this block, so
    // flags of 0x2 update no text.
    if ((dirtyFlags & 0x5L) != 0) {
      // With null data both strings stay null, so the views are set to empty text rather than left
      // showing an old clause.
      if (specificClauseData != null) {
        // read specificClauseData.clauseText
        specificClauseDataClauseText = specificClauseData.getClauseText();
        // read specificClauseData.clauseCount
        specificClauseDataClauseCount = specificClauseData.getClauseCount();
      }
    }
    // batch finished
    if ((dirtyFlags & 0x5L) != 0) {
      // api target 1

      TextViewBindingAdapter.setText(this.clauseCount, specificClauseDataClauseCount);
      TextViewBindingAdapter.setText(this.clauseText, specificClauseDataClauseText);
    }
    // The root's click listener is set only on full invalidation, which happens once from the
    // constructor unless invalidateAll is called again.
    if ((dirtyFlags & 0x4L) != 0) {
      // api target 1

      this.mboundView0.setOnClickListener(mCallback1);
    }
  }

  // callback impls
  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // localize variables for thread safety
    SpecificClauseData specificClauseData = this.specificClauseData;
    SuggestedTermClickListener clickListener = this.clickListener;

    // A tap that comes before both variables are set is dropped.
    if (clickListener != null && specificClauseData != null) {
      clickListener.onTermClicked(specificClauseData.getClauseText());
    }
  }
}
