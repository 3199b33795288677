/*
 * Abstract binding base that exposes a title TextView and a RecyclerView list as public final
 * fields, set by a subclass constructor. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with the share-sources dialog layout id and cast the result. The
 * three-argument form supplies DataBindingUtil's default component.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class ShareSourcesDialogBinding extends androidx.databinding.ViewDataBinding {

	public final android.widget.TextView title;
	public final androidx.recyclerview.widget.RecyclerView sourcesList;

    protected ShareSourcesDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView title
        , androidx.recyclerview.widget.RecyclerView sourcesList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.sourcesList = sourcesList;
    }

	public static ShareSourcesDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}
	/**
	 * This overload accepts a caller-chosen binding component and is marked deprecated.
	 */
	@Deprecated
	public static ShareSourcesDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
		return (ShareSourcesDialogBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, LayoutIds.share_sources_dialog, root, attachToRoot, component);
	}
}
