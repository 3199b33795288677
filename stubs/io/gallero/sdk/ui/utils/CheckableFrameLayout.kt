// Stand-in for the scanning SDK's io.gallero.sdk.ui.utils.CheckableFrameLayout (a document scanner
// SDK that no registry serves): a frame layout that can be checked, as the flash button.
package io.gallero.sdk.ui.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.FrameLayout

class CheckableFrameLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), Checkable {
    private var checked = false

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        isChecked = !checked
    }
}
