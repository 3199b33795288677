/*
 * Holds typed references to the views of the business-use follow-up screen. inflate builds the
 * layout and hands its root to bind. bind finds the bottom action, container, industry header and
 * selector under that root in a fixed order and keeps them in public final fields. A missing
 * required view stops binding with a NullPointerException that names it, and getRoot returns the
 * root layout.
 */
package onboarding.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.core.ui.view.ExposedDropDownMenu;
import com.dalvoza.onboarding.ui.Layouts;
import com.dalvoza.onboarding.ui.OnboardingViewIds;

public final class BusinessUseFollowUpBinding {
    private final ConstraintLayout rootView;

    public final BottomActionView bottomAction;

    public final ConstraintLayout container;

    public final TextView industryHeader;

    /**
     * Same object as the root view, because bind casts the root itself rather than searching for a
     * child.
     */
    public final ConstraintLayout rootLayout;

    public final ExposedDropDownMenu selector;

    private BusinessUseFollowUpBinding(ConstraintLayout rootView,
            BottomActionView bottomAction,
            ConstraintLayout container, TextView industryHeader,
            ConstraintLayout rootLayout,
            ExposedDropDownMenu selector) {
        this.rootView = rootView;
        this.bottomAction = bottomAction;
        this.container = container;
        this.industryHeader = industryHeader;
        this.rootLayout = rootLayout;
        this.selector = selector;
    }

    /**
     * Each view found opens the next nested check, and id is reassigned before every lookup, so
     * when only selector is absent the message names selector. The root must be a
     * ConstraintLayout, or the casts throw ClassCastException.
     */
    public static BusinessUseFollowUpBinding bind(View rootView) {
        int id = OnboardingViewIds.bottom_action;
        BottomActionView bottomAction = (BottomActionView) ViewBindings.findChildViewById(rootView, id);
        if (bottomAction != null) {
            id = OnboardingViewIds.container;
            ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (container != null) {
                id = OnboardingViewIds.industry_header;
                TextView industryHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (industryHeader != null) {
                    ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                    id = OnboardingViewIds.selector;
                    ExposedDropDownMenu selector = (ExposedDropDownMenu) ViewBindings.findChildViewById(rootView, id);
                    if (selector != null) {
                        return new BusinessUseFollowUpBinding((ConstraintLayout) rootView,
                                bottomAction, container, industryHeader, rootLayout, selector);
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources()
                        .getResourceName(id)));
    }

    /**
     * Inflates with attachToParent false so the parent only supplies layout params, then adds the
     * view itself when asked. Passing attachToParent true with a null parent fails at addView.
     */
    public static BusinessUseFollowUpBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.business_use_follow_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
