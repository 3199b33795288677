/*
 * Holds typed references to the views of a single onboarding card: the MaterialCardView, icon,
 * main layout, text and sub text. inflate builds the card layout and passes its root to bind,
 * which finds each view in order and fails on the first absent one. The root is a
 * LinearLayoutCompat, and getRoot returns it.
 */
package onboarding.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dalvoza.onboarding.ui.Layouts;
import com.dalvoza.onboarding.ui.OnboardingViewIds;
import com.google.android.material.card.MaterialCardView;

public final class OnboardingCardBinding {
    /**
     * Cast from the view passed to bind, so that view must be a LinearLayoutCompat or binding
     * throws ClassCastException.
     */
    private final LinearLayoutCompat rootView;

    public final MaterialCardView card;

    public final ImageView icon;

    public final ConstraintLayout mainLayout;

    public final TextView subText;

    public final TextView text;

    private OnboardingCardBinding(LinearLayoutCompat rootView,
            MaterialCardView card, ImageView icon,
            ConstraintLayout mainLayout, TextView subText,
            TextView text) {
        this.rootView = rootView;
        this.card = card;
        this.icon = icon;
        this.mainLayout = mainLayout;
        this.subText = subText;
        this.text = text;
    }

    /**
     * All five views are required. The lookup order is card, icon, main_layout, sub_text, text,
     * and id is reassigned before each, so a layout lacking only text reports text in the
     * NullPointerException. A view found with the wrong type fails its cast instead.
     */
    public static OnboardingCardBinding bind(View rootView) {
        int id = OnboardingViewIds.card;
        MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
        if (card != null) {
            id = OnboardingViewIds.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = OnboardingViewIds.main_layout;
                ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                if (mainLayout != null) {
                    id = OnboardingViewIds.sub_text;
                    TextView subText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (subText != null) {
                        id = OnboardingViewIds.text;
                        TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (text != null) {
                            return new OnboardingCardBinding((LinearLayoutCompat) rootView, card, icon,
                                    mainLayout, subText, text);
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
     * Inflates unattached so parent can supply layout params, then attaches only if attachToParent
     * is true. bind runs afterwards in both cases.
     */
    public static OnboardingCardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.onboarding_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }
}
