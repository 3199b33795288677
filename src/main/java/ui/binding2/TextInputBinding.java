/*
 * Finds the text field and its TextInputLayout inside an inflated ds_text_input_layout view and
 * holds them with the root LinearLayout, which getRoot returns. bind() checks the children in
 * order and throws with the missing view's resource name. inflate() inflates detached, attaches on
 * request and then binds.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;

/**
 * This class holds all view objects for ds_text_input_layout.xml
 */
public final class TextInputBinding  {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText text;

  @NonNull
  public final TextInputLayout textLayout;

  private TextInputBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText text,
      @NonNull TextInputLayout textLayout) {
    this.rootView = rootView;
    this.text = text;
    this.textLayout = textLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes inflate() return the new view itself; attaching by hand afterwards
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.ds_text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means a lookup failed, and id still holds that lookup's id, so
    // the message names text when both views are missing.
    missingId: {
      id = ViewIds.text;
      TextInputEditText text = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.text_layout;
      TextInputLayout textLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      return new TextInputBinding((LinearLayout) rootView, text, textLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
