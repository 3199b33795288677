package hosts

import android.content.Context
import app.prefs2.TextSettings
import storage.prefs.UserSessions

/** The host settings (rest and account server hosts) of this context's application. */
val Context.hostStore: TextSettings
    get() = UserSessions.getHostStore(this)
