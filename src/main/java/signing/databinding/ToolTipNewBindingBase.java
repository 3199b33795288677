/*
 * Abstract base holding the seven views of a tooltip that has a title, a label, a message and an
 * action button. It also holds a SigningPresenter that ToolTipNewWithActionBinding reads when the
 * button is clicked. The constructor only stores the views; nothing in this class sets the
 * presenter.
 */
package signing.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.presenter.SigningPresenter;

public abstract class ToolTipNewBindingBase extends ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final android.widget.LinearLayout textHolder;
    public final android.widget.ImageView toolTipArrow;
    public final android.widget.Button actionButton;
    public final android.widget.TextView messageText;
    public final android.widget.TextView newLabel;
    public final android.widget.TextView titleText;
    /**
     * Null unless set from outside this class, so any click handler that reads it must check for
     * null first.
     */
    protected SigningPresenter viewModel;

    protected ToolTipNewBindingBase(Object component, View root, int indx,
                                    androidx.constraintlayout.widget.ConstraintLayout root_,
                                    android.widget.LinearLayout textHolder,
                                    android.widget.ImageView toolTipArrow,
                                    android.widget.Button actionButton,
                                    android.widget.TextView messageText,
                                    android.widget.TextView newLabel,
                                    android.widget.TextView titleText) {
        // The View parameter root goes to ViewDataBinding, while the differently named root_
        // becomes the public root field. The two names keep the parameter from hiding the field
        // inside this constructor.
        super(component, root, indx);
        this.root = root_;
        this.textHolder = textHolder;
        this.toolTipArrow = toolTipArrow;
        this.actionButton = actionButton;
        this.messageText = messageText;
        this.newLabel = newLabel;
        this.titleText = titleText;
    }
}
