/*
 * Filters each edit to a text field, dropping '<' and '>', a '"' or '#' typed right after an '&',
 * and '/' when allowSlash() returns true, with a long toast for each dropped character. The kept
 * characters are always returned as the replacement text, and the source's spans are carried over
 * only when something was dropped.
 */
package app.input

import android.content.Context
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.Toast
import app.resources9.StringResources

open class ForbiddenCharacterFilter(private val mContext: Context) : InputFilter {


    protected open fun allowSlash(): Boolean {
        return false
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        val sb = StringBuilder(end - start)
        var result: CharSequence = sb
        var keepOriginal = true
        for (i in start until end) {
            val c = source[i]

            // '"' and '#' are only rejected right after an '&'
            if (c == '"' || c == '#') {
                // Only dest is checked, so "&#" arriving within one source keeps its '#'.
                if (dest.isEmpty() || dstart <= 0 || dest[dstart - 1] != '&') {
                    sb.append(c)
                } else {
                    showToast()
                    keepOriginal = false
                }
            } else if (c == '/') {
                // A rejected slash ends the loop, so every character after it in this edit is
                // dropped too.
                if (allowSlash()) {
                    showToast()
                    keepOriginal = false
                    break
                } else sb.append(c)
            } else if (c == '<' || c == '>') {
                showToast()
                keepOriginal = false
            } else {
                sb.append(c)
            }
        }

        if (!keepOriginal) {
            if (source is Spanned) {
                val sp = SpannableString(result)

                TextUtils.copySpansFrom(source, start, sb.length, null, sp, 0)

                result = sp
            }
        }

        return result
    }

    private fun showToast() {
        val toast = Toast.makeText(mContext, StringResources.Identity_invalid_characters_msg_updated, Toast.LENGTH_LONG)
        toast.show()
    }

}
