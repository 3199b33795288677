package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.LayoutIds;
import com.dalvoza.signing.ui.ResourceIds;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import ui.binding.ViewBindingsKt;
import listeners.SwitchCheckedListener;
import com.dalvoza.signing.presenter.SigningPresenter;
import signing.viewmodel.SigningFragmentVM;

public class FragmentSigningBindingImpl extends FragmentSigningBinding implements SwitchCheckedListener.CheckedChangeCallback {

     @Nullable
     private static final ViewDataBinding.IncludedLayouts sIncludes;
     @Nullable
     private static final SparseIntArray sViewsWithIds;
     @NonNull
     private final ConstraintLayout mboundView0;
     @NonNull
     private final CompoundButton.OnCheckedChangeListener mboundView01AndroidxDatabindingSetAdapterOnCheckedChanged;

     private long mDirtyFlags = -1L;

     static {
         sIncludes = new ViewDataBinding.IncludedLayouts(9);
         sIncludes.setIncludes(0, new String[] {"signing_default_signing_responsive_view_tooltip_layout_v2"}, new int[] {3}, new int[] {LayoutIds.signing_default_signing_responsive_view_tooltip_layout_v2});
         sViewsWithIds = new SparseIntArray();
         sViewsWithIds.put(ResourceIds.webView_switch_text, 4);
         sViewsWithIds.put(ResourceIds.signing_webView_parent, 5);
         sViewsWithIds.put(ResourceIds.signing_progress_bar_container, 6);
         sViewsWithIds.put(ResourceIds.signing_progress_bar, 7);
         sViewsWithIds.put(ResourceIds.signing_progress_bar_text, 8);
     }

     public FragmentSigningBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
         this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
     }
     private FragmentSigningBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
         super(bindingComponent, root, 3
             , (ToolTipNewBindingBase) bindings[3]
             , (ProgressBar) bindings[7]
             , (LinearLayout) bindings[6]
             , (TextView) bindings[8]
             , (FrameLayout) bindings[5]
             , (SwitchCompat) bindings[2]
             , (TextView) bindings[4]
             , (RelativeLayout) bindings[1]
             );
         setContainedBinding(tooltipBinding);
         this.mboundView0 = (ConstraintLayout) bindings[0];
         this.mboundView0.setTag(null);
         this.webViewSwitch.setTag(null);
         this.relativeContainer.setTag(null);
         setRootTag(root);
         mboundView01AndroidxDatabindingSetAdapterOnCheckedChanged = new SwitchCheckedListener(this, 1);
         invalidateAll();
     }

     @Override
     public boolean hasPendingBindings() {
         synchronized(this) {
             if (mDirtyFlags != 0) {
                 return true;
             }
         }
         if (tooltipBinding.hasPendingBindings()) {
             return true;
         }
         return false;
     }

     @Override
     public void invalidateAll() {
         synchronized(this) {
             mDirtyFlags = 0x20L;
         }
         tooltipBinding.invalidateAll();
         requestRebind();
     }

     @Override
     public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
         super.setLifecycleOwner(lifecycleOwner);
         tooltipBinding.setLifecycleOwner(lifecycleOwner);
     }

     @Override
     protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
         switch(localFieldId) {
             case 0 :
                 return onIsLoadingChanged((LiveData<Boolean>) variable, fieldId);
             case 1 :
                 return onEnabledChanged((LiveData<Boolean>) variable, fieldId);
             case 2 :
                 return onTooltipChanged((ToolTipNewBindingBase) variable, fieldId);
         }
         return false;
     }

     private boolean onIsLoadingChanged(LiveData<Boolean> isLoading, int fieldId) {
         if (fieldId == BR._all) {
             synchronized(this) {
                 mDirtyFlags |= 0x1L;
             }
             return true;
         }
         return false;
     }
     private boolean onEnabledChanged(LiveData<Boolean> enabled, int fieldId) {
         if (fieldId == BR._all) {
             synchronized(this) {
                 mDirtyFlags |= 0x2L;
             }
             return true;
         }
         return false;
     }
     private boolean onTooltipChanged(ToolTipNewBindingBase tooltip, int fieldId) {
         if (fieldId == BR._all) {
             synchronized(this) {
                 mDirtyFlags |= 0x4L;
             }
             return true;
         }
         return false;
     }

     @Override
     public void setPresenter(@Nullable SigningPresenter Presenter) {
         this.mPresenter = Presenter;
         synchronized(this) {
             mDirtyFlags |= 0x8L;
         }
         notifyPropertyChanged(BR.presenter);
         super.requestRebind();
     }

     @Override
     public void setViewModel(@Nullable SigningFragmentVM ViewModel) {
         this.mViewModel = ViewModel;
         synchronized(this) {
             mDirtyFlags |= 0x10L;
         }
         notifyPropertyChanged(BR.viewModel);
         super.requestRebind();
     }

     @Override
     public final void onCheckedChanged(int param_1, CompoundButton button, boolean data) {
         SigningPresenter presenter = mPresenter;
         boolean presenterJavaLangObjectNull = (presenter) != (null);
         if (presenterJavaLangObjectNull) {
             presenter.onWebViewSwitchChanged(data);
         }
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
         SigningFragmentVM viewModel = mViewModel;
         boolean androidxDatabindingViewDataBindingSafeUnboxViewModelResponsiveDefaultValue = false;
         Boolean viewModelResponsiveEnabledValue = null;
         Boolean viewModelResponsiveDefaultValue = null;
         boolean androidxDatabindingViewDataBindingSafeUnboxViewModelResponsiveEnabledValue = false;
         if ((dirtyFlags & 0x33L) != 0) {
                 if ((dirtyFlags & 0x31L) != 0) {
                         // read viewModel.responsiveDefault
                         LiveData<Boolean> viewModelResponsiveDefault = null;
                         if (viewModel != null) {
                             viewModelResponsiveDefault = viewModel.getResponsiveDefault();
                         }
                         updateLiveDataRegistration(0, viewModelResponsiveDefault);
                         if (viewModelResponsiveDefault != null) {
                             viewModelResponsiveDefaultValue = viewModelResponsiveDefault.getValue();
                         }
                         // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.responsiveDefault)
                         androidxDatabindingViewDataBindingSafeUnboxViewModelResponsiveDefaultValue = ViewDataBinding.safeUnbox(viewModelResponsiveDefaultValue);
                 }
                 if ((dirtyFlags & 0x32L) != 0) {
                         // read viewModel.responsiveEnabled
                         LiveData<Boolean> viewModelResponsiveEnabled = null;
                         if (viewModel != null) {
                             viewModelResponsiveEnabled = viewModel.getResponsiveEnabled();
                         }
                         updateLiveDataRegistration(1, viewModelResponsiveEnabled);
                         if (viewModelResponsiveEnabled != null) {
                             viewModelResponsiveEnabledValue = viewModelResponsiveEnabled.getValue();
                         }
                         // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.responsiveEnabled)
                         androidxDatabindingViewDataBindingSafeUnboxViewModelResponsiveEnabledValue = ViewDataBinding.safeUnbox(viewModelResponsiveEnabledValue);
                 }
         }
         if ((dirtyFlags & 0x31L) != 0) {
             ViewBindingsKt.setViewVisible(this.tooltipBinding.getRoot(), androidxDatabindingViewDataBindingSafeUnboxViewModelResponsiveDefaultValue);
         }
         if ((dirtyFlags & 0x20L) != 0) {
             CompoundButtonBindingAdapter.setListeners(this.webViewSwitch, this.mboundView01AndroidxDatabindingSetAdapterOnCheckedChanged, null);
         }
         if ((dirtyFlags & 0x32L) != 0) {
             ViewBindingsKt.setViewVisible(this.relativeContainer, androidxDatabindingViewDataBindingSafeUnboxViewModelResponsiveEnabledValue);
         }
         ViewDataBinding.executeBindingsOn(tooltipBinding);
     }
 

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((SigningPresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((SigningFragmentVM) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
