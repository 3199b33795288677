package stubserver

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.security.DSMSecureStore
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryEnvironment
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryConfig
import com.dalvoza.androidsdk.delegates.TelemetryDelegate
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.models.AuthSession
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.service.TemplateService
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.rest.service.SigningService
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplateFilter
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.SyncStatus
import java.io.File
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 18, the SDK's own flows against the stand-in server. Templates: the SDK's TemplateService lists the account's templates and reads one with
 * its recipients and tabs from the stand-in server, and BaseEnvelopeDto turns the signer's REST
 * tabs into the SDK's tabs. Captive signing: EnvelopeService reads a sent envelope with its
 * recipients and SigningService opens the signing view for the embedded (clientUserId) signer.
 * Offline envelopes: EnvelopeRepository keeps an envelope composed on the device in the SDK's Room
 * database, stores it again once signed and pending sync, and syncs it to the server later.
 */
@RunWith(RobolectricTestRunner::class)
class SdkFlowsTest {
    private lateinit var server: StubServer

    /** Keeps the SDK's secure data in memory: the device key store is not there under Robolectric. */
    private class MemoryStore : DSMSecureStore {
        val data = HashMap<String, ByteArray>()
        override fun setData(key: String, data: ByteArray): Boolean {
            this.data[key] = data
            return true
        }

        override fun getData(key: String): ByteArray? = data[key]
    }

    @Before
    fun start() {
        server = StubServer.start(0)
    }

    @After
    fun stop() = server.stop()

    /** Starts the SDK's core against the stand-in server with the user signed in, as DocuSign.init and login leave it. */
    private fun signIn(user: Store.User, token: String) {
        val context = RuntimeEnvironment.getApplication()
        val restBaseUrl = server.baseUrl() + "restapi/"
        try {
            DSMCore.init(context, "integrator-key", DSMTelemetryConfig("key", DSMTelemetryEnvironment.DEMO_ENVIRONMENT),
                DSMNetworkConfig(server.baseUrl(), restBaseUrl), null, null, null)
        } catch (e: Exception) {
            // The device key store that the SDK's secure store opens is not there under Robolectric.
        }
        DSMCore.getInstance().secureStore = MemoryStore()
        DSMCore.getInstance().telemetryDelegate = TelemetryDelegate().apply {
            init(context, "key", DSMTelemetryEnvironment.DEMO_ENVIRONMENT)
        }
        AuthUtils.setAuthUser(AuthUser(DSUser(user.userId, "Ann Lee", user.email, user.accountId, null),
            AuthSession(token, null, System.currentTimeMillis() + 3_600_000, null), restBaseUrl))
    }

    @Test
    fun templateServiceListsAndReadsTemplateWithSignerTabs() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        val definition = """{"name":"Lease","emailSubject":"Please sign the lease","recipients":{"signers":[
            {"recipientId":"1","roleName":"Tenant","routingOrder":"1","tabs":{"signHereTabs":[
            {"tabLabel":"sign1","documentId":"1","pageNumber":"1","xPosition":"100","yPosition":"200"}]}}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + user.accountId + "/templates")
            .header("Authorization", "Bearer $token")
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(201, created.code)

        signIn(user, token)

        val results = TemplateService().getTemplates(user.accountId, user.userId,
            DSTemplatesFilter(10, null, null, 0)).blockingGet()
        assertEquals(listOf("Lease"), results.envelopeTemplates.map { it.name })

        val templateId = results.envelopeTemplates[0].templateId
        val template = TemplateService().getTemplate(user.accountId, templateId,
            DSTemplateFilter(includeDocuments = true, includeTabs = true)).blockingGet()
        val signer = template.envelopeBody.signers.single()
        assertEquals("Tenant", signer.roleName)
        val tabs = BaseEnvelopeDto().buildTabsFromApi(signer.tabs, signer.status)!!
        assertEquals(listOf(DSTabType.SIGNATURE), tabs.map { it.type })
        assertEquals(100, tabs[0].xPosition?.toInt())
        assertTrue(tabs[0].tabLabel == "sign1")
    }

    @Test
    fun captiveSignerGetsSigningUrlThroughSigningService() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        val definition = """{"emailSubject":"Sign at the desk","status":"sent","recipients":{"signers":[
            {"recipientId":"1","name":"Bo Chen","email":"bo.chen@example.com","clientUserId":"desk-7","routingOrder":"1"}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + user.accountId + "/envelopes")
            .header("Authorization", "Bearer $token")
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(201, created.code)
        val envelopeId = com.google.gson.JsonParser.parseString(created.body!!.string()).asJsonObject.get("envelopeId").asString
        signIn(user, token)

        val envelope = EnvelopeService().getEnvelope(user.accountId, envelopeId,
            EnvelopeFilter(false, true, false, false)).blockingGet()
        assertEquals("sent", envelope.status)
        val signer = envelope.recipients.signers.single()
        assertEquals("desk-7", signer.clientUserId)

        val recipient = DSEnvelopeRecipient(signer.recipientId, signer.signerName, signer.signerEmail,
            type = DSRecipientType.SIGNER).apply { clientUserId = signer.clientUserId }
        val dsUser = AuthUtils.getAuthUser().user
        val view = SigningService().getOnlineSigningUrl(dsUser, envelopeId, recipient, true).blockingGet()
        assertTrue(view.url.contains("/signing/$envelopeId/1"))
        assertEquals("delivered", EnvelopeService().getEnvelope(user.accountId, envelopeId,
            EnvelopeFilter(false, true, false, false)).blockingGet().recipients.signers.single().status)
    }
    /** Room keeps its queries off the main thread, as the SDK's callers do with Schedulers.io(). */
    private fun <T : Any> Single<T>.onIo(): T = subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun offlineEnvelopeIsCachedSignedAndSyncedLater() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        signIn(user, token)
        val context = RuntimeEnvironment.getApplication()
        DSMDomain.init(context)
        val pdf = File(context.filesDir, "offer.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        val tab = DSTab.Builder().documentId("1").recipientId("1").type(DSTabType.SIGNATURE)
            .pageNumber(1).xPosition(100).yPosition(200).build()
        val signer = DSEnvelopeRecipient("1", "Ann Lee", user.email, type = DSRecipientType.SIGNER, tabs = listOf(tab))
        val composed = DSEnvelope.Builder().apply { validate = false }
            .envelopeName("Offer").emailSubject("Please sign the offer")
            .recipient(signer).document(DSDocument("1", "Offer", pdf.absolutePath)).build()
        val repository = EnvelopeRepository()

        val localId = repository.getCacheEnvelopeSingle(composed).onIo()
        val cached = repository.getCachedEnvelopeSingle(localId)!!.onIo()
        assertEquals("Please sign the offer", cached.emailSubject)
        assertEquals(listOf(tab.tabId), cached.recipients!!.single().tabs!!.map { it.tabId })
        assertEquals(listOf("1"), cached.documents!!.map { it.documentId })

        // Signed on the device: the signer's tab holds the image and the envelope waits for sync.
        cached.recipients!!.single().apply { signedOffline = true; tabs!!.single().value = "aW1hZ2U=" }
        cached.status = EnvelopeStatus.SENT
        cached.syncStatus = SyncStatus.PENDING
        repository.updateDSEnvelopeSingle(cached).onIo()
        assertEquals(listOf(localId), repository.getEnvelopeIdsBySyncStatus(listOf(SyncStatus.PENDING)).onIo())

        val synced = repository.syncEnvelopeSingle(repository.getCachedEnvelopeSingle(localId)!!.onIo()).onIo()
        val serverEnvelope = EnvelopeService().getEnvelope(user.accountId, synced.envelopeId!!,
            EnvelopeFilter(false, true, false, false)).blockingGet()
        assertEquals("Please sign the offer", serverEnvelope.emailSubject)
        assertEquals(user.email, serverEnvelope.recipients.signers.single().signerEmail)
    }
}
