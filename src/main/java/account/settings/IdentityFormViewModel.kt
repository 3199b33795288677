/*
 * Holds an identity form's last name and nrdsId in LiveData exposed for two-way binding, and
 * checks them on request. validate reports the first failing field as a string resource ID in
 * ErrorRes, or sets Validated to true when both pass. submit only raises the Submitted flag and
 * does not depend on validation.
 */
package account.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.isEightOrNineDigits
import com.dalvoza.ink.R

class IdentityFormViewModel : ViewModel() {
    private val lastName: MutableLiveData<String> = MutableLiveData()
    private val nrdsId: MutableLiveData<String> = MutableLiveData()
    private val submitted: MutableLiveData<Boolean> = MutableLiveData()
    private val errorMessageRes: MutableLiveData<Int> = MutableLiveData()
    private val enabled = true
    private val validated: MutableLiveData<Boolean> = MutableLiveData()

    val Submitted: MutableLiveData<Boolean>
        get() = submitted

    val NrdsId: MutableLiveData<String>
        get() = nrdsId

    val LastName: MutableLiveData<String>
        get() = lastName

    val Enabled: Boolean
        get() = enabled

    val Validated: MutableLiveData<Boolean>
        get() = validated

    val ErrorRes: MutableLiveData<Int>
        get() = errorMessageRes

    fun submit() {
        submitted.setValue(true)
    }

    /**
     * The last name is checked before nrdsId, so each call posts at most one error. A passing call
     * does not clear an earlier error, and Validated is never set back to false.
     */
    fun validate() {
        if (lastName.getValue() == null || lastName.getValue()!!.isBlank()) {
            errorMessageRes.setValue(R.string.Nar_Validation_Error_LastName)
        } else if (nrdsId.getValue() == null || nrdsId.getValue()!!.isBlank() ||
                nrdsId.getValue()?.isEightOrNineDigits() == false) {
            errorMessageRes.setValue(R.string.Nar_Validation_Error_NRDSId)
        } else {
            validated.setValue(true)
        }
    }
}
