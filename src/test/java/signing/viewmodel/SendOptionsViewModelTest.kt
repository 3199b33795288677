/*
 * Checks which apps the share intents built for a signed document name. The package manager's
 * resolvers are filled in setup: three apps answer a multi-file PDF share, and one of them also
 * answers a mailto SENDTO. Each test builds a fresh SendOptionsViewModel and compares the sorted
 * package names of the intents it returns.
 */
package signing.viewmodel

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.prefs2.SharedPrefsFactory
import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** After signing, sharing the document: which apps the share sheet offers. */
@RunWith(RobolectricTestRunner::class)
class SendOptionsViewModelTest {

    private lateinit var context: Context

    /**
     * A resolver entry for a package, with an activity named after it, as in
     * com.whatsapp.ShareActivity.
     */
    private fun app(packageName: String) = ResolveInfo().apply {
        activityInfo = ActivityInfo().apply {
            this.packageName = packageName
            name = "$packageName.ShareActivity"
        }
    }

    /**
     * Sorted so the assertions don't depend on the order of the intents; an intent without an
     * explicit component fails the test with a NullPointerException.
     */
    private fun offered(intents: List<Intent>) = intents.map { it.component!!.packageName }.sorted()

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        val pm = shadowOf(context.packageManager)
        val share = Intent("android.intent.action.SEND_MULTIPLE").setType("application/pdf")
        for (name in listOf("com.google.android.apps.docs", "com.whatsapp", "com.google.android.gm")) {
            pm.addResolveInfoForIntent(share, app(name))
        }
        // Only the gm package answers this intent, and it is the app that the second test expects
        // to be left out.
        val mail = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:some@emaildomain.com"))
        pm.addResolveInfoForIntent(mail, app("com.google.android.gm"))
    }

    @Test
    fun aRestrictionsListOffersOnlyTheAppsItNames() {
        // With "Drive" as the only supported link, WhatsApp and Gmail still take the share intent,
        // yet the test expects both to be dropped.
        SharedPrefsFactory.restrictionsStore(context).setSupportedLinks(arrayOf("Drive"))

        val intents = SendOptionsViewModel(context).buildShareIntents(Document(name = "a.pdf"), null)

        assertEquals(listOf("com.google.android.apps.docs"), offered(intents))
    }

    @Test
    fun withCcRecipientsAndNoRestrictionsMailAppsAreLeftOut() {
        val recipients = SigningApiCCRecipients(arrayListOf(), null, null)

        val intents = SendOptionsViewModel(context).buildShareIntents(Document(name = "a.pdf"), recipients)

        assertEquals(listOf("com.google.android.apps.docs", "com.whatsapp"), offered(intents))
    }
}
