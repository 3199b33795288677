package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;
import signing.viewmodel.DeclineViewModel;

/**
 * Binding of fragment_decline_to_sign_layout. DeclineReasonDialogBinding (default layout) and
 * DeclineReasonDialogAltBinding (layout-land) fill these views.
 */
public abstract class DeclineToSignBinding extends ViewDataBinding {

    public final com.google.android.material.textfield.TextInputEditText reasonInput;

    public final com.google.android.material.textfield.TextInputLayout reasonLayout;

    public final ButtonBarBindingBase footer;

    public final android.widget.TextView declineText;

    public final androidx.recyclerview.widget.RecyclerView recipientList;

    public final android.widget.CheckBox confirmCheckBox;

    public final android.widget.TextView messageText;

    public final android.widget.ScrollView scrollView;

    public final android.widget.TextView title;

    protected DeclineViewModel viewModel;

    protected DeclineToSignBinding(Object component, View root, int localFieldCount,
            com.google.android.material.textfield.TextInputEditText reasonInput,
            com.google.android.material.textfield.TextInputLayout reasonLayout,
            ButtonBarBindingBase footer, android.widget.TextView declineText,
            androidx.recyclerview.widget.RecyclerView recipientList,
            android.widget.CheckBox confirmCheckBox, android.widget.TextView messageText,
            android.widget.ScrollView scrollView, android.widget.TextView title) {
        super(component, root, localFieldCount);
        this.reasonInput = reasonInput;
        this.reasonLayout = reasonLayout;
        this.footer = footer;
        this.declineText = declineText;
        this.recipientList = recipientList;
        this.confirmCheckBox = confirmCheckBox;
        this.messageText = messageText;
        this.scrollView = scrollView;
        this.title = title;
    }

    public abstract void setViewModel(DeclineViewModel ViewModel);

    public DeclineViewModel getViewModel() {
        return viewModel;
    }

    public static DeclineToSignBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DeclineToSignBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<DeclineToSignBinding>inflateInternal(inflater, LayoutIds.fragment_decline_to_sign_layout, null, false, component);
    }
}
