/*
 * Keeps the general settings views in step with three LiveData values of a SettingsFragmentVM: the
 * date format text, the checked state of signReturnSwitch, and a flag passed to setViewVisible for
 * signSectionContainer. A long of dirty bits records what changed: setViewModel, invalidateAll and
 * the LiveData observers set bits, and executeBindings takes and clears them under the lock,
 * re-reads the affected LiveData, re-registers their observers and updates only the matching
 * views. The flag mapping comment at the end names each bit.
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

public class SettingsGeneralBindingImpl extends SettingsGeneralBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 to 3 are not listed; they hold dateFormatValue, signReturnSwitch and
    // signSectionContainer, the views whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.settings_general_heading, 4);
    sViewsWithIds.put(ResourceIds.settings_date_format, 5);
    sViewsWithIds.put(ResourceIds.settings_date_format_title, 6);
    sViewsWithIds.put(ResourceIds.settings_sign_return_embedded_palette, 7);
    sViewsWithIds.put(ResourceIds.settings_svl_title, 8);
    sViewsWithIds.put(ResourceIds.settings_svl_summary, 9);
    sViewsWithIds.put(ResourceIds.settings_share, 10);
    sViewsWithIds.put(ResourceIds.settings_share_title, 11);
    sViewsWithIds.put(ResourceIds.settings_share_summary, 12);
    sViewsWithIds.put(ResourceIds.settings_support, 13);
    sViewsWithIds.put(ResourceIds.settings_faq_title, 14);
    sViewsWithIds.put(ResourceIds.settings_faq_summary, 15);
    sViewsWithIds.put(ResourceIds.settings_feedback, 16);
    sViewsWithIds.put(ResourceIds.settings_feedback_title, 17);
    sViewsWithIds.put(ResourceIds.settings_feedback_summary, 18);
    sViewsWithIds.put(ResourceIds.settings_terms, 19);
    sViewsWithIds.put(ResourceIds.settings_privacy_policy, 20);
    sViewsWithIds.put(ResourceIds.settings_about, 21);
  }

  // views
  private final LinearLayout rootLayout;

  public SettingsGeneralBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 22 slots: the root at 0, three bound views at 1 to 3 and eighteen id-mapped views at 4 to
    // 21.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }
  private SettingsGeneralBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 3 reserves local observer slots 0 to 2 for the keep-documents, sign-return and date-format
    // LiveData registered in executeBindings.
    super(bindingComponent, root, 3
        , (android.widget.TextView) bindings[21]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[14]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[20]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (android.widget.RelativeLayout) bindings[7]
        , (androidx.appcompat.widget.SwitchCompat) bindings[2]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[19]
        );
    // Clears the tags on the root and the three bound views before tagging the root with this
    // binding; invalidateAll then schedules the first full pass.
    this.dateFormatValue.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.signReturnSwitch.setTag(null);
    this.signSectionContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is the invalidateAll bit and lies inside every mask executeBindings tests (0x19,
        // 0x1a, 0x1c), so the next pass refreshes all three views. Assigning rather than OR-ing
        // drops any earlier bits, which needs no care because each of them selects a subset of
        // that same work.
        mDirtyFlags = 0x10L;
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
    // Only BR.viewModel is accepted; the cast throws ClassCastException for any other type, and
    // any other id returns false so the caller knows it was not consumed.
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
      // Bit 0x8 is in all three masks, so a new model, even null, makes the next pass fetch all
      // three LiveData from it and move the observers over.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration: 0 is keep-documents, 1
    // sign-return and 2 date-format. Returning true tells the base class to schedule a rebind; an
    // unknown slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeKeepDocumentsLiveData((LiveData<Boolean>) object, fieldId);
      case 1 :
        return onChangeSignReturnLiveData((LiveData<Boolean>) object, fieldId);
      case 2 :
        return onChangeDateFormatLiveData((LiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeKeepDocumentsLiveData(LiveData<Boolean> KeepDocumentsLiveData, int fieldId) {
    // A LiveData emission arrives with fieldId BR._all; any other id is ignored and returns false,
    // so no rebind is scheduled.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSignReturnLiveData(LiveData<Boolean> SignReturnLiveData, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeDateFormatLiveData(LiveData<java.lang.String> DateFormatLiveData, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Flags are copied and cleared under the lock, so a change arriving mid-pass sets a fresh bit
    // and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean androidXDatabindingViewDataBindingSafeUnboxViewModelKeepDocumentsLiveDataValue = false;
    boolean androidXDatabindingViewDataBindingSafeUnboxViewModelSignReturnLiveDataValue = false;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelKeepDocumentsLiveData = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSignReturnLiveData = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelDateFormatLiveData = null;
    app.settings3.SettingsFragmentVM viewModel = this.viewModel;
    java.lang.String viewModelDateFormatValue = null;

    // 0x1f is the union of all five bits; with none set, no LiveData is read and no view is
    // touched.
    if ((dirtyFlags & 0x1fL) != 0) {


      // 0x19 is 0x10 | 0x8 | 0x1: a full invalidation, a new view model or a keep-documents
      // change.
      if ((dirtyFlags & 0x19L) != 0) {

        if ((dirtyFlags & 0x19L) != 0) {
            if (viewModel != null) {
              // read viewModel.getKeepDocumentsEnabled()
              viewModelKeepDocumentsLiveData = viewModel.getKeepDocumentsEnabled();
            }
          // Registering into slot 0 moves the observer to the current LiveData, or just empties
          // the slot when the model is null; safeUnbox then turns a null value into false.
          updateLiveDataRegistration(0, viewModelKeepDocumentsLiveData);


          // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getKeepDocumentsEnabled().getValue())
          androidXDatabindingViewDataBindingSafeUnboxViewModelKeepDocumentsLiveDataValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelKeepDocumentsLiveData != null ? viewModelKeepDocumentsLiveData.getValue() : null);
        }
      }
      // 0x1a swaps in bit 0x2, the sign-return change, alongside the invalidate and view-model
      // bits.
      if ((dirtyFlags & 0x1aL) != 0) {

        if ((dirtyFlags & 0x1aL) != 0) {
            if (viewModel != null) {
              // read viewModel.getSignWithTapPlace()
              viewModelSignReturnLiveData = viewModel.getSignWithTapPlace();
            }
          updateLiveDataRegistration(1, viewModelSignReturnLiveData);


          // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getSignWithTapPlace().getValue())
          androidXDatabindingViewDataBindingSafeUnboxViewModelSignReturnLiveDataValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSignReturnLiveData != null ? viewModelSignReturnLiveData.getValue() : null);
        }
      }
      // 0x1c pairs the date-format bit 0x4 with the same two. Example: only that LiveData emits,
      // so dirtyFlags is 0x4; 0x4 & 0x19 and 0x4 & 0x1a are 0 while 0x4 & 0x1c is 4, so only
      // dateFormatValue is re-read and set.
      if ((dirtyFlags & 0x1cL) != 0) {

        if ((dirtyFlags & 0x1cL) != 0) {
            if (viewModel != null) {
              // read viewModel.getDateFormatText()
              viewModelDateFormatLiveData = viewModel.getDateFormatText();
            }
          // Unlike the Boolean values, the text stays null when the model, the LiveData or its
          // value is null, and setText then receives null.
          updateLiveDataRegistration(2, viewModelDateFormatLiveData);


          // read viewModel.getDateFormatText().getValue()
          if (viewModelDateFormatLiveData != null) {
            viewModelDateFormatValue = viewModelDateFormatLiveData.getValue();
          }
        }
      }
    }
    // Each view write uses the same mask as its read above, so a view is only set from a value
    // read in this pass, never from a default left by a skipped section.
    if ((dirtyFlags & 0x1cL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateFormatValue, viewModelDateFormatValue);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.signReturnSwitch, androidXDatabindingViewDataBindingSafeUnboxViewModelSignReturnLiveDataValue);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      // setViewVisible receives the unboxed keep-documents value, which is false when the model or
      // its value is null.
      ui.binding.ViewBindingsKt.setViewVisible(this.signSectionContainer, androidXDatabindingViewDataBindingSafeUnboxViewModelKeepDocumentsLiveDataValue);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.getKeepDocumentsEnabled()
      flag 1 (0x2L): viewModel.getSignWithTapPlace()
      flag 2 (0x4L): viewModel.getDateFormatText()
      flag 3 (0x8L): viewModel
      flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
