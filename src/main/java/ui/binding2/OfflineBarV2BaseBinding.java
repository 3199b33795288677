/*
 * Holds the version-two offline bar's container FrameLayout and its TextView for a data-binding
 * subclass, which locates the views and supplies them; this class adds no variables and no binding
 * logic.
 */
package ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class OfflineBarV2BaseBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout offlineBarContainer;
  @NonNull
  public final TextView offlineBarText;
  protected OfflineBarV2BaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , FrameLayout offlineBarContainer, TextView offlineBarText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.offlineBarContainer = offlineBarContainer;
    this.offlineBarText = offlineBarText;
  }

}
