package signing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.common.DSCustomEditText;

public abstract class SigningToolbarBinding extends ViewDataBinding {

     @NonNull
     public final Button downArrow;

     @NonNull
     public final LinearLayout footerLabelContainer;

     @NonNull
     public final Button toolbarAction;

     @NonNull
     public final ConstraintLayout rootLayout;

     @NonNull
     public final TextView toolbarStatus;

     @NonNull
     public final ImageView toolbarIcon;

     @NonNull
     public final TextView responsiveDocumentText;

     @NonNull
     public final TextView toolbarSubtitle;

     @NonNull
     public final DSCustomEditText offlineTextEntry;

     @NonNull
     public final Button upArrow;

     @NonNull
     public final LinearLayout navigationArrows;

     protected SigningToolbarBinding(Object _bindingComponent, View _root,
         int _localFieldCount, DSCustomEditText offlineTextEntry, Button toolbarAction,
         LinearLayout navigationArrows, Button downArrow, ConstraintLayout rootLayout,
         LinearLayout footerLabelContainer, ImageView toolbarIcon,
         TextView responsiveDocumentText, TextView toolbarStatus, TextView toolbarSubtitle,
         Button upArrow) {
         super(_bindingComponent, _root, _localFieldCount);
         this.offlineTextEntry = offlineTextEntry;
         this.toolbarAction = toolbarAction;
         this.navigationArrows = navigationArrows;
         this.downArrow = downArrow;
         this.rootLayout = rootLayout;
         this.footerLabelContainer = footerLabelContainer;
         this.toolbarIcon = toolbarIcon;
         this.responsiveDocumentText = responsiveDocumentText;
         this.toolbarStatus = toolbarStatus;
         this.toolbarSubtitle = toolbarSubtitle;
         this.upArrow = upArrow;
     }

 }
