/*
 * Finds the signing web view screen's views by resource id and hands them to SigningWebViewBinding
 * without binding any data. With no expressions and no local fields, its bookkeeping comes down to
 * one dirty bit: invalidateAll sets it and requests a rebind, and executeBindings only clears it.
 */
package signing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.ResourceIds;

public class SigningWebViewBindingImpl extends SigningWebViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot 1 becomes parentLayout, slot 2 webViewSwitchText, slot 3 webViewSwitch, slot 4
   * webViewContainer and slot 5 progressBar; slot 0 is the root.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(ResourceIds.webView_switch_view, 1);
    sViewsWithIds.put(ResourceIds.webView_switch_text, 2);
    sViewsWithIds.put(ResourceIds.webView_switch, 3);
    sViewsWithIds.put(ResourceIds.signing_webView_parent, 4);
    sViewsWithIds.put(ResourceIds.fragment_signing_progress_bar, 5);
  }
  // views for binding
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public SigningWebViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private SigningWebViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ProgressBar) bindings[5]
        , (androidx.appcompat.widget.SwitchCompat) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.FrameLayout) bindings[4]
        );
    // Only the root was found through a tag, so it is the only view whose tag is cleared.
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * The layout has no variables; the method stores nothing and returns true for any id.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Clearing the flag ends the pending state that hasPendingBindings reports; there are no views
   * to update.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag; 0x1L requests a full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
