package accounts

import android.graphics.Bitmap
import java.util.UUID

/**
 * Holder class that contains information about a user's account.
 *
 */
data class UserAccount(
    var userName: String? = null,
    var accountName: String? = null,
    var accountEmail: String? = null,

    var accountId: UUID? = null,

    var externalAccountId: String? = null,

    var userId: UUID? = null,
    var serverName: String? = null,

    // Signed count from the account's usage history; -1 until loaded.
    var received: Long = -1,

    // Sent count from the account's usage history; -1 until loaded.
    var sent: Long = -1,

    var isDefault: Boolean = false,

    var isMultiAccountUser: Boolean = false,

    var profileImage: Bitmap? = null,

    var tokenExpired: Boolean = false
)
