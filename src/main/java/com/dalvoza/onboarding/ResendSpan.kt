/*
 * Makes a range of text clickable, handing each tap on it to the given listener.
 */
package com.dalvoza.onboarding

import android.text.style.ClickableSpan
import android.view.View

class ResendSpan(private val action: EmailVerificationViewModel.LinkClickListener) : ClickableSpan() {
    override fun onClick(textView: View) {
        action.onChangeEmailClicked()
    }
}
