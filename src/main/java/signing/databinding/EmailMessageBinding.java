package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class EmailMessageBinding extends ViewDataBinding {

    @NonNull
    public final TextView emailMessage;

    protected EmailMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView emailMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailMessage = emailMessage;
    }

    @NonNull
    public static EmailMessageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EmailMessageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (EmailMessageBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.fragment_email_message_layout, root, attachToRoot, component);
    }

    @NonNull
    public static EmailMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmailMessageBinding bind(@NonNull View view, @Nullable Object component) {
        return (EmailMessageBinding) bind(component, view, LayoutIds.fragment_email_message_layout);
    }
}
