/*
 * Keeps mutable id sets in one process-wide singleton, so every caller shares them; adding an id
 * already present changes nothing.
 */
package jalreto

/*
* Shared sets of envelope and template ids.
*/
object SyncQueues {
    val envelopeIds = HashSet<String>()
    val templateIds = HashSet<String>()
    val pendingEnvelopes = HashSet<String>()
    val failedEnvelopes = HashSet<String>()
    val signedEnvelopes = HashSet<String>()
    val syncedEnvelopes = HashSet<String>()
    val downloadedTemplates = HashSet<String>()
    val cancelledIds : HashSet<String> = HashSet()
}
