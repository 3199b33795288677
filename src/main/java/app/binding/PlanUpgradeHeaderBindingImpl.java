/*
 * Binds a PlanHeaderViewState to the header's title and subtitle text views. mapBindings locates
 * the views once into a four-slot array, and the private constructor hands those slots to the
 * base. A dirty bit mask, guarded by the instance lock, records what changed. setViewModel and
 * invalidateAll set bits and schedule a rebind, and executeBindings later takes a snapshot of the
 * mask, clears it and writes the resource texts. The description view is looked up by id and never
 * written here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

import app.account.plan.PlanHeaderViewState;

public class PlanUpgradeHeaderBindingImpl extends PlanUpgradeHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the description view is found by id; it lands in slot 3, which the private
        // constructor passes on as descriptionView.
        sViewsWithIds.put(R.id.tv_desc_header, 3);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with bit 1
     * alone.
     */
    private long dirtyFlags = -1L;

    public PlanUpgradeHeaderBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View view
    ) {
        // mapBindings fills four slots: 0 is the root layout, 1 and 2 are the subtitle and title
        // views, and 3 is the description view from the id table.
        this(
                bindingComponent,
                view,
                ViewDataBinding.mapBindings(
                        bindingComponent,
                        view,
                        4,
                        sIncludes,
                        sViewsWithIds
                )
        );
    }

    private PlanUpgradeHeaderBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[3],
                (TextView) bindings[2],
                (TextView) bindings[1]
        );
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        titleView.setTag(null);
        subtitleView.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the texts are written or cleared even if no view model is
        // ever supplied.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Registers no observable fields (local field count 0), so there is no field change to
        // react to.
        return false;
    }

    @Override
    public void setViewModel(@Nullable PlanHeaderViewState viewState) {
        this.viewModel = viewState;
        // Bit 0 is OR-ed in under the lock, so a concurrent executeBindings either picks it up now
        // or leaves it for the next pass.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Notifies listeners with the same variable id that setVariable matches, then schedules
        // the rebind.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and resetting happen under one lock, so a bit set afterwards survives for the
        // next pass. For example, right after construction the mask is 2, 2 & 3 is non-zero, and
        // the views are written even with a null state.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PlanHeaderViewState viewState = this.viewModel;
        // With a null state, both ids stay 0 and the texts are cleared below.
        int titleResId = 0;
        int subtitleResId = 0;
        // Bit 0: view model changed, bit 1: full invalidation
        if ((dirtyFlags & 3L) != 0 && viewState != null) {
            titleResId = viewState.getTitleResId();
            subtitleResId = viewState.getSubtitleResId();
        }
        if ((dirtyFlags & 3L) != 0) {
            if (viewState != null) {
                titleView.setText(titleResId);
                subtitleView.setText(subtitleResId);
            } else {
                titleView.setText((CharSequence) null);
                subtitleView.setText((CharSequence) null);
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns bit 1 rather than OR-ing it in; bit 1 alone already forces a full write in
            // executeBindings.
            dirtyFlags = 1L << 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller that this binding does not handle the
        // variable.
        if (40 == variableId) {
            setViewModel((PlanHeaderViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
