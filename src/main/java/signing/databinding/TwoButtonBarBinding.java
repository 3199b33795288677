/*
 * Abstract binding base that holds a positive and a negative Button as final fields, set by a
 * subclass constructor. It declares no inflate methods, so instances come only from subclasses.
 */
package signing.databinding;

import android.view.View;

public abstract class TwoButtonBarBinding extends androidx.databinding.ViewDataBinding {

	public final android.widget.Button positiveButton;
	public final android.widget.Button negativeButton;

    protected TwoButtonBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button positiveButton
        , android.widget.Button negativeButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }
}
