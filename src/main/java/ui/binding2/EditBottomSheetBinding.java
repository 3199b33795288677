/*
 * Applies a BottomSheetModel and a ComponentVisibility to the edit bottom sheet's views using data
 * binding's dirty-flag scheme. Each setter stores its variable, sets its bit in dirtyFlags and
 * requests a rebind. executeBindings then takes and clears the flags under the object's lock and
 * updates only the view groups whose bits were set. The model drives the title and the three item
 * rows, while the state drives the visibility of bottomActions, photoSignature and divider.
 */
package ui.binding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;

import app.resources7.BR;
import app.ui5.BottomSheetItem;
import app.ui5.BottomSheetModel;
import ui.binding.ViewBindingsKt;

public class EditBottomSheetBinding extends EditBottomSheetBaseBinding {

    /**
     * There are no included layouts and no id-only views, so mapBindings finds every bound view by
     * its binding tag.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    private final LinearLayout rootLayout;

    public EditBottomSheetBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an eight-slot array: 0 root LinearLayout, 1 divider, 2 titleText, 3
        // photoSignature, 4 deleteText, 5 drawSignatureText, 6 editText, 7 bottomActions.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds));
    }
    private EditBottomSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in slot order; a
        // localFieldCount of 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.dalvoza.core.ui.view.BottomActionView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[1]
            );
        // Clears the binding tags that mapBindings used to locate each view, which frees the tags
        // for other code.
        this.deleteText.setTag(null);
        this.drawSignatureText.setTag(null);
        this.editText.setTag(null);
        this.titleText.setTag(null);
        this.bottomActions.setTag(null);
        this.photoSignature.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider.setTag(null);
        setRootTag(root);
        // Schedules the first pass; bit 2 makes that pass fill both the model views and the state
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 2 alone satisfies both the 0x5 and the 0x6
                // tests in executeBindings.
                dirtyFlags = 0b100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSheetModel(@Nullable BottomSheetModel SheetModel) {
        // Example: calling setSheetModel with nothing else pending leaves dirtyFlags at 0b1, so
        // the next pass runs only the 0x5 branches and leaves the visibility of bottomActions,
        // photoSignature and divider unchanged.
        this.sheetModel = SheetModel;
        synchronized(this) {
            dirtyFlags |= 0b1L;
        }
        notifyPropertyChanged(BR.sheetModel);
        super.requestRebind();
    }
    @Override
    public void setSheetState(@Nullable ComponentVisibility SheetState) {
        this.sheetState = SheetState;
        synchronized(this) {
            dirtyFlags |= 0b10L;
        }
        notifyPropertyChanged(BR.sheetState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is no field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a setter called during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BottomSheetModel sheetModel = this.sheetModel;
        Drawable sheetModelItem1Drawable = null;
        java.lang.String sheetModelItem3Title = null;
        java.lang.String sheetModelTitleText = null;
        java.lang.String sheetModelItem1Title = null;
        java.lang.String sheetModelItem2Title = null;
        Drawable item3TitleDrawable = null;
        BottomSheetItem sheetModelItem2 = null;
        BottomSheetItem sheetModelItem3 = null;
        boolean sheetModelItem2IsNull = false;
        boolean sheetModelItem3IsNull = false;
        Drawable sheetModelItem2Drawable = null;
        int sheetModelItem2Visibility = 0;
        int sheetModelItem3Visibility = 0;
        // Entered for a model change (bit 0) or a full invalidation (bit 2). With a null model
        // every title, drawable and item stays null, so rows two and three become GONE and all
        // four texts are set to null.
        if ((dirtyFlags & 0x5L) != 0) {
            if (sheetModel != null) {
                sheetModelTitleText = sheetModel.getTitle();
                sheetModelItem1Title = sheetModel.getItem1Title();
                sheetModelItem2 = sheetModel.getItem2();
                sheetModelItem3 = sheetModel.getItem3();
                sheetModelItem1Drawable = sheetModel.getItem1Drawable();
            }
            // Item 2 is dereferenced only when it is present; a null item keeps its title and
            // drawable null.
            if (sheetModelItem2 != null) {
                sheetModelItem2Drawable = sheetModelItem2.getDrawable();
                sheetModelItem2Title = sheetModelItem2.getTitle();
            }
            sheetModelItem2IsNull = (sheetModelItem2) == (null);
            sheetModelItem3IsNull = (sheetModelItem3) == (null);
            if((dirtyFlags & 0x5L) != 0) {
                if(sheetModelItem2IsNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(sheetModelItem3IsNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if (sheetModelItem3 != null) {
                sheetModelItem3Title = sheetModelItem3.getTitle();
                item3TitleDrawable = sheetModelItem3.getDrawable();
            }

                // a missing item hides its row
                sheetModelItem2Visibility = ((sheetModelItem2IsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                sheetModelItem3Visibility = ((sheetModelItem3IsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        int bottomActionsVISIBLEBottomActionsGONE = 0;
        int photoSignatureVISIBLEPhotoSignatureGONE = 0;
        int dividerVISIBLEDividerGONE = 0;
        ComponentVisibility sheetState = this.sheetState;

        // Entered for a state change (bit 1) or a full invalidation (bit 2). With a null
        // sheetState all three flags stay false, so bottomActions, photoSignature and divider all
        // become GONE.
        if ((dirtyFlags & 0x6L) != 0) {
                boolean bottomActionsShown = false;
                boolean dividerShown = false;
                boolean photoSignatureShown = false;
                if (sheetState != null) {
                    bottomActionsShown = sheetState.isBottomActionVisible();
                    // The pairing is taken from these calls: divider follows isDragHandleVisible
                    // and photoSignature follows isCloseIconVisible.
                    dividerShown = sheetState.isDragHandleVisible();
                    photoSignatureShown = sheetState.isCloseIconVisible();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(photoSignatureShown) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(bottomActionsShown) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(dividerShown) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                photoSignatureVISIBLEPhotoSignatureGONE = photoSignatureShown ? View.VISIBLE : View.GONE;
                bottomActionsVISIBLEBottomActionsGONE = bottomActionsShown ? View.VISIBLE : View.GONE;
                dividerVISIBLEDividerGONE = dividerShown ? View.VISIBLE : View.GONE;
        }
        // deleteText, the item 1 row, gets its text and drawable here but no visibility binding,
        // so it keeps its current visibility.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deleteText, sheetModelItem1Title);
            ViewBindingsKt.setLeftDrawable(this.deleteText, sheetModelItem1Drawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.drawSignatureText, sheetModelItem2Title);
            this.drawSignatureText.setVisibility(sheetModelItem2Visibility);
            ViewBindingsKt.setLeftDrawable(this.drawSignatureText, sheetModelItem2Drawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, sheetModelItem3Title);
            this.editText.setVisibility(sheetModelItem3Visibility);
            ViewBindingsKt.setLeftDrawable(this.editText, item3TitleDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, sheetModelTitleText);
        }
        // Runs only when bit 1 or bit 2 was set, so a change to the model alone never alters these
        // three views' visibility.
        if ((dirtyFlags & 0x6L) != 0) {
            this.bottomActions.setVisibility(bottomActionsVISIBLEBottomActionsGONE);
            this.photoSignature.setVisibility(photoSignatureVISIBLEPhotoSignatureGONE);
            this.divider.setVisibility(dividerVISIBLEDividerGONE);
        }
    }
    // bit 0: sheetModel changed, bit 1: sheetState changed, bit 2: everything invalidated
    private  long dirtyFlags = 0xffffffffffffffffL;

    /**
     * Routes a generic BR id to the typed setter. An object of the wrong type throws
     * ClassCastException, and any other id returns false without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.sheetModel == variableId) {
            setSheetModel((BottomSheetModel) variable);
        }
        else if (BR.sheetState == variableId) {
            setSheetState((ComponentVisibility) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
