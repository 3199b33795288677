/*
 * Holds the nine views of the security settings layout as final fields plus the bound view model,
 * leaving setViewModel to subclasses such as SecuritySettingsBinding. Subclasses pass the views in
 * this constructor's parameter order, which the fields then mirror.
 */
package app.settings2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SecuritySettingsBindingBase extends ViewDataBinding {

    /**
     * The first three arguments go unchanged to ViewDataBinding; each view is stored as given,
     * with no null check.
     */
    protected SecuritySettingsBindingBase(Object bindingComponent, View root, int localFieldCount, android.widget.LinearLayout biometricsView, android.widget.TextView biometricsSummary, androidx.appcompat.widget.SwitchCompat biometricsToggle, android.widget.TextView biometricsTitle, android.widget.RelativeLayout biometricsParent, android.widget.TextView securityHeading, android.widget.LinearLayout timerParent, android.widget.TextView timerSummary, android.widget.TextView timerTitle) {
        super(bindingComponent, root, localFieldCount);
        this.biometricsView = biometricsView;
        this.biometricsSummary = biometricsSummary;
        this.biometricsToggle = biometricsToggle;
        this.biometricsTitle = biometricsTitle;
        this.biometricsParent = biometricsParent;
        this.securityHeading = securityHeading;
        this.timerParent = timerParent;
        this.timerSummary = timerSummary;
        this.timerTitle = timerTitle;
    }
    public final android.widget.LinearLayout biometricsView;
    public final android.widget.TextView biometricsSummary;
    public final androidx.appcompat.widget.SwitchCompat biometricsToggle;
    public final android.widget.TextView biometricsTitle;
    public final android.widget.RelativeLayout biometricsParent;
    public final android.widget.TextView securityHeading;
    public final android.widget.LinearLayout timerParent;
    public final android.widget.TextView timerSummary;
    public final android.widget.TextView timerTitle;
    /**
     * Starts null; SecuritySettingsBinding writes it in setViewModel and reads it at each binding
     * pass.
     */
    protected app.settings3.SettingsFragmentVM mViewModel;
    public abstract void setViewModel(@Nullable app.settings3.SettingsFragmentVM viewModel);
}
