/*
 * Holds final references to the twelve views of the login_user_account_row layout and exposes
 * inflate methods that build that layout and cast it to this type. Nothing is bound from data
 * here. After inflation the views are reached only through the public fields, which the
 * constructor sets once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoza.core.ui.common.CircleImageView;
import com.dalvoza.ink.R;

public abstract class LoginUserAccountRowBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final CircleImageView accountImage;
    @NonNull
    public final ImageView carat;
    @NonNull
    public final ImageView check;
    @NonNull
    public final TextView userAccount;
    @NonNull
    public final LinearLayout userAccountContainer;
    @NonNull
    public final TextView userAccountId;
    @NonNull
    public final TextView isDefault;
    @NonNull
    public final TextView preamble;
    @NonNull
    public final TextView received;
    @NonNull
    public final LinearLayout receivedSentContainer;
    @NonNull
    public final TextView sent;
    @NonNull
    public final TextView userName;

    /**
     * Parameter order fixes which view lands in which field. A subclass that builds its arguments
     * from a mapped bindings array must pass them in exactly this order.
     */
    protected LoginUserAccountRowBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CircleImageView accountImage
            , ImageView carat
            , ImageView check
            , TextView userAccount
            , LinearLayout userAccountContainer
            , TextView userAccountId
            , TextView isDefault
            , TextView preamble
            , TextView received
            , LinearLayout receivedSentContainer
            , TextView sent
            , TextView userName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountImage = accountImage;
        this.carat = carat;
        this.check = check;
        this.userAccount = userAccount;
        this.userAccountContainer = userAccountContainer;
        this.userAccountId = userAccountId;
        this.isDefault = isDefault;
        this.preamble = preamble;
        this.received = received;
        this.receivedSentContainer = receivedSentContainer;
        this.sent = sent;
        this.userName = userName;
    }

    @NonNull
    public static LoginUserAccountRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component; the parent and attach flag pass through.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoginUserAccountRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.login_user_account_row, not the single-user row layout, though both
        // classes expose the same twelve fields. With attachToRoot true, the inflated view is
        // added to root.
        return (LoginUserAccountRowBinding)
                androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.login_user_account_row, root, attachToRoot, component);
    }
}
