/*
 * Binds a PriceViewState to the upgrade layout by toggling three views with one visibility flag.
 * setUiState, or setVariable with id 40, stores the state and sets bit 0x1, and invalidateAll sets
 * 0x2. When either bit is set, executeBindings passes the state's visibility to
 * PlanBindingsKt.setVisible for the secondary button, the upgrade disclaimer and the footer.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

import app.account.plan.PriceViewState;
import plan.upgrade.ui.PlanBindingsKt;

public class UpgradeYearlyBinding extends UpgradeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // dirty flag
    private long dirtyFlags = -1;

    static {
        // Three views come from these ids at slots 4 to 6. The array has 7 slots, and slot 0, the
        // root, becomes planContainer.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_yearly, 4);
        sViewsWithIds.put(R.id.upgrade_disclaimer, 5);
        sViewsWithIds.put(R.id.terms_disclaimer, 6);
    }

    public UpgradeYearlyBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private UpgradeYearlyBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings) {
        // Arguments follow UpgradeBinding's constructor order, so slot 4, the btn_yearly view,
        // becomes primaryButton and slot 3 becomes secondaryButton.
        super(bindingComponent, root, 0
                , (Button) bindings[4]
                , (TextView) bindings[6]
                , (Button) bindings[3]
                , (TextView) bindings[2]
                , (LinearLayoutCompat) bindings[0]
                , (TextView) bindings[5]
                , (TextView) bindings[1]
        );
        // Tags are cleared on the root container and on the three views that executeBindings
        // toggles.
        this.secondaryButton.setTag(null);
        this.upgradeDisclaimer.setTag(null);
        this.planContainer.setTag(null);
        this.footerText.setTag(null);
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
        if (40 == variableId) {
            setUiState((PriceViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUiState(@Nullable final PriceViewState uiState) {
        this.uiState = uiState;
        synchronized(this) {
            this.dirtyFlags |= 0x1L;
        }
        // Id 40 is also the id that setVariable accepts.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and zeroed together under the lock, so a setUiState during the bind
        // marks a new pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        @Nullable final PriceViewState uiState = this.uiState;
        boolean uiStateVisible = false;
        final long dirtyFlagsCopy = dirtyFlags & 0x3L;

        // With a null state uiStateVisible stays false, so all three views get setVisible(false).
        if (dirtyFlagsCopy != 0) {
            if (uiState != null) {
                uiStateVisible = uiState.getVisibility();
            }
        }
        // batch finished
        if (dirtyFlagsCopy != 0) {
            PlanBindingsKt.setVisible(this.secondaryButton, uiStateVisible);
            PlanBindingsKt.setVisible(this.upgradeDisclaimer, uiStateVisible);
            PlanBindingsKt.setVisible(this.footerText, uiStateVisible);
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
            // 0x2 alone passes the 0x3 mask, so a full invalidate refreshes the views even if
            // setUiState was never called.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
