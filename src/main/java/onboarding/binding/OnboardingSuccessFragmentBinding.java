/*
 * Declares the data-binding contract for the onboarding success fragment: bottom action, bullets,
 * root layout, header and animation views, plus a usage type that a subclass receives through
 * setUsageType. inflate builds the success layout through ViewDataBinding.inflateInternal, with or
 * without the default binding component.
 */
package onboarding.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.core.ui.view.BulletView;
import com.dalvoza.onboarding.domain.models.UsageType;
import com.dalvoza.onboarding.ui.Layouts;

public abstract class OnboardingSuccessFragmentBinding extends ViewDataBinding {
    public final BottomActionView bottomAction;

    public final BulletView bullets;

    public final ConstraintLayout rootLayout;

    public final AppCompatTextView header;

    public final LottieAnimationView animation;

    /**
     * Left for the subclass to set through setUsageType, and null until then.
     */
    protected UsageType usageType;

    protected OnboardingSuccessFragmentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, BottomActionView bottomAction, BulletView bullets,
            ConstraintLayout rootLayout, AppCompatTextView header,
            LottieAnimationView animation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomAction = bottomAction;
        this.bullets = bullets;
        this.rootLayout = rootLayout;
        this.header = header;
        this.animation = animation;
    }

    public abstract void setUsageType(UsageType usageType);

    /**
     * Unlike the view bindings in this package, this passes parent and attachToParent straight to
     * inflateInternal instead of attaching through addView here.
     */
    public static OnboardingSuccessFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as the three-argument form, but takes an explicit binding component.
     */
    @Deprecated
    public static OnboardingSuccessFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent, Object component) {
        return ViewDataBinding.inflateInternal(inflater, Layouts.onboarding_success_fragment, parent, attachToParent,
                component);
    }
}
