/*
 * Binds the plan upgrade screen to a PlanData view model. The constructor maps six slots,
 * including an included item_price_upgrade layout whose UpgradeBinding becomes planFeaturesView,
 * and registers that as a child with one observed local field. A new view model or a full
 * invalidate makes executeBindings read the price view state and plan list from the model. It
 * pushes the state into the child binding and the list into planList through a binding adapter. It
 * then executes the child's own bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.account.plan.PlanData;
import app.account.plan.PlanItem;
import app.account.plan.PriceViewState;

import com.dalvoza.ink.R;

import java.util.List;

public class PriceUpgradeBindingImpl extends PlanUpgradeBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include sits inside the view in slot 1, and its binding is stored in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1
                , new String[] {"item_price_upgrade"}
                , new int[] {3}
                , new int[] {R.layout.item_price_upgrade});
        sViewsWithIds = new SparseIntArray();
        // Slots 4 and 5 are found by id; slots 0 to 2 are found through binding tags.
        sViewsWithIds.put(R.id.upgrade_error_view, 4);
        sViewsWithIds.put(R.id.customer_service_link, 5);
    }
    // views
    @NonNull
    private final FrameLayout frameRoot5;
    @NonNull
    private final ConstraintLayout constraintRoot5;


    // dirty flag: 0x1 planFeaturesView, 0x2 viewModel, 0x4 full rebind
    private long dirtyFlags = 0xffffffffffffffffL;

    public PriceUpgradeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PriceUpgradeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed local field, index 0, which onFieldChange routes to
        // onChangePlanFeaturesView.
        super(bindingComponent, root, 1
            , (TextView) bindings[5]
            , (UpgradeBinding) bindings[3]
            , (RecyclerView) bindings[2]
            , (LinearLayout) bindings[4]
            );
        // planList (slot 2) has no id mapping, so it is located by its binding tag, which is
        // cleared once found.
        this.planList.setTag(null);
        setContainedBinding(planFeaturesView);
        this.frameRoot5 = (FrameLayout) bindings[0];
        this.frameRoot5.setTag(null);
        this.constraintRoot5 = (ConstraintLayout) bindings[1];
        this.constraintRoot5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (planFeaturesView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-rebind bit; executeBindings tests 0x6, so this forces the
            // model-driven views to refresh.
            dirtyFlags = 0x4L;
        }
        planFeaturesView.invalidateAll();
        requestRebind();
    }

    private boolean onChangePlanFeaturesView(UpgradeBinding planFeaturesView, int fieldId) {
        // Only field id 0 marks the child as changed; other ids return false, so no rebind is
        // requested for them.
        if (fieldId == 0) {
            synchronized(this) {
                // executeBindings never tests 0x1 by itself; the child is refreshed by the
                // executeBindingsOn call that ends every pass.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int bindingIndex) {
        switch (localFieldId) {
            case 0 :
                return onChangePlanFeaturesView((UpgradeBinding) variable, bindingIndex);
            default :
                return false;
        }
    }
    @Override
    public void setViewModel(@Nullable PlanData ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // 15 is the same variable id that setVariable accepts.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PlanData viewModel = this.viewModel;
        PriceViewState viewModelPriceViewState = null;
        List<PlanItem> viewModelPlans = null;

        // Bit 0x2 (new model) or 0x4 (full rebind) triggers the reads. With a null model, both
        // values stay null and are still pushed below.
        if ((dirtyFlags & 0x6L) != 0) {



                if (viewModel != null) {
                    // read viewModel.priceViewState
                    viewModelPriceViewState = viewModel.getPriceViewState();
                    // read viewModel.plans
                    viewModelPlans = viewModel.getData();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.planFeaturesView.setUiState(viewModelPriceViewState);
            // Receives null when the model is null or getData() returns null.
            plan.upgrade.ui.PlanBindingsKt.bindPlanItems(this.planList, viewModelPlans);
        }
        // Runs on every pass, even when no bit in 0x6 is set, so pending changes inside the child
        // are flushed whenever this binding executes.
        ViewDataBinding.executeBindingsOn(planFeaturesView);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 15 is accepted; others return false.
        if (15 == variableId) {
            setViewModel((PlanData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
