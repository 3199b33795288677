/*
 * Exposes the views of the draw_or_pic_sig_dialog data-bound layout: a title, two sections each
 * with a text view, and a signature text view. inflate() uses the default binding component and
 * forwards to inflateWithComponent(), which has the data binding library inflate the layout and
 * build its binding.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources7.LayoutIds;

public abstract class DrawOrPicSigDialogBinding extends ViewDataBinding {
    public final TextView signature;
    public final LinearLayout sectionOne;
    public final TextView textOne;
    public final LinearLayout sectionTwo;
    public final TextView textTwo;
    public final TextView title;

    /**
     * Parameters are assigned in the order title, sectionOne, textOne, sectionTwo, textTwo,
     * signature, which differs from the field order above. Callers must pass the views in this
     * order.
     */
    protected DrawOrPicSigDialogBinding(Object obj, View view, int i, TextView textView, LinearLayout linearLayout, TextView textView2, LinearLayout linearLayout2, TextView textView3, TextView textView4) {
        super(obj, view, i);

        this.title = textView;
        this.sectionOne = linearLayout;
        this.textOne = textView2;
        this.sectionTwo = linearLayout2;
        this.textTwo = textView3;
        this.signature = textView4;
    }

    @Deprecated
    public static DrawOrPicSigDialogBinding inflateWithComponent(LayoutInflater inflater, ViewGroup viewGroup, boolean z, Object obj) {
        // z is attachToParent and obj the binding component. The cast relies on the layout's
        // binding extending this class.
        return (DrawOrPicSigDialogBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.draw_or_pic_sig_dialog, viewGroup, z, obj);
    }

    public static DrawOrPicSigDialogBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean z) {
        return inflateWithComponent(inflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }
}
