/*
 * Abstract binding for the contact list item layout. It holds final references to the name, email
 * and phone text views and the root ConstraintLayout. Its inflate factories return a concrete
 * binding for R.layout.new_sending_contact_list_item, and subclasses supply the views through the
 * protected constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

public abstract class ContactListItemBinding extends ViewDataBinding {

    // views
    public final TextView contactEmail;
    public final TextView contactName;
    public final TextView contactPhone;
    public final ConstraintLayout rootLayout;

    /**
     * Parameter order differs from field order (email, root, name, phone); all three text
     * arguments are TextViews, so a swapped argument compiles without error.
     */
    protected ContactListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView contactEmail
        , ConstraintLayout rootLayout
        , TextView contactName
        , TextView contactPhone
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contactEmail = contactEmail;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ContactListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and returns the binding registered for it; the cast
        // assumes that binding extends this class.
        return (ContactListItemBinding)inflateInternal(inflater, R.layout.new_sending_contact_list_item, root, attachToRoot, bindingComponent);
    }
}
