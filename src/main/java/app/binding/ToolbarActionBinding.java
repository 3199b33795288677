/*
 * Binds a SimpleToolbarAndActionUIState to a toolbar row: the state's title resource becomes the
 * title text, and its PhoneActionUI supplies an image resource for the logo view and a string
 * resource for the backButton text. setUiState stores the state in the inherited toolbarState
 * field, sets bit 0x1 and requests a rebind; executeBindings resolves the resource ids through the
 * root view's Context and applies them. Nothing is observed, so changes inside the state object
 * show only after setUiState or invalidateAll.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.ImageViewBindings;
import adapters.TextViewBindings;

import com.dalvoza.ink.sending.home.PhoneActionUI;
import com.dalvoza.ink.sending.home.SimpleToolbarAndActionUIState;
import com.google.android.material.appbar.AppBarLayout;

public class ToolbarActionBinding extends SimpleToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // App bar, toolbar and profile image container have ids but no expressions; they fill
        // slots 4 to 6 for the inherited fields.
        sViewsWithIds.put(com.dalvoza.ink.R.id.toolbar_appBar, 4);
        sViewsWithIds.put(com.dalvoza.ink.R.id.toolbar, 5);
        sViewsWithIds.put(com.dalvoza.ink.R.id.profile_image_container, 6);
    }
    // views
    private final ConstraintLayout mboundView0;

    public ToolbarActionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ToolbarActionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in the order the inherited constructor expects, not by index:
        // button 3, logo 1, container 6, title 2, toolbar 5, app bar 4.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[3]
            , (AppCompatImageView) bindings[1]
            , (ConstraintLayout) bindings[6]
            , (AppCompatTextView) bindings[2]
            , (Toolbar) bindings[5]
            , (AppBarLayout) bindings[4]
            );
        this.backButton.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.logoView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setUiState(SimpleToolbarAndActionUIState uiState) {
        // Notifies with property id 34, the same id setVariable routes here.
        this.toolbarState = uiState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SimpleToolbarAndActionUIState uiStateValue = toolbarState;
        PhoneActionUI toolbarActionUI = null;
        Drawable navActionDrawable = null;
        int affirmActionText = 0;
        String titleText;

        if ((dirtyFlags & 0x3L) != 0) {
                int titleTextRes;
                if (uiStateValue != null) {
                    // read uiState.toolbarActionUI
                    toolbarActionUI = uiStateValue.getToolbarActionUI();
                    // read uiState.titleText
                    titleTextRes = uiStateValue.getTitleText();
                } else {
                    // With no state, title resource 0 leads to a null title below.
                    titleTextRes = 0;
                }

                // navActionImage and affirmActionText stay 0 when the action UI is missing, and 0
                // means no image and no button text.
                int navActionImage = 0;
                if (toolbarActionUI != null) {
                    // read uiState.toolbarActionUI.navActionImage
                    navActionImage = toolbarActionUI.getNavActionImage();
                    // read uiState.toolbarActionUI.affirmActionText
                    affirmActionText = toolbarActionUI.getAffirmActionText();
                }

                // Resource id 0 is treated as absent: for example, a state with title resource R
                // and no action UI gives the string for R, a null drawable and action text 0.
                titleText = titleTextRes != 0 ? getRoot().getContext().getString(titleTextRes) : null;
                navActionDrawable = navActionImage != 0 ? getRoot().getContext().getDrawable(navActionImage) : null;
        } else {
            // Without dirty bits nothing is applied below, so this null is never shown.
            titleText = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A nonzero value is a string resource id for setText(int); zero clears the button
            // text instead of being looked up.
            if (affirmActionText != 0) this.backButton.setText(affirmActionText); else this.backButton.setText(null);
            ImageViewBindings.loadImage(this.logoView, navActionDrawable);
            TextViewBindings.setText(this.titleView, titleText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarState
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setUiState((SimpleToolbarAndActionUIState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
