package signing.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import signing.viewmodel.DeclineViewModel;

/**
 * The type Button bar binding base.
 */
public abstract class ButtonBarBindingBase extends ViewDataBinding {

    /**
     * The Cancel button.
     */
    public final android.widget.Button cancelButton;

    /**
     * The Confirm button.
     */
    public final android.widget.Button confirmButton;
    /**
     * The View model.
     */
    protected DeclineViewModel viewModel;

    /**
     * Instantiates a new Button bar binding base.
     *
     * @param component      the component
     * @param root           the root
     * @param indx           the indx
     * @param declineBtn     the decline btn
     * @param confirmBtn     the confirm btn
     */
    protected ButtonBarBindingBase(Object component, View root, int indx, android.widget.Button declineBtn, android.widget.Button confirmBtn) {
        // indx is passed to ViewDataBinding as the observed field count. ButtonBarBinding passes
        // 0, so viewModel is read directly rather than observed.
        super(component, root, indx);
        // cancelButton takes the declineBtn argument. Both buttons are final and fixed for the
        // life of the binding.
        this.cancelButton = declineBtn;
        this.confirmButton = confirmBtn;
    }

    /**
     * Sets view model.
     *
     * @param ViewModel the view model
     */
    public abstract void setViewModel(DeclineViewModel ViewModel);
}
