/*
 * Holds typed references to the views of the get-started screen: a bottom action, a two-card
 * selection view, a container, a header, sub text and a vertical guideline. inflate builds the
 * layout and passes its root to bind. bind searches for the views in order, keeps them in public
 * final fields and fails on the first absent required one. getRoot hands back the root
 * ConstraintLayout.
 */
package onboarding.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.onboarding.ui.Layouts;
import com.dalvoza.onboarding.ui.OnboardingViewIds;
import com.dalvoza.onboarding.ui.view.OnBoardingOneOfTwoCardSelectionView;

public final class GetStartedBinding {
    private final ConstraintLayout rootView;

    public final BottomActionView bottomAction;

    public final OnBoardingOneOfTwoCardSelectionView cardSelectionView;

    public final ConstraintLayout container;

    public final TextView header;

    public final TextView subText;

    /**
     * May be null, since bind accepts a layout without this guideline, so callers must check it
     * before use.
     */
    public final Guideline verticalGuideline;

    private GetStartedBinding(ConstraintLayout rootView,
            BottomActionView bottomAction,
            OnBoardingOneOfTwoCardSelectionView cardSelectionView,
            ConstraintLayout container, TextView header,
            TextView subText, Guideline verticalGuideline) {
        this.rootView = rootView;
        this.bottomAction = bottomAction;
        this.cardSelectionView = cardSelectionView;
        this.container = container;
        this.header = header;
        this.subText = subText;
        this.verticalGuideline = verticalGuideline;
    }

    /**
     * Five views are required, checked in the order bottom action, card selection view, container,
     * header, sub text. id tracks the current lookup, so the thrown NullPointerException names the
     * first absent view, for example sub_text when the four before it exist. The guideline lookup
     * uses its id directly and never changes id, so its absence cannot reach the error message.
     */
    public static GetStartedBinding bind(View rootView) {
        int id = OnboardingViewIds.bottom_action;
        BottomActionView bottomAction = (BottomActionView) ViewBindings.findChildViewById(rootView, id);
        if (bottomAction != null) {
            id = OnboardingViewIds.card_selection_view;
            OnBoardingOneOfTwoCardSelectionView cardSelectionView = (OnBoardingOneOfTwoCardSelectionView) ViewBindings.findChildViewById(
                    rootView, id);
            if (cardSelectionView != null) {
                id = OnboardingViewIds.container;
                ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                if (container != null) {
                    id = OnboardingViewIds.header;
                    TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (header != null) {
                        id = OnboardingViewIds.sub_text;
                        TextView subText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (subText != null) {
                            // The guideline is optional and may be null
                            Guideline verticalGuideline = (Guideline) ViewBindings.findChildViewById(rootView,
                                    OnboardingViewIds.vertical_guideline);
                            return new GetStartedBinding((ConstraintLayout) rootView, bottomAction,
                                    cardSelectionView, container, header, subText, verticalGuideline);
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources()
                        .getResourceName(id)));
    }

    /**
     * Passing parent with attach false lets the inflater build layout params for the root. addView
     * then attaches it only when attachToParent is true, and it needs a non-null parent.
     */
    public static GetStartedBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.get_started, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
