package prefs

import android.content.Context
import app.prefs2.GeneralSettings
import app.prefs2.SharedPrefsFactory
import app.prefs2.SigningSession

/** The login store (SharedPrefsFactory.loginStore) of this context's application. */
val Context.loginStore: SigningSession
    get() = SharedPrefsFactory.loginStore(this)

/** The general settings store (SharedPrefsFactory.generalSettingsStore) of this context's application. */
val Context.generalSettingsStore: GeneralSettings
    get() = SharedPrefsFactory.generalSettingsStore(this)
