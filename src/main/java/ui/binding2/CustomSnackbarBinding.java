/*
 * Exposes the views of the custom_snackbar data-bound layout: a container, start and end icons, a
 * text view and an action button. bind() attaches a binding to an already inflated view using the
 * default binding component. It does so through bindWithComponent(), which asks the data binding
 * library for the binding of that layout.
 */
package ui.binding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources7.LayoutIds;

public abstract class CustomSnackbarBinding extends ViewDataBinding {
    public final Button button;
    public final ImageView endIcon;
    public final LinearLayout container;
    public final ImageView startIcon;
    public final TextView text;

    protected CustomSnackbarBinding(Object obj, View view, int i, Button button, ImageView imageView, LinearLayout linearLayout, ImageView imageView2, TextView textView) {
        super(obj, view, i);
        this.button = button;
        this.endIcon = imageView;
        this.container = linearLayout;
        this.startIcon = imageView2;
        this.text = textView;
    }

    public static CustomSnackbarBinding bind(View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CustomSnackbarBinding bindWithComponent(View view, Object obj) {
        // The cast assumes the binding created for custom_snackbar extends this class; obj is the
        // binding component.
        return (CustomSnackbarBinding) ViewDataBinding.bind(obj, view, LayoutIds.custom_snackbar);
    }
}
