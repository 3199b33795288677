package stubserver

import android.app.Activity
import android.os.Looper
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.security.DSMSecureStore
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryEnvironment
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.AuthSession
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.ui.fragments.SignersListFragment
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity
import com.dalvoza.androidsdk.ui.activities.UseOnlineEnvelopeActivity
import com.dalvoza.androidsdk.listeners.DSOnlineUseTemplateListener
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.dalvoza.androidsdk.delegates.TelemetryDelegate

/**
 * Job 18, the SDK's signing flows as an integrator starts them, against the stand-in server:
 * online signing (DSSigningDelegate.signOnline caches the envelope and OnlineSigningActivity
 * signs it), a template used online (UseOnlineEnvelopeActivity), captive signing with the
 * integrator's URL, and offline signing of a cached envelope (OfflineSigningActivity).
 */
@RunWith(RobolectricTestRunner::class)
class SdkSigningFlowsTest {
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

    /** Starts the SDK against the stand-in server with the user signed in, as DocuSign.init and login leave it. */
    private fun signIn(user: Store.User, token: String) {
        val context = RuntimeEnvironment.getApplication()
        try {
            DocuSign.init(context, "integrator-key")
        } catch (e: Exception) {
            // The device key store that the SDK's secure store opens is not there under Robolectric.
        }
        DSMDomain.init(context)
        val restBaseUrl = server.baseUrl() + "restapi/"
        DSMCore.getInstance().networkConfig = DSMNetworkConfig(server.baseUrl(), restBaseUrl)
        DSMCore.getInstance().secureStore = MemoryStore()
        DSMCore.getInstance().telemetryDelegate = TelemetryDelegate().apply {
            init(context, "key", DSMTelemetryEnvironment.DEMO_ENVIRONMENT)
        }
        AuthUtils.setAuthUser(AuthUser(DSUser(user.userId, "Ann Lee", user.email, user.accountId, null),
            AuthSession(token, null, System.currentTimeMillis() + 3_600_000, null), restBaseUrl))
    }

    /** Runs the main looper until [done] holds, as the SDK's io-thread work posts back to it. */
    private fun <T> waitFor(done: () -> T?): T? {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    @Test
    fun signOnlineCachesTheEnvelopeAndOpensOnlineSigning() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        val definition = """{"emailSubject":"Please sign the lease","status":"sent","recipients":{"signers":[
            {"recipientId":"1","name":"Ann Lee","email":"ann.lee@example.com","routingOrder":"1"}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + user.accountId + "/envelopes")
            .header("Authorization", "Bearer $token")
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(201, created.code)
        val envelopeId = com.google.gson.JsonParser.parseString(created.body!!.string()).asJsonObject.get("envelopeId").asString

        signIn(user, token)

        var error: DSSigningException? = null
        val listener = object : DSOnlineSigningListener {
            override fun onSuccess(envelopeId: String) {}
            override fun onCancel(envelopeId: String) {}
            override fun onError(envelopeId: String?, exception: DSSigningException) {
                error = exception
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DocuSign.getInstance().signingDelegate.signOnline(activity, envelopeId, listener)

        var started: android.content.Intent? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(activity).nextStartedActivity
            if (started != null || error != null) break
            Thread.sleep(25)
        }
        assertNull(error)
        assertNotNull(started)
        assertEquals("com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity", started!!.component!!.className)
        assertEquals(envelopeId, started.getStringExtra("EnvelopeId"))

        // The activity reads the cached envelope back, picks Ann as the signer, fetches her
        // signing URL and shows the signing page on it.
        @Suppress("UNCHECKED_CAST")
        val signingClass = Class.forName(started.component!!.className) as Class<Activity>
        val signing = Robolectric.buildActivity(signingClass, started).setup().get()
        var page: androidx.fragment.app.Fragment? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            page = (signing as androidx.fragment.app.FragmentActivity).supportFragmentManager
                .findFragmentByTag("OnlineSigningFragment")
            if (page != null || error != null) break
            Thread.sleep(25)
        }
        assertNull(error)
        assertNotNull(page)
        assertEquals(true, page!!.requireArguments().getString("webUrl")!!.contains("/signing/$envelopeId/1"))
    }

    @Test
    fun templateUsedOnlineIsCreatedOnTheServerAndSigned() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        val pdf = java.util.Base64.getEncoder().encodeToString("%PDF-1.4\n%%EOF\n".toByteArray())
        val definition = """{"name":"Lease","emailSubject":"Please sign the lease",
            "documents":[{"documentId":"1","name":"Lease","documentBase64":"$pdf"}],
            "recipients":{"signers":[{"recipientId":"1","roleName":"Tenant","routingOrder":"1","tabs":{"signHereTabs":[
            {"tabLabel":"sign1","documentId":"1","pageNumber":"1","xPosition":"100","yPosition":"200"}]}}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + user.accountId + "/templates")
            .header("Authorization", "Bearer $token")
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(201, created.code)
        val templateId = com.google.gson.JsonParser.parseString(created.body!!.string()).asJsonObject.get("templateId").asString
        signIn(user, token)

        var error: DSTemplateException? = null
        val listener = object : DSOnlineUseTemplateListener {
            override fun onComplete(templateId: String, envelopeId: String?) {}
            override fun onError(templateId: String, exception: DSTemplateException) {
                error = exception
            }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DocuSign.getInstance().templateDelegate.useTemplateOnline(host, templateId, null, listener)
        val recipientsScreen = waitFor { shadowOf(host).nextStartedActivity ?: error?.let { throw it } }
        assertEquals(UseOnlineEnvelopeActivity::class.java.name, recipientsScreen!!.component!!.className)

        // The recipients screen lists the template's Tenant role; Ann fills it in as herself and
        // taps the action button.
        val screen = Robolectric.buildActivity(UseOnlineEnvelopeActivity::class.java, recipientsScreen).setup().get()
        val tenant = screen.getRecipients().single()
        assertEquals("Tenant", tenant.roleName)
        screen.recipientEdited(tenant.recipientId, "Ann Lee", null, user.email)
        screen.findViewById<android.widget.Button>(com.dalvoza.androidsdk.ui.R.id.bottom_toolbar_action).performClick()

        val signing = waitFor { shadowOf(screen).nextStartedActivity ?: error?.let { throw it } }
        assertEquals(OnlineSigningActivity::class.java.name, signing!!.component!!.className)
        val envelope = EnvelopeService().getEnvelope(user.accountId, signing.getStringExtra("EnvelopeId")!!,
            EnvelopeFilter(false, true, false, false)).blockingGet()
        assertEquals("Please sign the lease", envelope.emailSubject)
        assertEquals(user.email, envelope.recipients.signers.single().signerEmail)
    }

    @Test
    fun signOnlineRefusesAnEnvelopeTheUserIsNotASignerOf() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        val definition = """{"emailSubject":"For Bo only","status":"sent","recipients":{"signers":[
            {"recipientId":"1","name":"Bo Chen","email":"bo.chen@example.com","routingOrder":"1"}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + user.accountId + "/envelopes")
            .header("Authorization", "Bearer $token")
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        val envelopeId = com.google.gson.JsonParser.parseString(created.body!!.string()).asJsonObject.get("envelopeId").asString
        signIn(user, token)

        var error: DSSigningException? = null
        val listener = object : DSOnlineSigningListener {
            override fun onSuccess(envelopeId: String) {}
            override fun onCancel(envelopeId: String) {}
            override fun onError(envelopeId: String?, exception: DSSigningException) {
                error = exception
            }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DocuSign.getInstance().signingDelegate.signOnline(host, envelopeId, listener)

        assertNotNull(waitFor { error })
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun captiveSigningWithTheIntegratorsUrlOpensThatUrl() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        signIn(user, token)
        val url = server.baseUrl() + "signing/env-1/1"
        val listener = object : DSCaptiveSigningListener {
            override fun onSuccess(envelopeId: String) {}
            override fun onCancel(envelopeId: String) {}
            override fun onError(envelopeId: String?, exception: DSSigningException) {}
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DocuSign.getInstance().signingDelegate.launchCaptiveSigning(host, url, "env-1", "desk-7", listener)
        val intent = shadowOf(host).nextStartedActivity

        val captive = Robolectric.buildActivity(CaptiveSigningActivity::class.java, intent).setup().get()
        val page = waitFor { captive.supportFragmentManager.findFragmentByTag("OnlineSigningFragment") }
        assertEquals(url, page!!.requireArguments().getString("webUrl"))
    }

    @Test
    fun offlineEnvelopeWithTwoSignersForTheUserOpensTheSignersList() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        signIn(user, token)
        val context = RuntimeEnvironment.getApplication()
        com.dalvoza.androidsdk.offline.DSMOfflineDelegate.initialize(context, "key", DSMCore.getInstance().telemetryConfig,
            DSMCore.getInstance().networkConfig)
        val preferences = com.dalvoza.androidsdk.core.util.DSISharedPreferences(context)
        preferences.putBoolean("AllowOfflineSigning", true)
        preferences.putBoolean("RecipientsCanSignOffline", true)
        val pdf = java.io.File(context.filesDir, "offer.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        val envelope = com.dalvoza.androidsdk.dsmodels.DSEnvelope.Builder().apply { validate = false }
            .envelopeName("Offer").emailSubject("Please sign the offer")
            .recipient(DSEnvelopeRecipient("1", "Ann Lee", user.email, type = DSRecipientType.SIGNER,
                routingOrder = 1, status = com.dalvoza.androidsdk.util.RecipientStatus.SENT))
            .recipient(DSEnvelopeRecipient("2", "Ann Lee for Acme", user.email, type = DSRecipientType.SIGNER,
                routingOrder = 1, status = com.dalvoza.androidsdk.util.RecipientStatus.SENT))
            .document(com.dalvoza.androidsdk.dsmodels.DSDocument("1", "Offer", pdf.absolutePath)).build()
        val localId = com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository().getCacheEnvelopeSingle(envelope)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet()

        var error: DSSigningException? = null
        val listener = object : com.dalvoza.androidsdk.listeners.DSOfflineSigningListener {
            override fun onSuccess(envelopeId: String) {}
            override fun onCancel(envelopeId: String) {}
            override fun onError(exception: DSSigningException) {
                error = exception
            }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DocuSign.getInstance().signingDelegate.signOffline(host, localId, listener)
        val started = waitFor { shadowOf(host).nextStartedActivity ?: error?.let { throw it } }
        assertEquals(localId, started!!.getStringExtra("EnvelopeId"))

        val offline = Robolectric.buildActivity(com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity::class.java, started)
            .setup().get()
        val list = waitFor {
            offline.supportFragmentManager.findFragmentByTag(SignersListFragment.TAG)?.view
                ?.findViewById<androidx.recyclerview.widget.RecyclerView>(com.dalvoza.androidsdk.ui.R.id.ds_offline_signing_signers_recycler_view)
                ?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        assertNull(error)
        assertEquals(2, list!!.adapter!!.itemCount)
    }
}
