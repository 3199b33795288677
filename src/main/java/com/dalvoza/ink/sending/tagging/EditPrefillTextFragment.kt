package com.dalvoza.ink.sending.tagging

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalvoza.ink.R

/**
 * Dialog that edits the default (prefilled) text of the selected text field. It opens with the
 * field's current text (argument "PREFILL_EXISTING_TEXT") and reports back to the hosting
 * activity, which must implement [EditPrefillTextInterface].
 */
class EditPrefillTextFragment : DialogFragment() {

    /** What the tagging screen does with the edited text. */
    interface EditPrefillTextInterface {
        /**
         * @param text the text entered, untrimmed.
         * @param alteredDefaultText true when the field already had a default text that this
         * replaces, false when the text is new.
         */
        fun applyTextUpdate(text: String, alteredDefaultText: Boolean)

        /** The dialog was closed without saving. */
        fun cancelTextUpdate()

        /** The text was saved; canEditDefaultTextTab as in applyTextUpdate. */
        fun textUpdated(text: String, canEditDefaultTextTab: Boolean)
    }

    private var answered = false

    private val existingText: String
        get() = arguments?.getString(EXISTING_TEXT_KEY).orEmpty()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_edit_prefill_text, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hadText = existingText.isNotEmpty()
        view.findViewById<TextView>(R.id.edit_prefill_text_title).setText(
            if (hadText) R.string.Sending_tagging_field_settings_edit_text
            else R.string.Sending_tagging_field_settings_add_text
        )
        val input = view.findViewById<EditText>(R.id.edit_prefill_text_input)
        // After recreation the EditText restores what the user typed, so it is filled only once.
        if (savedInstanceState == null) {
            input.setText(existingText)
            input.setSelection(input.text.length)
        }
        view.findViewById<Button>(R.id.edit_prefill_text_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<Button>(R.id.edit_prefill_text_save).setOnClickListener {
            answered = true
            listener()?.applyTextUpdate(input.text.toString(), hadText)
            listener()?.textUpdated(input.text.toString(), hadText)
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any close other than saving (cancel button, back, outside tap) counts as a cancel, but
        // not a dismissal caused by the activity being recreated.
        if (!answered && activity?.isChangingConfigurations != true) {
            answered = true
            listener()?.cancelTextUpdate()
        }
    }

    private fun listener(): EditPrefillTextInterface? = activity as? EditPrefillTextInterface

    companion object {
        /** Argument holding the field's current default text. */
        const val EXISTING_TEXT_KEY = "PREFILL_EXISTING_TEXT"
    }
}
