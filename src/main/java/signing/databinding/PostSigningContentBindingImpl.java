package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.BR;

import androidx.databinding.adapters.TextViewBindingAdapter;
import ui.binding.ViewBindingsKt;
import model.EmailNoticeVisibility;
import model.HandBackVisibility;
import model.SigningDetails;

public class PostSigningContentBindingImpl extends PostSigningContentBinding {

     @Nullable
     private static final ViewDataBinding.IncludedLayouts sIncludes;
     @Nullable
     private static final SparseIntArray sViewsWithIds;
     @NonNull
     private final LinearLayout mboundView0;

     private long mDirtyFlags = -1L;

     static {
         sIncludes = null;
         sViewsWithIds = null;
     }

     public PostSigningContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
         this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
     }
     private PostSigningContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
         super(bindingComponent, root, 0
             , (TextView) bindings[1]
             , (TextView) bindings[2]
             , (TextView) bindings[3]
             );
         this.title.setTag(null);
         this.subtitle.setTag(null);
         this.footer.setTag(null);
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
             mDirtyFlags = 0x8L;
         }
         requestRebind();
     }

     @Override
     protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
         return false;
     }

     @Override
     public void setState(@Nullable EmailNoticeVisibility State) {
         this.mState = State;
         synchronized(this) {
             mDirtyFlags |= 0x1L;
         }
         notifyPropertyChanged(BR.state);
         super.requestRebind();
     }

     @Override
     public void setDetails(@Nullable SigningDetails Details) {
         this.mDetails = Details;
         synchronized(this) {
             mDirtyFlags |= 0x2L;
         }
         notifyPropertyChanged(BR.details);
         super.requestRebind();
     }

     @Override
     public void setToggle(@Nullable HandBackVisibility Toggle) {
         this.mToggle = Toggle;
         synchronized(this) {
             mDirtyFlags |= 0x4L;
         }
         notifyPropertyChanged(BR.toggle);
         super.requestRebind();
     }

     /**
      * Executes pending bindings and sets {@code mDirtyFlags} to 0.
      */
     @Override
     protected void executeBindings() {
         long dirtyFlags;
         synchronized(this) {
             dirtyFlags = mDirtyFlags;
             mDirtyFlags = 0;
         }
         EmailNoticeVisibility state = mState;
         SigningDetails details = mDetails;
         HandBackVisibility toggle = mToggle;
         java.lang.String detailsGetSubtitleValue = null;
         java.lang.String detailsGetTitleValue = null;
         boolean stateIsVisible = false;
         java.lang.String detailsGetFooterValue = null;
         boolean toggleIsVisible = false;
         if ((dirtyFlags & 0x9L) != 0) {
                 // read state.isVisible
                 stateIsVisible = state != null ? state.isVisible() : false;
         }
         if ((dirtyFlags & 0xaL) != 0) {
                 if (details != null) {
                     // read details.main
                     detailsGetSubtitleValue = details.getMain();
                     // read details.title
                     detailsGetTitleValue = details.getTitle();
                     // read details.toggle
                     detailsGetFooterValue = details.getToggle();
                 }
         }
         if ((dirtyFlags & 0xcL) != 0) {
                 // read toggle.isVisible
                 toggleIsVisible = toggle != null ? toggle.isVisible() : false;
         }
         if ((dirtyFlags & 0xaL) != 0) {
             TextViewBindingAdapter.setText(this.title, detailsGetTitleValue);
             TextViewBindingAdapter.setText(this.subtitle, detailsGetSubtitleValue);
             TextViewBindingAdapter.setText(this.footer, detailsGetFooterValue);
         }
         if ((dirtyFlags & 0xcL) != 0) {
             ViewBindingsKt.setViewVisible(this.subtitle, toggleIsVisible);
         }
         if ((dirtyFlags & 0x9L) != 0) {
             ViewBindingsKt.setViewVisible(this.footer, stateIsVisible);
         }
     }
 

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.state == variableId) {
            setState((EmailNoticeVisibility) variable);
        }
        else if (BR.details == variableId) {
            setDetails((SigningDetails) variable);
        }
        else if (BR.toggle == variableId) {
            setToggle((HandBackVisibility) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
