/*
 * Builds the AccountApi client from a Retrofit instance that the caller supplies.
 */
package app.accountapi

import com.dalvoza.account.data.api.AccountApi
import retrofit2.Retrofit

object AccountApiProvider {
    fun createAccountApi(retrofit: Retrofit): AccountApi = retrofit.create(AccountApi::class.java)
}
