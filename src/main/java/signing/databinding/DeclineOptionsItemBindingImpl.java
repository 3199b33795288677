package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.ResourceIds;

public class DeclineOptionsItemBindingImpl extends DeclineOptionsItemBinding {

     @Nullable
     private static final ViewDataBinding.IncludedLayouts sIncludes;
     @Nullable
     private static final SparseIntArray sViewsWithIds;
     @NonNull
     private final LinearLayout mboundView0;

     private long mDirtyFlags = -1L;

     static {
         sIncludes = null;
         sViewsWithIds = new SparseIntArray();
         sViewsWithIds.put(ResourceIds.tv_decline_reason, 1);
         sViewsWithIds.put(ResourceIds.rb_decline_reason, 2);
     }

     public DeclineOptionsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
         this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
     }
     private DeclineOptionsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
         super(bindingComponent, root, 0
             , (RadioButton) bindings[2]
             , (TextView) bindings[1]
             );
         this.mboundView0 = (LinearLayout) bindings[0];
         this.mboundView0.setTag(null);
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
