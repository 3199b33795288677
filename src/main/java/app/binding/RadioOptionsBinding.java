/*
 * Abstract binding shared by the radio options layouts, inflated from
 * R.layout.fragment_radio_options. It declares the header, footer, icon, title, container and
 * RecyclerView references plus a nullable RadioOptionsViewModel. Its two subclasses pass null for
 * views their variant lacks, so several of these final fields can be null at run time. Each
 * subclass implements setViewModel to store the model and schedule a rebind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.onboarding.RadioOptionsViewModel;

import com.dalvoza.ink.R;

public abstract class RadioOptionsBinding extends ViewDataBinding {

    // views
    public final TextView footerRadioOptions;
    public final View footerRadioOptionsDivider;
    public final TextView headerRadioOptions;
    public final View headerRadioOptionsDivider;
    public final ImageView radioIcon;
    public final TextView radioOptionsTitle;
    public final FrameLayout radioOptionsView;
    public final RecyclerView radioRecyclerView;
    // variables
    @Nullable
    protected RadioOptionsViewModel viewModel;

    /**
     * Parameter order differs from field declaration order; subclasses pass their slots according
     * to this order. The two View dividers and the three TextViews share types, so a swap would
     * compile.
     */
    protected RadioOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView radioIcon
        , TextView radioOptionsTitle
        , FrameLayout radioOptionsView
        , TextView footerRadioOptions
        , RecyclerView radioRecyclerView
        , TextView headerRadioOptions
        , View footerRadioOptionsDivider
        , View headerRadioOptionsDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.footerRadioOptions = footerRadioOptions;
        this.footerRadioOptionsDivider = footerRadioOptionsDivider;
        this.headerRadioOptions = headerRadioOptions;
        this.headerRadioOptionsDivider = headerRadioOptionsDivider;
        this.radioIcon = radioIcon;
        this.radioOptionsTitle = radioOptionsTitle;
        this.radioOptionsView = radioOptionsView;
        this.radioRecyclerView = radioRecyclerView;
    }
    /**
     * In both subclasses this stores the model, sets dirty bit 0x2, notifies property 38 and
     * requests a rebind.
     */
    public abstract void setViewModel(@Nullable RadioOptionsViewModel ViewModel);

    @NonNull
    public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast assumes the binding registered for this layout extends this class.
        return (RadioOptionsBinding)inflateInternal(inflater, R.layout.fragment_radio_options, root, attachToRoot, bindingComponent);
    }
}
