/*
 * Binds a PlanDetailViewState to a bullet row. setViewModel, or setVariable with id 40, stores the
 * state, sets bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings
 * snapshots and clears the flags under the lock. If either bit was set, it reads the state once
 * and passes subtitle, sends text and visibility to PlanBindingsKt.setFormattedText for titleView,
 * and the title int to subtitleView.setText.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

import app.account.plan.PlanDetailViewState;
import plan.upgrade.ui.PlanBindingsKt;

public class BulletItemBinding extends PlanUpgradeDetailBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the bullet image is located by id, at slot 3. Slot 0 is the root, and slots 1 and 2
        // are filled by mapBindings from the layout's bound views.
        sViewsWithIds.put(R.id.iv_bullet, 3);
    }

    public BulletItemBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BulletItemBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        // The root and both text views have their tags cleared once mapped, while the image at
        // slot 3 keeps its tag.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so a caller can tell that this binding did not accept the
        // variable.
        if (40 == variableId) {
            setViewModel((PlanDetailViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable final PlanDetailViewState viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 0x1L;
        }
        // Notifies with id 40, the same id setVariable accepts, before requesting a rebind.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags in one locked block means a setViewModel arriving during a
        // bind sets fresh bits and triggers its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        @Nullable final PlanDetailViewState viewModel = this.viewModel;

        // Mask 0x3 combines 0x1 from setViewModel and 0x2 from invalidateAll. For example, flags
        // 0x2 give 0x2, which is nonzero, so the views refresh even when the state was never
        // replaced.
        final long viewModelDirtyFlags = dirtyFlags & 0x3L;
        int viewModelSubTitleGetViewModelSubTitle = 0;
        boolean viewModelVisibilityBoolean = false;
        Integer viewModelSubTitle = null;
        String viewModelNoOfSends = null;
        int viewModelTitle = 0;
        if (viewModelDirtyFlags != 0) {
            if (viewModel != null) {
                viewModelVisibilityBoolean = viewModel.getVisibility();
                viewModelSubTitle = viewModel.getSubTitle();
                viewModelNoOfSends = viewModel.getNoOfSends();
                viewModelTitle = viewModel.getTitle();
            }
            // safeUnbox turns a null subtitle, including one left null because viewModel is null,
            // into 0.
            viewModelSubTitleGetViewModelSubTitle = safeUnbox(viewModelSubTitle);
        }
        // batch finished
        if (viewModelDirtyFlags != 0) {
            PlanBindingsKt.setFormattedText(this.titleView, viewModelSubTitleGetViewModelSubTitle, viewModelNoOfSends, viewModelVisibilityBoolean);
            this.subtitleView.setText(viewModelTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
