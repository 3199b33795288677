/*
 * Declares the data-binding contract for the onboarding questions activity: two included layouts
 * exposed as toolbar and progressLayout, plus a view model that a subclass must accept through
 * setViewModel. The static inflate methods build the activity layout through
 * ViewDataBinding.inflateInternal with no parent and attachment off.
 */
package onboarding.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.onboarding.ui.Layouts;
import com.dalvoza.onboarding.ui.utils.OnboardingViewModel;

import ui.binding2.AppBarToolbarBinding;

public abstract class OnboardingQuestionsActivityBinding extends ViewDataBinding {
    public final OnboardingBaseBinding toolbar;

    public final AppBarToolbarBinding progressLayout;

    /**
     * Left for the subclass's setViewModel to fill in, and null until then.
     */
    protected OnboardingViewModel viewModel;

    protected OnboardingQuestionsActivityBinding(Object _bindingComponent, View _root,
            int _localFieldCount, OnboardingBaseBinding toolbar,
            AppBarToolbarBinding progressLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.progressLayout = progressLayout;
    }

    public abstract void setViewModel(OnboardingViewModel viewModel);

    /**
     * Uses the default component from DataBindingUtil.
     */
    public static OnboardingQuestionsActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OnboardingQuestionsActivityBinding inflate(LayoutInflater inflater,
            Object component) {
        return ViewDataBinding.inflateInternal(inflater, Layouts.onboarding_questions_activity, null, false, component);
    }
}
