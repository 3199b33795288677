package app.model.provider

import com.dalvoza.core.data.account.Account

/**
 * Exposes one Account; implementations decide where it comes from.
 */
interface AccountProvider {
    val account: Account
}
