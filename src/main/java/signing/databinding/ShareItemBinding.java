package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class ShareItemBinding extends ViewDataBinding {

     @NonNull
     public final ImageView iconView;

     @NonNull
     public final LinearLayout container;

     @NonNull
     public final TextView label;

     protected ShareItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
         ImageView iconView, LinearLayout container, TextView label) {
         super(_bindingComponent, _root, _localFieldCount);
         this.iconView = iconView;
         this.container = container;
         this.label = label;
     }

     @NonNull
     public static ShareItemBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot) {
         return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
     }

     @Deprecated
     @NonNull
     public static ShareItemBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
         return (ShareItemBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.share_item, root, attachToRoot, component);
     }
 }
