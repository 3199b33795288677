/*
 * Base callback whose drawable-change hook does nothing unless overridden.
 */
package app.drawable.anim;

import android.graphics.drawable.Drawable;

public abstract class DrawableCallback {

	public void onDrawableChanged(Drawable drawable) {
	}
}
