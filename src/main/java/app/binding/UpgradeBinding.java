/*
 * Abstract binding for the plan upgrade layout: it exposes seven non-null views and a
 * PriceViewState variable. How that state reaches the views is left to the subclass, through
 * setUiState.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import app.account.plan.PriceViewState;

public abstract class UpgradeBinding extends ViewDataBinding {
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final LinearLayoutCompat planContainer;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final TextView upgradeDisclaimer;
    @NonNull
    public final TextView termsText;
    // variables
    protected PriceViewState uiState;

    /**
     * Parameters arrive in a different order from the fields (primary button, header, secondary
     * button, disclaimer, container, terms, footer), and each is stored as given.
     */
    protected UpgradeBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final Button primaryButton,
            final TextView headerText,
            final Button secondaryButton,
            final TextView upgradeDisclaimer,
            final LinearLayoutCompat planContainer,
            final TextView termsText,
            final TextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.planContainer = planContainer;
        this.footerText = footerText;
        this.headerText = headerText;
        this.upgradeDisclaimer = upgradeDisclaimer;
        this.termsText = termsText;
    }

    public abstract void setUiState(@Nullable final PriceViewState uiState);
}
