/*
 * Wraps the bottom_action layout, a ConstraintLayout holding negative, neutral and positive
 * buttons, in typed fields. inflate() inflates without attaching and then adds the view to parent
 * only if asked. Both inflate() and callers that already have a view go through bind(), which
 * looks up each child by id and fails on the first one that is absent.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class BottomActionBinding {
    public final AppCompatButton negativeButton;
    public final TextView neutralButton;
    public final AppCompatButton positiveButton;
    private final ConstraintLayout root;

    private BottomActionBinding(ConstraintLayout root, AppCompatButton negativeButton, TextView neutralButton, AppCompatButton positiveButton) {
        this.root = root;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.positiveButton = positiveButton;
    }

    public static BottomActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the inflater still uses parent to build layout params. The
        // view is added afterwards only on request, so parent must be non-null when attachToParent
        // is true.
        View view = inflater.inflate(LayoutIds.bottom_action, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static BottomActionBinding bind(View view) {
        // id always holds the id of the lookup just tried, so the exception names the first
        // missing view. For example, if negative_button is found but neutral_button is not, the
        // message carries neutral_button's resource name and positive_button is never searched.
        int id = ViewIds.negative_button;
        AppCompatButton negativeButton = (AppCompatButton) ViewBindings.findChildViewById(view, id);
        if (negativeButton != null) {
            id = ViewIds.neutral_button;
            TextView neutralButton = (TextView) ViewBindings.findChildViewById(view, id);
            if (neutralButton != null) {
                id = ViewIds.positive_button;
                AppCompatButton positiveButton = (AppCompatButton) ViewBindings.findChildViewById(view, id);
                if (positiveButton != null) {
                    // The root is cast to ConstraintLayout, so a layout with another root type
                    // fails here with a ClassCastException.
                    return new BottomActionBinding((ConstraintLayout) view, negativeButton, neutralButton, positiveButton);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
