package signing.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import model.EmailNoticeVisibility;
import model.HandBackVisibility;
import model.SigningDetails;

public abstract class PostSigningContentBinding extends ViewDataBinding {

     protected EmailNoticeVisibility mState;

     protected SigningDetails mDetails;

     @NonNull
     public final TextView footer;

     @NonNull
     public final TextView subtitle;

     @NonNull
     public final TextView title;

     protected HandBackVisibility mToggle;

     protected PostSigningContentBinding(Object _bindingComponent, View _root,
         int _localFieldCount, TextView title, TextView subtitle, TextView footer) {
         super(_bindingComponent, _root, _localFieldCount);
         this.title = title;
         this.subtitle = subtitle;
         this.footer = footer;
     }

     public abstract void setDetails(@Nullable SigningDetails Details);

     public abstract void setToggle(@Nullable HandBackVisibility Toggle);

     public abstract void setState(@Nullable EmailNoticeVisibility State);

 }
