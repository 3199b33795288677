package app.util4

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.user.User
import java.util.Locale

/**
 * Return true if the list contains a string that matches the given string ignoring case.
 */
fun List<String>.containsIgnoreCase(target: String): Boolean =
    any { it.equals(target, ignoreCase = true) }

/**
 * Return accountId as a String, or "" if missing/null.
 */
fun Account?.accountIdText(): String = this?.accountId?.toString() ?: ""

/**
 * Return userID as a String, or "" if missing/null.
 */
fun User?.userIdText(): String = this?.userID?.toString() ?: ""

/**
 * Return "Yes" if this is boolean-true, "No" if false or null.
 */
fun Boolean?.yesNo(): String = if (this == true) "Yes" else "No"

/**
 * Return true if Account is null or has an empty ID.
 */
fun Account?.isEmptyId(): Boolean = this == null || accountIdText().isEmpty()

/**
 * Return true if User is null or has an empty ID.
 */
fun User?.isEmptyId(): Boolean = this == null || userIdText().isEmpty()


// Sends a local broadcast that notification permission was granted.
fun Context.sendPermissionGrantedBroadcast(breadCrumb: String): Boolean {
    return LocalBroadcastManager.getInstance(this).sendBroadcast(
        Intent().apply {
            // Receivers must filter on exactly this action string.
            action = "com.dalvoza.ink.ACTION_NOTIFICATION_PERMISSION_GRANTED"
            // The key is spelled as written, so receivers must read the same literal. The denied
            // broadcast uses the same key.
            putExtra("com.dalvoza.ink.EXTRA_REGSTER_BREADCRUMB", breadCrumb)
        }
    )
}

// Sends a local broadcast that notification permission was denied.
fun Context.sendPermissionDeniedBroadcast(breadCrumb: String): Boolean {
    return LocalBroadcastManager.getInstance(this).sendBroadcast(
        Intent().apply {
            // Same extra key as the granted broadcast. Only the action differs.
            action = "com.dalvoza.ink.ACTION_NOTIFICATION_PERMISSION_DENIED"
            putExtra("com.dalvoza.ink.EXTRA_REGSTER_BREADCRUMB", breadCrumb)
        }
    )
}

/** "true" -> true, anything else -> false  */
fun String.isTrueString(): Boolean = this == "true"

/**
 * windowed(2) makes overlapping pairs: [a, b, c] gives (a, b), (b, c). Fewer than two items give
 * an empty list.
 */
fun List<String>.toPairs(): List<Pair<String, String>> =
    this.windowed(2).map { it[0] to it[1] }

// Formats a Float as a percentage string with the specified number of decimal places.
fun Float.formatPercent(decimals: Int = 0): String =
    String.format("%.${decimals}f", this * 100)

// Splits a string into a list of words based on whitespace,
// converts each word to lowercase, and returns the resulting list.
fun String.splitWordsLowercase(): List<String> =
    this.split(Regex("\\s+")).filter { it.isNotEmpty() }.map { it.lowercase(Locale.ROOT) }

/**
 * Keys of the per-user flags kept in the settings store.
 */
object CommonUtils2 {
    /**
     * The flag telling whether this user has already dismissed the WhatsApp delivery tool tip.
     */
    fun toolTipPreferenceKey(user: User?): String = "whats_app_tool_tip_shown_" + user.userIdText()
}
