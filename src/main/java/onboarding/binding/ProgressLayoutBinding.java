/*
 * Binds the onboarding progress layout. setViewModel and invalidateAll set bits in one dirty-flag
 * word and request a rebind, and executeBindings, run later by the data binding framework, clears
 * the word and copies the view model's progress into the indicator. Bit 0x1 marks a new view model
 * and bit 0x2 a full refresh.
 */
package onboarding.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;
import com.dalvoza.onboarding.ui.utils.OnboardingViewModel;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Binding of the progress_layout layout, the OnboardingBaseBinding that the questions screen
 * includes: its viewModel's progress goes to the progress indicator.
 */
public class ProgressLayoutBinding extends OnboardingBaseBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, the content layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_text, 1);
        sViewsWithIds.put(R.id.progress_indicator, 2);
        sViewsWithIds.put(R.id.description_text, 3);
    }

    /**
     * All bits stay set until the constructor's invalidateAll narrows the word to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ProgressLayoutBinding(DataBindingComponent bindingComponent, View view) {
        // Four slots are mapped: the root plus the three ids registered above. The count must grow
        // if an id is added.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, sViewsWithIds));
    }

    private ProgressLayoutBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // The 0 passed to the base means no observable fields are watched, so onFieldChange never
        // marks anything dirty.
        super(bindingComponent, view, 0, (AppCompatTextView) views[1], (LinearProgressIndicator) views[2],
                (ConstraintLayout) views[0], (AppCompatTextView) views[3]);
        this.contentLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is handled here, so the view model reaches this binding only through
        // setViewModel.
        return false;
    }

    @Override
    public void setViewModel(OnboardingViewModel model) {
        this.viewModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so bits set while binding runs are kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        OnboardingViewModel viewModel = this.viewModel;
        // The mask 0x3 covers both bits. With a null view model the indicator keeps its current
        // progress. Example: setViewModel right after construction leaves 0x3, and progress is
        // read once here.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            this.progressIndicator.setProgress(viewModel.getProgress());
        }
    }
}
