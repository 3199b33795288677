package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout whose root is the only view; it holds no variables.
 */
public abstract class SigningActivityBinding extends ViewDataBinding {

    protected SigningActivityBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }
}
