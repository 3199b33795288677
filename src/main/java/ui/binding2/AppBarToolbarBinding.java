/*
 * Holds the app bar and its toolbar for a data-bound layout; the Impl subclass finds both views
 * and passes them to the constructor, which keeps them as public final fields.
 */
package ui.binding2;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarToolbarBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final Toolbar toolbar;

    protected AppBarToolbarBinding(Object obj, View view, int i, Toolbar toolbar, AppBarLayout appBarLayout) {
        super(obj, view, i);
        this.toolbar = toolbar;
        this.appBar = appBarLayout;
    }
}
