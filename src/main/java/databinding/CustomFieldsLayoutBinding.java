/*
 * Holds typed references to the views of the custom_fields_layout layout, whose root is a
 * LinearLayout. Both inflate overloads inflate the layout and pass its root to bind. bind looks up
 * each required child by id in a fixed order and builds the binding only when all five are found.
 * The first id that finds nothing is turned into its resource name and thrown in a
 * NullPointerException, so a layout that drops or renames one of these views fails at bind time
 * rather than at first use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvoza.ink.R;

/**
 * View binding of custom_fields_layout: the header, the loading spinner, the error text, the
 * section that holds the custom fields and their list, as CustomFieldsLayout inflates it into
 * itself.
 */
public final class CustomFieldsLayoutBinding implements ViewBinding {
  /**
   * The inflated root itself; getRoot hands it to the custom view that adds it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout customFields;

  @NonNull
  public final TextView customFieldsError;

  @NonNull
  public final TextView customFieldsHeader;

  @NonNull
  public final ProgressBar customFieldsLoading;

  @NonNull
  public final RecyclerView recyclerView;

  private CustomFieldsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customFields, @NonNull TextView customFieldsError,
      @NonNull TextView customFieldsHeader, @NonNull ProgressBar customFieldsLoading,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.customFields = customFields;
    this.customFieldsError = customFieldsError;
    this.customFieldsHeader = customFieldsHeader;
    this.customFieldsLoading = customFieldsLoading;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFieldsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the parent only supplies layout params; attaching happens
    // below, and only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_fields_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFieldsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before its lookup, so breaking out of this block leaves id holding
    // the view that was not found; for example, a missing header leaves id at
    // R.id.custom_fields_header.
    missingId: {
      id = R.id.custom_fields;
      LinearLayout customFields = rootView.findViewById(id);
      if (customFields == null) {
        break missingId;
      }

      id = R.id.custom_fields_error;
      TextView customFieldsError = rootView.findViewById(id);
      if (customFieldsError == null) {
        break missingId;
      }

      id = R.id.custom_fields_header;
      TextView customFieldsHeader = rootView.findViewById(id);
      if (customFieldsHeader == null) {
        break missingId;
      }

      id = R.id.custom_fields_loading;
      ProgressBar customFieldsLoading = rootView.findViewById(id);
      if (customFieldsLoading == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new CustomFieldsLayoutBinding((LinearLayout) rootView, customFields,
          customFieldsError, customFieldsHeader, customFieldsLoading, recyclerView);
    }
    // getResourceName gives the id's package:type/name form, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
