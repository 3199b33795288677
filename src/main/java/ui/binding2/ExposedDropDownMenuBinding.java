/*
 * Finds the drop-down field and its surrounding TextInputLayout inside an inflated
 * exposed_drop_down_menu view and holds them with the root LinearLayout. inflate() inflates
 * detached, attaches when asked and then calls bind(), which throws as soon as either child is
 * absent.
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
 * This class holds all view objects for exposed_drop_down_menu.xml
 */
public final class ExposedDropDownMenuBinding  {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView exposedDropDownMenu;

  @NonNull
  public final TextInputLayout textLayout;

  private ExposedDropDownMenuBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView exposedDropDownMenu,
      @NonNull TextInputLayout textLayout) {
    this.rootView = rootView;
    this.exposedDropDownMenu = exposedDropDownMenu;
    this.textLayout = textLayout;
  }

  @NonNull
  public static ExposedDropDownMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, otherwise addView throws NullPointerException.
    View root = inflater.inflate(LayoutIds.exposed_drop_down_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExposedDropDownMenuBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block is the only way to reach the error path. id then holds
    // the lookup that failed, so if both views are missing the message names exposedDropDownMenu,
    // which is checked first.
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

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ExposedDropDownMenuBinding((LinearLayout) rootView, exposedDropDownMenu,
          textLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
