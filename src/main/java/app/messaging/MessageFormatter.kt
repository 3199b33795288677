package app.messaging

import com.dalvoza.core.data.user.User

/**
 * Turns a user and a map of named values into one string, or null when none can be made.
 */
interface MessageFormatter {
    fun format(user: User, values: Map<String, String>): String?
}
