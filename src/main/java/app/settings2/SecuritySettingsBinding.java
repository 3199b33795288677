/*
 * Binds the security settings layout to a SettingsFragmentVM through four LiveData values:
 * biometricsView visibility follows getBiometricsVisible, biometricsToggle getBiometricsEnabled,
 * timerParent visibility getSessionTimeoutEnabled and timerSummary text getSessionTimeoutText.
 * setViewModel and LiveData changes only set bits in mDirtyFlags and request a rebind;
 * executeBindings consumes the bits, re-reads the chosen LiveData and writes their views. Bits are
 * 0x1 to 0x8 for local fields 0 to 3, 0x10 for a new view model and 0x20 for invalidateAll, six in
 * all.
 */
package app.settings2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources4.BR;

public class SecuritySettingsBinding extends SecuritySettingsBindingBase  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids fill slots 5 to 9; slot 0 is the root, and slots 1 to 4 are the views
        // executeBindings writes, unpacked in the constructor.
        sViewsWithIds.put(app.resources4.ResourceIds.settings_security_heading, 5);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_timer_title, 6);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_biometrics_view, 7);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_biometrics_title, 8);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_biometrics_summary, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SecuritySettingsBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots cover indexes 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SecuritySettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 4 observed local fields, one per LiveData; by SecuritySettingsBindingBase's
        // parameter order, slots 3, 4, 1 and 2 become biometricsView, biometricsToggle,
        // timerParent and timerSummary.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared on the root and the four written views before setRootTag stores this
        // binding on root.
        this.biometricsView.setTag(null);
        this.biometricsToggle.setTag(null);
        this.timerParent.setTag(null);
        this.timerSummary.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask in executeBindings, so the first pass and any later
                // invalidateAll refresh all four views.
                mDirtyFlags = 0x20L;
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
    public void setViewModel(@Nullable app.settings3.SettingsFragmentVM ViewModel) {
        // A null view model is allowed: the next pass unregisters all four LiveData, passes false
        // for the switch and both visibility calls, and sets the text to null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 belongs to all four inner masks, so each LiveData is fetched again from the new
            // object.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Indexes match updateLiveDataRegistration in executeBindings: 0 getBiometricsEnabled, 1
        // getSessionTimeoutEnabled, 2 getSessionTimeoutText, 3 getBiometricsVisible. Only index 2
        // carries a String.
        switch (localFieldId) {
            case 0 :
                return onChangeTimerEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeSecurityEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeSessionTimeoutText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeBiometricsEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTimerEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> TimerEnabled, int fieldId) {
        // Marks 0x1 only for BR._all, the id LiveData changes report; returning true makes the
        // binding request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecurityEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> SecurityEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSessionTimeoutText(androidx.lifecycle.LiveData<java.lang.String> SessionTimeoutText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBiometricsEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> BiometricsEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step keeps bits set during this pass for
            // the following one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String viewModelSessionTimeoutTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSessionTimeoutText = null;
        boolean viewModelBiometricsVisibleGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelBiometricsEnabled = null;
        boolean viewModelBiometricsEnabledGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSessionTimeoutEnabled = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelBiometricsVisible = null;
        boolean viewModelTimerEnabledGetValue = false;
        app.settings3.SettingsFragmentVM viewModel = this.mViewModel;
        // 0x3f is any of the six bits; each inner mask is 0x30 plus one LiveData bit. Example:
        // only the session timeout text changed, so dirtyFlags is 0x4; it meets 0x34 alone, so
        // only timerSummary is rewritten and the other three views keep their state.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getBiometricsEnabled()
                    viewModelBiometricsEnabled = viewModel.getBiometricsEnabled();
                }
                updateLiveDataRegistration(0, viewModelBiometricsEnabled);


                // read safeUnbox(viewModel.getBiometricsEnabled().getValue())
                viewModelBiometricsEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBiometricsEnabled != null ? viewModelBiometricsEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getSessionTimeoutEnabled()
                    viewModelSessionTimeoutEnabled = viewModel.getSessionTimeoutEnabled();
                }
                // Index 1 now watches getSessionTimeoutEnabled; its unboxed value, false when
                // missing, goes into viewModelTimerEnabledGetValue, which drives timerParent.
                updateLiveDataRegistration(1, viewModelSessionTimeoutEnabled);


                // read safeUnbox(viewModel.getSessionTimeoutEnabled().getValue())
                viewModelTimerEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSessionTimeoutEnabled != null ? viewModelSessionTimeoutEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getSessionTimeoutText()
                    viewModelSessionTimeoutText = viewModel.getSessionTimeoutText();
                }
                // The text is not unboxed: a missing view model, LiveData or value leaves it null,
                // and setText receives that null.
                updateLiveDataRegistration(2, viewModelSessionTimeoutText);


                // read viewModel.getSessionTimeoutText().getValue()
                viewModelSessionTimeoutTextGetValue = viewModelSessionTimeoutText != null ? viewModelSessionTimeoutText.getValue() : null;
            }
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getBiometricsVisible()
                    viewModelBiometricsVisible = viewModel.getBiometricsVisible();
                }
                updateLiveDataRegistration(3, viewModelBiometricsVisible);


                // read safeUnbox(viewModel.getBiometricsVisible().getValue())
                viewModelBiometricsVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBiometricsVisible != null ? viewModelBiometricsVisible.getValue() : null);
            }
        }
        // All writes follow all reads, each under its read's mask; setChecked and setText leave a
        // view alone when it already shows the value.
        if ((dirtyFlags & 0x38L) != 0) {

            ui.binding.ViewBindingsKt.setViewVisible(this.biometricsView, viewModelBiometricsVisibleGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.biometricsToggle, viewModelBiometricsEnabledGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            ui.binding.ViewBindingsKt.setViewVisible(this.timerParent, viewModelTimerEnabledGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerSummary, viewModelSessionTimeoutTextGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Anything other than BR.viewModel returns false; a value of the wrong type throws
        // ClassCastException in the cast.
        if (BR.viewModel == variableId) {
            setViewModel((app.settings3.SettingsFragmentVM) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
