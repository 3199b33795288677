/*
 * Abstract data-binding base that exposes five views of a dialog layout as public final fields,
 * which a subclass constructor sets once. The static inflate overloads inflate the layout named by
 * a LayoutIds constant through ViewDataBinding.inflateInternal and cast the result to this type,
 * so the concrete binding built for that layout is what the caller gets back.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class ForestsDialogBinding extends androidx.databinding.ViewDataBinding {

	public final Button closeButton;
	public final View emptyBar;
	public final View lineView;
	public final TextView textView;
	public final TextView titleView;

    protected ForestsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button closeButton
        , View emptyBar
        , View lineView
        , TextView textView
        , TextView titleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.emptyBar = emptyBar;
        this.lineView = lineView;
        this.textView = textView;
        this.titleView = titleView;
    }

	public static ForestsDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		// Supplies DataBindingUtil's default component and leaves the work to the four-argument
		// overload.
		return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}
	@Deprecated
	public static ForestsDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
		return (ForestsDialogBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, LayoutIds.docusign_for_forests_dialog, root, attachToRoot, component);
	}
}
