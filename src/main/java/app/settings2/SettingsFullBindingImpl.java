/*
 * Binds a phone settings screen in which six included section bindings sit in one linear layout
 * inside a scroll view, mapped into nine slots. The constructor unpacks those slots, gives the
 * children and the scroll view to the superclass, and registers each child as contained.
 * setViewModel and invalidateAll set dirty bits under the lock, and executeBindings consumes them,
 * hands one view model to every child when needed, and then runs each child's pending bindings.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources4.BR;
import app.resources4.LayoutIds;
import app.settings3.SettingsFragmentVM;

/**
 * Binding of settings_fragment (phones): the settings sections one under the other in a scroll view, each an included binding that gets the same SettingsFragmentVM.
 * Dirty bits: 0x1 to 0x20 the six included bindings, 0x40 a new view model, 0x80 full invalidation.
 */
public class SettingsFullBindingImpl extends SettingsFragmentBinding2 {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  static {
    // The array has nine slots: 0 is the root layout, 1 the scroll view, 2 the inner linear
    // layout, and 3 to 8 the included bindings. The count must equal the 9 passed to mapBindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    // All six includes sit under slot 2 and land in slots 3 to 8 in name order. Each index must
    // agree with the casts in the private constructor, or inflation throws ClassCastException.
    sIncludes.setIncludes(2,
        new String[] {"general_settings_fragment", "signing_settings_fragment", "notification_settings_fragment", "security_settings_fragment", "offline_settings_fragment", "fragment_sound_settings"},
        new int[] {3, 4, 5, 6, 7, 8},
        new int[] {LayoutIds.general_settings_fragment, LayoutIds.signing_settings_fragment, LayoutIds.notification_settings_fragment, LayoutIds.security_settings_fragment, LayoutIds.offline_settings_fragment, LayoutIds.fragment_sound_settings});
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final LinearLayout mboundView2;

  /**
   * With all bits set by -1, the binding reads as pending until the constructor's invalidateAll
   * sets exactly 0x80.
   */
  private long mDirtyFlags = -1;

  public SettingsFullBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private SettingsFullBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The six observed local fields are the included bindings, with local ids 0 to 5 as used in
    // onFieldChange.
    super(bindingComponent, root, 6
        , (NotificationsBinding) bindings[4]
        , (SettingsGeneralBinding) bindings[3]
        , (SettingsPreferenceBinding) bindings[5]
        , (ToggleSettingsBindingBase) bindings[7]
        , (SecuritySettingsBindingBase) bindings[6]
        , (ScrollView) bindings[1]
        , (SettingsSoundBinding) bindings[8]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (LinearLayout) bindings[2];
    // The layout tags only guide mapBindings, so they are cleared once the views are held.
    this.mboundView2.setTag(null);
    this.scrollView.setTag(null);
    // Containment routes each child's rebind requests through this binding.
    setContainedBinding(this.notifications);
    setContainedBinding(this.general);
    setContainedBinding(this.preference);
    setContainedBinding(this.offline);
    setContainedBinding(this.security);
    setContainedBinding(this.sound);
    // Stores this binding on the root view, where DataBindingUtil.getBinding can find it later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning 0x80 drops any other bits, which is harmless because 0x80 alone makes
      // executeBindings hand over the view model.
      mDirtyFlags = 0x80L;
    }
    // Children are invalidated separately, since executeBindings here only hands them the view
    // model.
    notifications.invalidateAll();
    general.invalidateAll();
    preference.invalidateAll();
    offline.invalidateAll();
    security.invalidateAll();
    sound.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // This binding's own bits are checked first. Otherwise the children are asked in order, and
      // the first one that answers true ends the search.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (notifications.hasPendingBindings()) {
      return true;
    }
    if (general.hasPendingBindings()) {
      return true;
    }
    if (preference.hasPendingBindings()) {
      return true;
    }
    if (offline.hasPendingBindings()) {
      return true;
    }
    if (security.hasPendingBindings()) {
      return true;
    }
    if (sound.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only viewModel is recognised. Other ids return false, and a value of the wrong type throws
    // ClassCastException.
    if (BR.viewModel == variableId) {
      setViewModel((SettingsFragmentVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SettingsFragmentVM ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x40 falls inside the 0xc0 mask, so the next pass hands this model to all six
      // children.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Every child shares this owner, so their LiveData expressions follow the same lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    notifications.setLifecycleOwner(lifecycleOwner);
    general.setLifecycleOwner(lifecycleOwner);
    preference.setLifecycleOwner(lifecycleOwner);
    offline.setLifecycleOwner(lifecycleOwner);
    security.setLifecycleOwner(lifecycleOwner);
    sound.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Unknown local ids return false and cause no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeNotifications((NotificationsBinding) object, fieldId);
      case 1 :
        return onChangeGeneral((SettingsGeneralBinding) object, fieldId);
      case 2 :
        return onChangePreference((SettingsPreferenceBinding) object, fieldId);
      case 3 :
        return onChangeOffline((ToggleSettingsBindingBase) object, fieldId);
      case 4 :
        return onChangeSecurity((SecuritySettingsBindingBase) object, fieldId);
      case 5 :
        return onChangeSound((SettingsSoundBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeNotifications(NotificationsBinding Notifications, int fieldId) {
    // Only BR._all, a whole-child change, sets the bit. Other field ids return false.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeGeneral(SettingsGeneralBinding General, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePreference(SettingsPreferenceBinding Preference, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeOffline(ToggleSettingsBindingBase Offline, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSecurity(SecuritySettingsBindingBase Security, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSound(SettingsSoundBinding Sound, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing the flags inside the lock keeps a bit set during the pass for the next run
      // instead of losing it.
      mDirtyFlags = 0;
    }
    SettingsFragmentVM viewModel = mViewModel;
    // batch finished
    if ((dirtyFlags & 0xc0L) != 0) {
      // api target 1

      this.notifications.setViewModel(viewModel);
      // This is reached only when bit 0x40 or 0x80 is set. For example, flags of 0x80 give 0x80 &
      // 0xc0 = 0x80, so all six children are given the model, while 0x4 alone gives 0 and skips
      // this step.
      this.general.setViewModel(viewModel);
      this.preference.setViewModel(viewModel);
      this.offline.setViewModel(viewModel);
      this.security.setViewModel(viewModel);
      this.sound.setViewModel(viewModel);
    }
    // These calls run every time, so a child whose own bit was set still binds its views even when
    // the view model was not handed over again.
    executeBindingsOn(notifications);
    executeBindingsOn(general);
    executeBindingsOn(preference);
    executeBindingsOn(offline);
    executeBindingsOn(security);
    executeBindingsOn(sound);
  }
}
