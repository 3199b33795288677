/*
 * Binding adapters for signing screens: one picks the disclosure text for the signature type, and
 * the other shows or removes a progress bar.
 */
@file:JvmName("SigningBindingsKt")

package signing.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.resources8.StringResources
import com.dalvoza.signature.domain.models.SignType

fun TextView.setSignDisclosureText(signType: SignType) {
    // Any type other than INITIALS gets the signature statement.
    val text = if (signType == SignType.INITIALS)
        resources.getText(StringResources.initials_disclosure_statement)
    else
        resources.getText(StringResources.signature_disclosure_statement)
    setText(text)
}

fun ProgressBar.setProgressVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
