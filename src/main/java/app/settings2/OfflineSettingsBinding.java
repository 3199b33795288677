/*
 * Binds the offline settings layout to a SettingsFragmentVM, setting three switches from three
 * Boolean LiveData values: firstToggle follows getOfflineModeEnabled, secondToggle
 * getSignWithPhoto and fourthToggle getCellDataEnabled. A new view model or a LiveData change only
 * marks bits in mDirtyFlags and requests a rebind; executeBindings later reads and applies the
 * values those bits select. Bits are 0x1, 0x2 and 0x4 for local fields 0, 1 and 2 (cell data, sign
 * with photo, offline mode), 0x8 for setViewModel and 0x10 for invalidateAll.
 */
package app.settings2;

import android.view.View;

import app.resources4.BR;

public class OfflineSettingsBinding extends ToggleSettingsBindingBase  {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids fill slots 4 to 18; slot 0 is the root and slots 1 to 3 are the three switches, none
        // of which has an entry here.
        sViewsWithIds.put(app.resources4.ResourceIds.settings_offline_heading, 4);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_offline_toggle, 5);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_offline_toggle_parent, 6);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_offline_toggle_title, 7);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_wifi, 8);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_wifi_parent, 9);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_wifi_title, 10);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_wifi_summary, 11);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_sign_with_photo, 12);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_sign_with_photo_parent, 13);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_sign_with_photo_title, 14);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_sign_with_photo_summary, 15);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_templates, 16);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_templates_title, 17);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_templates_summary, 18);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;

    public OfflineSettingsBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 19 slots cover indexes 0 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private OfflineSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 3 observed local fields, one per LiveData; the array is unpacked in the order
        // ToggleSettingsBindingBase declares its parameters, so slots 1, 3 and 2 land in
        // firstToggle, secondToggle and fourthToggle.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root and the three switches that executeBindings writes have their tags cleared
        // before setRootTag stores this binding on root.
        this.mboundView0.setTag(null);
        this.firstToggle.setTag(null);
        this.secondToggle.setTag(null);
        this.fourthToggle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Selects every view for the first pass, since each mask in executeBindings
                // includes 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, so a LiveData change between passes also counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable app.settings3.SettingsFragmentVM ViewModel) {
        // mViewModel is the field inherited from ToggleSettingsBindingBase; writing it before
        // setting 0x8 lets the next pass read the new object, and notifyPropertyChanged tells
        // listeners of this binding that viewModel changed.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the index executeBindings used in updateLiveDataRegistration: 0 is
        // getCellDataEnabled, 1 getSignWithPhoto, 2 getOfflineModeEnabled.
        switch (localFieldId) {
            case 0 :
                return onChangeCellDataEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeOfflineToggle((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeWifiEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCellDataEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> CellDataEnabled, int fieldId) {
        // A LiveData change arrives with BR._all; that alone sets 0x1 and returns true so a rebind
        // is requested.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOfflineToggle(androidx.lifecycle.LiveData<java.lang.Boolean> OfflineToggle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWifiEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> WifiEnabled, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step lets changes that land mid-pass set fresh
            // bits for the next pass rather than being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean viewModelCellDataEnabledGetValue = false;
        boolean viewModelSignWithPhotoGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelCellDataEnabled = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelOfflineModeEnabled = null;
        boolean viewModelOfflineModeEnabledGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSignWithPhoto = null;
        app.settings3.SettingsFragmentVM viewModel = mViewModel;
        // Each inner mask is 0x18 with one LiveData bit. Example: setViewModel alone gives 0x8,
        // which meets 0x19, 0x1a and 0x1c, so all three LiveData are fetched, re-registered and
        // applied; a change in sign with photo alone gives 0x2 and touches only secondToggle.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getCellDataEnabled()
                    viewModelCellDataEnabled = viewModel.getCellDataEnabled();
                }
                // Observes the cell data LiveData under index 0, replacing any earlier
                // registration; null, from a missing view model, just unregisters. The unboxed
                // value is false when the LiveData or its value is null.
                updateLiveDataRegistration(0, viewModelCellDataEnabled);


                // read safeUnbox(viewModel.getCellDataEnabled().getValue())
                viewModelCellDataEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCellDataEnabled != null ? viewModelCellDataEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getSignWithPhoto()
                    viewModelSignWithPhoto = viewModel.getSignWithPhoto();
                }
                updateLiveDataRegistration(1, viewModelSignWithPhoto);


                // read safeUnbox(viewModel.getSignWithPhoto().getValue())
                viewModelSignWithPhotoGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSignWithPhoto != null ? viewModelSignWithPhoto.getValue() : null);
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getOfflineModeEnabled()
                    viewModelOfflineModeEnabled = viewModel.getOfflineModeEnabled();
                }
                updateLiveDataRegistration(2, viewModelOfflineModeEnabled);


                // read safeUnbox(viewModel.getOfflineModeEnabled().getValue())
                viewModelOfflineModeEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelOfflineModeEnabled != null ? viewModelOfflineModeEnabled.getValue() : null);
            }
        }
        // Writes run after all reads and each uses the mask of its own read, so a switch is only
        // set when its value was recomputed this pass.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.firstToggle, viewModelOfflineModeEnabledGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondToggle, viewModelSignWithPhotoGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.fourthToggle, viewModelCellDataEnabledGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Returns false for any id but BR.viewModel; the cast fails with ClassCastException for an
        // object that is not a SettingsFragmentVM.
        if (BR.viewModel == variableId) {
            setViewModel((app.settings3.SettingsFragmentVM) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
