/*
 * Wraps the bullet_text_view layout, a ConstraintLayout with a bullet TextView and a text
 * TextView. inflate() inflates unattached, optionally adds the view to parent, and hands it to
 * bind(). bind() resolves the two children by id and throws if either is missing.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class BulletTextViewBinding {
    public final TextView bullet;
    public final ConstraintLayout container;
    private final ConstraintLayout root;
    public final TextView text;

    private BulletTextViewBinding(ConstraintLayout root, TextView bullet, ConstraintLayout container, TextView text) {
        this.root = root;
        this.bullet = bullet;
        this.container = container;
        this.text = text;
    }

    public static BulletTextViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.bullet_text_view, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static BulletTextViewBinding bind(View view) {
        int id = ViewIds.bullet;
        TextView bullet = (TextView) ViewBindings.findChildViewById(view, id);
        if (bullet != null) {
            // The root view fills both the private root and the public container field, so both
            // refer to the same ConstraintLayout.
            ConstraintLayout container = (ConstraintLayout) view;
            // id is updated before each lookup, so the exception at the end reports whichever
            // child was not found; a missing bullet is reported as bullet and text is then never
            // searched.
            id = ViewIds.text;
            TextView text = (TextView) ViewBindings.findChildViewById(view, id);
            if (text != null) {
                return new BulletTextViewBinding(container, bullet, container, text);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
