package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout whose root is the only view; it holds no variables.
 */
public abstract class FragmentTransactionsBinding extends ViewDataBinding {

    protected FragmentTransactionsBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }
}
