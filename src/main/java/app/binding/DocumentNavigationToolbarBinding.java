/*
 * Holds final references to the six views of a document navigation toolbar layout, set once by the
 * constructor. No data-binding variables are declared, so the class is only a typed view holder
 * over ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class DocumentNavigationToolbarBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final Button toolbarAction;
    @NonNull
    public final LinearLayout documentNavigationArrows;
    @NonNull
    public final Button downArrow;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView responsiveDocumentText;
    @NonNull
    public final Button upArrow;

    /**
     * Hands the binding component, root and local field count to ViewDataBinding, then stores each
     * view. The parameter order must match the subclass's call, which picks each view out of its
     * bindings array by index.
     */
    protected DocumentNavigationToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button toolbarAction
            , LinearLayout documentNavigationArrows
            , Button downArrow
            , ConstraintLayout rootLayout
            , TextView responsiveDocumentText
            , Button upArrow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarAction = toolbarAction;
        this.documentNavigationArrows = documentNavigationArrows;
        this.downArrow = downArrow;
        this.rootLayout = rootLayout;
        this.responsiveDocumentText = responsiveDocumentText;
        this.upArrow = upArrow;
    }
}
