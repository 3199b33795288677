/*
 * Defines the abstract data-binding base for the plan-upgrade detail item layout. It holds final
 * references to the layout's icon, title and subtitle views, and inflates that layout through the
 * binding library's internal inflater. It leaves applying a PlanDetailViewState to a concrete
 * subclass through the abstract setter.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

import app.account.plan.PlanDetailViewState;

public abstract class PlanUpgradeDetailBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @Nullable
    protected PlanDetailViewState viewModel;

    protected PlanUpgradeDetailBinding(
            @Nullable Object bindingComponent,
            @NonNull View root,
            int localFieldCount,
            @NonNull ImageView iconView,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView) {
        // The three view references are assigned once here and are final, so they stay the same
        // views for the whole life of the binding.
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public static PlanUpgradeDetailBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        // Delegates to the two-argument overload with the process-wide default component, so both
        // entry points inflate the same layout.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PlanUpgradeDetailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent
    ) {
        // Inflates with a null parent and attachToRoot false, so the returned root is detached and
        // the caller must add it to a container itself.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.item_plan_upgrade_detail,
                null,
                false,
                bindingComponent
        );
    }

    /**
     * Each subclass decides how the given state, possibly null, is turned into view contents.
     */
    public abstract void setViewModel(@Nullable PlanDetailViewState viewState);
}
