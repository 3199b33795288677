/*
 * Declares the view holder and inflate entry points for the envelope_type_info layout. The seven
 * views are fixed at construction. A ComponentVisibility passed to setTypeInfoState decides, in
 * EnvelopeTypeInfoBindingImpl, which of bottomActionView, leftIcon and rightIcon are shown.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.ink.R;

public abstract class EnvelopeTypeInfoBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final BottomActionView bottomActionView;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView titleText;
    // variables
    @Nullable
    protected ComponentVisibility typeInfoState;

    /**
     * Stores each view in the order given. EnvelopeTypeInfoBindingImpl passes them by index from
     * its mapped bindings array, so a reorder must be mirrored there.
     */
    protected EnvelopeTypeInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , BottomActionView bottomActionView
            , ImageView leftIcon
            , RelativeLayout headerLayout
            , TextView infoText
            , RelativeLayout rootLayout
            , ImageView rightIcon
            , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomActionView = bottomActionView;
        this.leftIcon = leftIcon;
        this.headerLayout = headerLayout;
        this.infoText = infoText;
        this.rootLayout = rootLayout;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
    }

    @NonNull
    public static EnvelopeTypeInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EnvelopeTypeInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Unlike the edit_text_fragment binding, root and attachToRoot are passed through, so the
        // layout can be attached to the given parent during inflation. With attachToRoot false,
        // the parent supplies only layout parameters.
        return (EnvelopeTypeInfoBinding)
                androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.envelope_type_info, root, attachToRoot, component);
    }

    /**
     * Implemented by EnvelopeTypeInfoBindingImpl, which marks the binding dirty and requests a
     * rebind.
     */
    public abstract void setTypeInfoState(@Nullable ComponentVisibility typeInfoState);
}
