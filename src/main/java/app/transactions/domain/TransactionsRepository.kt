package app.transactions.domain

import app.result.Result2

/**
 * The Transactions (rooms) service: whether the account may use Transactions, and the console
 * link that the Transactions web view opens.
 */
interface TransactionsRepository {

    suspend fun isEligibleForTransactions(planId: String, region: String): Result2<Boolean>

    /**
     * The console link for the given host path; Success holds the link, empty when the server
     * sends none.
     */
    suspend fun fetchConsoleLink(source: String): Result2<String>
}
