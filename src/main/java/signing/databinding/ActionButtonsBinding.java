/*
 * Abstract base for the action-button bindings. It holds the primary and secondary buttons, an
 * optional container and the view model. Each subclass stores the view model in setViewModel and
 * reads it when it binds.
 */
package signing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import signing.viewmodel.ConsumerDisclosureViewModel;

abstract public class ActionButtonsBinding extends ViewDataBinding {

    public final Button primaryButton;
    public final Button secondaryButton;
    /**
     * Can be null: the linear variants pass null here, and only the relative variant supplies a
     * container.
     */
    public final RelativeLayout buttonContainer;

    /**
     * Stored by the subclass setViewModel, then read once per pass in executeBindings.
     */
    protected ConsumerDisclosureViewModel viewModel;

    protected ActionButtonsBinding(Object bindingComponent, View root, int localFieldCount,
                                   Button primaryButton, Button secondaryButton,
                                   RelativeLayout buttonContainer) {
        super(bindingComponent, root, localFieldCount);

        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.buttonContainer = buttonContainer;
    }

    abstract public void setViewModel(ConsumerDisclosureViewModel viewModel);
}
