package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class DeclineOptionsItemBinding extends ViewDataBinding {

     @NonNull
     public final RadioButton radioButton;

     @NonNull
     public final TextView reasonText;

     protected DeclineOptionsItemBinding(Object _bindingComponent, View _root,
         int _localFieldCount, RadioButton radioButton, TextView reasonText) {
         super(_bindingComponent, _root, _localFieldCount);
         this.radioButton = radioButton;
         this.reasonText = reasonText;
     }

     @NonNull
     public static DeclineOptionsItemBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot) {
         return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
     }

     @Deprecated
     @NonNull
     public static DeclineOptionsItemBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
         return (DeclineOptionsItemBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.decline_options_list_item, root, attachToRoot, component);
     }
 }
