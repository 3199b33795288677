/*
 * Holds typed references to the notification step of the onboarding questions: a bottom action, a
 * container, an included bullet item bound through BulletItemBinding, and a top animation. inflate
 * builds the layout and passes its root to bind, and getRoot returns the root ConstraintLayout.
 */
package onboarding.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.onboarding.ui.Layouts;
import com.dalvoza.onboarding.ui.OnboardingViewIds;

public final class OnboardingQuestionsNotificationBinding {
    private final ConstraintLayout rootView;

    public final BottomActionView bottomAction;

    public final ConstraintLayout container;

    public final BulletItemBinding main;

    public final LottieAnimationView topAnim;

    private OnboardingQuestionsNotificationBinding(ConstraintLayout rootView,
            BottomActionView bottomAction,
            ConstraintLayout container,
            BulletItemBinding main,
            LottieAnimationView topAnim) {
        this.rootView = rootView;
        this.bottomAction = bottomAction;
        this.container = container;
        this.main = main;
        this.topAnim = topAnim;
    }

    /**
     * Only bottom_action and main are required. container and top_anim are looked up without
     * checks and may be null in the result. id is not updated for the optional lookups, so a
     * missing main is reported as main.
     */
    public static OnboardingQuestionsNotificationBinding bind(View rootView) {
        int id = OnboardingViewIds.bottom_action;
        BottomActionView bottomAction = (BottomActionView) ViewBindings.findChildViewById(rootView, id);
        if (bottomAction != null) {
            ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, OnboardingViewIds.container);
            id = OnboardingViewIds.main;
            View findRequiredChild = ViewBindings.findChildViewById(rootView, id);
            if (findRequiredChild != null) {
                // Binds the included view as a bullet item. If that view lacks bullets or header,
                // BulletItemBinding throws its own NullPointerException naming the inner view.
                BulletItemBinding main = BulletItemBinding.bind(findRequiredChild);
                LottieAnimationView topAnim = (LottieAnimationView) ViewBindings.findChildViewById(rootView, OnboardingViewIds.top_anim);
                return new OnboardingQuestionsNotificationBinding((ConstraintLayout) rootView, bottomAction, container, main, topAnim);
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The parent only supplies layout params during inflation, and attachment happens through
     * addView when requested.
     */
    public static OnboardingQuestionsNotificationBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.onboarding_questions_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
