/*
 * Abstract binding base for a share bottom-sheet layout. It exposes nine views that make up
 * copy-link, email and message options under a title, all as public final fields supplied together
 * by a subclass constructor and never reassigned. The static inflate overloads call
 * ViewDataBinding.inflateInternal with the bottom-sheet layout id. The three-argument form fills
 * in DataBindingUtil's default component.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class ShareWithOthersSheetBinding extends androidx.databinding.ViewDataBinding {

	public final android.widget.TextView title;
	public final android.widget.LinearLayout shareOptions;
	public final android.widget.Button copyLinkButton;
	public final android.widget.ImageView copyLinkIcon;
	public final android.widget.TextView copyLinkLabel;
	public final android.widget.LinearLayout emailOption;
	public final android.widget.TextView emailLabel;
	public final android.widget.LinearLayout messageOption;
	public final android.widget.ImageView messageIcon;

    protected ShareWithOthersSheetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView title
        , android.widget.LinearLayout shareOptions
        , android.widget.Button copyLinkButton
        , android.widget.ImageView copyLinkIcon
        , android.widget.TextView copyLinkLabel
        , android.widget.LinearLayout emailOption
        , android.widget.TextView emailLabel
        , android.widget.LinearLayout messageOption
        , android.widget.ImageView messageIcon
    ) {
        // The parent receives the component, root and local field count before any view field is
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.shareOptions = shareOptions;
        this.copyLinkButton = copyLinkButton;
        this.copyLinkIcon = copyLinkIcon;
        this.copyLinkLabel = copyLinkLabel;
        this.emailOption = emailOption;
        this.emailLabel = emailLabel;
        this.messageOption = messageOption;
        this.messageIcon = messageIcon;
    }

	public static ShareWithOthersSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
	}
	@Deprecated
	public static ShareWithOthersSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
		// The cast assumes the layout inflates to a subclass of this type; any other binding
		// object for that layout id would throw ClassCastException.
		return (ShareWithOthersSheetBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, LayoutIds.share_with_others_bottom_sheet, root, attachToRoot, component);
	}
}
