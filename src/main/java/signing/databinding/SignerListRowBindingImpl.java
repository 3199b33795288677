/*
 * Fills one signer row from a SignerListItem: header, status and name come from the item, and the
 * routing order comes from the item's Recipient. The item is not observed, so the row refreshes
 * only when setViewModel or invalidateAll marks it dirty and executeBindings runs. When the item's
 * own name is null, the row shows the recipient's name instead; executeBindings makes that choice
 * with two extra bits on a local copy of the flags.
 */
package signing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.envelope.domain.bizobj.Recipient;
import com.dalvoza.signing.ui.BR;
import model.SignerListItem;

public class SignerListRowBindingImpl extends SignerListRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  /**
   * Five slots cover all five views and each is tagged, so no id map is needed; slot 0 is the root
   * row layout.
   */
  public SignerListRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private SignerListRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local fields means nothing is observed, which is why onFieldChange returns false.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        );
    this.headerText.setTag(null);
    this.nameText.setTag(null);
    this.routingOrderText.setTag(null);
    this.rowLayout.setTag(null);
    this.statusText.setTag(null);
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The item arrives under BR.item; any other id returns false.
    if (BR.item == variableId) {
      setViewModel((SignerListItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x1 with requestRebind is enough for a full refresh, because every value is re-read
   * whenever 0x1 or 0x2 is set.
   */
  @Override
  public void setViewModel(@Nullable SignerListItem ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SignerListItem viewModel = this.viewModel;
    java.lang.String viewModelName = null;
    java.lang.String viewModelHeaderText = null;
    java.lang.String viewModelStatusText = null;
    Recipient viewModelRecipient = null;
    boolean viewModelNameNull = false;
    int viewModelRecipientRoutingOrder = 0;
    java.lang.String stringValueOfRoutingOrder = null;
    java.lang.String viewModelRecipientName = null;
    java.lang.String viewModelNameNullViewModelRecipientNameViewModelName = null;

    // With a null item every getter is skipped: header and status become null, the name falls back
    // to a null recipient name, and the routing order shows "0".
    if ((dirtyFlags & 0x3L) != 0) {

      if (viewModel != null) {
        // read viewModel.name
        viewModelName = viewModel.getName();
        // read viewModel.headerText
        viewModelHeaderText = viewModel.getHeaderText();
        // read viewModel.statusText
        viewModelStatusText = viewModel.getStatusText();
        // read viewModel.recipient
        viewModelRecipient = viewModel.getRecipient();
      }


      // read viewModel.name == null
      viewModelNameNull = (viewModelName) == (null);
      // Bits 0x8 and 0x4 are set only on the local copy and record which side of the name choice
      // is taken, so the recipient's name is read only when it will be shown.
      if((dirtyFlags & 0x3L) != 0) {
        if(viewModelNameNull) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }

      // A missing recipient leaves the routing order at 0; a routing order of 3, for example,
      // becomes the text "3".
      if (viewModelRecipient != null) {
        // read viewModel.recipient.routingOrder
        viewModelRecipientRoutingOrder = viewModelRecipient.getRoutingOrder();
      }
      // read String.valueOf(viewModel.recipient.routingOrder)
      stringValueOfRoutingOrder = java.lang.String.valueOf(viewModelRecipientRoutingOrder);
    }

    if ((dirtyFlags & 0x8L) != 0) {
      if (viewModelRecipient != null) {
        // read viewModel.recipient.name
        viewModelRecipientName = viewModelRecipient.getName();
      }
    }

    // Example: a null name with recipient name R shows R, while the name "A" shows "A" and the
    // recipient's name is never read.
    if ((dirtyFlags & 0x3L) != 0) {
      // read viewModel.name == null ? viewModel.recipient.name : viewModel.name
      viewModelNameNullViewModelRecipientNameViewModelName = viewModelNameNull ? viewModelRecipientName : viewModelName;
    }
    // All four text views are rewritten together whenever the item bit or the invalidate-all bit
    // is set.
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, viewModelHeaderText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelNameNullViewModelRecipientNameViewModelName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routingOrderText, stringValueOfRoutingOrder);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, viewModelStatusText);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): invalidate all
      flag 2 (0x4L): viewModel.name == null ? viewModel.recipient.name : viewModel.name == false
      flag 3 (0x8L): viewModel.name == null ? viewModel.recipient.name : viewModel.name == true
    flag mapping end*/
}
