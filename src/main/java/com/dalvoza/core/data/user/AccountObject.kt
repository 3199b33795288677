package com.dalvoza.core.data.user

import com.dalvoza.core.data.account.Account

/**
 * Holds the current user's account for readers outside DSApplication; DSApplication and the view
 * models that fetch the account set it together with DSApplication's own.
 */
object AccountObject {
    var account: Account? = null
}
