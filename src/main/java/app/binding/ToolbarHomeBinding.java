/*
 * Abstract binding for the home toolbar. It holds final references to the profile image and its
 * container, the Toolbar, the AppBarLayout root, padding and search views, all assigned once in
 * the protected constructor. A subclass maps the views and supplies them in parameter order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.common.CircleImageView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ToolbarHomeBinding extends ViewDataBinding {

    // views
    public final CircleImageView profileImage;
    public final RelativeLayout profileImageContainer;
    public final Toolbar toolbar;
    public final AppBarLayout toolbarLayout;
    public final LinearLayout toolbarPadding;
    public final View toolbarSearch;
    public final TextView toolbarSearchText;
    public final RelativeLayout toolbarSearchBar;
    public final ImageView toolbarSearchIcon;

    /**
     * The two RelativeLayout arguments share a type, and toolbarSearch takes any View, so a
     * swapped argument would compile. HomeBindingImpl fills these positions by slot index, not by
     * field name.
     */
    protected ToolbarHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CircleImageView profileImage
        , RelativeLayout profileImageContainer
        , Toolbar toolbar
        , AppBarLayout toolbarLayout
        , LinearLayout toolbarPadding
        , View toolbarSearch
        , TextView toolbarSearchText
        , RelativeLayout toolbarSearchBar
        , ImageView toolbarSearchIcon
    ) {
        // The local field count is passed straight to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.profileImage = profileImage;
        this.profileImageContainer = profileImageContainer;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
        this.toolbarPadding = toolbarPadding;
        this.toolbarSearch = toolbarSearch;
        this.toolbarSearchText = toolbarSearchText;
        this.toolbarSearchBar = toolbarSearchBar;
        this.toolbarSearchIcon = toolbarSearchIcon;
    }
}
