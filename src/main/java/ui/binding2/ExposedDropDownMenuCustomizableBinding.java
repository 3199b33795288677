/*
 * Locates the drop-down field and its TextInputLayout in an inflated
 * exposed_drop_down_menu_customizable view and keeps them with the root LinearLayout. inflate()
 * inflates without attaching, adds the view to the parent only on request, and passes it to
 * bind(), which rejects a view tree missing either child.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;

/**
 * This class holds all view objects for exposed_drop_down_menu_customizable.xml
 */
public final class ExposedDropDownMenuCustomizableBinding  {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView exposedDropDownMenu;

  @NonNull
  public final TextInputLayout textLayout;

  private ExposedDropDownMenuCustomizableBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView exposedDropDownMenu,
      @NonNull TextInputLayout textLayout) {
    this.rootView = rootView;
    this.exposedDropDownMenu = exposedDropDownMenu;
    this.textLayout = textLayout;
  }

  @NonNull
  public static ExposedDropDownMenuCustomizableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the new view itself; attaching by hand with attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(LayoutIds.exposed_drop_down_menu_customizable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExposedDropDownMenuCustomizableBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the id it searched for, and
    // that id's resource name goes into the exception; exposedDropDownMenu is checked before
    // text_layout.
    missingId: {
      id = ViewIds.exposedDropDownMenu;
      MaterialAutoCompleteTextView exposedDropDownMenu = (MaterialAutoCompleteTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (exposedDropDownMenu == null) {
        break missingId;
      }

      id = ViewIds.text_layout;
      TextInputLayout textLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ExposedDropDownMenuCustomizableBinding((LinearLayout) rootView, exposedDropDownMenu,
          textLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
