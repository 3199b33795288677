/*
 * Abstract binding base that exposes the sending toolbar view and stores the UI state a subclass
 * pushes into it.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.sending.home.SimpleSendingToolBar;
import com.dalvoza.ink.sending.home.SimpleToolbarAndActionUIState;

public abstract class SendingToolbarBindingBase extends ViewDataBinding {
  public final SimpleSendingToolBar toolbar;

  protected SimpleToolbarAndActionUIState mToolbarState;

  protected SendingToolbarBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleSendingToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  /**
   * Subclasses store the state in mToolbarState and schedule a rebind that applies it.
   */
  public abstract void setToolbarState(SimpleToolbarAndActionUIState toolbarState);
}
