/*
 * An editable text field that runs a registered callback whenever the user picks paste or
 * paste-as-plain-text from its text context menu; the callback is set through
 * setTextPastedCallback and may be left null, in which case nothing extra happens.
 */
package com.dalvoza.ink.signing.comments;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that notifies when a user attempts to paste text. This provides a way to track when a
 * user pastes text
 */
public class AtMentionEditText extends AppCompatEditText {
    private TextPastedCallback mTextPastedCallback;

    public interface TextPastedCallback {
        public void onTextPasted();
    }

    public AtMentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AtMentionEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    public AtMentionEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The callback runs before super, so the pasted text is not yet in the field when it
        // fires.
        if ((id == android.R.id.paste) || (id == android.R.id.pasteAsPlainText)) {
            if (mTextPastedCallback != null) {
                mTextPastedCallback.onTextPasted();
            }
        }
        // Every id still goes to the base class, so the paste itself always happens.
        return super.onTextContextMenuItem(id);
    }

    public void setTextPastedCallback(TextPastedCallback callback) {
        mTextPastedCallback = callback;
    }
}
