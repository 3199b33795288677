/*
 * Abstract binding for the signer-list fragment layout. It exposes the header, both dividers and
 * the RecyclerView that subclasses supply, plus static inflaters that return the binding for that
 * layout.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.signing.ui.LayoutIds;

abstract public class SignerListFragmentBinding extends ViewDataBinding {

    /**
     * Bottom divider; subclasses fill it from their mapped slot 4.
     */
    public final View dividerView;
    public final TextView headerView;
    public final View headerDividerView;
    /**
     * The list view, taken from slot 3 by the subclass.
     */
    public final RecyclerView recyclerView;

    protected SignerListFragmentBinding(Object bindingComponent, View root, int localFieldCount, View dividerView, TextView headerView, View headerDividerView, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);

        this.dividerView = dividerView;
        this.headerView = headerView;
        this.headerDividerView = headerDividerView;
        this.recyclerView = recyclerView;
    }

    public static SignerListFragmentBinding inflateSignerList(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Falls back on the default binding component held by DataBindingUtil.
        return inflateSignerListWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SignerListFragmentBinding inflateSignerListWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if the binding created for signer_list_fragment extends this class.
        // Otherwise a ClassCastException is thrown.
        return (SignerListFragmentBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.signer_list_fragment, root, attachToRoot, bindingComponent);
    }
}
