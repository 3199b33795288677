/*
 * Forwards a named event and its parameter bundle to the Firebase Analytics instance obtained from
 * the given context.
 */
package app.envelope

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class Analytics {

    companion object {
        @JvmStatic
        fun logEvent(context: Context, event: String, bundle: Bundle) {
            FirebaseAnalytics.getInstance(context)
                .logEvent(event, bundle)
        }
    }
}
