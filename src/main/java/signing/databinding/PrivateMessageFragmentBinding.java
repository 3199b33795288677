/*
 * Abstract binding for the private-message fragment layout. It exposes the message TextView set by
 * its subclasses and offers static inflaters that return the binding for that layout.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class PrivateMessageFragmentBinding extends ViewDataBinding {

    /**
     * Filled by each subclass from its mapped slot 1.
     */
    public final TextView messageView;

    protected PrivateMessageFragmentBinding(Object bindingComponent, View root, int localFieldCount, TextView messageView) {
        super(bindingComponent, root, localFieldCount);

        this.messageView = messageView;
    }

    public static PrivateMessageFragmentBinding inflateFragment(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component registered with DataBindingUtil.
        return inflateFragmentWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PrivateMessageFragmentBinding inflateFragmentWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if the binding created for fragment_private_message_layout extends
        // this class. Otherwise a ClassCastException is thrown.
        return (PrivateMessageFragmentBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.fragment_private_message_layout, root, attachToRoot, bindingComponent);
    }
}
