package com.dalvoza.envelope.domain.models

/**
 * The envelope lock that the sending flow holds at the moment, kept in memory for the app's
 * lifetime. The sending repository sets it whenever it takes or reuses a lock, and
 * EnvelopeLockProvider hands it to the envelope and document requests that must carry the lock.
 */
object EnvelopeLockObject {
    @Volatile
    var currentEnvelopeLock: EnvelopeLockResponseModel? = null
}
