/*
 * Each test starts a StubServer, takes the store's user for one email and issues it an access
 * token. retrofit(bearer) builds a fresh Retrofit whose client sends the given string as the
 * bearer, so the issued token reaches the account's data and another string is refused. The tests
 * drive signatures, user settings, envelope types and summaries through the app's API interfaces
 * and check what the server returns.
 */
package stubserver

import app.di.SettingsApiProvider
import com.dalvoza.envelope.data.api.EnvelopeTypeApi
import com.dalvoza.envelope.data.api.SummaryApi
import com.dalvoza.settings.domain.models.UserSettingsModelV2
import com.dalvoza.signature.data.api.SignatureApi
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Base64

/**
 * The app's Retrofit APIs that are in the build, against the stand-in server. Retrofit is joined
 * as NetworkProviders.provideRetrofit joins it (REST host + "restapi/v2.1/", Gson) with the
 * bearer header that HeaderInterceptor adds; the user signs in through the server's own token
 * issue, since the app's sign-in client is not in the build yet.
 */
class StubServerClientsTest {
    private lateinit var server: StubServer
    private lateinit var user: Store.User
    private lateinit var token: String

    @Before
    fun start() {
        server = StubServer.start(0)
        user = server.store.user("ann.lee@example.com")
        token = server.store.issueTokens(user).get("access_token").asString
    }

    @After
    fun stop() = server.stop()

    /**
     * The base URL ends in a slash, which Retrofit requires so that the interfaces' relative paths
     * resolve under restapi/v2.1/.
     */
    private fun retrofit(bearer: String): Retrofit {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $bearer").build())
        }.build()
        return Retrofit.Builder().baseUrl(server.baseUrl() + "restapi/v2.1/")
            .addConverterFactory(GsonConverterFactory.create(Gson())).client(client).build()
    }

    @Test
    fun signatureAdoptedThroughSignatureApiIsListedReadAndDeleted() = runBlocking {
        val api = retrofit(token).create(SignatureApi::class.java)
        // The bytes need not be a real image; the test only checks that the same bytes come back.
        val gif = "GIF89a-drawn".toByteArray()
        val adopted = api.addOrUpdateSignature(user.accountId, "signature_image", "new", user.userId,
            gif.toRequestBody("image/gif".toMediaType()))
        // No name is sent with the upload, so the name is expected to come from the server's
        // record of the user.
        assertEquals("Ann Lee", adopted.signatureName)

        val listed = api.getSignatureList(user.accountId, user.userId).userSignatures
        assertEquals(listOf(adopted.signatureId), listed.map { it.signatureId })
        // As the only signature, it is expected to be the default, and the field is compared as
        // the text "true".
        assertEquals("true", listed[0].isDefault)
        assertArrayEquals(gif, api.getSignatureOrInitialsImage(user.accountId, user.userId, adopted.signatureId, "signature_image")!!.bytes())

        api.deleteSignatureAndInitials(user.accountId, user.userId, adopted.signatureId)
        assertTrue(api.getSignatureList(user.accountId, user.userId).userSignatures.isEmpty())
    }

    @Test
    fun unknownTokenGets401ForTheTokenAuthenticator() = runBlocking {
        val api = retrofit("expired").create(SignatureApi::class.java)
        // A suspend Retrofit call throws HttpException on a non-2xx status; 200 stands for a call
        // that got through, which then fails the assertion.
        val status = try {
            api.getSignatureList(user.accountId, user.userId)
            200
        } catch (e: HttpException) {
            e.code()
        }
        assertEquals(401, status)
    }

    @Test
    fun userSettingsSetThroughSettingsApiAreReadBack() = runBlocking {
        val api = SettingsApiProvider.createSettingsApi(retrofit(token))
        api.setUserSettings(user.accountId, user.userId, UserSettingsModelV2(canUseScratchpad = false))

        val read = api.getUserSettings(user.accountId, user.userId)
        assertEquals(false, read.canUseScratchpad)
        // canLockEnvelopes was not set in this call and is still expected to read back as true.
        assertEquals(true, read.canLockEnvelopes)
    }

    @Test
    fun sentEnvelopeGivesItsTypeAndSummary() = runBlocking {
        // The envelope is created by a plain POST: the app's envelope client is not in the build.
        val pdf = Base64.getEncoder().encodeToString("%PDF-1.4 /Type /Page /Type /Page /Type /Pages".toByteArray())
        val body = """{"emailSubject":"Lease","envelopeType":"lease","status":"sent",
            "documents":[{"documentId":"1","name":"lease.pdf","documentBase64":"$pdf"}],
            "recipients":{"signers":[{"email":"bob@example.com","name":"Bob"}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/${user.accountId}/envelopes")
            .header("Authorization", "Bearer $token")
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute()
        val envelopeId = Gson().fromJson(created.body!!.string(), Map::class.java)["envelopeId"] as String

        val types = retrofit(token).create(EnvelopeTypeApi::class.java).getEnvelopeType(user.accountId, "en")
        // The envelope created above has type "lease", and the list is expected to hold just that
        // name.
        assertEquals(listOf("lease"), types.metamodel!!.declarations!!.map { it.name })

        val summary = retrofit(token).create(SummaryApi::class.java).getSummary(user.accountId, envelopeId)
        // The summary text is passed as the assertion message, so a mismatch shows what the server
        // wrote.
        assertTrue(summary.summary, summary.summary.contains("lease.pdf\" (2 page(s)) sent by Ann Lee"))
    }
}
