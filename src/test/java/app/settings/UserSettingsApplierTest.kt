/*
 * Applies settings models and reads the results back from fresh store objects taken from
 * SharedPrefsFactory. The second model sets only one field, which shows that fields left null do
 * not overwrite what the first apply stored.
 */
package app.settings

import app.prefs2.SharedPrefsFactory
import com.dalvoza.settings.domain.models.UserSettingsModelV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserSettingsApplierTest {

    @Test
    fun appliedSettingsReachTheirStoresAndNullsKeepStoredValues() {
        val context = RuntimeEnvironment.getApplication()
        UserSettingsModelV2(
            allowPasswordChange = false,
            isCommentsParticipant = true,
            canSendEnvelopesViaSMS = true,
        ).applySettings(context)
        assertEquals(false, SharedPrefsFactory.passwordChangeStore(context).getAllowPasswordChange())
        // isCommentsParticipant reaches the extensions store and makes comments enabled even with
        // the argument true.
        assertTrue(SharedPrefsFactory.signingExtensionsStore(context).isCommentsEnabled(true))
        assertTrue(SharedPrefsFactory.generalSettingsStore(context).getCanSendEnvelopesViaSMS())

        UserSettingsModelV2(allowMelviRex = true).applySettings(context)
        // allowPasswordChange is null in the second model, so the false from the first apply
        // remains.
        assertEquals(false, SharedPrefsFactory.passwordChangeStore(context).getAllowPasswordChange())
        assertTrue(SharedPrefsFactory.generalSettingsStore(context).getAllowMelviRex())
        // Only the plain flag was given; the account-level variant was not set and reads false.
        assertFalse(SharedPrefsFactory.generalSettingsStore(context).getAllowMelviRexAccountLevel())
    }
}
