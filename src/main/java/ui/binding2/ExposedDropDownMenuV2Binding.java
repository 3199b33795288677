/*
 * Finds the drop-down field and the TextInputLayout around it inside an inflated
 * exposed_drop_down_menu_v2 view, and holds both with the root LinearLayout. inflate() inflates
 * detached, optionally adds the view to the parent, and then relies on bind(), which throws if
 * either child cannot be found.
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
 * This class holds all view objects for exposed_drop_down_menu_v2.xml
 */
public final class ExposedDropDownMenuV2Binding  {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView exposedDropDownMenu;

  @NonNull
  public final TextInputLayout textLayout;

  private ExposedDropDownMenuV2Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView exposedDropDownMenu,
      @NonNull TextInputLayout textLayout) {
    this.rootView = rootView;
    this.exposedDropDownMenu = exposedDropDownMenu;
    this.textLayout = textLayout;
  }

  @NonNull
  public static ExposedDropDownMenuV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated view as the result; with attachToParent true the parent
    // must not be null, or addView throws.
    View root = inflater.inflate(LayoutIds.exposed_drop_down_menu_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExposedDropDownMenuV2Binding bind(@NonNull View rootView) {
    int id;
    // Only a break leaves this block without returning, and id then names the missing view. When
    // both are absent, the message reports exposedDropDownMenu because it is looked up first.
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

      // A root of any type other than LinearLayout throws ClassCastException here.
      return new ExposedDropDownMenuV2Binding((LinearLayout) rootView, exposedDropDownMenu,
          textLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
