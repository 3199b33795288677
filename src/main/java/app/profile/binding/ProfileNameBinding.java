/*
 * Declares the abstract name-header binding: final references to the user name and title text
 * views and a signature image, plus a bindable profile that subclasses apply in setProfile.
 */
package app.profile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.profile.domain.models.ProfileModel;

public abstract class ProfileNameBinding extends ViewDataBinding {

    @NonNull
    public final TextView userName;
    @NonNull
    public final ImageView signature;
    @NonNull
    public final TextView title;
    /**
     * The last profile given to setProfile, possibly null.
     */
    @Bindable
    protected ProfileModel profile;

    protected ProfileNameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView userName, ImageView signature, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.userName = userName;
        this.signature = signature;
        this.title = title;
    }

    public abstract void setProfile(@Nullable ProfileModel Profile);

}
