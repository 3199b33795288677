/*
 * Binds a bullet item layout: bind looks up the BulletView and the header TextView under the given
 * root and keeps them with the root, cast to ConstraintLayout. Lookups run in order and stop at
 * the first missing view.
 */
package onboarding.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dalvoza.core.ui.view.BulletView;
import com.dalvoza.onboarding.ui.OnboardingViewIds;

public final class BulletItemBinding {
    private final ConstraintLayout rootView;

    public final BulletView bullets;

    public final TextView header;

    private BulletItemBinding(ConstraintLayout rootView,
            BulletView bullets, TextView header) {
        this.rootView = rootView;
        this.bullets = bullets;
        this.header = header;
    }

    /**
     * Throws NullPointerException naming the first missing view, because id always holds the id
     * last searched; a layout with bullets but no header reports header.
     */
    public static BulletItemBinding bind(View rootView) {
        int id = OnboardingViewIds.bullets;
        BulletView bullets = (BulletView) ViewBindings.findChildViewById(rootView, id);
        if (bullets != null) {
            id = OnboardingViewIds.header;
            TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (header != null) {
                return new BulletItemBinding((ConstraintLayout) rootView, bullets, header);
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
