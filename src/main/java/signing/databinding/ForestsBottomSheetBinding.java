package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class ForestsBottomSheetBinding extends ViewDataBinding {

     @NonNull
     public final ImageButton closeButton;

     @NonNull
     public final TextView titleText;

     @NonNull
     public final TextView descriptionText;

     @NonNull
     public final ImageView iconImage;

     protected ForestsBottomSheetBinding(Object _bindingComponent, View _root,
         int _localFieldCount, ImageButton closeButton, TextView titleText,
         TextView descriptionText, ImageView iconImage) {
         super(_bindingComponent, _root, _localFieldCount);
         this.closeButton = closeButton;
         this.titleText = titleText;
         this.descriptionText = descriptionText;
         this.iconImage = iconImage;
     }

     @NonNull
     public static ForestsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot) {
         return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
     }

     @Deprecated
     @NonNull
     public static ForestsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
         return (ForestsBottomSheetBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.docusign_for_forests_bottom_sheet, root, attachToRoot, component);
     }
 }
