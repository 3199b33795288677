/*
 * Connects the onboarding questions activity layout to its view model. setViewModel, field-change
 * callbacks and invalidateAll set bits in dirtyFlags under a lock. executeBindings takes and
 * clears those bits, passes the view model to the toolbar when needed, and always flushes both
 * included layouts, even when no bits of this binding were set.
 */
package onboarding.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.onboarding.ui.Layouts;
import com.dalvoza.onboarding.ui.ResultCodes;
import com.dalvoza.onboarding.ui.utils.OnboardingViewModel;

import app.resources7.LayoutIds;
import ui.binding2.AppBarToolbarBinding;

public class OnboardingQuestionsActivityBindingImpl extends OnboardingQuestionsActivityBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    static {
        // Three slots: slot 0 is the root, and the two includes fill slots 1 and 2 in the order
        // given to setIncludes.
        includes = new ViewDataBinding.IncludedLayouts(3);
        includes.setIncludes(0, new String[] {"simple_light_toolbar", "progress_layout"},
                new int[] {1, 2},
                new int[] {LayoutIds.simple_light_toolbar, Layouts.progress_layout});
        viewsWithIds = null;
    }
    // Bits: 0x1 progressLayout, 0x2 toolbar, 0x4 viewModel, 0x8 invalidate all
    private long dirtyFlags = -1;
    private final ConstraintLayout contentLayout;

    public OnboardingQuestionsActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    /**
     * The 2 passed to super is the local field count, matching cases 0 and 1 in onFieldChange.
     * Slot 2 becomes toolbar and slot 1 becomes progressLayout.
     */
    private OnboardingQuestionsActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (OnboardingBaseBinding) bindings[2]
                , (AppBarToolbarBinding) bindings[1]
                );
        this.contentLayout = (ConstraintLayout) bindings[0];
        this.contentLayout.setTag(null);
        setContainedBinding(this.toolbar);
        setContainedBinding(this.progressLayout);
        setRootTag(root);
        // Leaves dirtyFlags at 8 and requests a rebind, so the first executeBindings passes
        // viewModel to the toolbar, null or not.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (progressLayout.hasPendingBindings()) {
            return true;
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 8;
        }
        progressLayout.invalidateAll();
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the variable id ResultCodes.STATE_PAUSED is accepted. A value of another type fails
        // the cast, and any other id returns false.
        if (ResultCodes.STATE_PAUSED == variableId) {
            setViewModel((OnboardingViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId
    ) {
        switch (localFieldId) {
            case 0 :
                return onProgressChanged((AppBarToolbarBinding) object, fieldId);
            case 1 :
                return onToolbarChanged((OnboardingBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onProgressChanged(AppBarToolbarBinding object, int fieldId) {
        // Only field id ResultCodes.SUCCESS marks bit 0x1. Other fields are reported as unhandled.
        if (fieldId == ResultCodes.SUCCESS) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onToolbarChanged(OnboardingBaseBinding object, int fieldId) {
        if (fieldId == ResultCodes.SUCCESS) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(OnboardingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(ResultCodes.STATE_PAUSED);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the same lock, so flags set while bindings run are kept for
            // the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnboardingViewModel viewModel = this.viewModel;
        //noinspection PointlessBitwiseExpression
        if ((dirtyFlags & 0xcL) != 0) {
            this.toolbar.setViewModel(viewModel);
        }
        ViewDataBinding.executeBindingsOn(progressLayout);
        ViewDataBinding.executeBindingsOn(toolbar);
    }
}
