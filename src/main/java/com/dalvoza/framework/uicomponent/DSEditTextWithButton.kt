package com.dalvoza.framework.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvoza.ink.R

/**
 * A Keyboard Edit text with button and close
 *
 * Manages the text editor and small button to dismiss
 *
 * Note:
 * Users can call the setViewStrings with hint string and button string to update
 * The elements before showing.
 *
 * @param context the [Context]
 * @param attrs the [AttributeSet]
 * @param defStyleAttr the [Int] defaulted
 */
class DSEditTextWithButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val rootView: View

  val editText: EditText
  private val doneButton: Button

  init {
    rootView =
        LayoutInflater.from(context).inflate(R.layout.ds_edittext_with_done_button, this, true)
    editText = rootView.findViewById(R.id.text_field_entry)
    doneButton = rootView.findViewById(R.id.text_done)
    editText.setText("")
  }

  private fun submitEdit(listener: ButtonListener) {
    editText.takeIf { it.text.toString().isNotEmpty() }?.text?.toString()?.let(listener::onTextSubmitted)
    // Both the done button and the keyboard's done action end editing by clearing focus.
    setEditFocus(false)
  }

  fun setEditFocus(focus: Boolean) =
      when (focus) {
        true -> {
          editText.requestFocus()
          // The cursor goes to the end so typing adds to the existing text.
          editText.setSelection(editText.text.length)
        }
        false -> editText.clearFocus()
      }

  /**
   * Listener passed to [setButtonListener]
   */
  interface ButtonListener {
    /** Gets the entered text when it is submitted; empty text is not submitted. */
    fun onTextSubmitted(text: String)
  }

  fun setButtonListener(setListener: ButtonListener) {
    doneButton.setOnClickListener {
      submitEdit(setListener)
    }
    // Only IME_ACTION_DONE is consumed; returning false for other actions leaves their default
    // keyboard handling in place.
    editText.setOnEditorActionListener {
      _, actionId, _ ->
      when (actionId) {
        EditorInfo.IME_ACTION_DONE -> {
          submitEdit(setListener)
          true
        }
        else -> false
      }
    }
  }

  fun setEditTextString(text: String) = editText.setText(text)

  /**
   * Updates the edit text hint and button text for showing
   *
   * @param editHint the [String] for the hint text (ex: type text here)
   * @param buttonText the [String] for the button text
   */
  fun setViewStrings(editHint: String, buttonText: String) {
    editText.hint = editHint
    doneButton.text = buttonText
  }
}
