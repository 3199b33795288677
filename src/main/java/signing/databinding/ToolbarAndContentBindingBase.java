package signing.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import ui.binding2.ToolbarBaseBinding;

/**
 * The type Toolbar and content binding base.
 */
public abstract class ToolbarAndContentBindingBase extends ViewDataBinding {

    /**
     * The Content.
     */
    public final signing.databinding.PostSigningContentBinding content;

    /**
     * The Toolbar.
     */
    public final ToolbarBaseBinding toolbar;

    /**
     * Instantiates a new Toolbar and content binding base.
     *
     * @param component the component
     * @param root      the root
     * @param indx      the indx
     * @param content   the content
     * @param toolbar   the toolbar
     */
    protected ToolbarAndContentBindingBase(Object component, View root, int indx, signing.databinding.PostSigningContentBinding content, ToolbarBaseBinding toolbar) {
        // indx is the observed field count. ToolbarAndContentBinding passes 2, one each for
        // content and toolbar, which are included layout bindings.
        super(component, root, indx);
        this.content = content;
        this.toolbar = toolbar;
    }
}
