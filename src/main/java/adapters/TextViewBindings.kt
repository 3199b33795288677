@file:JvmName("TextViewBindings")

package adapters

import android.widget.TextView

/**
 * Binding adapter of the toolbar bindings: sets the text, skipping the write when the view already
 * shows the same text so that a rebind does not reset the cursor or relayout.
 */
fun setText(view: TextView, text: CharSequence?) {
    if (view.text?.toString() != text?.toString()) {
        view.text = text
    }
}
