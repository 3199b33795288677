/*
 * Wraps a personal-use follow-up layout whose root is a ConstraintLayout, and exposes its bottom
 * action, two-card selection view, inner container and header as fields. inflate builds the view
 * tree and hands it to bind. bind looks up each child by ID and either returns a fully populated
 * binding or throws. The constructor is private and reached only from bind, so no instance ever
 * holds a null view field.
 */
package onboarding.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.onboarding.ui.Layouts;
import com.dalvoza.onboarding.ui.OnboardingViewIds;
import com.dalvoza.onboarding.ui.view.OnBoardingOneOfTwoCardSelectionView;

public final class PersonalUseFollowUpBinding {

    /**
     * Private and reached through getRoot; it is the view given to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout root;

    public final BottomActionView bottomAction;

    public final OnBoardingOneOfTwoCardSelectionView cardSelectionView;

    public final ConstraintLayout container;

    public final TextView header;

    private PersonalUseFollowUpBinding(ConstraintLayout root, BottomActionView bottomAction,
                                       OnBoardingOneOfTwoCardSelectionView cardSelectionView, ConstraintLayout container,
                                       TextView header) {
        this.root = root;
        this.bottomAction = bottomAction;
        this.cardSelectionView = cardSelectionView;
        this.container = container;
        this.header = header;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static PersonalUseFollowUpBinding bind(View view) {
        // viewId always holds the ID of the current lookup, so a failed lookup leaves it naming
        // the first missing child. For example, if bottom_action is found but card_selection_view
        // is not, the exception below names card_selection_view.
        int viewId = OnboardingViewIds.bottom_action;

        BottomActionView bottomAction = (BottomActionView)ViewBindings.findChildViewById(view, viewId);

        if (bottomAction != null) {
            viewId = OnboardingViewIds.card_selection_view;

            OnBoardingOneOfTwoCardSelectionView cardSelectionView = (OnBoardingOneOfTwoCardSelectionView)ViewBindings.findChildViewById(view, viewId);

            if (cardSelectionView != null) {
                viewId = OnboardingViewIds.container;

                ConstraintLayout container = (ConstraintLayout)ViewBindings.findChildViewById(view, viewId);

                if (container != null) {
                    viewId = OnboardingViewIds.header;

                    TextView header = (TextView)ViewBindings.findChildViewById(view, viewId);

                    if (header != null) {
                        // The cast throws ClassCastException if bind is given a root view that is
                        // not a ConstraintLayout.
                        return new PersonalUseFollowUpBinding((ConstraintLayout)view, bottomAction, cardSelectionView, container, header);
                    }
                }
            }
        }

        // This point is reached only when one of the four lookups returned null; getResourceName
        // turns the numeric ID into a readable name for the message.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PersonalUseFollowUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added by hand afterwards, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(Layouts.personal_use_follow_up, parent,false);

        if (attachToParent) {
            parent.addView(root);
        }

        return PersonalUseFollowUpBinding.bind(root);
    }
}
