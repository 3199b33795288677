package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.common.DSCustomEditText;
import com.dalvoza.signing.ui.ResourceIds;

public class SigningToolbarBindingImpl extends SigningToolbarBinding {

     @Nullable
     private static final ViewDataBinding.IncludedLayouts sIncludes;
     @Nullable
     private static final SparseIntArray sViewsWithIds;

     private long mDirtyFlags = -1L;

     static {
         sIncludes = null;
         sViewsWithIds = new SparseIntArray();
         sViewsWithIds.put(ResourceIds.toolbar_icon, 1);
         sViewsWithIds.put(ResourceIds.toolbar_footer_label_container, 2);
         sViewsWithIds.put(ResourceIds.toolbar_status, 3);
         sViewsWithIds.put(ResourceIds.toolbar_subtitle, 4);
         sViewsWithIds.put(ResourceIds.offline_text_field_entry, 5);
         sViewsWithIds.put(ResourceIds.toolbar_document_navigation_arrows, 6);
         sViewsWithIds.put(ResourceIds.toolbar_down_arrow, 7);
         sViewsWithIds.put(ResourceIds.toolbar_up_arrow, 8);
         sViewsWithIds.put(ResourceIds.toolbar_responsive_document_txt, 9);
         sViewsWithIds.put(ResourceIds.toolbar_action, 10);
     }

     public SigningToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
         this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
     }
     private SigningToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
         super(bindingComponent, root, 0
             , (DSCustomEditText) bindings[5]
             , (Button) bindings[10]
             , (LinearLayout) bindings[6]
             , (Button) bindings[7]
             , (ConstraintLayout) bindings[0]
             , (LinearLayout) bindings[2]
             , (ImageView) bindings[1]
             , (TextView) bindings[9]
             , (TextView) bindings[3]
             , (TextView) bindings[4]
             , (Button) bindings[8]
             );
         this.rootLayout.setTag(null);
         setRootTag(root);
         invalidateAll();
     }

     @Override
     public boolean hasPendingBindings() {
         synchronized(this) {
             if (mDirtyFlags != 0) {
                 return true;
             }
         }
         return false;
     }

     @Override
     public void invalidateAll() {
         synchronized(this) {
             mDirtyFlags = 0x1L;
         }
         requestRebind();
     }

     @Override
     protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
         return false;
     }

     /**
      * Executes pending bindings and sets {@code mDirtyFlags} to 0.
      */
     @Override
     protected void executeBindings() {
         synchronized(this) {
             mDirtyFlags = 0;
         }
     }
 

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
