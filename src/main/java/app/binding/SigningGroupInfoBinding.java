/*
 * Defines the abstract data-binding base for the signing group info layout. It exposes final
 * references to an action bar, an icon, an info container, an expand icon, a list and two text
 * views. It can inflate the layout into a caller-chosen parent. A concrete subclass applies a
 * ComponentVisibility value through the abstract setter.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.ink.R;

public abstract class SigningGroupInfoBinding extends ViewDataBinding {

    @NonNull
    public final BottomActionView bottomActionView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final RelativeLayout infoContainer;

    @NonNull
    public final ImageView expandIcon;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    /**
     * Has no initializer, so it holds null until a subclass stores the value passed to
     * setViewModel.
     */
    @Nullable
    protected ComponentVisibility viewModel;

    protected SigningGroupInfoBinding(
            @Nullable Object bindingComponent,
            @NonNull View root,
            int localFieldCount,
            @NonNull BottomActionView bottomActionView,
            @NonNull ImageView iconView,
            @NonNull RelativeLayout infoContainer,
            @NonNull ImageView expandIcon,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView
    ) {
        // The base constructor runs first; the seven view references are then fixed for the life
        // of the binding.
        super(bindingComponent, root, localFieldCount);
        this.bottomActionView = bottomActionView;
        this.iconView = iconView;
        this.infoContainer = infoContainer;
        this.expandIcon = expandIcon;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public static SigningGroupInfoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        // Supplies the process-wide default component and keeps the caller's parent and attach
        // choice unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SigningGroupInfoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // Unlike the header and detail bindings, this inflate forwards the given parent. With
        // attachToRoot true the root is added to that parent. With false, the parent is still
        // passed to the inflater but the root is not added to it.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.signing_group_info,
                root,
                attachToRoot,
                bindingComponent
        );
    }

    /**
     * The parameter may be null; each subclass decides what its views show in that case.
     */
    public abstract void setViewModel(@Nullable ComponentVisibility viewState);
}
