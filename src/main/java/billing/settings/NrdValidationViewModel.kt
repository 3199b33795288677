/*
 * Holds a last name and an ID entered in a form. validate reports the first field that fails
 * through errorMessageId, or sets validationPassed to true.
 */
package billing.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ids.StringResourceIds
import java.util.regex.Pattern

class NrdValidationViewModel : ViewModel() {
    val lastName = MutableLiveData<String>()
    val nrdId = MutableLiveData<String>()
    val submitted = MutableLiveData<Boolean>()
    val errorMessageId = MutableLiveData<Int>()
    val isEnabled = true
    val validationPassed = MutableLiveData<Boolean>()

    private fun isValidNrdId(nrdId: String): Boolean {
        // The trimmed text must consist entirely of 8 or 9 digits: " 12345678 " passes, while
        // "1234567" and "12345678a" fail.
        return Pattern.compile("\\d{8,9}").matcher(nrdId.trim()).matches()
    }

    /**
     * This only sets the submitted flag and does not validate.
     */
    fun submit() {
        submitted.value = true
    }

    fun validate() {
        // The last name is checked first, so only one error is reported at a time. Earlier
        // errorMessageId or validationPassed values are never cleared.
        when {
            lastName.value.isNullOrBlank() -> {
                errorMessageId.value = StringResourceIds.Nar_Validation_Error_LastName
            }
            nrdId.value.isNullOrBlank() || !isValidNrdId(nrdId.value!!) -> {
                errorMessageId.value = StringResourceIds.Nar_Validation_Error_NRDSId
            }
            else -> {
                validationPassed.value = true
            }
        }
    }
}
