/*
 * Turns a click into one call to EditIdentityFragment.onNameDialogSaved. It captures the name and
 * email inputs, their error views and layouts, the hint strings, stateRef and the dialog when it
 * is built. On each click it passes them all, with the clicked view, to that method.
 */
package app.profile.hilt

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.b_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.e0_2

class EditProfileClickListener(
    val firstNameInput: EditText,
    val editProfileFragment: EditIdentityFragment,
    val firstNameError: TextView,
    val firstNameLayout: TextInputLayout,
    val stateRef: e0_2,
    val lastNameInput: TextInputEditText,
    val lastNameError: TextView,
    val lastNameLayout: TextInputLayout,
    val emailInput: EditText,
    val firstNameHint: String,
    val lastNameHint: String,
    val emailHint: String,
    val dialog: b_2
) : View.OnClickListener {

    /**
     * Holds no logic of its own: the fields go out in constructor order, with the clicked view
     * added last.
     */
    override fun onClick(v: View) {
        EditIdentityFragment.onNameDialogSaved(
            firstNameInput, editProfileFragment, firstNameError, firstNameLayout,
            stateRef, lastNameInput, lastNameError, lastNameLayout, emailInput,
            firstNameHint, lastNameHint, emailHint, dialog, v
        )
    }
}
