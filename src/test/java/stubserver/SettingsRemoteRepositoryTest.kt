/*
 * Each test starts a StubServer, takes the store's user for one email and issues that user an
 * access token, then builds SettingsApi over Retrofit with an OkHttp client that sends the token
 * as a bearer header. The repository learns the current user from the global UserObject, so a test
 * either sets it first or leaves it unset, and teardown clears it before stopping the server.
 */
package stubserver

import app.result.Result2
import com.dalvoza.core.data.user.User
import com.dalvoza.core.data.user.UserObject
import com.dalvoza.settings.data.api.SettingsApi
import com.dalvoza.settings.domain.models.AccountSettingsModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import providers.UserProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import settings.SettingsRemoteRepositoryImpl
import java.util.Date
import java.util.UUID

/**
 * Account settings saved through SettingsRemoteRepositoryImpl, with the current user read through
 * providers.UserProvider (UserObject) as the settings screens' view models hand it on.
 */
class SettingsRemoteRepositoryTest {
    private lateinit var server: StubServer
    private lateinit var user: Store.User
    /**
     * Kept so the test can read the stored settings back with the same bearer token the repository
     * used.
     */
    private lateinit var client: OkHttpClient

    @Before
    fun start() {
        server = StubServer.start(0)
        user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
    }

    @After
    fun stop() {
        // UserObject is shared across tests; without this reset, a user set by one test would
        // still be signed in during nothingIsSentWithoutASignedInUser.
        UserObject.setUser(null)
        server.stop()
    }

    private fun repository(): SettingsRemoteRepositoryImpl {
        val api = Retrofit.Builder().baseUrl(server.baseUrl() + "restapi/v2.1/")
            .addConverterFactory(GsonConverterFactory.create(Gson())).client(client).build()
            .create(SettingsApi::class.java)
        return SettingsRemoteRepositoryImpl(api, Dispatchers.Unconfined, UserProvider())
    }

    @Test
    fun accountSettingIsSavedForTheCurrentUsersAccount() = runBlocking {
        // The ids come from the store's user as strings and are parsed to UUIDs, so the repository
        // targets the account the server knows.
        UserObject.setUser(User(user.email, null, "Ann's account", UUID.fromString(user.accountId), "Ann Lee",
            UUID.fromString(user.userId), false, Date(), null))

        val result = repository().updateSettings(AccountSettingsModel(signDateFormat = "dd/MM/yyyy"))

        assertTrue(result is Result2.Success)
        val saved = client.newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/${user.accountId}/settings").build()).execute()
        assertEquals("dd/MM/yyyy", JsonParser.parseString(saved.body!!.string()).asJsonObject.get("signDateFormat").asString)
    }

    @Test
    fun nothingIsSentWithoutASignedInUser() = runBlocking {
        val result = repository().updateSettings(AccountSettingsModel(signDateFormat = "dd/MM/yyyy"))

        // The cast fails the test if any result other than Failure comes back.
        assertEquals("User is null", (result as Result2.Failure).error?.message)
    }
}
