/*
 * Wraps the character_bound_text_box layout: a LinearLayout root holding a TextInputLayout, a
 * TextInputEditText and a header text view. inflate() inflates unattached, optionally adds the
 * view to parent, and calls bind(). bind() resolves the three children and throws when one is
 * missing.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class CharacterBoundTextBoxBinding {
    private final LinearLayout root;
    public final TextInputEditText textBox;
    public final AppCompatTextView textBoxHeader;
    public final TextInputLayout textLayout;

    private CharacterBoundTextBoxBinding(LinearLayout root, TextInputEditText textBox, AppCompatTextView textBoxHeader, TextInputLayout textLayout) {
        this.root = root;
        this.textBox = textBox;
        this.textBoxHeader = textBoxHeader;
        this.textLayout = textLayout;
    }

    public static CharacterBoundTextBoxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here. When attachToParent is true it must be
        // non-null, because addView is called on it.
        View view = inflater.inflate(LayoutIds.character_bound_text_box, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static CharacterBoundTextBoxBinding bind(View view) {
        // Lookups run text_box, text_box_header, text_layout, and id is reassigned before each, so
        // on failure the message names the first one not found. For example, a missing header
        // gives text_box_header's resource name, and text_layout is not searched.
        int id = ViewIds.text_box;
        TextInputEditText textBox = (TextInputEditText) ViewBindings.findChildViewById(view, id);
        if (textBox != null) {
            id = ViewIds.text_box_header;
            AppCompatTextView textBoxHeader = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (textBoxHeader != null) {
                id = ViewIds.text_layout;
                TextInputLayout textLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                if (textLayout != null) {
                    // The root must be a LinearLayout or this cast throws ClassCastException.
                    return new CharacterBoundTextBoxBinding((LinearLayout) view, textBox, textBoxHeader, textLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
