package signing.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the sign-and-return email form (activity_sign_and_return_email): the recipients,
 * subject and message fields with their wrappers, the send-yourself switch and the included
 * footer with the cancel and send buttons.
 */
public abstract class EmailFormBinding extends ViewDataBinding {

    public final TwoButtonBarBinding emailToolbarFooter;
    public final View emailSendYourselfLayout;
    public final com.google.android.material.textfield.TextInputEditText messageInput;
    public final com.google.android.material.textfield.TextInputLayout messageInputLayout;
    public final android.widget.AutoCompleteTextView recipientsInput;
    public final com.google.android.material.textfield.TextInputLayout recipientsInputLayout;
    public final androidx.recyclerview.widget.RecyclerView recipientsRecyclerView;
    public final androidx.appcompat.widget.SwitchCompat sendYourselfSwitch;
    public final android.widget.TextView senderInfoText;
    public final android.widget.TextView sendsToEmailText;
    public final com.google.android.material.textfield.TextInputEditText subjectInput;
    public final com.google.android.material.textfield.TextInputLayout subjectInputLayout;

    protected EmailFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TwoButtonBarBinding emailToolbarFooter
        , View emailSendYourselfLayout
        , com.google.android.material.textfield.TextInputEditText messageInput
        , com.google.android.material.textfield.TextInputLayout messageInputLayout
        , android.widget.AutoCompleteTextView recipientsInput
        , com.google.android.material.textfield.TextInputLayout recipientsInputLayout
        , androidx.recyclerview.widget.RecyclerView recipientsRecyclerView
        , androidx.appcompat.widget.SwitchCompat sendYourselfSwitch
        , android.widget.TextView senderInfoText
        , android.widget.TextView sendsToEmailText
        , com.google.android.material.textfield.TextInputEditText subjectInput
        , com.google.android.material.textfield.TextInputLayout subjectInputLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailToolbarFooter = emailToolbarFooter;
        this.emailSendYourselfLayout = emailSendYourselfLayout;
        this.messageInput = messageInput;
        this.messageInputLayout = messageInputLayout;
        this.recipientsInput = recipientsInput;
        this.recipientsInputLayout = recipientsInputLayout;
        this.recipientsRecyclerView = recipientsRecyclerView;
        this.sendYourselfSwitch = sendYourselfSwitch;
        this.senderInfoText = senderInfoText;
        this.sendsToEmailText = sendsToEmailText;
        this.subjectInput = subjectInput;
        this.subjectInputLayout = subjectInputLayout;
    }
}
