/*
 * Defines the abstract data-binding base for the plan-upgrade header layout. It exposes final
 * references to its description, title and subtitle text views and inflates the header layout
 * without a parent. A subclass applies a PlanHeaderViewState through the abstract setter.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

import app.account.plan.PlanHeaderViewState;

public abstract class PlanUpgradeHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TextView descriptionView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    /**
     * Starts as null, since it has no initializer; subclasses assign it from setViewModel before
     * requesting a rebind.
     */
    @Nullable
    protected PlanHeaderViewState viewModel;

    protected PlanUpgradeHeaderBinding(
            @Nullable Object bindingComponent,
            @NonNull View root,
            int localFieldCount,
            @NonNull TextView descriptionView,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView
    ) {
        // The view references are stored only after the base constructor has run, and are final
        // from then on.
        super(bindingComponent, root, localFieldCount);
        this.descriptionView = descriptionView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public static PlanUpgradeHeaderBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        // Uses the process-wide default component and otherwise behaves exactly like the
        // two-argument form.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PlanUpgradeHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent
    ) {
        // Passes no parent and attachToRoot false, so the caller owns attaching the returned root
        // view.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.item_header_fragment_plan_upgrade,
                null,
                false,
                bindingComponent
        );
    }

    public abstract void setViewModel(@Nullable PlanHeaderViewState viewState);
}
