/*
 * Connects the draw-signature layout to a DrawSignatureOrInitialsViewModel. State changes set bits
 * in mDirtyFlags: four LiveData observation slots (redSelected, blackSelected, blueSelected,
 * loading) report through onFieldChange, setViewModel marks the model, and invalidateAll marks
 * everything. requestRebind leads the data binding runtime to call executeBindings. That pass
 * takes a snapshot of the bits, clears them, and refreshes only the views whose masks match. Six
 * click listeners share onClick and differ only by integer id; each id calls one view-model action
 * if a model is present.
 */
package sysavo;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.dalvoza.signature.domain.models.SignType;
import com.dalvoza.signature.ui.view.DrawPaletteView;

import ui.binding.ViewBindingsKt;
import callback.OnClickListener;
import signature.ui.DrawSignatureOrInitialsViewModel;
import signatureresources.BR;
import app.resources8.ResourceIds;
import signing.ui.SigningBindingsKt;

public class DrawSignatureFragmentBindingImpl extends DrawSignatureFragmentBinding implements OnClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Filled in the static block. It maps two view ids to bindings array slots 9 and 10, the palette
   * and the stroke container; the constructor takes the other views from lower indices.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * Each of the six listeners reports its click to onClick with a fixed id set in the constructor.
   * That id, not the numeric suffix in the field name, chooses the view-model action.
   */
  private final View.OnClickListener mCallback11;

  private final View.OnClickListener mCallback9;

  private final View.OnClickListener mCallback10;

  private final View.OnClickListener mCallback12;

  private final View.OnClickListener mCallback8;

  private final View.OnClickListener mCallback7;

  /**
   * The layout root, taken from bindings[0]; it only has its tag reset and has no bound values.
   */
  private final ConstraintLayout mboundView0;

  // bits 0-3: live data fields, bit 4: view model, bit 5: click listeners
  private long mDirtyFlags = -1L;

  public DrawSignatureFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 11 is the size of the bindings array mapBindings fills, covering indices 0 to 10 used by the
    // private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private DrawSignatureFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 4 passed up is the count of LiveData observation slots, matching onFieldChange cases 0
    // to 3 and the registration indices in executeBindings.
    super(bindingComponent, root, 4
        , (LinearLayout) bindings[10]
        , (DrawPaletteView) bindings[9]
        , (TextView) bindings[2]
        , (ImageView) bindings[5]
        , (ImageView) bindings[6]
        , (ImageView) bindings[3]
        , (ImageView) bindings[7]
        , (ProgressBar) bindings[1]
        , (TextView) bindings[8]
        , (TextView) bindings[4]
        );
    // Each view located through mapBindings has its tag reset to null once it has been mapped.
    this.clearButton.setTag(null);
    this.undoButton.setTag(null);
    this.redoButton.setTag(null);
    this.saveButton.setTag(null);
    this.fullScreenSigningCloseIcon.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.progressBar.setTag(null);
    this.doneButton.setTag(null);
    this.signTypeLabel.setTag(null);
    setRootTag(root);
    // listeners
    mCallback11 = new OnClickListener(this, 6);
    mCallback9 = new OnClickListener(this, 4);
    mCallback10 = new OnClickListener(this, 5);
    mCallback12 = new OnClickListener(this, 1);
    mCallback8 = new OnClickListener(this, 3);
    mCallback7 = new OnClickListener(this, 2);
    // Runs after all listener fields are assigned, so the first binding pass wires listeners that
    // already exist.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only 0x20, yet every mask checked in executeBindings includes 0x20, so one full
        // pass re-reads every value and rewires listeners. For example, 0x20 & 0x31 is nonzero, so
        // the redSelected branch runs.
        mDirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a pass is pending, including bits set by LiveData changes after the
        // last pass.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setViewModel(DrawSignatureOrInitialsViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x10 is part of every view-model mask (0x31, 0x32, 0x34, 0x38, 0x30), so a new model
      // refreshes all bound values but not the click listeners.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration. Ids outside 0 to 3 return
    // false, meaning nothing was marked.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelFlag0((LiveData<Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelFlag1((LiveData<Boolean>) object, fieldId);
      case 2 :
        return onChangeViewModelFlag2((LiveData<Boolean>) object, fieldId);
      case 3 :
        return onChangeViewModelFlag3((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelFlag0(LiveData<Boolean> ViewModelFlag0, int fieldId) {
    // Only a change reported for BR._all marks slot 0 dirty; other field ids are ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 1 holds blackSelected; a change marks 0x2, which only the 0x32 masks test.
   */
  private boolean onChangeViewModelFlag1(LiveData<Boolean> ViewModelFlag1, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 2 holds blueSelected and marks 0x4, tested by the 0x34 masks.
   */
  private boolean onChangeViewModelFlag2(LiveData<Boolean> ViewModelFlag2, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 3 holds loading and marks 0x8, tested by the 0x38 masks.
   */
  private boolean onChangeViewModelFlag3(LiveData<Boolean> ViewModelFlag3, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying then zeroing under the lock means changes that arrive while this pass runs set new
      // bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DrawSignatureOrInitialsViewModel viewModel = mViewModel;
    boolean viewModelBlackSelectedIsBlack = false;
    boolean viewModelBlueSelectedIsBlue = false;
    boolean viewModelLoadingIsLoading = false;
    boolean viewModelRedSelectedIsRed = false;
    SignType signType = null;
    LiveData<Boolean> viewModelRedSelected = null;
    LiveData<Boolean> viewModelBlackSelected = null;
    LiveData<Boolean> viewModelLoading = null;
    LiveData<Boolean> viewModelBlueSelected = null;

    // 0x3f covers all six bits. The inner blocks read only the values whose bits are set, and
    // unread values keep their false or null defaults.
    if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    // read viewModel.redSelected
                    viewModelRedSelected = viewModel.getRedSelected();
                }
                // This points slot 0 at the current LiveData so later value changes call
                // onFieldChange. With no view model the argument is null, and safeUnbox turns a
                // missing value into false.
                updateLiveDataRegistration(0, viewModelRedSelected);

                // read viewModel.redSelected.getValue()
                viewModelRedSelectedIsRed = safeUnbox(viewModelRedSelected != null ? viewModelRedSelected.getValue() : null);
            }

            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    // read viewModel.blackSelected
                    viewModelBlackSelected = viewModel.getBlackSelected();
                }
                updateLiveDataRegistration(1, viewModelBlackSelected);

                // read viewModel.blackSelected.getValue()
                viewModelBlackSelectedIsBlack = safeUnbox(viewModelBlackSelected != null ? viewModelBlackSelected.getValue() : null);
            }

            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    // read viewModel.blueSelected
                    viewModelBlueSelected = viewModel.getBlueSelected();
                }
                updateLiveDataRegistration(2, viewModelBlueSelected);

                // read viewModel.blueSelected.getValue()
                viewModelBlueSelectedIsBlue = safeUnbox(viewModelBlueSelected != null ? viewModelBlueSelected.getValue() : null);
            }

        // signType is a plain getter, not LiveData, so it is re-read only when the model is set or
        // everything is invalidated, never by a slot change.
        if ((dirtyFlags & 0x30L) != 0) {
                if (viewModel != null) {
                    // read viewModel.signType
                    signType = viewModel.getSignType();
                }
        }

            // Example: loading alone changes, setting 0x8. 0x8 & 0x31, 0x32 and 0x34 are all 0,
            // and 0x8 & 0x38 is 8, so only this block and the progress bar update run.
            if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                updateLiveDataRegistration(3, viewModelLoading);

                // read viewModel.loading.getValue()
                viewModelLoadingIsLoading = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
            }
    }
    // Listeners are attached only on a full invalidation, because their targets never change after
    // construction.
    if ((dirtyFlags & 0x20L) != 0) {
            this.clearButton.setOnClickListener(mCallback12);
            this.undoButton.setOnClickListener(mCallback7);
            this.redoButton.setOnClickListener(mCallback10);
            this.saveButton.setOnClickListener(mCallback8);
            this.fullScreenSigningCloseIcon.setOnClickListener(mCallback9);
            this.doneButton.setOnClickListener(mCallback11);
    }
    // undoButton's selected state follows blackSelected, redoButton's follows blueSelected, and
    // fullScreenSigningCloseIcon's follows redSelected.
    if ((dirtyFlags & 0x32L) != 0) {
            ViewBindingsKt.setViewSelected(this.undoButton, viewModelBlackSelectedIsBlack);
    }
    if ((dirtyFlags & 0x34L) != 0) {
            ViewBindingsKt.setViewSelected(this.redoButton, viewModelBlueSelectedIsBlue);
    }
    if ((dirtyFlags & 0x31L) != 0) {
            ViewBindingsKt.setViewSelected(this.fullScreenSigningCloseIcon, viewModelRedSelectedIsRed);
    }
    if ((dirtyFlags & 0x38L) != 0) {
            SigningBindingsKt.setProgressVisible(this.progressBar, viewModelLoadingIsLoading);
    }
    // Runs only on 0x30, so a LiveData-only pass leaves the label alone and the null default
    // signType is never applied.
    if ((dirtyFlags & 0x30L) != 0) {
            SigningBindingsKt.setSignDisclosureText(this.signTypeLabel, signType);
    }
  }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {

        // Ids map as 1 clearButton to showRetry, 2 undoButton to selectBlack, 3 saveButton to
        // onSignatureSaved, 4 fullScreenSigningCloseIcon to selectRed, 5 redoButton to selectBlue,
        // and 6 doneButton to onSaveClicked.
        switch(sourceId) {
        case 6: {
            // viewModel
            DrawSignatureOrInitialsViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            // A click that arrives before any view model is set does nothing.
            if (viewModelJavaLangObjectNull) {

                viewModel.onSaveClicked();
            }
            break;
        }
        case 4: {
            // viewModel
            DrawSignatureOrInitialsViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.selectRed();
            }
            break;
        }
        case 5: {
            // viewModel
            DrawSignatureOrInitialsViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.selectBlue();
            }
            break;
        }
        case 1: {
            // viewModel
            DrawSignatureOrInitialsViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.showRetry();
            }
            break;
        }
        case 3: {
            // viewModel
            DrawSignatureOrInitialsViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.onSignatureSaved();
            }
            break;
        }
        case 2: {
            // viewModel
            DrawSignatureOrInitialsViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.selectBlack();
            }
            break;
        }
        }
    }

    static {
        // No included layouts, so mapBindings only needs the id-to-index map.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.draw_palette_view, 9);
        sViewsWithIds.put(ResourceIds.container_strokes, 10);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for BR.viewModel; any other variable id is ignored and reported as
        // unset.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((DrawSignatureOrInitialsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
