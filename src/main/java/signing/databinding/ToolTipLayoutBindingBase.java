package signing.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the tool tip views located in the layout. Every field is final and set once by the
 * constructor, so a subclass must pass each view.
 */
public abstract class ToolTipLayoutBindingBase extends ViewDataBinding {

    /**
     * The Layout.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout layout;

    /**
     * The Frame.
     */
    public final android.widget.FrameLayout frame;

    /**
     * The Arrow icon.
     */
    public final android.widget.ImageView arrowIcon;

    /**
     * The Tip text.
     */
    public final android.widget.TextView tipText;

    /**
     * Instantiates a new Tool tip layout binding base.
     *
     * @param component the component
     * @param root      the root
     * @param indx      the indx
     * @param layout    the layout
     * @param frame     the frame
     * @param arrowIcon the arrow icon
     * @param tipText   the tip text
     */
    protected ToolTipLayoutBindingBase(Object component, View root, int indx,
                                       androidx.constraintlayout.widget.ConstraintLayout layout,
                                       android.widget.FrameLayout frame,
                                       android.widget.ImageView arrowIcon,
                                       android.widget.TextView tipText) {
        // indx goes to ViewDataBinding as the number of observed fields. ToolTipBinding passes 0.
        super(component, root, indx);
        this.layout = layout;
        this.frame = frame;
        this.arrowIcon = arrowIcon;
        this.tipText = tipText;
    }
}
