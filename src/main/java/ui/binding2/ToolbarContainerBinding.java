/*
 * Holds a frame container and the nested binding of an included toolbar layout. The Impl subclass
 * creates both and passes them in, and they are exposed as public final fields.
 */
package ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ToolbarContainerBinding extends ViewDataBinding {
    public final FrameLayout container;
    public final ToolbarBaseBinding primaryToolbar;

    protected ToolbarContainerBinding(Object obj, View view, int i, FrameLayout frameLayout, ToolbarBaseBinding toolbarBaseBinding) {
        super(obj, view, i);
        this.container = frameLayout;
        this.primaryToolbar = toolbarBaseBinding;
    }
}
