/*
 * Exposes an icon, a progress bar and a text view of the button_multi_state data-bound layout.
 * inflate() uses the library's default binding component and forwards to inflateWithComponent(),
 * which has the data binding library inflate the layout and create its binding. The cast holds
 * only if that layout's binding class extends this one.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources7.LayoutIds;

public abstract class ButtonMultiStateBinding extends ViewDataBinding {
    public final ImageView icon;
    public final ProgressBar progress;
    public final TextView text;

    protected ButtonMultiStateBinding(Object obj, View view, int i, ImageView imageView, ProgressBar progressBar, TextView textView) {
        super(obj, view, i);
        this.icon = imageView;
        this.progress = progressBar;
        this.text = textView;
    }

    @Deprecated
    public static ButtonMultiStateBinding inflateWithComponent(LayoutInflater inflater, ViewGroup viewGroup, boolean z, Object obj) {
        // z is passed as attachToParent and obj as the binding component.
        return (ButtonMultiStateBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.button_multi_state, viewGroup, z, obj);
    }

    public static ButtonMultiStateBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean z) {
        return inflateWithComponent(inflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }
}
