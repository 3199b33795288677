package com.dalvoza.ink;

import android.content.Context;
import android.text.Editable;
import android.widget.Toast;

import widget.SimpleTextWatcher;

/**
 * Keeps angle brackets out of an envelope subject: when '<' or '>' is typed, a toast tells of the
 * invalid characters and they are stripped, so "a<b>c" becomes "abc". clear() and append() call
 * afterTextChanged again, but the cleaned text has no brackets, so it stops there.
 */
public class SubjectTextWatcher extends SimpleTextWatcher {

    private final Context context;

    public SubjectTextWatcher(Context context) {
        this.context = context;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String subjectSentence = s.toString();
        if (subjectSentence.contains("<") || subjectSentence.contains(">")) {
            Toast.makeText(context, context.getString(R.string.BuildEnvelope_invalid_characters_subject), Toast.LENGTH_SHORT).show();
            s.clear();
            s.append(subjectSentence.replaceAll("<|>", ""));
        }
    }
}
