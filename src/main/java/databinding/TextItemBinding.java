/*
 * Typed access to the text_item layout, whose root view is itself the DSTextInputLayout text
 * input, so rootView and textInputLayout are the same view. inflate inflates the layout and hands
 * its root to bind, which checks it for null and casts it instead of searching by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoza.core.ui.view.DSTextInputLayout;
import com.dalvoza.ink.R;

/**
 * View binding of text_item: the text input of one text custom field, the row that CustomFieldAdapter shows for it.
 */
public final class TextItemBinding implements ViewBinding {
  @NonNull
  private final DSTextInputLayout rootView;

  @NonNull
  public final DSTextInputLayout textInputLayout;

  private TextItemBinding(@NonNull DSTextInputLayout rootView, @NonNull DSTextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public DSTextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the input is attached below when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text input itself; any other view type makes this cast throw
    // ClassCastException.
    DSTextInputLayout textInputLayout = (DSTextInputLayout) rootView;

    return new TextItemBinding((DSTextInputLayout) rootView, textInputLayout);
  }
}
