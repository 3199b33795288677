package app.ui

import java.util.regex.Pattern

/**
 * This function checks if the phone number is valid.
 * @return True if a valid phone number, false otherwise.
 */

internal fun String.isEightOrNineDigits(): Boolean {
    // matches() requires the whole trimmed string to be 8 or 9 ASCII digits. For example, "
    // 12345678 " passes, while "1234-5678" or "+12345678" fail.
    val phoneNumberPattern = "\\d{8,9}"
    var isValid = false
    val cleanPhoneNumber = this.trim()
    val p = Pattern.compile(phoneNumberPattern)
    val m = p.matcher(cleanPhoneNumber)
    if (m.matches()) {
        isValid = true
    }
    return isValid
}
