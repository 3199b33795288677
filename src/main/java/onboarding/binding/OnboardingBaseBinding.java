/*
 * Declares the common shape of an onboarding screen binding: four views, each held in a final
 * field, plus a view model slot. Each concrete layout binding must implement setViewModel. The
 * constructor passes bindable, root view and rootId straight to ViewDataBinding.
 */
package onboarding.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.onboarding.ui.utils.OnboardingViewModel;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class OnboardingBaseBinding extends ViewDataBinding {

    public final AppCompatTextView actionText;

    public final LinearProgressIndicator progressIndicator;

    public final ConstraintLayout contentLayout;

    public final AppCompatTextView descriptionText;

    /**
     * Nothing in this class assigns it, so it stays null until subclass code sets it.
     */
    protected OnboardingViewModel viewModel;

    protected OnboardingBaseBinding(Object bindable, View view, int rootId,
                                    AppCompatTextView actionText, LinearProgressIndicator progressIndicator,
                                    ConstraintLayout contentLayout, AppCompatTextView descriptionText) {
        super(bindable, view, rootId);

        this.actionText = actionText;
        this.progressIndicator = progressIndicator;
        this.contentLayout = contentLayout;
        this.descriptionText = descriptionText;
    }

    public abstract void setViewModel(OnboardingViewModel model);
}
