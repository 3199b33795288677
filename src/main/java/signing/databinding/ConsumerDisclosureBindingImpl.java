/*
 * Keeps the consumer disclosure views in step with a ConsumerDisclosureViewModel by observing nine
 * of its LiveData values. Seven Booleans drive the visibility of seven views, and two Strings set
 * the text of titleText and consentText. setViewModel or a LiveData change sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits, re-reads and
 * re-registers only the LiveData whose own bit, the view-model bit or the invalidate-all bit is
 * set, and writes the results into the matching views. Every access to mDirtyFlags is guarded by
 * synchronized(this).
 */
package signing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ui.binding.ViewBindingsKt;
import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.ResourceIds;
import signing.viewmodel.ConsumerDisclosureViewModel;

public class ConsumerDisclosureBindingImpl extends ConsumerDisclosureBinding {

  /**
   * There are no included layouts, so mapBindings has no nested bindings to create.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the resource ids of views that have no binding expression to slots 9 to 18 of the
   * bindings array; slots 0 to 8 are taken by the tagged views that do have expressions.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(ResourceIds.consumer_disclosure_signer_intro_text_layout, 9);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_email_wrapper, 10);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_email, 11);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_private_message_text, 12);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_private_message_sub_layout, 13);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_private_message, 14);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_private_message_read_more, 15);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_email_message_text, 16);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_email_message, 17);
    sViewsWithIds.put(ResourceIds.consumer_disclosure_email_message_read_more, 18);
  }
  // views for binding
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  /**
   * The array size of 19 covers slots 0 through 18: the root, eight views with expressions and ten
   * views found by id.
   */
  public ConsumerDisclosureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  /**
   * Passes 9 as the local field count, one observer slot for each LiveData handled in
   * onFieldChange, and hands each slot's view to its base-class field; for example, slot 8 becomes
   * privateMessageLabel and slot 11 becomes emailField.
   */
  private ConsumerDisclosureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 9
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.EditText) bindings[11]
        , (android.widget.TextView) bindings[17]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.Button) bindings[18]
        , (android.widget.TextView) bindings[16]
        , (com.google.android.material.textfield.TextInputLayout) bindings[10]
        , (android.widget.TextView) bindings[14]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.Button) bindings[15]
        , (android.widget.RelativeLayout) bindings[13]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[3]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[4]
        );
    // Only views filled from the tagged slots 0 to 8 have their tags cleared; the views found by
    // id are left alone.
    this.privateMessageLabel.setTag(null);
    this.titleText.setTag(null);
    this.emailSection.setTag(null);
    this.emailMessageLayout.setTag(null);
    this.privateMessageLayout.setTag(null);
    this.consentText.setTag(null);
    this.progressOverlay.setTag(null);
    this.contentLayout.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty and requests the first rebind, so the views get values even before a
    // view model is set.
    invalidateAll();
  }

  /**
   * Assigns 0x400 instead of OR-ing it in, which drops any narrower bits; the invalidate-all bit
   * on its own passes every mask in executeBindings.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x400L;
    }
    requestRebind();
  }

  /**
   * Stays true after any setViewModel, LiveData change or invalidateAll until executeBindings
   * clears the flags.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * Only BR.viewModel is accepted; any other id leaves the binding unchanged and returns false.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((ConsumerDisclosureViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x200 dirties every value taken from the view model, because each mask in executeBindings,
   * such as 0x601 or 0x700, includes it. Passing null is allowed and ends with all seven
   * visibilities false and both texts null.
   */
  @Override
  public void setViewModel(@Nullable ConsumerDisclosureViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  /**
   * Local field id n matches dirty bit 1 << n. For example, id 6 is introText and sets 0x40, which
   * later updates only consentText. Ids outside 0 to 8 return false.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onIntroVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onTitleVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 2 :
        return onEmailSectionVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 3 :
        return onPrivateMessageLayoutVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 4 :
        return onContentVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 5 :
        return onProgressVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 6 :
        return onConsentTextChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 7 :
        return onEmailMessageLayoutVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 8 :
        return onTitleTextChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  /**
   * Slot 0 holds the disclosureBoxVisible LiveData registered in executeBindings, and its bit 0x1
   * refreshes privateMessageLabel's visibility. Only BR._all counts as a change; any other field
   * id returns false.
   */
  private boolean onIntroVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelDisclosureBoxVisible, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 1 holds disclosureVisible; bit 0x2 refreshes titleText's visibility.
   */
  private boolean onTitleVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelDisclosureVisible, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 2 holds continueEnabled; bit 0x4 refreshes emailSection's visibility.
   */
  private boolean onEmailSectionVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelContinueEnabled, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 3 holds noteVisible; bit 0x8 refreshes privateMessageLayout's visibility.
   */
  private boolean onPrivateMessageLayoutVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelNoteVisible, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 4 holds ipsVisible; bit 0x10 refreshes contentLayout's visibility.
   */
  private boolean onContentVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIpsVisible, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 5 holds agreeChecked; bit 0x20 refreshes progressOverlay's visibility.
   */
  private boolean onProgressVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelAgreeChecked, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 6 holds the String introText; bit 0x40 rewrites consentText's text.
   */
  private boolean onConsentTextChanged(androidx.lifecycle.LiveData<java.lang.String> ViewModelIntroText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 7 holds emailVisible; bit 0x80 refreshes emailMessageLayout's visibility.
   */
  private boolean onEmailMessageLayoutVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEmailVisible, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 8 holds the String beginButtonText; bit 0x100 rewrites titleText's text.
   */
  private boolean onTitleTextChanged(androidx.lifecycle.LiveData<java.lang.String> ViewModelBeginButtonText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }

  /**
   * Works in two phases. It first reads and re-registers each LiveData whose mask matches the
   * taken flags, then writes only the matching views, so a view whose value was not re-read is
   * never touched.
   */
  @Override
  protected void executeBindings() {
    // Taking and zeroing the flags under the lock means a change that arrives during this pass
    // sets fresh bits and causes another rebind instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // These defaults are what the views receive when the view model or a LiveData is null: false
    // for visibility and null for text.
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelDisclosureBoxVisible = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelDisclosureBoxVisible = false;
    androidx.lifecycle.LiveData<java.lang.String> viewModelBeginButtonText = null;
    java.lang.String viewModelBeginButtonTextGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEmailVisible = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelDisclosureVisible = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelContinueEnabled = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelEmailVisible = false;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelNoteVisible = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelDisclosureVisible = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelContinueEnabled = false;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIpsVisible = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelNoteVisible = false;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelAgreeChecked = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIpsVisible = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelAgreeChecked = false;
    ConsumerDisclosureViewModel viewModel = this.viewModel;
    androidx.lifecycle.LiveData<java.lang.String> viewModelIntroText = null;
    java.lang.String viewModelIntroTextGetValue = null;

    // 0x7ff covers bits 0 to 10, every flag in use, so the read phase is skipped only when nothing
    // is dirty.
    if ((dirtyFlags & 0x7ffL) != 0) {


      // Each mask joins one LiveData bit with 0x200 and 0x400. For example, 0x601 is 0x400 | 0x200
      // | 0x1, so this block runs after invalidateAll, after setViewModel or after a
      // disclosureBoxVisible change.
      if ((dirtyFlags & 0x601L) != 0) {

        // With no view model the LiveData stays null, so observer slot 0 is cleared below and the
        // unboxed value is false.
        if (viewModel != null) {
          // read viewModel.disclosureBoxVisible
          viewModelDisclosureBoxVisible = viewModel.getDisclosureBoxVisible();
        }
        // Re-pointing slot 0 on each pass keeps the observer on the view model's current LiveData,
        // so after the view model is replaced, changes from the old one are no longer observed.
        updateLiveDataRegistration(0, viewModelDisclosureBoxVisible);

        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.disclosureBoxVisible.getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelDisclosureBoxVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisclosureBoxVisible != null ? viewModelDisclosureBoxVisible.getValue() : null);
      }
      if ((dirtyFlags & 0x602L) != 0) {

        if (viewModel != null) {
          // read viewModel.disclosureVisible
          viewModelDisclosureVisible = viewModel.getDisclosureVisible();
        }
        updateLiveDataRegistration(1, viewModelDisclosureVisible);

        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.disclosureVisible.getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelDisclosureVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisclosureVisible != null ? viewModelDisclosureVisible.getValue() : null);
      }
      if ((dirtyFlags & 0x604L) != 0) {

        if (viewModel != null) {
          // read viewModel.continueEnabled
          viewModelContinueEnabled = viewModel.getContinueEnabled();
        }
        updateLiveDataRegistration(2, viewModelContinueEnabled);

        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.continueEnabled.getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelContinueEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewModelContinueEnabled != null ? viewModelContinueEnabled.getValue() : null);
      }
      if ((dirtyFlags & 0x608L) != 0) {

        if (viewModel != null) {
          // read viewModel.noteVisible
          viewModelNoteVisible = viewModel.getNoteVisible();
        }
        updateLiveDataRegistration(3, viewModelNoteVisible);

        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.noteVisible.getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelNoteVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNoteVisible != null ? viewModelNoteVisible.getValue() : null);
      }
      if ((dirtyFlags & 0x610L) != 0) {

        if (viewModel != null) {
          // read viewModel.ipsVisible
          viewModelIpsVisible = viewModel.getIpsVisible();
        }
        updateLiveDataRegistration(4, viewModelIpsVisible);

        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.ipsVisible.getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelIpsVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIpsVisible != null ? viewModelIpsVisible.getValue() : null);
      }
      if ((dirtyFlags & 0x620L) != 0) {

        if (viewModel != null) {
          // read viewModel.agreeChecked
          viewModelAgreeChecked = viewModel.getAgreeChecked();
        }
        updateLiveDataRegistration(5, viewModelAgreeChecked);

        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.agreeChecked.getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelAgreeChecked = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAgreeChecked != null ? viewModelAgreeChecked.getValue() : null);
      }
      if ((dirtyFlags & 0x640L) != 0) {

        if (viewModel != null) {
          // read viewModel.introText
          viewModelIntroText = viewModel.getIntroText();
        }
        updateLiveDataRegistration(6, viewModelIntroText);


        // A null LiveData leaves the text null instead of failing.
        if (viewModelIntroText != null) {
          // read viewModel.introText.getValue()
          viewModelIntroTextGetValue = viewModelIntroText.getValue();
        }
      }
      if ((dirtyFlags & 0x680L) != 0) {

        if (viewModel != null) {
          // read viewModel.emailVisible
          viewModelEmailVisible = viewModel.getEmailVisible();
        }
        updateLiveDataRegistration(7, viewModelEmailVisible);

        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.emailVisible.getValue())
        androidxDatabindingViewDataBindingSafeUnboxViewModelEmailVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEmailVisible != null ? viewModelEmailVisible.getValue() : null);
      }
      // Mask 0x700 is 0x400 | 0x200 | 0x100: the own bit of beginButtonText plus the two global
      // bits.
      if ((dirtyFlags & 0x700L) != 0) {

        if (viewModel != null) {
          // read viewModel.beginButtonText
          viewModelBeginButtonText = viewModel.getBeginButtonText();
        }
        updateLiveDataRegistration(8, viewModelBeginButtonText);


        if (viewModelBeginButtonText != null) {
          // read viewModel.beginButtonText.getValue()
          viewModelBeginButtonTextGetValue = viewModelBeginButtonText.getValue();
        }
      }
    }
    // The write phase repeats the read-phase masks, so a view is set only when its value was
    // re-read in this pass; visibility goes through ViewBindingsKt.setViewVisible with the unboxed
    // Boolean.
    if ((dirtyFlags & 0x601L) != 0) {

      ViewBindingsKt.setViewVisible(this.privateMessageLabel, androidxDatabindingViewDataBindingSafeUnboxViewModelDisclosureBoxVisible);
    }
    if ((dirtyFlags & 0x700L) != 0) {

      // titleText takes its text here and its visibility just below, so both bit 0x100 and bit 0x2
      // affect this one view.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelBeginButtonTextGetValue);
    }
    if ((dirtyFlags & 0x602L) != 0) {

      ViewBindingsKt.setViewVisible(this.titleText, androidxDatabindingViewDataBindingSafeUnboxViewModelDisclosureVisible);
    }
    if ((dirtyFlags & 0x604L) != 0) {

      // emailSection follows continueEnabled (bit 0x4).
      ViewBindingsKt.setViewVisible(this.emailSection, androidxDatabindingViewDataBindingSafeUnboxViewModelContinueEnabled);
    }
    if ((dirtyFlags & 0x680L) != 0) {

      // emailMessageLayout follows emailVisible (bit 0x80).
      ViewBindingsKt.setViewVisible(this.emailMessageLayout, androidxDatabindingViewDataBindingSafeUnboxViewModelEmailVisible);
    }
    if ((dirtyFlags & 0x608L) != 0) {

      // privateMessageLayout follows noteVisible (bit 0x8).
      ViewBindingsKt.setViewVisible(this.privateMessageLayout, androidxDatabindingViewDataBindingSafeUnboxViewModelNoteVisible);
    }
    if ((dirtyFlags & 0x640L) != 0) {

      // consentText shows introText, and a null value is passed through as it is.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.consentText, viewModelIntroTextGetValue);
    }
    if ((dirtyFlags & 0x620L) != 0) {

      // progressOverlay follows agreeChecked (bit 0x20).
      ViewBindingsKt.setViewVisible(this.progressOverlay, androidxDatabindingViewDataBindingSafeUnboxViewModelAgreeChecked);
    }
    if ((dirtyFlags & 0x610L) != 0) {

      // contentLayout follows ipsVisible (bit 0x10).
      ViewBindingsKt.setViewVisible(this.contentLayout, androidxDatabindingViewDataBindingSafeUnboxViewModelIpsVisible);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.disclosureBoxVisible
      flag 1 (0x2L): viewModel.disclosureVisible
      flag 2 (0x4L): viewModel.continueEnabled
      flag 3 (0x8L): viewModel.noteVisible
      flag 4 (0x10L): viewModel.ipsVisible
      flag 5 (0x20L): viewModel.agreeChecked
      flag 6 (0x40L): viewModel.introText
      flag 7 (0x80L): viewModel.emailVisible
      flag 8 (0x100L): viewModel.beginButtonText
      flag 9 (0x200L): viewModel
      flag 10 (0x400L): invalidate all
    flag mapping end*/
}
