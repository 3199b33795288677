/*
 * Drives the two sound toggles from LiveData on a SettingsFragmentVM: signSoundToggle follows
 * getPdfAnnotations and sendSoundToggle follows getTransferEnabled. setViewModel, invalidateAll
 * and the LiveData observers set bits in mDirtyFlags; executeBindings takes and clears them under
 * the lock, re-reads and re-observes only the affected LiveData and sets the matching toggle.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.resources4.BR;
import app.resources4.ResourceIds;
import app.settings3.SettingsFragmentVM;

public class SettingsSoundBindingImpl extends SettingsSoundBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 and 2 are not listed; they hold sendSoundToggle and signSoundToggle, whose tags the
    // constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.settings_sound_heading, 3);
    sViewsWithIds.put(ResourceIds.sound_send_toggle, 4);
    sViewsWithIds.put(ResourceIds.settings_send_sound_toggle_parent, 5);
    sViewsWithIds.put(ResourceIds.settings_send_sound_toggle_title, 6);
    sViewsWithIds.put(ResourceIds.sound_sign_toggle, 7);
    sViewsWithIds.put(ResourceIds.settings_sign_sound_toggle_parent, 8);
    sViewsWithIds.put(ResourceIds.settings_sign_sound_toggle_title, 9);
  }

  // views
  private final LinearLayout rootLayout;

  public SettingsSoundBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Ten slots: the root, the two toggles and seven id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private SettingsSoundBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local observer slots: 0 for the getPdfAnnotations LiveData, 1 for getTransferEnabled.
    super(bindingComponent, root, 2
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (androidx.appcompat.widget.SwitchCompat) bindings[1]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (androidx.appcompat.widget.SwitchCompat) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[7]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Clearing the toggles' mapping tags, then tagging the root and invalidating, schedules a
    // first pass that sets both toggles.
    this.sendSoundToggle.setTag(null);
    this.signSoundToggle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 lies in both masks executeBindings tests, 0xd and 0xe, so the next pass re-reads and
        // sets both toggles.
        mDirtyFlags = 0x8L;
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
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only BR.viewModel is accepted; other ids return false, and a value of another type throws
    // ClassCastException.
    if (BR.viewModel == variableId) {
      setViewModel((SettingsFragmentVM) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(SettingsFragmentVM viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x4 is the view-model bit, present in both 0xd and 0xe, so a new or null model refreshes
      // both toggles and moves both observers.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the getPdfAnnotations observer and sets 0x1; slot 1 is getTransferEnabled and sets
    // 0x2; unknown slots return false.
    switch (localFieldId) {
      case 0 :
        return onChangeSoundSignLiveData((LiveData<Boolean>) object, fieldId);
      case 1 :
        return onChangeSoundSendLiveData((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSoundSignLiveData(LiveData<Boolean> SoundSignLiveData, int fieldId) {
    // Only a whole-value change, fieldId BR._all, marks the bit and returns true so the base class
    // schedules a rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSoundSendLiveData(LiveData<Boolean> SoundSendLiveData, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags in one locked step means a LiveData change during this pass
      // sets a new bit and is handled by the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean androidBindingVar0 = false;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSoundSendGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSoundSignGetValue = null;
    app.settings3.SettingsFragmentVM viewModel = this.viewModel;
    boolean androidBindingVar2 = false;
    // Boxed Booleans fed by safeUnbox, then unboxed into androidBindingVar0 and
    // androidBindingVar2, which default to false.
    java.lang.Boolean androidXDatabindingViewDataBindingSafeUnboxViewModelSoundSendValue = false;
    java.lang.Boolean androidXDatabindingViewDataBindingSafeUnboxViewModelSoundSignValue = false;

    if ((dirtyFlags & 0xfL) != 0) {


      // 0xd is 0x8 | 0x4 | 0x1. Example: only getTransferEnabled emits, so dirtyFlags is 0x2; 0x2
      // & 0xd is 0 and signSoundToggle is left alone, while 0x2 & 0xe is 2 and sendSoundToggle is
      // updated.
      if ((dirtyFlags & 0xdL) != 0) {

        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
              // read viewModel.getPdfAnnotations()
              viewModelSoundSignGetValue = viewModel.getPdfAnnotations();
            }
          // Moves the slot 0 observer to the current LiveData, or empties the slot when the model
          // is null; safeUnbox then maps a null value to false.
          updateLiveDataRegistration(0, viewModelSoundSignGetValue);


          // read ViewDataBinding.safeUnbox(viewModel.getPdfAnnotations().getValue())
          androidXDatabindingViewDataBindingSafeUnboxViewModelSoundSignValue = ViewDataBinding.safeUnbox(viewModelSoundSignGetValue != null ? viewModelSoundSignGetValue.getValue() : null);
        }
        androidBindingVar2 = androidXDatabindingViewDataBindingSafeUnboxViewModelSoundSignValue;
      }
      if ((dirtyFlags & 0xeL) != 0) {

        if ((dirtyFlags & 0xeL) != 0) {
            if (viewModel != null) {
              // read viewModel.getTransferEnabled()
              viewModelSoundSendGetValue = viewModel.getTransferEnabled();
            }
          // Same step for slot 1 with the getTransferEnabled LiveData.
          updateLiveDataRegistration(1, viewModelSoundSendGetValue);


          // read ViewDataBinding.safeUnbox(viewModel.getTransferEnabled().getValue())
          androidXDatabindingViewDataBindingSafeUnboxViewModelSoundSendValue = ViewDataBinding.safeUnbox(viewModelSoundSendGetValue != null ? viewModelSoundSendGetValue.getValue() : null);
        }
        androidBindingVar0 = androidXDatabindingViewDataBindingSafeUnboxViewModelSoundSendValue;
      }
    }
    // Write masks match the read masks, so a toggle is set only from a value read in this pass.
    if ((dirtyFlags & 0xeL) != 0) {

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.sendSoundToggle, androidBindingVar0);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.signSoundToggle, androidBindingVar2);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.getPdfAnnotations()
      flag 1 (0x2L): viewModel.getTransferEnabled()
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
