/*
 * Extends the AppCompat edit text so it can serve as its own click listener. Calling the
 * no-argument setOnClickListener registers this view, so clicks are routed to its onClick.
 * onKeyPreIme returns the superclass result for every key event.
 */
package com.dalvoza.core.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * Custom EditText that can register itself as its own click listener
 */
class DSCustomEditText : AppCompatEditText, View.OnClickListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnEditTextKeyListener(editTextKeyListener: EditTextKeyListener?) {
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onClick(v: View) {
    }

    interface EditTextKeyListener {
    }

    /**
     * This overload takes no argument and replaces any click listener set earlier with this view
     * itself.
     */
    fun setOnClickListener() {
        setOnClickListener(this)
    }
}
