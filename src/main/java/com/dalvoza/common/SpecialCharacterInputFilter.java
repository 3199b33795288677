package com.dalvoza.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.dalvoza.ink.R;
import com.dalvoza.ink.utils.ToastHelper;

/**
 * Blocks or inspects special characters that will be not be displayed correctly in the UI.
 */
public class SpecialCharacterInputFilter implements InputFilter {

    private final Context mContext;

    public SpecialCharacterInputFilter(Context context) {
        mContext = context;
    }

    /**
     * Returns a transformation if special characters are found
     * @param source The text sequence being set for the text view
     * @param start start index
     * @param end index of end
     * @param dest the destination text that currently exists in the text view
     * @param dstart start index
     * @param dend end index
     * @return a transformation or null depending on if invalid characters are found
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // Only the replaced range start..end is examined, so capacity matches it.
        StringBuilder sb = new StringBuilder(end - start);
        boolean isEnabled = true;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            switch (c) {
                case '#':
                case '"':
                    // only blocked right after an '&' in the existing text
                    if (dest.length() > 0 && dstart > 0 && dest.charAt(dstart - 1) == '&') {
                        // One toast per blocked character, so pasting several gives several
                        // toasts.
                        ToastHelper.show(DSApplication.getInstance(), R.string.Identity_invalid_characters_msg_updated);
                        isEnabled = false;
                    } else {
                        sb.append(c);
                    }
                    break;
                // Angle brackets are always removed, whatever precedes them.
                case '<':
                case '>':
                    ToastHelper.show(DSApplication.getInstance(), R.string.Identity_invalid_characters_msg_updated);
                    isEnabled = false;
                    break;
                case '/':
                    // Subclasses override shouldBlockForwardSlash to remove '/'; by default it is
                    // kept.
                    if (shouldBlockForwardSlash()) {
                        ToastHelper.show(DSApplication.getInstance(), R.string.Identity_invalid_characters_msg_forward_slash);
                        isEnabled = false;
                    } else {
                        sb.append(c);
                    }
                    break;
                default: {
                    // keep original character
                    sb.append(c);
                }
            }
        }

        // null keeps the source unchanged; otherwise the text without the blocked characters is returned
        if (isEnabled) {
            return null;
        } else {
            // Spanned input is returned as a SpannableString so the result keeps spans copied from
            // source.
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(sb);
                TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                return sp;
            } else {
                return sb;
            }
        }
    }

    /**
     * Indicates if the filter should block forward slashes if they is being tested.
     * Default is false; 'forward slash' is not a forbidden character.
     * @return true to block forward slashes
     */
    protected boolean shouldBlockForwardSlash(){
        return false;
    }
}
