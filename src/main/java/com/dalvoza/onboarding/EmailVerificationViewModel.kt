package com.dalvoza.onboarding

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.lifecycle.ViewModel
import com.dalvoza.common.DSApplication
import app.prefs2.SharedPrefsFactory

/**
 * Holds the email shown on the verification screen and the verification token stored in
 * preferences.
 */
class EmailVerificationViewModel : ViewModel() {

    val email: String
    var verificationToken: String?

    init {
        // The saved email wins over the current user's email; none saved reads "", for which the
        // activation screen shows its message without an address (a link opened where the app
        // never saw the sign-up). Only if both are null does the cast throw.
        email = SharedPrefsFactory.loginStore(DSApplication.getInstance()).getSessionStatus()
            ?: (DSApplication.getInstance().currentUser?.email)
                    as String

        verificationToken =
            SharedPrefsFactory.loginStore(DSApplication.getInstance()).getSessionLabel()
    }

    /**
     * Both link strings must occur in the legal links text; indexOf returns -1 otherwise and
     * setSpan throws.
     */
    fun styleResendAndChangeLinks(
        resendString: String,
        changeEmail: String,
        action: LinkClickListener
    ): SpannableString {
        val text = LegalLinks.text()
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            ResendSpan(action),
            text.indexOf(resendString),
            text.indexOf(resendString) + resendString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ChangeEmailSpan(action),
            text.indexOf(changeEmail),
            text.indexOf(changeEmail) + changeEmail.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * The email must occur in infoString; only its first occurrence is bolded.
     */
    fun highlightEmail(infoString: String): SpannableString {
        val spannableString = SpannableString(infoString)

        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            infoString.indexOf(email),
            infoString.indexOf(email) + email.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    interface LinkClickListener {
        fun onResendClicked()
        fun onChangeEmailClicked()
    }

}
