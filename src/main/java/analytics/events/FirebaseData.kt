/*
 * Pairs an event name with a required Bundle, with no default.
 */
package analytics.events

import android.os.Bundle

data class FirebaseData(
    val event: String, val bundle: Bundle
)
