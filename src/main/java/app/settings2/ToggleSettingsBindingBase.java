/*
 * Holds the views of a settings section made of a heading and four rows, each stored as a final
 * field, plus the bound view model; setViewModel is left to subclasses such as
 * OfflineSettingsBinding. The rows differ: the first has no summary, the third has no
 * RelativeLayout or switch, and the second and fourth have all five parts (parent, RelativeLayout,
 * title, switch, summary).
 */
package app.settings2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ToggleSettingsBindingBase extends ViewDataBinding {

    /**
     * Subclasses pass eighteen views in this parameter order, row by row after the heading; the
     * first three arguments go unchanged to ViewDataBinding and the views are stored as given.
     */
    protected ToggleSettingsBindingBase(Object bindingComponent, View root, int localFieldCount, android.widget.TextView heading, android.widget.LinearLayout firstParent, android.widget.RelativeLayout firstRelative, androidx.appcompat.widget.SwitchCompat firstToggle, android.widget.TextView firstTitle, android.widget.LinearLayout secondParent, android.widget.RelativeLayout secondRelative, android.widget.TextView secondTitle, androidx.appcompat.widget.SwitchCompat secondToggle, android.widget.TextView secondSummary, android.widget.LinearLayout thirdParent, android.widget.TextView thirdTitle, android.widget.TextView thirdSummary, android.widget.LinearLayout fourthParent, android.widget.RelativeLayout fourthRelative, android.widget.TextView fourthTitle, androidx.appcompat.widget.SwitchCompat fourthToggle, android.widget.TextView fourthSummary) {
        super(bindingComponent, root, localFieldCount);
        this.heading = heading;
        this.firstParent = firstParent;
        this.firstRelative = firstRelative;
        this.firstToggle = firstToggle;
        this.firstTitle = firstTitle;
        this.secondParent = secondParent;
        this.secondRelative = secondRelative;
        this.secondTitle = secondTitle;
        this.secondToggle = secondToggle;
        this.secondSummary = secondSummary;
        this.thirdParent = thirdParent;
        this.thirdTitle = thirdTitle;
        this.thirdSummary = thirdSummary;
        this.fourthParent = fourthParent;
        this.fourthRelative = fourthRelative;
        this.fourthTitle = fourthTitle;
        this.fourthToggle = fourthToggle;
        this.fourthSummary = fourthSummary;
    }
    public final android.widget.TextView heading;
    public final android.widget.LinearLayout firstParent;
    public final android.widget.RelativeLayout firstRelative;
    public final androidx.appcompat.widget.SwitchCompat firstToggle;
    public final android.widget.TextView firstTitle;
    public final android.widget.LinearLayout secondParent;
    public final android.widget.RelativeLayout secondRelative;
    public final android.widget.TextView secondTitle;
    public final androidx.appcompat.widget.SwitchCompat secondToggle;
    public final android.widget.TextView secondSummary;
    public final android.widget.LinearLayout thirdParent;
    public final android.widget.TextView thirdTitle;
    public final android.widget.TextView thirdSummary;
    public final android.widget.LinearLayout fourthParent;
    public final android.widget.RelativeLayout fourthRelative;
    public final android.widget.TextView fourthTitle;
    public final androidx.appcompat.widget.SwitchCompat fourthToggle;
    public final android.widget.TextView fourthSummary;
    /**
     * Starts null until a subclass's setViewModel writes it; OfflineSettingsBinding reads it at
     * the start of each binding pass.
     */
    protected app.settings3.SettingsFragmentVM mViewModel;
    /**
     * OfflineSettingsBinding's implementation stores the view model and schedules a rebind instead
     * of updating views at once.
     */
    public abstract void setViewModel(@Nullable app.settings3.SettingsFragmentVM viewModel);
}
