/*
 * An edit text that reports keyboard events to the one listener it holds. A back key released
 * before the input method handles it is reported as a dismissal. Once setOnClickListener() with no
 * argument has wired the view to itself, each click is reported as the keyboard being shown.
 */
package com.dalvoza.androidsdk.offline.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

internal class CustomEditText : AppCompatEditText, View.OnClickListener {

    private var id: String? = null
    private var listener: ICustomEditTextListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun setId(id: String?) {
        this.id = id
    }

    fun getCustomId(): String? {
        return id
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {

        // Only the ACTION_UP half of the back press fires, so one press reports once, and the
        // event still goes on to the superclass.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onKeyboardDismissed()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnEditTextKeyListener(editTextKeyListener: ICustomEditTextListener) {
        listener = editTextKeyListener
    }

    fun setOnClickListener() {
        this.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        listener?.onKeyboardShown()
    }

    interface ICustomEditTextListener {
        fun onKeyboardDismissed()
        fun onKeyboardShown()
    }


}
