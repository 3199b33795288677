/*
 * Typed access to the list_item layout, whose root view is itself the DSExposedDropDownMenuV2
 * drop-down, so rootView and dropDownMenu refer to the same view. inflate inflates the layout and
 * hands its root to bind. bind checks the root for null and casts it rather than looking up a
 * child by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoza.core.ui.view.DSExposedDropDownMenuV2;
import com.dalvoza.ink.R;

/**
 * View binding of list_item: the drop-down of one list custom field, the row that CustomFieldAdapter shows for it.
 */
public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final DSExposedDropDownMenuV2 rootView;

  @NonNull
  public final DSExposedDropDownMenuV2 dropDownMenu;

  private ListItemBinding(@NonNull DSExposedDropDownMenuV2 rootView, @NonNull DSExposedDropDownMenuV2 dropDownMenu) {
    this.rootView = rootView;
    this.dropDownMenu = dropDownMenu;
  }

  @Override
  @NonNull
  public DSExposedDropDownMenuV2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the row is added to it below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the drop-down itself; the cast throws ClassCastException if the view is any
    // other type.
    DSExposedDropDownMenuV2 dropDownMenu = (DSExposedDropDownMenuV2) rootView;

    return new ListItemBinding((DSExposedDropDownMenuV2) rootView, dropDownMenu);
  }
}
