/*
 * Exposes the single text view of the simple_text_view data-bound layout. inflate() uses the
 * default binding component and forwards to inflateWithComponent(), where the data binding library
 * inflates the layout and creates its binding; z is passed as attachToParent.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources7.LayoutIds;

public abstract class SimpleTextViewBinding extends ViewDataBinding {
    public final TextView textView;

    protected SimpleTextViewBinding(Object obj, View view, int i, TextView textView) {
        super(obj, view, i);
        this.textView = textView;
    }

    @Deprecated
    public static SimpleTextViewBinding inflateWithComponent(LayoutInflater inflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (SimpleTextViewBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.simple_text_view, viewGroup, z, obj);
    }

    public static SimpleTextViewBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean z) {
        return inflateWithComponent(inflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }
}
