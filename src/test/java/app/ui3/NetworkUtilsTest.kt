/*
 * Shows that soft offline mode, stored in the general settings store, makes NetworkUtils report
 * the network as not usable. The network itself was available before the flag was set.
 */
package app.ui3

import app.prefs2.SharedPrefsFactory
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetworkUtilsTest {

    @Test
    fun offlineModeMakesTheNetworkUnusableThoughItIsAvailable() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(NetworkUtils.isNetworkAvailable(context))
        assertTrue(NetworkUtils.isNetworkUsable(context))
        // Only this preference changes between the two sets of checks, so it alone turns usable to
        // false.
        SharedPrefsFactory.generalSettingsStore(context).setSoftOfflineMode(true)
        assertTrue(NetworkUtils.isOfflineMode(context))
        assertFalse(NetworkUtils.isNetworkUsable(context))
    }
}
