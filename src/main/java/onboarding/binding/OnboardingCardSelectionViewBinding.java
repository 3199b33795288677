/*
 * Holds typed references to a two-card selection layout: a barrier, two OnBoardingCard views and a
 * vertical guideline. inflate builds the layout and passes its root to bind. bind finds all four
 * views in order and keeps them with the root ConstraintLayout that getRoot returns. Any absent
 * view stops binding with a NullPointerException.
 */
package onboarding.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.dalvoza.onboarding.ui.Layouts;
import com.dalvoza.onboarding.ui.OnboardingViewIds;
import com.dalvoza.onboarding.ui.view.OnBoardingCard;

public final class OnboardingCardSelectionViewBinding {
    private final ConstraintLayout rootView;

    public final Barrier barrier;

    public final OnBoardingCard card1;

    public final OnBoardingCard card2;

    /**
     * Never null here, because bind treats the guideline as required and throws when it is absent.
     */
    public final Guideline verticalGuideline;

    private OnboardingCardSelectionViewBinding(ConstraintLayout rootView,
            Barrier barrier, OnBoardingCard card1,
            OnBoardingCard card2,
            Guideline verticalGuideline) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.card1 = card1;
        this.card2 = card2;
        this.verticalGuideline = verticalGuideline;
    }

    /**
     * Views are searched as barrier, card1, card2, vertical_guideline, and id is updated before
     * each search. So if the barrier and card1 exist but card2 does not, the message names card2.
     * A root that is not a ConstraintLayout fails the final cast.
     */
    public static OnboardingCardSelectionViewBinding bind(View rootView) {
        int id = OnboardingViewIds.barrier;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (barrier != null) {
            id = OnboardingViewIds.card1;
            OnBoardingCard card1 = (OnBoardingCard) ViewBindings.findChildViewById(rootView, id);
            if (card1 != null) {
                id = OnboardingViewIds.card2;
                OnBoardingCard card2 = (OnBoardingCard) ViewBindings.findChildViewById(rootView, id);
                if (card2 != null) {
                    id = OnboardingViewIds.vertical_guideline;
                    Guideline verticalGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                    if (verticalGuideline != null) {
                        return new OnboardingCardSelectionViewBinding((ConstraintLayout) rootView,
                                barrier, card1, card2, verticalGuideline);
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources()
                        .getResourceName(id)));
    }

    /**
     * The parent only shapes the layout params during inflation. It receives the view through
     * addView only when attachToParent is true, so a null parent is allowed only with
     * attachToParent false.
     */
    public static OnboardingCardSelectionViewBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.onboarding_card_selection_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
