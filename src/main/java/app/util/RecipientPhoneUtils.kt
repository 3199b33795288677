/*
 * Orders recipients for display, converts RecipientPhoneNumber to and from libphonenumber's parsed
 * form, and classifies contact rows by MIME type and an integer kind. Formatting and validation
 * both go through parsePhoneNumber, which joins code and number and parses them against
 * getRegionCode's result. Each phone helper builds a fresh PhoneNumberUtil from the Context. The
 * MIME checks compare case-insensitively with the ContactsContract item types.
 */
package app.util

import android.content.Context
import android.provider.ContactsContract
import android.util.Patterns
import app.util2.getCountryCallingCode
import app.util2.getDeviceRegion
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber
import envelope.util.getRecipientDisplayName
import envelope.util.needsSpecialHandling
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

object RecipientPhoneUtils {
    @JvmStatic
    fun compareRecipients(
        recipient1: Recipient,
        recipient2: Recipient,
    ): Int {
        // Recipients needing special handling go after those that don't, whatever their names.
        // When both or neither need it, names decide.
        val firstNeedsHandling = needsSpecialHandling(recipient1)
        val secondNeedsHandling = needsSpecialHandling(recipient2)
        if (firstNeedsHandling && !secondNeedsHandling) {
            return 1
        }
        // A first recipient with no display name sorts first, unless the second has none
        // either.
        if (!firstNeedsHandling && secondNeedsHandling ||
            getRecipientDisplayName(recipient1) == null && getRecipientDisplayName(recipient2) != null
        ) {
            return -1
        }
        // A nameless first recipient facing a nameless second gives 0, and a named first against a
        // nameless second gives 1. Otherwise names compare ignoring case, so "bob" against "Ann"
        // is positive.
        return if (getRecipientDisplayName(recipient2) == null) {
            if (getRecipientDisplayName(recipient1) == null) 0 else 1
        } else {
            getRecipientDisplayName(recipient1)!!
                .compareTo(getRecipientDisplayName(recipient2)!!, ignoreCase = true)
        }
    }

    /**
     * NATIONAL is used only when international is false. Parse errors from parsePhoneNumber
     * propagate to the caller.
     */
    @JvmStatic
    fun RecipientPhoneNumber.formatPhoneNumber(context: Context, international: Boolean = true): String {
        val phoneUtil = PhoneNumberUtil.createInstance(context)
        return phoneUtil.format(
            parsePhoneNumber(context),
            if (international) {
                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
            } else {
                PhoneNumberUtil.PhoneNumberFormat.NATIONAL
            }
        )
    }

    private fun RecipientPhoneNumber.parsePhoneNumber(
        context: Context,
    ): Phonenumber.PhoneNumber {
        // Null parts become empty text, so code "+1" with number "5551234567" parses "+1
        // 5551234567". The region is consulted only when the text lacks a leading plus.
        return PhoneNumberUtil.createInstance(context)
            .parseAndKeepRawInput("${countryCode ?: ""} ${number ?: ""}", getRegionCode(context))
    }

    fun String?.normalizePhoneNumber(): String {
        val value = this ?: ""
        // The plus test trims, but the returned value is untrimmed. Null gives "+" and "44" gives
        // "+44".
        return if (value.trim().firstOrNull() != '+') "+$value" else value
    }

    fun RecipientPhoneNumber.getRegionCode(context: Context): String {
        val phoneUtil = PhoneNumberUtil.createInstance(context)
        if (this.number == null) {
            return ""
        }
        // Region of the calling code, else the device region, else US
        val region = runCatching {
            countryCode?.let { phoneUtil.getRegionCodeForCountryCode(it.toInt()) }
                ?: context.getDeviceRegion()
                ?: "US"
        }.getOrElse { context.getDeviceRegion() ?: "US" }
        return region.uppercase()
    }

    fun String.toRecipientPhoneNumber(context: Context): RecipientPhoneNumber? {
        return runCatching {
            // Any parse failure yields null. The calling code is stored with a plus, so 44 becomes
            // "+44", and number keeps only the national digits.
            val phoneNumber = PhoneNumberUtil.createInstance(context).parseAndKeepRawInput(this, context.getDeviceRegion())
            RecipientPhoneNumber(
                countryCode = phoneNumber.countryCode.toString().normalizePhoneNumber(),
                number = phoneNumber.nationalNumber.toString(),
            )
        }.getOrNull()
    }

    fun isEmailMimeType(mimeType: String?): Boolean {
        return mimeType?.equals(
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            ignoreCase = true,
        ) ?: false
    }

    fun isNameMimeType(mimeType: String?): Boolean {
        return mimeType != null && (
            mimeType.equals(
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ignoreCase = true,
            ) ||
                mimeType.equals(
                    ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                    ignoreCase = true,
                )
            )
    }

    fun isPhoneKind(kind: Int): Boolean {
        // Kind 10 is also one of those that isSupportedKind rejects.
        return kind == 10
    }

    fun isNotContactMimeType(mimeType: String?): Boolean {
        // Null or empty counts as non-contact. Any other value is non-contact unless it matches
        // email, structured name or nickname.
        return mimeType == null || mimeType == "" ||
            !mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ignoreCase = true) &&
            !mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ignoreCase = true) &&
            !mimeType.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, ignoreCase = true)
    }

    fun isInvalidEmailMime(mimeType: String?, address: String?): Boolean {
        // Non-email types are never invalid here. Under the email type, a null address is invalid.
        return isEmailMimeType(mimeType) && (address == null || !Patterns.EMAIL_ADDRESS.matcher(address).matches())
    }

    fun isInvalidNamedEmail(mimeType: String?, email: String?, kind: Int): Boolean {
        // True only for a name or nickname type with kind 10 whose email is missing or fails the
        // pattern.
        return isNameMimeType(mimeType) && isPhoneKind(kind) &&
            (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
    }

    fun isSupportedKind(kind: Int): Boolean {
        // Only these three kinds are rejected, so any other value, negatives included, passes.
        return kind != 10 &&
            kind != 35 &&
            kind != 40
    }

    fun RecipientPhoneNumber.isValidPhoneNumber(context: Context): Boolean {
        // Parse errors propagate instead of returning false.
        return PhoneNumberUtil.createInstance(context).isValidNumber(parsePhoneNumber(context))
    }
}
