/*
 * Abstract binding for a decline-options header row that exposes its single text view. Both
 * inflate methods end in inflateInternal with the header layout id; the shorter one supplies
 * DataBindingUtil's default component.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class DeclineOptionsHeaderItemBinding extends ViewDataBinding {

    public final android.widget.TextView headerText;
    protected DeclineOptionsHeaderItemBinding(Object component, View root, int indx, android.widget.TextView headerText) {
        super(component, root, indx);
        this.headerText = headerText;
    }
    public static DeclineOptionsHeaderItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The default component is whatever the app registered with DataBindingUtil, or null if it
        // registered none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DeclineOptionsHeaderItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // attachToRoot decides whether the inflated view is added to root. The returned binding is
        // typed to this class.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.decline_options_header_item, root, attachToRoot, component);
    }
}
