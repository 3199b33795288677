/*
 * Binds the plan upgrade screen to an UpgradePlanViewModel, showing or hiding the progress bar
 * from the model's loadingState LiveData and driving an included toolbar binding. setViewModel or
 * a LiveData change sets a bit in mDirtyFlags and requests a rebind; executeBindings then takes
 * the bits, re-registers the LiveData in local slot 0 and applies the value. Changes to that
 * LiveData return through onFieldChange, which sets bit 0x1 and restarts the cycle.
 * hasPendingBindings, invalidateAll and executeBindings also reach the included toolbar binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import account.settings.UpgradePlanViewModel;

import com.google.android.material.tabs.TabLayout;

import plan.upgrade.ui.PlanBindingsKt;
import ui.binding2.ToolbarBaseBinding;

public class PlanUpgradeBinding extends PlanUpgradeBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The primary_toolbar layout included in slot 1, the upgrade container, gets its binding
        // in slot 3, which the constructor casts to ToolbarBaseBinding.
        sIncludes.setIncludes(1, 
            new String[] {"primary_toolbar"},
            new int[] {3},
            new int[] { com.dalvoza.ink.R.layout.primary_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalvoza.ink.R.id.tabs_plan_upgrade, 4);
        sViewsWithIds.put(com.dalvoza.ink.R.id.view_pager_plan_upgrade, 5);
    }
    // views
    private final RelativeLayout mboundView0;
    private final LinearLayout upgradeContainer;
    private final ToolbarBaseBinding mboundView2;

    public PlanUpgradeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PlanUpgradeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, because only the loadingState LiveData is tracked, in slot 0; view slot
        // 2 becomes the progress bar.
        super(bindingComponent, root, 1
            , (ProgressBar) bindings[2]
            , (TabLayout) bindings[4]
            , (ViewPager2) bindings[5]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.upgradeContainer = (LinearLayout) bindings[1];
        this.upgradeContainer.setTag(null);
        this.mboundView2 = (ToolbarBaseBinding) bindings[3];
        setContainedBinding(this.mboundView2);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Runs after the field initialisers, so it replaces the all-ones start value of
        // mDirtyFlags with 0x4 and schedules the first full bind.
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (38 == variableId) {
            setViewModel((UpgradePlanViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(UpgradePlanViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadingState((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadingState(androidx.lifecycle.LiveData<Boolean> ViewModelLoadingState, int fieldId) {
        // LiveData changes arrive with field id 0; returning true after setting bit 0x1 makes the
        // base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change arriving during the
            // rest of this method sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UpgradePlanViewModel viewModel = mViewModel;
        boolean loading = false;

        // Mask 0x7 covers all three flags, so a new model, a LiveData change or a full
        // invalidation each re-read loadingState; for example setViewModel leaves 0x2, and 0x2 &
        // 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {
                Boolean loadingValue = null;
                androidx.lifecycle.LiveData<Boolean> viewModelLoadingState;
                if (viewModel != null) {
                    // read viewModel.loadingState
                    viewModelLoadingState = viewModel.getLoadingState();
                } else {
                    viewModelLoadingState = null;
                }
            updateLiveDataRegistration(0, viewModelLoadingState);

            // safeUnbox turns a null Boolean into false, so no model, no LiveData or a LiveData
            // with no value yet all pass false to setVisible.
            loading = ViewDataBinding.safeUnbox(viewModelLoadingState != null ? viewModelLoadingState.getValue() : loadingValue);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            PlanBindingsKt.setVisible(this.progressBar, loading);
        }
        // The included toolbar is bound after this layout's own views, inside the same pass.
        executeBindingsOn(mboundView2);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loadingState
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
