/*
 * Binds the notifications layout to a SettingsFragmentVM so that the switch's checked state
 * follows the Boolean LiveData from getDocumentAnalysisSpecific. setViewModel sets bit 1 and
 * schedules a rebind. executeBindings reads the LiveData, registers it as observed local field 0
 * and sets the switch. When that LiveData later emits, onFieldChange sets bit 0, and the next pass
 * rereads the value.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources4.BR;
import app.resources4.ResourceIds;
import app.settings3.SettingsFragmentVM;

public class NotificationsBindingImpl extends NotificationsBinding  {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  private static final SparseIntArray viewsWithIds;
  static {
    includedLayouts = null;
    viewsWithIds = new SparseIntArray();
    // Slots 2 and 3 are found by ID. Slot 1, the switch, is located by its binding tag, and slot 0
    // is the root.
    viewsWithIds.put(ResourceIds.settings_notifications_heading, 2);
    viewsWithIds.put(ResourceIds.dh_key_term_section, 3);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;

  public NotificationsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
  }
  private NotificationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 3 becomes the container handle. The 1 declares one observed local field, the LiveData.
    super(bindingComponent, root, 1
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.appcompat.widget.SwitchCompat) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.switchView.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the catch-all bit inside the 0x7 mask, so an invalidation rereads the LiveData and
      // resets the switch.
      dirtyFlags = 4;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is always the LiveData registered in executeBindings, so this unchecked
        // cast matches it.
        return onChangeEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> Enabled, int fieldId) {
    // A LiveData emission arrives as BR._all and sets bit 0; returning true makes the library
    // schedule a rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable SettingsFragmentVM ViewModel) {
    // The switch is not touched here. The next pass swaps the registration to the new model's
    // LiveData, or drops it when the model is null.
    this.mViewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SettingsFragmentVM viewModel = mViewModel;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelDocumentAnalysisSpecific = null;
    java.lang.Boolean viewModelDocumentAnalysisSpecificGetValue = null;
    boolean viewModelDocumentAnalysisSpecificGetValueBoolean = false;

    // Any of the three bits leads to a full reread, since the switch depends on both the view
    // model and its LiveData.
    if ((dirtyFlags & 0x7L) != 0) {



          // read viewModel != null
          boolean viewModelJavaLangObjectNull = (viewModel) != (null);
          // read viewModel != null ? viewModel.getDocumentAnalysisSpecific() : null
          viewModelDocumentAnalysisSpecific = ((viewModelJavaLangObjectNull) ? (viewModel.getDocumentAnalysisSpecific()) : (null));
          // Registers the LiveData as local field 0 and replaces any earlier registration in that
          // slot; null just removes it. Emissions are observed only once a lifecycle owner has
          // been set on this binding.
          updateLiveDataRegistration(0, viewModelDocumentAnalysisSpecific);

          // read viewModel.getDocumentAnalysisSpecific() != null ? viewModel.getDocumentAnalysisSpecific().getValue() : null


          viewModelDocumentAnalysisSpecificGetValue = ((viewModelDocumentAnalysisSpecific) != (null) ? (viewModelDocumentAnalysisSpecific.getValue()) : (null));


          // read ViewDataBinding.safeUnbox(viewModel.getDocumentAnalysisSpecific() != null ? viewModel.getDocumentAnalysisSpecific().getValue() : null)
          viewModelDocumentAnalysisSpecificGetValueBoolean = ViewDataBinding.safeUnbox(viewModelDocumentAnalysisSpecificGetValue);
    }
    // batch finished
    if ((dirtyFlags & 0x7L) != 0) {

      // safeUnbox maps null to false, so a null view model, null LiveData or unset value all leave
      // the switch unchecked.
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchView, viewModelDocumentAnalysisSpecificGetValueBoolean);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): ViewModel.documentAnalysisSpecific
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only BR.viewModel is accepted; any other id returns false.
    if (BR.viewModel == variableId) {
      setViewModel((SettingsFragmentVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
