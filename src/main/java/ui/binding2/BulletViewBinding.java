/*
 * Wraps the bullet_view layout: a LinearLayout root holding three BulletedTextView bullets and a
 * header TextView. inflate() inflates without attaching, adds the view to parent only when asked,
 * and delegates to bind(). bind() looks the children up one at a time and stops at the first gap,
 * reporting it by resource name.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvoza.core.ui.view.BulletedTextView;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class BulletViewBinding {
    public final BulletedTextView bulletOne;
    public final BulletedTextView bulletThree;
    public final BulletedTextView bulletTwo;
    public final TextView header;
    private final LinearLayout root;
    public final LinearLayout layout;

    private BulletViewBinding(LinearLayout root, BulletedTextView bulletOne, BulletedTextView bulletTwo, BulletedTextView bulletThree, TextView header, LinearLayout layout) {
        this.root = root;
        this.bulletOne = bulletOne;
        this.bulletTwo = bulletTwo;
        this.bulletThree = bulletThree;
        this.header = header;
        this.layout = layout;
    }

    public static BulletViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater derive layout params from it.
        // When attachToParent is true, parent must be non-null for addView.
        View view = inflater.inflate(LayoutIds.bullet_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static BulletViewBinding bind(View view) {
        // Records the id that failed. Unlike id, it is assigned only on a failed lookup, and every
        // path to the throw sets it first.
        int missingId;
        // Lookups run in the order bullet1, bullet2, bullet3, header. If bullet1 and bullet2 are
        // found but bullet3 is not, missingId becomes bullet3 and header is never searched.
        int id = ViewIds.bullet1;

        View bullet1View = ViewBindings.findChildViewById(view, id);
        if (bullet1View == null) {
            missingId = ViewIds.bullet1;
        } else {
            // The found view is cast straight to BulletedTextView, so a view of another type under
            // bullet1 throws ClassCastException rather than the missing-view error.
            BulletedTextView bullet1 = (BulletedTextView) bullet1View;
            id = ViewIds.bullet2;
            View bullet2View = ViewBindings.findChildViewById(view, id);
            if (bullet2View == null) {
                missingId = ViewIds.bullet2;
            } else {
                BulletedTextView bullet2 = (BulletedTextView) bullet2View;
                id = ViewIds.bullet3;
                View bullet3View = ViewBindings.findChildViewById(view, id);
                if (bullet3View == null) {
                    missingId = ViewIds.bullet3;
                } else {
                    BulletedTextView bullet3 = (BulletedTextView) bullet3View;
                    id = ViewIds.header;
                    View headerView = ViewBindings.findChildViewById(view, id);
                    if (headerView == null) {
                        missingId = ViewIds.header;
                    } else {
                        TextView header = (TextView) headerView;
                        // The root is passed twice, as root and as layout, so both fields point to
                        // the same LinearLayout.
                        LinearLayout linearLayout = (LinearLayout) view;
                        return new BulletViewBinding(linearLayout, bullet1, bullet2, bullet3, header, linearLayout);
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));

    }
}
