/*
 * Groups stateless helpers for Recipient objects: ordering, id allocation, Gson conversion of
 * phone numbers and notification arrays, contact-data type checks, short display names, and
 * database reads and writes. The database helpers first resolve the envelope by its UUID through
 * EnvelopeModel. They then find or insert the recipient or tab under that envelope's row id, using
 * the user's DB session. loadRecipient, updateRecipient and updateTab wrap this work in rx
 * Single.create, so nothing touches the database until the Single is subscribed. The outcome is
 * delivered through the subscriber's onSuccess or onError rather than thrown.
 */
package app.envelope

import android.content.Context
import android.os.ParcelUuid
import android.text.TextUtils
import app.util.RecipientPhoneUtils
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.UserDB
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.EnvelopeModel
import com.dalvoza.db.RecipientModel
import com.dalvoza.db.TabModel
import com.dalvoza.envelope.domain.bizobj.RecipientAdditionalNotification
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import rx.Single
import rx.SingleSubscriber

/**
 * Util class that provides set of methods for interacting with Recipient object.
 */
object RecipientUtils2 {
    /**
     * Class simple name, used as the tag for the debug and error logs below.
     */
    private val TAG = RecipientUtils2::class.java.simpleName

    /**
     * Comparator-style ordering: recipients with signing blocked sort after unblocked ones. Within
     * the same blocked state a null actualName sorts first, and otherwise names compare
     * case-insensitively. For example, two unblocked recipients "bob" and "Alice" give a positive
     * result, so Alice comes first.
     */
    @JvmStatic
    fun compareRecipients(recipient1: Recipient, recipient2: Recipient): Int {
        if (recipient1.isSigningBlocked && !recipient2.isSigningBlocked) return 1
        else if (!recipient1.isSigningBlocked && recipient2.isSigningBlocked) return -1
        else if (recipient1.actualName == null) return if (recipient2.actualName == null) 0 else -1
        else if (recipient2.actualName == null) return 1
        return recipient1.actualName.compareTo(recipient2.actualName, true)
    }

    /**
     * Returns the next unused integer recipient id.
     */
    @JvmStatic
    fun nextRecipientId(recipients: List<Recipient>?): String {
        // Ids that parse as integers raise the running maximum, while non-numeric ids such as
        // UUIDs are skipped with a debug log. A null or empty list, or one with only non-numeric
        // ids, yields "1"; ids "3", "7" and a UUID yield "8".
        var maxId = 0
        if (recipients != null) {
            for (r in recipients) {
                // calculate the next unused recipient id
                try {
                    maxId = Math.max(maxId, Integer.parseInt(r.recipientId))
                } catch (e: NumberFormatException) {
                    // If the response from the server contains the ID as a GUID a NumberFormatException will be thrown
                    AppLog.logDebug(TAG, "Recipient id is set by server and is UUID. Not an integer.")
                }

            }
        }
        val nextId = maxId + 1
        return nextId.toString()
    }

    @JvmStatic
    fun RecipientPhoneNumber.phoneNumberToJson(): String {
        return Gson().toJson(this, RecipientPhoneNumber::class.java)
                ?: ""

    }

    @JvmStatic
    fun Array<RecipientAdditionalNotification>.notificationsToJson(): String {
        // The anonymous TypeToken subclass captures the array type, so Gson handles each element
        // by its declared class; notificationsFromJson parses the same shape back.
        val geNotificationType =
                object : TypeToken<Array<RecipientAdditionalNotification>>() {

                }

        return Gson().toJson(this, geNotificationType.type)
                ?: ""

    }

    @JvmStatic
    fun notificationsFromJson(additionalNotifications: String?): Array<RecipientAdditionalNotification>? {
        // Any parse failure, such as malformed JSON or a cast failure, is caught by runCatching
        // and turned into null instead of an exception; Gson also returns null for a null input
        // string.
        return kotlin.runCatching {
            Gson().fromJson(
                    additionalNotifications,
                    object : TypeToken<Array<RecipientAdditionalNotification>>() {

                    }.type
            ) as Array<RecipientAdditionalNotification>?
        }.getOrNull()
    }

    @JvmStatic
    fun findRecipientInDb(user: User, recipientId: String, envelopeId: ParcelUuid, recipientType: Int): Recipient? {
        // Any exception, including a failed envelope lookup, is logged and swallowed, so callers
        // get null both when the recipient is absent and when reading fails.
        try {
            val envModel = EnvelopeModel.lookup(envelopeId.uuid, UserDB.getDBSession(user))
            val rModel = RecipientModel.lookup(recipientId, envModel.id, recipientType,
                    UserDB.getDBSession(user))
            if (rModel != null) {
                return rModel.recipient
            }
        } catch (ex: Exception) {
            AppLog.logErrorThrowable(TAG, "error reading recipient from db: $recipientId", ex)
        }

        return null
    }

    @JvmStatic
    fun loadRecipient(user: User,
                      recipientId: String,
                      envelopeId: ParcelUuid,
                      recipientType: Int): Single<Recipient> {
        // The DB read runs once per subscription on whatever thread subscribes, so callers pick
        // the thread with subscribeOn.
        return Single.create { subscriber ->
            emitRecipient(user, recipientId, envelopeId, recipientType, subscriber)
        }
    }

    private fun emitRecipient(user: User,
                              recipientId: String,
                              docId: ParcelUuid,
                              recipientType: Int,
                              subscriber: SingleSubscriber<in Recipient>) {
        // findRecipientInDb reports both absence and read errors as null, so either case becomes a
        // DataProviderException on the Single.
        val recipient = findRecipientInDb(user, recipientId, docId, recipientType)
        if (recipient != null) {
            subscriber.onSuccess(recipient)
        } else {
            subscriber.onError(
                    DataProviderException(
                            "Error retrieving recipient from DB"))
        }
    }

    @JvmStatic
    fun phoneNumberFromJson(phoneNumber: String?): RecipientPhoneNumber? {
        // Mirror of phoneNumberToJson; malformed input yields null through runCatching.
        return kotlin.runCatching {
            Gson().fromJson(phoneNumber, RecipientPhoneNumber::class.java)
        }.getOrNull()
    }

    @JvmStatic
    fun haveSamePhone(recipient1: Recipient, recipient2: Recipient, context: Context): Boolean {
        // Each side uses its secondary SMS number when SMS is its secondary delivery method,
        // otherwise its primary phoneNumber, formatted through RecipientPhoneUtils with the given
        // context before comparison.
        val phone1: String? = if (recipient1.isSecondaryDeliveryMethodSMS) {
            recipient1.secondaryDeliveryMethodSMSPhoneNumber?.let {
                with(RecipientPhoneUtils) { it.formatPhoneNumber(context) }
            }
        } else {
            recipient1.phoneNumber?.let {
                with(RecipientPhoneUtils) { it.formatPhoneNumber(context) }
            }
        }

        val phone2: String? = if (recipient2.isSecondaryDeliveryMethodSMS) {
            recipient2.secondaryDeliveryMethodSMSPhoneNumber?.let {
                with(RecipientPhoneUtils) { it.formatPhoneNumber(context) }
            }
        } else {
            recipient2.phoneNumber?.let {
                with(RecipientPhoneUtils) { it.formatPhoneNumber(context) }
            }
        }

        // A missing number on either side means no match, so two recipients without phones are not
        // treated as sharing one.
        if (phone1 == null || phone2 == null) {
            return false
        }
        return phone1.equals(phone2, true)
    }

    /**
     * Logs a crash analytic for a recipient that is null.
     *
     * @param tag appended to the crash analytic tag when not empty
     * @param message additional message to be part of the crash analytic to help identify usage
     */
    @JvmStatic
    fun logNullRecipient(
        tag: String?,
        message: String?
    ) {
        // A null or empty tag uses the bare nullability tag; otherwise the tag is appended to the
        // prefix, e.g. tag "Sign" gives "CRASHLYTICS_RECIPIENT_NULLABILITY_TAG : Sign".
        val telemetryTag =
            if (TextUtils.isEmpty(tag)) "CRASHLYTICS_RECIPIENT_NULLABILITY_TAG" else STR_CRASHLYTICS_TAG + tag
        // A null or empty message falls back to LOG_MESSAGE; the exception built from it supplies
        // a stack trace for the verbose log.
        val s = if (TextUtils.isEmpty(message)) LOG_MESSAGE else message
        val ex = Exception(s)

        // Logged twice: once as a plain error and once through the core verbose logger with the
        // exception and the crash constants.
        AppLog.logError(telemetryTag, s)
        AppLog.logVerboseCore(
            CRASHLYTICS_VERBOSITY,
            telemetryTag,
            s,
            ex,
            CRASHLYTICS_PRIORITY
        )
    }

    @JvmStatic
    fun updateRecipient(
        user: User,
        recipient: Recipient,
        envelopeId: ParcelUuid
    ): Single<Recipient> {
        // Deferred like loadRecipient; the write happens per subscription.
        return Single.create { subscriber ->
            writeRecipient(
                        envelopeId, user, recipient, subscriber
            )
        }
    }

    private fun writeRecipient(docId: ParcelUuid, user: User,
                               recipient: Recipient,
                               subscriber: SingleSubscriber<in Recipient>) {
        try {
            val envModel = EnvelopeModel.lookup(docId.uuid, UserDB.getDBSession(user))
            // A null model or any thrown exception, including a failed envelope lookup, reaches
            // the subscriber as onError.
            val rModel = RecipientModel.createAndInsert(recipient, envModel.id, 2, UserDB.getDBSession(user))
            if (rModel != null) {
                // Emits the recipient as held by the created model rather than the argument passed
                // in.
                subscriber.onSuccess(rModel.recipient)
            } else {
                subscriber.onError(Exception("Error updating recipient in db"))
            }
        } catch (ex: Exception) {
            subscriber.onError(ex)
        }

    }

    @JvmStatic
    fun updateTab(user: User, recipient: Recipient, envelopeId: ParcelUuid, tab: Tab): Single<Tab> {
        return Single.create { subscriber ->
            writeTab(user, envelopeId, recipient, tab, subscriber)
        }
    }

    private fun writeTab(user: User, docId: ParcelUuid, recipient: Recipient, tab: Tab,
                         subscriber: SingleSubscriber<in Tab>) {
        try {
            // One DAO session is fetched and reused for all three steps.
            val daoSession = UserDB.getDBSession(user)
            val envelopeModel = EnvelopeModel.lookup(docId.uuid, daoSession)
            // The tab is attached only to an existing recipient row; if the recipient is not found
            // under this envelope, nothing is inserted and an error is emitted.
            val recipientModel = RecipientModel.lookup(recipient, envelopeModel.id, 2,
                    daoSession)
            if (recipientModel != null) {
                val tabModel = TabModel.createAndInsert(tab, envelopeModel.id, recipientModel.id, 2,
                        daoSession)
                if (tabModel != null) {
                    subscriber.onSuccess(tabModel.tab)
                } else {
                    subscriber.onError(Exception("Error updating Tab in db"))
                }
            } else {
                subscriber.onError(Exception("Error updating Tab in db since RecipientModel is null"))
            }
        } catch (ex: Exception) {
            subscriber.onError(ex)
        }

    }

    /**
     * Builds a label of at most 8 characters from the first word of the name, which is cut with an
     * ellipsis if needed. It appends an uppercased initial of the last word and a period. Example:
     * "Alexandra Smith" gives lastInit " S." (3 chars), so remLen is 5. The 9-letter first name
     * then becomes "Alex…", giving "Alex… S.". A null or empty name returns "".
     */
    fun getShortName(recipient: Recipient): String {
        val fullName = recipient.name
        var shortName = ""
        if (!TextUtils.isEmpty(fullName)) {
            var firstName: String? = null
            var lastInit = ""
            // Splitting on a single space keeps empty parts, so a trailing space leaves an empty
            // last word and no initial.
            val names = fullName!!.split(" ")
            if (names.isNotEmpty()) {
                firstName = names[0]
                if (names.size > 1 && !TextUtils.isEmpty(names[names.size - 1])) {
                    lastInit = " " + names[names.size - 1][0] + "."
                    lastInit = lastInit.uppercase()
                }
            }

            val maxLen = 8
            val remLen = maxLen - lastInit.length
            if (!TextUtils.isEmpty(firstName)) {
                // A single word such as "Christopher" has no initial, so remLen stays 8 and it
                // becomes "Christo…".
                if (firstName!!.length > remLen) {
                    val newLen = remLen - 1
                    firstName = if (newLen > 0) firstName.substring(0, newLen) + "\u2026" else ""
                }
            } else {
                firstName = ""
            }

            if (!TextUtils.isEmpty(firstName)) shortName = firstName

            if (!TextUtils.isEmpty(lastInit)) shortName += lastInit
        }

        return shortName
    }

    fun isEmailType(mimeType: String?): Boolean {
        // Matches the Android contacts email data MIME type, ignoring case; null gives false.
        return mimeType?.equals("vnd.android.cursor.item/email_v2", ignoreCase = true) ?: false
    }

    fun isNameType(mimeType: String?): Boolean {
        // Accepts the contacts name or nickname MIME types, ignoring case; null gives false.
        return mimeType != null && (mimeType.equals("vnd.android.cursor.item/name", ignoreCase = true)
                || mimeType.equals("vnd.android.cursor.item/nickname", ignoreCase = true))
    }

    fun isPhoneType(phoneType: Int): Boolean {
        return phoneType == 10
    }

    fun isNotEmailOrName(mimeType: String?): Boolean {
        // True when the MIME type is null or empty, or is none of the email, name and nickname
        // types.
        return (mimeType == null
                || mimeType == ""
                || (!mimeType.equals("vnd.android.cursor.item/email_v2", ignoreCase = true)
                && !mimeType.equals("vnd.android.cursor.item/name", ignoreCase = true)
                && !mimeType.equals("vnd.android.cursor.item/nickname", ignoreCase = true)))
    }

    fun isInvalidEmail(mimeType: String?, contact: String?): Boolean {
        // Only email-typed rows can be invalid here; a null contact or one failing Android's
        // EMAIL_ADDRESS pattern counts as invalid.
        return isEmailType(mimeType) && (contact == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(contact).matches())
    }

    fun isInvalidNameOrPhone(mimeType: String?, contact: String?, phoneType: Int): Boolean {
        // True only for a name-typed row with phone type 10 whose contact is null or fails the
        // EMAIL_ADDRESS pattern.
        return (isNameType(mimeType) && isPhoneType(phoneType)
                && (contact == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(contact).matches()))
    }

    fun isRoutableType(phoneType: Int): Boolean {
        // Every phone type except 10, 35 and 40 is routable.
        return phoneType != 10
                && phoneType != 35
                && phoneType != 40
    }

    /**
     * The prefix is joined with the caller's tag in logNullRecipient; the priority and verbosity
     * values are passed to AppLog.logVerboseCore.
     */
    private const val STR_CRASHLYTICS_TAG = "CRASHLYTICS_RECIPIENT_NULLABILITY_TAG : "
    private const val CRASHLYTICS_PRIORITY = 1
    private const val CRASHLYTICS_VERBOSITY = 101
    private const val LOG_MESSAGE = "db recipient is null"
}
