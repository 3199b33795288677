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
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.ui.fragments.DeclineToSignDialogFragment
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
import org.junit.Assert.assertThrows
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_17_18
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.dalvoza.androidsdk.delegates.TelemetryDelegate
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryConfig
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.rest.service.TemplateService
import com.dalvoza.androidsdk.domain.rest.service.SigningService
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplateFilter
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.SyncStatus
import java.io.File
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue

/**
 * The SDK's own flows against the stand-in server. Templates: the SDK's TemplateService lists the account's templates and reads one with
 * its recipients and tabs from the stand-in server, and BaseEnvelopeDto turns the signer's REST
 * tabs into the SDK's tabs. Captive signing: EnvelopeService reads a sent envelope with its
 * recipients and SigningService opens the signing view for the embedded (clientUserId) signer.
 * Offline envelopes: EnvelopeRepository keeps an envelope composed on the device in the SDK's Room
 * database, stores it again once signed and pending sync, and syncs it to the server later.
 * Signing flows as an integrator starts them:
 * online signing (DSSigningDelegate.signOnline caches the envelope and OnlineSigningActivity
 * signs it), a template used online (UseOnlineEnvelopeActivity), captive signing with the
 * integrator's URL, and offline signing of a cached envelope (OfflineSigningActivity).
 */
@RunWith(RobolectricTestRunner::class)
class SdkFlowsTest {
    /**
     * Assigned in start before each test and stopped in stop after it, so no test sees another
     * test's server instance.
     */
    private lateinit var server: StubServer

    /** Keeps the SDK's secure data in memory: the device key store is not there under Robolectric. */
    private class MemoryStore : DSMSecureStore {
        /**
         * Holds every value written through setData, keyed by name; it lives only as long as this
         * store object.
         */
        val data = HashMap<String, ByteArray>()
        /**
         * Always reports success, because a map write cannot fail the way a device key store write
         * can.
         */
        override fun setData(key: String, data: ByteArray): Boolean {
            this.data[key] = data
            return true
        }

        override fun getData(key: String): ByteArray? = data[key]
    }

    /**
     * Runs before each test, so server is set before any test body reads it.
     */
    @Before
    fun start() {
        server = StubServer.start(0)
    }

    @After
    fun stop() = server.stop()

    /** Starts the SDK against the stand-in server with the user signed in, as DocuSign.init and login leave it. */
    private fun signIn(user: Store.User, token: String) {
        val context = RuntimeEnvironment.getApplication()
        // The network config, secure store, telemetry delegate and auth user set below are what
        // the tests depend on, so a failure here is not fatal to them.
        try {
            DocuSign.init(context, "integrator-key")
        } catch (e: Exception) {
            // The device key store that the SDK's secure store opens is not there under Robolectric.
        }
        // Initialised before the auth user is stored, since the repositories and the database used
        // later come from this domain instance.
        DSMDomain.init(context)
        val restBaseUrl = server.baseUrl() + "restapi/"
        // The first argument is the server's root and the second its REST base; later tests read
        // restBaseUrl back from this config.
        DSMCore.getInstance().networkConfig = DSMNetworkConfig(server.baseUrl(), restBaseUrl)
        // Replaces the secure store with the in-memory one before the user is saved, so storing
        // the session does not go to the device key store.
        DSMCore.getInstance().secureStore = MemoryStore()
        DSMCore.getInstance().telemetryDelegate = TelemetryDelegate().apply {
            init(context, "key", DSMTelemetryEnvironment.DEMO_ENVIRONMENT)
        }
        // The session expires 3,600,000 ms (one hour) after now, so it stays valid for the whole
        // test. The token is the one the server issued, so SDK calls authenticate as the same user
        // that seeded the data.
        AuthUtils.setAuthUser(AuthUser(DSUser(user.userId, "Ann Lee", user.email, user.accountId, null),
            AuthSession(token, null, System.currentTimeMillis() + 3_600_000, null), restBaseUrl))
    }

    /** Runs the main looper until [done] holds, as the SDK's io-thread work posts back to it. */
    private fun <T> waitFor(done: () -> T?): T? {
        // At most 200 rounds of 25 ms sleep, about five seconds plus the time spent idling, after
        // which it returns null so the caller's assertion fails instead of the test hanging.
        for (i in 0 until 200) {
            // Runs every task posted to the main looper so far, which is where the SDK delivers
            // io-thread results to listeners and fragments.
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null value ends the wait; a lambda that throws, as several callers do
            // with a listener's exception, ends it with that exception instead.
            done()?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    /**
     * Online signing of a sent envelope whose signer is the signed-in user: the delegate starts
     * the online signing screen, and that screen ends up showing a page whose URL names the
     * envelope and recipient 1.
     */
    @Test
    fun signOnlineCachesTheEnvelopeAndOpensOnlineSigning() {
        val user = server.store.user("ann.lee@example.com")
        // The issued token is used both as the bearer for direct HTTP calls and as the SDK session
        // token in signIn.
        val token = server.store.issueTokens(user).get("access_token").asString
        val definition = """{"emailSubject":"Please sign the lease","status":"sent","recipients":{"signers":[
            {"recipientId":"1","name":"Ann Lee","email":"ann.lee@example.com","routingOrder":"1"}]}}"""
        // The envelope is created straight on the server over HTTP, not through the SDK, so the
        // SDK only ever sees it through its own reads.
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + user.accountId + "/envelopes")
            .header("Authorization", "Bearer $token")
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(201, created.code)
        val envelopeId = com.google.gson.JsonParser.parseString(created.body!!.string()).asJsonObject.get("envelopeId").asString

        // Called after the server holds the envelope, so the SDK's first read of it finds it.
        signIn(user, token)

        var error: DSSigningException? = null
        val listener = object : DSOnlineSigningListener {
            override fun onSuccess(envelopeId: String) {}
            override fun onCancel(envelopeId: String) {}
            override fun onError(envelopeId: String?, exception: DSSigningException) {
                error = exception
            }
        }
        // A plain activity stands in for the integrator's screen; the SDK starts its own
        // activities from it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DocuSign.getInstance().signingDelegate.signOnline(activity, envelopeId, listener)

        var started: android.content.Intent? = null
        // Same polling as waitFor, but it stops early when either the next activity starts or the
        // listener reports an error, so the assertions below can tell the two apart.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(activity).nextStartedActivity
            if (started != null || error != null) break
            Thread.sleep(25)
        }
        assertNull(error)
        assertNotNull(started)
        // The SDK is asked by class name, so this also checks that the intent names the exact
        // online signing activity.
        assertEquals("com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity", started!!.component!!.className)
        assertEquals(envelopeId, started.getStringExtra("EnvelopeId"))

        // The activity reads the cached envelope back, picks Ann as the signer, fetches her
        // signing URL and shows the signing page on it.
        @Suppress("UNCHECKED_CAST")
        val signingClass = Class.forName(started.component!!.className) as Class<Activity>
        // Built from the started intent, so the activity gets the envelope id extra the delegate
        // put on it.
        val signing = Robolectric.buildActivity(signingClass, started).setup().get()
        var page: androidx.fragment.app.Fragment? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            // The signing screen is a fragment activity; its page is looked up by the tag it is
            // added under.
            page = (signing as androidx.fragment.app.FragmentActivity).supportFragmentManager
                .findFragmentByTag("OnlineSigningFragment")
            if (page != null || error != null) break
            Thread.sleep(25)
        }
        assertNull(error)
        assertNotNull(page)
        // The page's webUrl argument must contain /signing/{envelopeId}/1, where 1 is the
        // recipient id of the only signer created above.
        assertEquals(true, page!!.requireArguments().getString("webUrl")!!.contains("/signing/$envelopeId/1"))
    }

    /**
     * Using a template online: the delegate opens a recipients screen for the template's one role,
     * and once the role is filled and the action is tapped, an envelope exists on the server with
     * that signer and the online signing screen opens for it.
     */
    @Test
    fun templateUsedOnlineIsCreatedOnTheServerAndSigned() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        // Base64 of a minimal PDF header and end marker, enough for the server to take as the
        // template's document.
        val pdf = java.util.Base64.getEncoder().encodeToString("%PDF-1.4\n%%EOF\n".toByteArray())
        val definition = """{"name":"Lease","emailSubject":"Please sign the lease",
            "documents":[{"documentId":"1","name":"Lease","documentBase64":"$pdf"}],
            "recipients":{"signers":[{"recipientId":"1","roleName":"Tenant","routingOrder":"1","tabs":{"signHereTabs":[
            {"tabLabel":"sign1","documentId":"1","pageNumber":"1","xPosition":"100","yPosition":"200"}]}}]}}"""
        // The template is stored on the server directly over HTTP; the SDK later reads it by its
        // templateId.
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
        // The null argument is passed as is; the listener only records an error.
        DocuSign.getInstance().templateDelegate.useTemplateOnline(host, templateId, null, listener)
        // A listener error thrown from the lambda fails the test with the SDK's own exception
        // instead of a bare timeout.
        val recipientsScreen = waitFor { shadowOf(host).nextStartedActivity ?: error?.let { throw it } }
        assertEquals(UseOnlineEnvelopeActivity::class.java.name, recipientsScreen!!.component!!.className)

        // The recipients screen lists the template's Tenant role; Ann fills it in as herself and
        // taps the action button.
        val screen = Robolectric.buildActivity(UseOnlineEnvelopeActivity::class.java, recipientsScreen).setup().get()
        // single() fails if the template yields anything other than exactly one recipient.
        val tenant = screen.getRecipients().single()
        assertEquals("Tenant", tenant.roleName)
        // Fills the role with the signed-in user's email so the envelope made from it names that
        // user as its signer.
        screen.recipientEdited(tenant.recipientId, "Ann Lee", null, user.email)
        // Tapping the toolbar action is what turns the filled template into an envelope on the
        // server.
        screen.findViewById<android.widget.Button>(com.dalvoza.androidsdk.ui.R.id.bottom_toolbar_action).performClick()

        val signing = waitFor { shadowOf(screen).nextStartedActivity ?: error?.let { throw it } }
        assertEquals(OnlineSigningActivity::class.java.name, signing!!.component!!.className)
        // The envelope is read back straight from the server, using the id the SDK put on the
        // signing intent, so the assertions check server data, not the SDK's cache.
        val envelope = EnvelopeService().getEnvelope(user.accountId, signing.getStringExtra("EnvelopeId")!!,
            EnvelopeFilter(false, true, false, false)).blockingGet()
        assertEquals("Please sign the lease", envelope.emailSubject)
        // The signer email on the server is the one entered in the recipients screen, not anything
        // from the template.
        assertEquals(user.email, envelope.recipients.signers.single().signerEmail)
    }

    /**
     * Online signing of an envelope whose only signer is someone other than the signed-in user:
     * the listener hears an error and no signing screen starts.
     */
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

        // The error alone ends the wait here; waitFor returns null after its rounds if none
        // arrives.
        assertNotNull(waitFor { error })
        // Checked after the error so any intent the SDK might have started before failing would
        // already be queued.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    /**
     * Captive signing given a ready signing URL: the captive screen loads exactly that URL, with
     * no envelope on the server needed.
     */
    @Test
    fun captiveSigningWithTheIntegratorsUrlOpensThatUrl() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        signIn(user, token)
        // env-1 is never created on the server; the test only checks that the given URL reaches
        // the page unchanged.
        val url = server.baseUrl() + "signing/env-1/1"
        val listener = object : DSCaptiveSigningListener {
            override fun onSuccess(envelopeId: String) {}
            override fun onCancel(envelopeId: String) {}
            override fun onError(envelopeId: String?, exception: DSSigningException) {}
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This overload takes the URL first, then the envelope id and client user id; the listener
        // ignores every callback because only the page URL is checked.
        DocuSign.getInstance().signingDelegate.launchCaptiveSigning(host, url, "env-1", "desk-7", listener)
        // Read right after the call, with no looper idling, since this path starts the activity at
        // once.
        val intent = shadowOf(host).nextStartedActivity

        val captive = Robolectric.buildActivity(CaptiveSigningActivity::class.java, intent).setup().get()
        val page = waitFor { captive.supportFragmentManager.findFragmentByTag("OnlineSigningFragment") }
        // assertEquals rather than contains: the URL must reach the page exactly as passed in.
        assertEquals(url, page!!.requireArguments().getString("webUrl"))
    }

    /**
     * Captive signing of a sent envelope by its embedded signer: once the signer finishes on the
     * signing page, the cached copy is deleted, the listener hears onSuccess and the screen closes.
     */
    @Test
    fun captiveSigningFinishedOnThePageTellsTheListenerAndCloses() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        // The signer has a clientUserId, so the server treats it as an embedded signer that the
        // signed-in account opens signing for.
        val definition = """{"emailSubject":"Sign at the desk","status":"sent","recipients":{"signers":[
            {"recipientId":"1","name":"Bo Chen","email":"bo.chen@example.com","clientUserId":"desk-7","tabs":{"signHereTabs":[
            {"documentId":"1","pageNumber":"1","xPosition":"100","yPosition":"200"}]}}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + user.accountId + "/envelopes")
            .header("Authorization", "Bearer $token")
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        val envelopeId = com.google.gson.JsonParser.parseString(created.body!!.string()).asJsonObject.get("envelopeId").asString
        signIn(user, token)

        var result: String? = null
        val listener = object : DSCaptiveSigningListener {
            override fun onSuccess(envelopeId: String) { result = "success" }
            override fun onCancel(envelopeId: String) { result = "cancel" }
            override fun onError(envelopeId: String?, exception: DSSigningException) { result = exception.message }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This overload takes the envelope id and client user id, and the SDK fetches the signing
        // URL from the server itself.
        DocuSign.getInstance().signingDelegate.launchCaptiveSigning(host, envelopeId, "desk-7", listener)
        // Any listener callback before the activity starts ends the wait with an AssertionError
        // carrying that callback's result.
        val intent = waitFor { shadowOf(host).nextStartedActivity ?: result?.let { throw AssertionError(it) } }
        val captive = Robolectric.buildActivity(CaptiveSigningActivity::class.java, intent).setup().get()
        // Waits until the page's web view has a loaded URL, which is the signing URL the SDK
        // fetched; the !! fails the test if that never happens.
        val web = waitFor {
            captive.supportFragmentManager.findFragmentByTag("OnlineSigningFragment")?.view
                ?.findViewById<android.webkit.WebView>(com.dalvoza.androidsdk.ui.R.id.ds_online_signing_web_view)
                ?.takeIf { shadowOf(it).lastLoadedUrl != null }
        }!!
        // The signer's browser presses Finish; the page sends it on to the return URL with the event.
        val finished = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl + "&action=finish").build()).execute()
        // Passing the return URL through shouldOverrideUrlLoading is how the SDK's web view client
        // learns the signing event, as it would when the real page navigates.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, finished.header("Location")!!)

        // The listener records "success", "cancel" or an error message, so a wrong outcome shows
        // in the assertion message.
        assertEquals("success", waitFor { result })
        assertTrue(captive.isFinishing)
        // The server's status for the envelope must be completed once the finish action has gone
        // through the server.
        assertEquals("completed", EnvelopeService().getEnvelope(user.accountId, envelopeId,
            EnvelopeFilter(false, true, false, false)).blockingGet().status)
    }

    /**
     * An offline envelope cached on the device with two signers that share the signed-in user's
     * email: offline signing starts the offline screen, whose signers list shows both.
     */
    @Test
    fun offlineEnvelopeWithTwoSignersForTheUserOpensTheSignersList() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        signIn(user, token)
        val context = RuntimeEnvironment.getApplication()
        // Takes the core's telemetry and network config, so it must run after signIn has set them.
        com.dalvoza.androidsdk.offline.DSMOfflineDelegate.initialize(context, "key", DSMCore.getInstance().telemetryConfig,
            DSMCore.getInstance().networkConfig)
        val preferences = com.dalvoza.androidsdk.core.util.DSISharedPreferences(context)
        // Both flags are set before signing starts; the offline signing call reads these
        // preferences.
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
        // getCacheEnvelopeSingle stores the composed envelope and yields its local id; subscribing
        // on the io scheduler keeps the database work off the main thread while blockingGet waits
        // for it.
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
        // Offline signing takes the local id, not a server id.
        DocuSign.getInstance().signingDelegate.signOffline(host, localId, listener)
        // The started intent must carry the same local id as its EnvelopeId extra.
        val started = waitFor { shadowOf(host).nextStartedActivity ?: error?.let { throw it } }
        assertEquals(localId, started!!.getStringExtra("EnvelopeId"))

        val offline = Robolectric.buildActivity(com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity::class.java, started)
            .setup().get()
        // Waits until the list's adapter has items, since the list can be attached before the
        // signers are loaded.
        val list = waitFor {
            offline.supportFragmentManager.findFragmentByTag(SignersListFragment.TAG)?.view
                ?.findViewById<androidx.recyclerview.widget.RecyclerView>(com.dalvoza.androidsdk.ui.R.id.ds_offline_signing_signers_recycler_view)
                ?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        assertNull(error)
        // Two items: one per recipient, even though both share an email.
        assertEquals(2, list!!.adapter!!.itemCount)
    }

    /**
     * A field shown only for one option of a radio group opens shown on the offline signing page
     * when that option is the group's selected one, even though another radio comes first.
     */
    @Test
    fun offlineFieldOfTheSelectedRadioOptionIsShown() {
        val user = server.store.user("ann.lee@example.com")
        signIn(user, server.store.issueTokens(user).get("access_token").asString)
        val context = RuntimeEnvironment.getApplication()
        com.dalvoza.androidsdk.offline.DSMOfflineDelegate.initialize(context, "key", DSMCore.getInstance().telemetryConfig,
            DSMCore.getInstance().networkConfig)
        com.dalvoza.androidsdk.core.util.DSISharedPreferences(context).apply {
            putBoolean("AllowOfflineSigning", true)
            putBoolean("RecipientsCanSignOffline", true)
        }
        // A one-page PDF with a 612 by 792 media box, so the offline page has a real page to place
        // the tabs on.
        val pdf = File(context.filesDir, "form.pdf").apply { writeText("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
            "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >> endobj\n%%EOF\n") }
        // The page takes the tabs in the order of their ids: the unselected Red radio comes first.
        fun tab(type: DSTabType, y: Int) = DSTab.Builder().documentId("1").recipientId("1").type(type).pageNumber(1).xPosition(100).yPosition(y)
        // Red has value "false" and Blue "true", so Blue is the selected option; the optional text
        // tab names Color as its conditional parent and Blue as the parent value that shows it.
        val tabs = listOf(tab(DSTabType.RADIO, 100).groupName("Color").name("Red").value("false").build(),
            tab(DSTabType.RADIO, 150).groupName("Color").name("Blue").value("true").build(),
            tab(DSTabType.TEXT, 300).optional(true).conditionalParentLabel("Color").conditionalParentValue("Blue").build())
        // Ids built from each tab's index increase with it, so sorting by id gives Red, Blue, then
        // the text field, the order the test depends on.
        tabs.forEachIndexed { i, t -> t.tabId = java.util.UUID(0, i.toLong()).toString() }
        val envelope = DSEnvelope.Builder().apply { validate = false }.envelopeName("Form").emailSubject("Please fill the form")
            .recipient(DSEnvelopeRecipient("1", "Ann Lee", user.email, type = DSRecipientType.SIGNER, tabs = tabs,
                status = com.dalvoza.androidsdk.util.RecipientStatus.SENT))
            .document(DSDocument("1", "Form", pdf.absolutePath)).build()
        // The envelope must be cached before offline signing, which only takes its local id.
        val localId = EnvelopeRepository().getCacheEnvelopeSingle(envelope).subscribeOn(Schedulers.io()).blockingGet()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DocuSign.getInstance().signingDelegate.signOffline(host, localId, object : com.dalvoza.androidsdk.listeners.DSOfflineSigningListener {
            override fun onSuccess(envelopeId: String) {}
            override fun onCancel(envelopeId: String) {}
            override fun onError(exception: DSSigningException) {}
        })
        // waitFor returns the intent the delegate started; the offline screen is built from it.
        val offline = Robolectric.buildActivity(com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity::class.java,
            waitFor { shadowOf(host).nextStartedActivity }).setup().get()

        // The signer begins signing and allows the location that the page asks for; the page then loads its fields.
        waitFor { offline.supportFragmentManager.findFragmentByTag("ConfirmSignerDialogFragment")?.view }
            ?.findViewById<android.view.View>(com.dalvoza.androidsdk.ui.R.id.ds_confirm_signer_begin_signing_button)?.performClick()
        // The permission request is answered by hand: the grant goes to the shadowed context, then
        // the activity hears a result array of zeros, which is PackageManager.PERMISSION_GRANTED
        // for every permission.
        waitFor { shadowOf(offline).lastRequestedPermission }?.let { request ->
            shadowOf(context).grantPermissions(*request.requestedPermissions)
            offline.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        }
        // ViewModelProvider with the fragment as owner returns the view model already in that
        // fragment's store, so the annotations checked are the ones the page built.
        val field = waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) // the page's delayed work runs as time passes
            offline.supportFragmentManager.findFragmentByTag("OfflineSigningFragment")?.let { page ->
                androidx.lifecycle.ViewModelProvider(page, com.dalvoza.androidsdk.offline.viewmodels.OfflineViewModelFactory())
                    .get(com.dalvoza.androidsdk.offline.viewmodels.OfflineSigningFragmentViewModel::class.java)
                    .annotationFactory?.getDSAnnotations()?.firstOrNull { it.annotationHolder.annotationType ==
                        com.dalvoza.androidsdk.offline.ui.annotations.AnnotationType.TEXT }
            }
        }
        // Null (no page, no factory, or no text annotation) also fails this check, as does a
        // hidden field.
        assertEquals(true, field?.annotationHolder?.show)
    }

    /**
     * The template service lists the account's templates and reads one with its tabs, and
     * BaseEnvelopeDto turns the signer's signHereTabs into one SIGNATURE tab with its position and
     * label.
     */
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

        // The listing comes straight from TemplateService, not a delegate, so no looper pumping is
        // needed; blockingGet waits for the REST reply.
        val results = TemplateService().getTemplates(user.accountId, user.userId,
            DSTemplatesFilter(10, null, null, 0)).blockingGet()
        // Only the one template created above must be listed for this account.
        assertEquals(listOf("Lease"), results.envelopeTemplates.map { it.name })

        val templateId = results.envelopeTemplates[0].templateId
        val template = TemplateService().getTemplate(user.accountId, templateId,
            DSTemplateFilter(includeDocuments = true, includeTabs = true)).blockingGet()
        val signer = template.envelopeBody.signers.single()
        assertEquals("Tenant", signer.roleName)
        // Takes the REST tab groups and the signer's status; the !! fails the test if no tabs are
        // built.
        val tabs = BaseEnvelopeDto().buildTabsFromApi(signer.tabs, signer.status)!!
        assertEquals(listOf(DSTabType.SIGNATURE), tabs.map { it.type })
        // The REST xPosition "100" arrives as a string and must come out as the number 100.
        assertEquals(100, tabs[0].xPosition?.toInt())
        assertTrue(tabs[0].tabLabel == "sign1")
    }

    /**
     * Reading a template through the template delegate when its signer carries a lower-case
     * status: the status maps to RecipientStatus.CREATED instead of failing the read.
     */
    @Test
    fun templateDelegateReadsTemplateWhoseSignerHasAStatus() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        val definition = """{"name":"Lease","emailSubject":"Please sign the lease","recipients":{"signers":[
            {"recipientId":"1","roleName":"Tenant","routingOrder":"1","status":"created","tabs":{"signHereTabs":[
            {"tabLabel":"sign1","documentId":"1","pageNumber":"1","xPosition":"100","yPosition":"200"}]}}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + user.accountId + "/templates")
            .header("Authorization", "Bearer $token")
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(201, created.code)
        val templateId = com.google.gson.JsonParser.parseString(created.body!!.string()).asJsonObject.get("templateId").asString
        signIn(user, token)

        // The server names a template signer's status in lower case, as it does for "created".
        var template: com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition? = null
        var error: DSTemplateException? = null
        DocuSign.getInstance().templateDelegate.getTemplate(templateId, null, object : com.dalvoza.androidsdk.listeners.DSTemplateListener {
            override fun onComplete(definition: com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition) { template = definition }
            override fun onError(exception: DSTemplateException) { error = exception }
        })
        // The listener's exception, if any, is thrown out so the test fails with it.
        waitFor { template ?: error?.let { throw it } }
        // A single recipient with status CREATED proves "created" was parsed, since the listener's
        // error path would have been thrown above.
        assertEquals(com.dalvoza.androidsdk.util.RecipientStatus.CREATED, template!!.recipients!!.single().status)
    }

    /**
     * An embedded signer's signing URL through SigningService: the envelope read back keeps the
     * clientUserId, the URL names envelope and recipient 1, and asking for it moves the signer to
     * delivered on the server.
     */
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
        // The envelope was posted with status sent, and the read must report it unchanged.
        assertEquals("sent", envelope.status)
        val signer = envelope.recipients.signers.single()
        assertEquals("desk-7", signer.clientUserId)

        // The recipient is built from the server's signer so the clientUserId sent to
        // SigningService is the one stored on the server.
        val recipient = DSEnvelopeRecipient(signer.recipientId, signer.signerName, signer.signerEmail,
            type = DSRecipientType.SIGNER).apply { clientUserId = signer.clientUserId }
        // The user stored by signIn, so the signing URL request is made on behalf of the signed-in
        // account.
        val dsUser = AuthUtils.getAuthUser().user
        val view = SigningService().getOnlineSigningUrl(dsUser, envelopeId, recipient, true).blockingGet()
        assertTrue(view.url.contains("/signing/$envelopeId/1"))
        // Read again after the URL request, so the delivered status shows that the request itself
        // changed the signer on the server.
        assertEquals("delivered", EnvelopeService().getEnvelope(user.accountId, envelopeId,
            EnvelopeFilter(false, true, false, false)).blockingGet().recipients.signers.single().status)
    }
    /** Room keeps its queries off the main thread, as the SDK's callers do with Schedulers.io(). */
    /** An offline document's page image keeps its page's shape: a letter page is not squeezed. */
    @Test
    fun offlineDocumentPageImageKeepsThePageShape() {
        val user = server.store.user("ann.lee@example.com")
        signIn(user, server.store.issueTokens(user).get("access_token").asString)
        val file = File.createTempFile("letter", ".pdf")
        // A single page object with a 612 by 792 media box, the page shape the rendered image must
        // keep.
        file.writeText("%PDF-1.4\n1 0 obj<</Type/Page/MediaBox[0 0 612 792]>>endobj\n%%EOF\n")
        var doc: com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc? = null
        var failure: Exception? = null
        com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc.Builder(file).build(object :
            com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener {
            override fun onComplete(pdfDoc: com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc) { doc = pdfDoc }
            override fun onError(exception: com.dalvoza.androidsdk.core.exceptions.DSMPDFException) { failure = exception }
        })
        // Stops on either the built document or the builder's error, and the error is checked
        // first.
        waitFor { doc ?: failure }
        assertNull(failure)
        val image = doc!!.pages.single().pageRect!!
        // Compares the ratios by cross-multiplying, so no division or rounding is involved: an
        // image of 612 by 792 gives 612×792 on both sides, while a square 500 by 500 image gives
        // 306,000 against 396,000 and fails.
        assertEquals(612 * image.height(), 792 * image.width())
    }

    /**
     * Runs the Single on the io scheduler and blocks for its value, which is how every database
     * call in these tests runs.
     */
    private fun <T : Any> Single<T>.onIo(): T = subscribeOn(Schedulers.io()).blockingGet()

    /** The page files of a cached envelope's combined document are found by that document's id. */
    @Test
    fun combinedDocumentPagesAreFoundByTheDocumentsId() {
        // Opens the SDK's Room database, the same one its DAOs use, without any server or sign-in.
        DSMDomain.init(RuntimeEnvironment.getApplication())
        val db = DSMDomain.getInstance().docusignDb
        // The envelope row is inserted before its page, in one callable on the io thread, so the
        // page's envelopeId refers to a row that already exists.
        Single.fromCallable {
            db.envelopeDao().insertEnvelope(DbEnvelope("env-1", status = EnvelopeStatus.SENT, hasServerAssignedId = true))
            db.envelopePageDao().insertPage(DbEnvelopePage(combinedDocumentId = "combined-1", envelopeId = "env-1",
                pageHeight = 792, pageWidth = 612, dip = null, pageId = 1, uri = "/pages/1.png"))
        }.onIo()
        // The page is looked up by combinedDocumentId alone; the envelope id is not passed.
        assertEquals(listOf("/pages/1.png"), db.envelopePageDao().getEnvelopeDocumentPagesFileURIs("combined-1").onIo())
        // The same lookup returns the page rows themselves, and their pageId is the one inserted.
        assertEquals(listOf(1), db.envelopePageDao().getEnvelopeDocumentPages("combined-1").onIo().map { it.pageId })
    }

    /** A version 17 document row that the version 18 table refuses fails the upgrade, whose rollback keeps the row, rather than passing it with the row lost. */
    @Test
    fun documentsUpgradeThatCannotCopyARowFailsAndKeepsTheRow() {
        // Opens a plain SQLite database at version 17 with empty callbacks, so its schema is only
        // the table created below and no Room setup runs.
        val db = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .callback(object : SupportSQLiteOpenHelper.Callback(17) {
                override fun onCreate(db: SupportSQLiteDatabase) {}
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()).writableDatabase
        // Builds the version 17 documents table by hand; the insert below leaves uri and several
        // other columns null.
        db.execSQL("CREATE TABLE envelopeDocument (id INTEGER PRIMARY KEY, envelopeId TEXT, documentId INTEGER, authoritativeCopy TEXT, " +
            "docMimeType TEXT, name TEXT, `order` INTEGER, pages INTEGER, signerMustAcknowledge TEXT, size INTEGER, uri TEXT)")
        // A document whose file is not on the device yet has no uri.
        db.execSQL("INSERT INTO envelopeDocument (id, envelopeId, documentId, name, size) VALUES (1, 'env-1', 1, 'Lease.pdf', 100)")
        // The migration runs inside this transaction; endTransaction without
        // setTransactionSuccessful rolls back whatever it changed.
        db.beginTransaction()
        try {
            // The migration must fail with an SQLite exception on the row the new table refuses,
            // rather than finish.
            assertThrows(SQLiteException::class.java) { MigrationHelper_17_18.migrate_17_18(db) }
        } finally {
            db.endTransaction()
        }
        // After the rollback the original table still holds its one row.
        assertEquals(1, db.query("SELECT * FROM envelopeDocument").use { it.count })
    }

    /** The store for devices below Marshmallow keeps every random byte of its generated key value and reads back what it stored. */
    @Test
    fun storeBelowMarshmallowKeepsAFullKeyValue() {
        // This store is used directly, not through the core's secure store that signIn replaces.
        val context = RuntimeEnvironment.getApplication()
        val store = com.dalvoza.androidsdk.core.security.SecureStoreBelowMarshmallow.getInstance(context)
        assertTrue(store.setData("token", "secret".toByteArray()))
        assertEquals("secret", String(store.getData("token")!!))
        // Reads the stored key value from the store's shared preferences; the !! fails the test if
        // none was saved.
        val kValue = context.getSharedPreferences("ds_store", android.content.Context.MODE_PRIVATE).getString("kValue", null)!!
        // U+FFFD is the character a lossy byte-to-string decoding puts in place of bytes it cannot
        // map, so its absence shows every byte of the key value survived.
        assertTrue(kValue, '\uFFFD' !in kValue)
    }

    /**
     * An envelope composed on the device is cached, read back with its tab and document, stored
     * again as signed and pending sync, listed as pending, then synced so the server holds it.
     */
    @Test
    fun offlineEnvelopeIsCachedSignedAndSyncedLater() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        signIn(user, token)
        val context = RuntimeEnvironment.getApplication()
        // Initialised again here; this test reaches the database through EnvelopeRepository
        // directly.
        DSMDomain.init(context)
        val pdf = File(context.filesDir, "offer.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        val tab = DSTab.Builder().documentId("1").recipientId("1").type(DSTabType.SIGNATURE)
            .pageNumber(1).xPosition(100).yPosition(200).build()
        val signer = DSEnvelopeRecipient("1", "Ann Lee", user.email, type = DSRecipientType.SIGNER, tabs = listOf(tab))
        val composed = DSEnvelope.Builder().apply { validate = false }
            .envelopeName("Offer").emailSubject("Please sign the offer")
            .recipient(signer).document(DSDocument("1", "Offer", pdf.absolutePath)).build()
        val repository = EnvelopeRepository()

        // The local id comes from the repository; the envelope has no server id until it is
        // synced.
        val localId = repository.getCacheEnvelopeSingle(composed).onIo()
        val cached = repository.getCachedEnvelopeSingle(localId)!!.onIo()
        assertEquals("Please sign the offer", cached.emailSubject)
        // The cached tab keeps the id the builder gave it, so a later update can match it.
        assertEquals(listOf(tab.tabId), cached.recipients!!.single().tabs!!.map { it.tabId })
        assertEquals(listOf("1"), cached.documents!!.map { it.documentId })

        // Signed on the device: the signer's tab holds the image and the envelope waits for sync.
        cached.recipients!!.single().apply { signedOffline = true; tabs!!.single().value = "aW1hZ2U=" }
        cached.status = EnvelopeStatus.SENT
        cached.syncStatus = SyncStatus.PENDING
        // The update must be saved before the pending lookup below, which reads the database, not
        // this object.
        repository.updateDSEnvelopeSingle(cached).onIo()
        // Exactly one envelope, this one, waits for sync.
        assertEquals(listOf(localId), repository.getEnvelopeIdsBySyncStatus(listOf(SyncStatus.PENDING)).onIo())

        // The envelope is read fresh from the cache before syncing, so what is sent is what was
        // stored.
        val synced = repository.syncEnvelopeSingle(repository.getCachedEnvelopeSingle(localId)!!.onIo()).onIo()
        // The synced envelope's server id is used to read it straight from the server.
        val serverEnvelope = EnvelopeService().getEnvelope(user.accountId, synced.envelopeId!!,
            EnvelopeFilter(false, true, false, false)).blockingGet()
        assertEquals("Please sign the offer", serverEnvelope.emailSubject)
        assertEquals(user.email, serverEnvelope.recipients.signers.single().signerEmail)
    }

    /**
     * An envelope sent to the user, cached for offline signing: its signer keeps the server's
     * offline signing hash (the DTO's offline attributes); signed on the device and synced, the
     * server holds it completed.
     */
    @Test
    fun sentEnvelopeCachedSignedOfflineAndSyncedIsCompleted() {
        // A second user owns the envelope; the signed-in user only appears in it as the signer.
        val bob = server.store.user("bob.ray@example.com")
        val definition = """{"emailSubject":"Offer letter","status":"sent","recipients":{"signers":[
            {"recipientId":"1","name":"Ann Lee","email":"ann.lee@example.com","tabs":{"signHereTabs":[
            {"documentId":"1","pageNumber":"1","xPosition":"100","yPosition":"200"}]}}]}}"""
        val created = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "restapi/v2.1/accounts/" + bob.accountId + "/envelopes")
            .header("Authorization", "Bearer " + server.store.issueTokens(bob).get("access_token").asString)
            .post(definition.toRequestBody("application/json".toMediaType())).build()).execute()
        val envelopeId = com.google.gson.JsonParser.parseString(created.body!!.string()).asJsonObject.get("envelopeId").asString
        val user = server.store.user("ann.lee@example.com")
        signIn(user, server.store.issueTokens(user).get("access_token").asString)
        val context = RuntimeEnvironment.getApplication()
        // Marks the active network as Wi-Fi, as the SDK's network check for caching and syncing
        // asks.
        val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
            })
        val delegate = DocuSign.getInstance().envelopeDelegate

        // Holds either the cached envelope or the error, so one wait covers both; an error makes
        // the cast below fail.
        var cached: Any? = null
        delegate.cacheEnvelope(envelopeId, object : com.dalvoza.androidsdk.listeners.DSCacheEnvelopeListener {
            override fun onStart() {}
            override fun onComplete(envelope: DSEnvelope) { cached = envelope }
            override fun onError(exception: com.dalvoza.androidsdk.exceptions.DSEnvelopeException) { cached = exception }
        })
        val signer = (waitFor { cached } as DSEnvelope).recipients!!.single()
        // The expected hash is the lowercase hex SHA-256 of the envelope id, a colon and recipient
        // id 1; the cached signer must carry exactly the value the server issued.
        val hash = java.security.MessageDigest.getInstance("SHA-256").digest("$envelopeId:1".toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(hash, signer.offlineAttributes?.offlineSigningHash)

        val repository = EnvelopeRepository()
        // The envelope is cached under its server id, so the same id works as the local id here.
        val envelope = repository.getCachedEnvelopeSingle(envelopeId)!!.onIo()
        // The helper returns the updated recipient, whose single tab then receives the signature
        // image value.
        com.dalvoza.androidsdk.domain.util.RecipientUtils.updateSignerForOfflineSigning(envelope.recipients!!.single(),
            com.dalvoza.androidsdk.util.RecipientStatus.COMPLETED, null, null).tabs!!.single().value = "aW1hZ2U="
        // Only an envelope marked pending is picked up by the sync.
        envelope.syncStatus = SyncStatus.PENDING
        repository.updateDSEnvelopeSingle(envelope).onIo()
        var synced: Any? = null
        delegate.syncEnvelope(envelopeId, object : com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener {
            override fun onSuccess(localEnvelopeId: String, serverEnvelopeId: String?) { synced = serverEnvelopeId }
            override fun onError(exception: com.dalvoza.androidsdk.exceptions.DSSyncException, localEnvelopeId: String, syncRetryCount: Int?) {
                synced = exception
            }
        })
        // Syncing an envelope that came from the server reports that same envelope id, not a new
        // one.
        assertEquals(envelopeId, waitFor { synced })
        // The server must hold the envelope completed once the offline signature is synced.
        assertEquals("completed", EnvelopeService().getEnvelope(user.accountId, envelopeId,
            EnvelopeFilter(false, true, false, false)).blockingGet().status)
    }

    /**
     * The integrator's sync of an envelope signed offline: the envelope delegate takes the cached
     * envelope pending sync, sends it, reports the server's id and deletes the cached copy.
     */
    @Test
    fun envelopeSignedOfflineIsSyncedThroughTheEnvelopeDelegate() {
        val user = server.store.user("ann.lee@example.com")
        val token = server.store.issueTokens(user).get("access_token").asString
        // Signed in before caching so the cached envelope and the later sync use the same user.
        signIn(user, token)
        val context = RuntimeEnvironment.getApplication()
        val pdf = File(context.filesDir, "lease.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        val tab = DSTab.Builder().documentId("1").recipientId("1").type(DSTabType.SIGNATURE)
            .pageNumber(1).xPosition(100).yPosition(200).build()
        val composed = DSEnvelope.Builder().apply { validate = false }
            .envelopeName("Lease").emailSubject("Please sign the lease")
            .recipient(DSEnvelopeRecipient("1", "Ann Lee", user.email, type = DSRecipientType.SIGNER, tabs = listOf(tab)))
            .document(DSDocument("1", "Lease", pdf.absolutePath)).build()
        val repository = EnvelopeRepository()
        val localId = repository.getCacheEnvelopeSingle(composed).onIo()
        val cached = repository.getCachedEnvelopeSingle(localId)!!.onIo()
        cached.recipients!!.single().apply { signedOffline = true; tabs!!.single().value = "aW1hZ2U=" }
        cached.status = EnvelopeStatus.SENT
        cached.syncStatus = SyncStatus.PENDING
        // Saved as signed and pending before the network is set up, as it would be when signed
        // while offline.
        repository.updateDSEnvelopeSingle(cached).onIo()
        // Back online on Wi-Fi, as the SDK's network check asks.
        val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
            })

        // Filled by onSuccess with the id the server gave the synced envelope.
        var serverId: String? = null
        var error: com.dalvoza.androidsdk.exceptions.DSSyncException? = null
        DocuSign.getInstance().envelopeDelegate.syncEnvelope(localId, object : com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener {
            override fun onSuccess(localEnvelopeId: String, serverEnvelopeId: String?) {
                serverId = serverEnvelopeId
            }

            override fun onError(exception: com.dalvoza.androidsdk.exceptions.DSSyncException, localEnvelopeId: String, syncRetryCount: Int?) {
                error = exception
            }
        })
        // A sync error ends the wait by being thrown, so the test fails with the SDK's exception.
        waitFor { serverId ?: error?.let { throw it } }
        assertEquals("Please sign the lease", EnvelopeService().getEnvelope(user.accountId, serverId!!,
            EnvelopeFilter(false, true, false, false)).blockingGet().emailSubject)
        // Synced, the cached copy is deleted from the device.
        assertTrue(localId !in repository.getEnvelopeIdsBySyncStatus(SyncStatus.values().toList()).onIo())
    }

    /** A login with another account, which the SDK turns down while Ann stays its user, leaves Ann's site in use. */
    @Test
    fun loginRejectedForAnotherAccountKeepsTheSignedInUsersSite() {
        val ann = server.store.user("ann.lee@example.com")
        signIn(ann, server.store.issueTokens(ann).get("access_token").asString)
        val annSite = server.baseUrl().replace("127.0.0.1", "localhost") + "restapi/"
        DSMCore.getInstance().networkConfig = DSMNetworkConfig(server.baseUrl(), annSite)
        // Registers an authorization code on the server that signs in as the second user.
        server.store.codes["bob-code"] = server.store.user("bob.ray@example.com")
        val context = RuntimeEnvironment.getApplication()
        // The view model is built directly with its services and preferences, without a login
        // screen.
        val login = com.dalvoza.androidsdk.ui.viewmodels.LoginActivityViewModel(
            com.dalvoza.androidsdk.domain.rest.service.AuthenticationService(),
            com.dalvoza.androidsdk.domain.rest.service.AccountService(),
            com.dalvoza.androidsdk.core.util.DSISharedPreferences(context))
        // Exchanges the code for a token; the result arrives later through the view model's live
        // data.
        login.fetchAuthToken(context, "bob-code")
        // Waits for an exception in the login result, then checks its message names the different
        // account.
        assertEquals("Logged in with different account", waitFor { login.userInfoLiveDataWrapper.value?.exception }?.message)
        // The config's REST base is still the one set before the rejected login.
        assertEquals(annSite, DSMCore.getInstance().networkConfig.restBaseUrl)
    }

    /** A screen that shows the SDK's decline dialog and is told of its buttons. */
    class DeclineHost : androidx.fragment.app.FragmentActivity(), DeclineToSignDialogFragment.IDeclineToSignInterface {
        /**
         * Set only by the Cancel callback, so the test can see which button reached this screen.
         */
        var canceled = false
        /**
         * Left empty: this test presses only Cancel.
         */
        override fun declineToSignDeclined(dialog: DeclineToSignDialogFragment, reason: String?, withdrawConsent: Boolean) {}
        override fun declineToSignCanceled(dialog: DeclineToSignDialogFragment) { canceled = true }
    }

    /** The decline dialog that the system recreates (as on rotation) still tells its screen of Cancel. */
    @Test
    fun declineDialogRecreatedWithItsScreenStillTellsItOfCancel() {
        // setup runs the activity through create, start and resume, so the dialog can be shown on
        // it.
        val controller = Robolectric.buildActivity(DeclineHost::class.java).setup()
        DeclineToSignDialogFragment.newInstance(controller.get(), SigningApiDeclineOptions(listOf("Wrong amount"), true, true, false))
            .show(controller.get().supportFragmentManager, DeclineToSignDialogFragment.TAG)
        // Runs the pending fragment transaction so the dialog is attached before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle()
        // Destroys the activity and builds a new instance, as a configuration change does; the
        // fragment manager restores the dialog on it.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Looked up on the new activity; the cast fails if something else restored under that tag.
        val dialog = controller.get().supportFragmentManager.findFragmentByTag(DeclineToSignDialogFragment.TAG) as DeclineToSignDialogFragment
        // Presses Cancel on the restored dialog's own view.
        dialog.requireView().findViewById<android.widget.Button>(com.dalvoza.androidsdk.ui.R.id.cancel_btn).performClick()
        // controller.get() is the new activity, so the flag shows the restored dialog reported to
        // the recreated screen.
        assertTrue(controller.get().canceled)
    }
}
