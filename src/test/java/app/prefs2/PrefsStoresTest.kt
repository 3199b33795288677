/*
 * Checks the preference stores in this package through their interfaces. Each test wraps its own
 * named private preferences file, so no store reads another's keys. Values are written through
 * setters and read back through the same object. The checks cover how a stored combination becomes
 * a read result, such as two flags that must both be set or a zero override that falls back to a
 * default.
 */
package app.prefs2

import android.content.Context
import android.content.SharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PrefsStoresTest {

    /**
     * Opens a private preferences file by name from the Robolectric application. The distinct
     * names used below keep each store's keys apart.
     */
    private fun prefs(name: String): SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun offlineSigningIsAllowedOnlyWhenCheckedAndEnabled() {
        val store: OfflineSigningStore = OfflineSigningPrefs(prefs("offline"))
        store.setOfflineSigningChecked(true)
        // Checked alone is not enough: allowed reads true only once the enabled flag is also set.
        assertFalse(store.isOfflineSigningAllowed())
        store.setOfflineSigningEnabled(true)
        assertTrue(store.isOfflineSigningAllowed())
        // Sync on cellular was never written, so it reads false, and the offline flags do not turn
        // it on.
        assertFalse(store.isSyncOnCellularAllowed())
        // After clear() the allowed check reads false again, even though both flags had been set.
        store.clear()
        assertFalse(store.isOfflineSigningAllowed())
    }

    @Test
    fun serverLoginOverrideFallsBackToTheDefaultWhenDisabledOrZero() {
        val store: IntFlagAccessor = ServerLoginPrefs(prefs("login"))
        store.setServerLoginOverride(3)
        assertEquals(3, store.getServerLoginOverride(true))
        // With the feature off, the stored 3 is ignored and the default 1 comes back.
        assertEquals(1, store.getServerLoginOverride(false))
        store.setServerLoginOverride(0)
        // A stored 0 counts as unset, so the read falls back to 1 even with the feature on.
        assertEquals(1, store.getServerLoginOverride(true))
    }

    @Test
    fun sessionIsReadyOnlyWithBothIdsAndAName() {
        val store: SigningSession = AccountPreferences(prefs("session"))
        val userId = UUID.randomUUID()
        val accountId = UUID.randomUUID()
        // Both ids without a name leave the session not ready; the next call shows that a missing
        // user id does the same.
        store.saveSession(userId, accountId, null)
        assertFalse(store.isSessionReady())
        store.saveSession(null, accountId, "name")
        assertFalse(store.isSessionReady())
        store.saveSession(userId, accountId, "name")
        assertTrue(store.isSessionReady())
        assertEquals(accountId, store.getSessionId())
        assertEquals(userId, store.getUserId())
        // Clearing drops the saved session, so it is no longer ready.
        store.clearSession()
        assertFalse(store.isSessionReady())
    }

    @Test
    fun tempFilesKeepOnlyFilesThatStillExist() {
        val store: TempFilesStore = SharedPathsPrefs(prefs("temp"))
        val kept = File.createTempFile("kept", ".pdf")
        val gone = File.createTempFile("gone", ".pdf")
        store.setTempFiles(listOf(kept, gone))
        // The file is deleted after the list was stored. This shows the filtering happens when
        // reading: only paths whose files still exist come back.
        gone.delete()
        assertEquals(listOf(kept.absolutePath), store.getTempFiles()!!.map { it.absolutePath })
        kept.delete()
    }

    @Test
    fun commentsNeedTheServerFlagOrBothExtensionFlags() {
        val store: BoolFlagAccessor = SigningExtensionsPrefsStore(prefs("extensions"))
        store.setExtensionsEnabled(true)
        // With the argument false, the extensions flag alone is not enough; the comments flag must
        // also be set.
        assertFalse(store.isCommentsEnabled(false))
        store.setExtensionsCommentsEnabled(true)
        assertTrue(store.isCommentsEnabled(false))
        // With the argument true, the two extension flags are not enough until
        // hasExtensionsComments is also set.
        assertFalse(store.isCommentsEnabled(true))
        store.setHasExtensionsComments(true)
        assertTrue(store.isCommentsEnabled(true))
    }

    @Test
    fun connectedAppFlagsReadTrueUntilWrittenPerKey() {
        val store: GeneralSettings = SettingsPreferences(prefs("general"))
        // An optional flag never written reads true. Writing false for "Sign" leaves "Send" at the
        // default.
        assertTrue(store.getOptionalFlag("Sign"))
        store.setOptionalFlag("Sign", false)
        assertFalse(store.getOptionalFlag("Sign"))
        assertTrue(store.getOptionalFlag("Send"))
    }
}
